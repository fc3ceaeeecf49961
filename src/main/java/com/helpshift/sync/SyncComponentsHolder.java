/*
 * Creates the single SyncComponents eagerly when this class first loads.
 */
package com.helpshift.sync;

public final class SyncComponentsHolder {
    private static final SyncComponents instance = new SyncComponents();

    public static SyncComponents getInstance() {
        return instance;
    }
}
