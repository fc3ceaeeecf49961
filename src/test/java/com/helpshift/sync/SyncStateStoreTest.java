/*
 * Checks SyncStateStore over a file-backed KeyValueStore. A user counts as ready only after both
 * the first device sync and that user's switch are marked complete, and a new store on the same
 * file reads both flags back.
 */
package com.helpshift.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.helpshift.storage.KeyValueStore;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncStateStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aUserIsReadyOnlyAfterTheDeviceSyncAndTheirSwitch() throws Exception {
        File file = new File(folder.getRoot(), "sync");
        SyncStateStore state = new SyncStateStore(new KeyValueStore(file));
        // The switch is marked first, so readiness has to wait for the device sync marked
        // afterwards.
        state.markSwitchUserComplete("u1");
        assertFalse(state.isFirstDeviceSyncComplete());
        assertFalse(state.isReadyForUser("u1"));

        state.markFirstDeviceSyncComplete();
        assertTrue(state.isReadyForUser("u1"));
        assertTrue(state.isUserSyncComplete("u1"));
        // No switch was ever marked for u2, so the device sync alone does not make u2 ready.
        assertFalse(state.isReadyForUser("u2"));

        // The flags are kept across a restart.
        SyncStateStore restarted = new SyncStateStore(new KeyValueStore(file));
        assertTrue(restarted.isFirstDeviceSyncComplete());
        assertTrue(restarted.isReadyForUser("u1"));
        assertFalse(restarted.isReadyForUser("u2"));
    }
}
