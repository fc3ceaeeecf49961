package com.helpshift.settings;

import com.helpshift.storage.KeyValueStore;
import com.helpshift.util.ContextHolder;

import java.io.File;

/**
 * Holds the settings, stored in the app's files. ContextHolder must hold a context by the first call.
 */
public final class SettingsManager {
    private static SettingsManager instance;
    public final SettingsDataModel dataModel;

    private SettingsManager() {
        File file = new File(ContextHolder.getContext().getFilesDir(), "hs__settings");
        dataModel = new SettingsDataModel(new KeyValueStore(file));
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }
}
