package com.helpshift.campaigns.storage;

import com.helpshift.util.ContextHolder;

import java.io.File;

/**
 * Holds the campaign and message storage, in the app's files. ContextHolder must hold a context by
 * the first call.
 */
public final class StorageFactory {
    private static StorageFactory instance;
    public final CampaignStorage campaignStorage;
    public final MessageStorage messageStorage;

    private StorageFactory() {
        File dir = ContextHolder.getContext().getFilesDir();
        campaignStorage = new CampaignStorage(new File(dir, "hs__campaigns"));
        messageStorage = new MessageStorage(new File(dir, "hs__messages"));
    }

    public static synchronized StorageFactory getInstance() {
        if (instance == null) {
            instance = new StorageFactory();
        }
        return instance;
    }
}
