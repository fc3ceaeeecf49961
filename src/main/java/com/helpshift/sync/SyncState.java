/*
 * Queries and sets the device-wide first-sync flag and per-identifier switch-user completion
 * flags.
 */
package com.helpshift.sync;

public interface SyncState {
    boolean isFirstDeviceSyncComplete();

    boolean isReadyForUser(String identifier);

    boolean isUserSyncComplete(String identifier);

    void markFirstDeviceSyncComplete();

    void markSwitchUserComplete(String identifier);
}
