/*
 * Provides one eagerly created, process-wide instance whose config fields the app sets directly.
 */
package com.helpshift.config;

/**
 * Holds the SDK's configuration.
 */
public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    public final Config config = new Config();

    public static ConfigManager getInstance() {
        return instance;
    }
}
