/*
 * Builds one shared set of campaign controllers on the first getInstance call and returns that set
 * afterward; SettingsManager must be usable by then, as the constructor reads its store.
 */
package com.helpshift.campaigns.controllers;

import com.helpshift.settings.SettingsManager;
import com.helpshift.storage.KeyValueStore;

/**
 * Holds the controllers of the campaigns. They keep their data in the settings' key-value store.
 */
public final class ControllerFactory {
    private static ControllerFactory instance;
    public final UserController userController;
    public final AnalyticsController analyticsController;
    public final PropertyController propertyController;
    public final ImageController imageController;

    private ControllerFactory() {
        KeyValueStore store = SettingsManager.getInstance().dataModel.keyValueStorage;
        // This may write a new device id to the store on first run.
        userController = new UserController(store);
        analyticsController = new AnalyticsController(store);
        propertyController = new PropertyController(store);
        imageController = new ImageController();
    }

    /**
     * Synchronized so that racing first calls build only one factory.
     */
    public static synchronized ControllerFactory getInstance() {
        if (instance == null) {
            instance = new ControllerFactory();
        }
        return instance;
    }
}
