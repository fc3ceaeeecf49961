/*
 * Builds the sync Analytics and SyncStateStore once, both using the same key-value store taken
 * from StorageManager; the constructor is package-private.
 */
package com.helpshift.sync;

import com.helpshift.storage.StorageManager;
import com.helpshift.storage.KeyValueStore;
import com.helpshift.util.TimeFormatter;

public final class SyncComponents {
    public final Analytics analytics;
    public final SyncState syncState;

    SyncComponents() {
        KeyValueStore store = StorageManager.getInstance().keyValueStore;
        this.analytics = new Analytics(store, new TimeFormatter());
        this.syncState = new SyncStateStore(store);
    }
}
