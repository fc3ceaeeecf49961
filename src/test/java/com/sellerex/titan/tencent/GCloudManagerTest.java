/*
 * Tests GCloudManager on the GameAppTencent that TencentTestBase supplies through its app and
 * controller fields. Lifecycle calls reach GCloudAppLifecycleListener only after initGcloud, which
 * records onCreate once however often it runs. The pre-download check follows a predownload.txt
 * file in the external files directory. The permission request leaves out entries that are granted
 * or null.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tencent.gcloud.GCloudAppLifecycleListener;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GCloudManagerTest extends TencentTestBase {

    @Test
    public void initRunsOnceAndLifecycleCallsReachGCloudOnlyAfterIt() {
        GCloudAppLifecycleListener.calls.clear();
        // Before initGcloud, pausing and resuming leave the recorded list empty, so nothing is
        // forwarded yet.
        controller.pause().resume();
        assertTrue(GCloudAppLifecycleListener.calls.isEmpty());

        GCloudManager.initGcloud();
        // The second call adds no second onCreate entry, which shows the setup acts only once.
        GCloudManager.initGcloud();
        assertEquals(Collections.singletonList("onCreate GameAppTencent"), GCloudAppLifecycleListener.calls);

        controller.pause().resume();
        assertEquals(Arrays.asList("onCreate GameAppTencent", "onPause", "onResume"), GCloudAppLifecycleListener.calls);
    }

    @Test
    public void preDownloadFollowsTheMarkerFile() throws Exception {
        assertFalse(GCloudManager.isPreDownloadEnv());
        assertTrue(new File(app.getExternalFilesDir(""), "predownload.txt").createNewFile());
        assertTrue(GCloudManager.isPreDownloadEnv());
    }

    @Test
    public void asksOnlyForPermissionsNotGranted() {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(app);

        // CAMERA is already granted and the null entry is dropped, so nothing is left to ask for
        // and no request is made at all.
        GCloudManager.instance.requestMissingPermissions(app, Arrays.asList(Manifest.permission.CAMERA, null), 100);
        assertNull(shadow.getLastRequestedPermission());

        GCloudManager.instance.requestMissingPermissions(app,
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 100);
        // From CAMERA and RECORD_AUDIO only RECORD_AUDIO is requested, and the caller's request
        // code 100 is passed through unchanged.
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
    }
}
