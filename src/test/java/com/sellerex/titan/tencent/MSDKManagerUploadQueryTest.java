/*
 * Tests MSDKManager's file upload to the COS bucket and its simple queries. An upload runs on a
 * thread named cos-upload while getIsUploading is true. The test polls that flag, then reads the
 * error code, percentage and URL, which cleanCurrentUpload resets. The queries check the game id,
 * the channel ids, whether each platform is installed and the sensitive-info switch right after
 * initMSDK.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellerex.titan.R;
import com.tencent.msdk.api.MSDKSensitive;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

public class MSDKManagerUploadQueryTest extends TencentTestBase {

    private static void awaitUpload() throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, before asserting the
        // upload has finished.
        for (int i = 0; i < 500 && MSDKManager.getIsUploading(); i++) {
            Thread.sleep(10);
        }
        assertFalse(MSDKManager.getIsUploading());
    }

    @Test
    public void aFileIsUploadedWithProgressAndItsUrlThenCleared() throws Exception {
        initMSDK();
        byte[] data = new byte[200 * 1024];
        new Random(1).nextBytes(data);
        File replay = new File(app.getFilesDir(), "replays/replay.bin");
        replay.getParentFile().mkdirs();
        Files.write(replay.toPath(), data);

        MSDKManager.startUploadFile(replay.getPath());
        awaitUpload();
        // A finished upload leaves error code -1 and 100 percent, and its URL is the server URL
        // from resources followed by the file name.
        assertEquals(-1, MSDKManager.getUploadErrorCode());
        assertEquals(100, MSDKManager.getCurrentUploadPercentage());
        assertEquals(app.getString(R.string.qcloud_server_url) + "replay.bin", MSDKManager.getUploadedFileUrl());
        // The file is stored under its own name in the bucket's directory, and its bytes match the
        // 200 KB written.
        File stored = new File(msdk.cosService.getBucketDir(app.getString(R.string.qcloud_bucket_name)), "replay.bin");
        assertArrayEquals(data, Files.readAllBytes(stored.toPath()));

        MSDKManager.cleanCurrentUpload();
        assertEquals(0, MSDKManager.getUploadErrorCode());
        assertEquals(0, MSDKManager.getCurrentUploadPercentage());
        assertEquals("", msdk.uploadFilePath);

        MSDKManager.startUploadFile(new File(app.getFilesDir(), "missing.bin").getPath());
        awaitUpload();
        // A missing file ends with -2 and leaves no upload task behind.
        assertEquals(-2, MSDKManager.getUploadErrorCode());
        assertEquals(null, msdk.uploadTask);

        // Cleared while running: the old transfer leaves the next upload's state alone.
        Files.write(replay.toPath(), new byte[8 << 20]);
        // The file is now 8 MB, so this transfer is still running when it is cleared and a failing
        // upload starts.
        MSDKManager.startUploadFile(replay.getPath());
        MSDKManager.cleanCurrentUpload();
        MSDKManager.startUploadFile(new File(app.getFilesDir(), "missing.bin").getPath());
        // Joining every cos-upload thread waits for both transfers; the final -2 shows the cleared
        // one did not overwrite the later upload's result.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("cos-upload")) t.join();
        }
        assertEquals(-2, MSDKManager.getUploadErrorCode());
    }

    @Test
    public void theQueriesAnswerFromTheSignInAndTheSettings() {
        initMSDK();
        assertEquals("", MSDKManager.getGameId());
        // Before any sign-in the game id is empty and both channel ids are 10000001.
        assertEquals("10000001", MSDKManager.getChannelId());
        assertEquals("10000001", MSDKManager.getRegisterChannelId());
        assertFalse(MSDKManager.isPlatformInstalled(1));
        assertFalse(MSDKManager.isPlatformInstalled(2));

        MSDKManager.setCouldCollectSensitiveInfo(true);
        assertTrue(MSDKSensitive.getCouldCollectSensitiveInfo());
        MSDKManager.setCouldCollectSensitiveInfo(false);
        assertFalse(MSDKSensitive.getCouldCollectSensitiveInfo());
    }
}
