/*
 * Keeps sync flags as Boolean values in a key-value store: one fixed key for the first device
 * sync, and one key per identifier for switch-user completion. A flag counts as set only when it
 * is stored as true; a missing entry reads as false.
 */
package com.helpshift.sync;

import com.helpshift.storage.KeyValueStore;

public final class SyncStateStore implements SyncState {
    private KeyValueStore store;

    protected SyncStateStore(KeyValueStore keyValueStore) {
        this.store = keyValueStore;
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value.booleanValue();
    }

    private boolean isSyncComplete(String identifier) {
        // Both isReadyForUser and isUserSyncComplete need the device flag and the identifier's
        // flag. For identifier "u1" the second key is "switchUserCompleteFor" followed by "u1",
        // and a null identifier becomes the text "null".
        return isTrue((Boolean) this.store.get("firstDeviceSyncComplete")) && isTrue((Boolean) this.store.get(new StringBuilder("switchUserCompleteFor").append(identifier).toString()));
    }

    @Override
    public final void markFirstDeviceSyncComplete() {
        this.store.set("firstDeviceSyncComplete", Boolean.valueOf(true));
    }

    @Override
    public final boolean isReadyForUser(String identifier) {
        return isSyncComplete(identifier);
    }

    @Override
    public final boolean isFirstDeviceSyncComplete() {
        return isTrue((Boolean) this.store.get("firstDeviceSyncComplete"));
    }

    @Override
    public final boolean isUserSyncComplete(String identifier) {
        return isSyncComplete(identifier);
    }

    @Override
    public final void markSwitchUserComplete(String identifier) {
        this.store.set(new StringBuilder("switchUserCompleteFor").append(identifier).toString(), Boolean.valueOf(true));
    }
}
