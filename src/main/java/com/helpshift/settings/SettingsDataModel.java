package com.helpshift.settings;

import com.helpshift.storage.KeyValueStore;

/**
 * The SDK's settings, kept in a key-value store.
 */
public final class SettingsDataModel {
    public final KeyValueStore keyValueStorage;

    SettingsDataModel(KeyValueStore keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }

    /**
     * @return The language set for the SDK, such as "fr" or "en_US", or null for the device's.
     */
    public String getSdkLanguage() {
        return (String) keyValueStorage.get("sdkLanguage");
    }
}
