/*
 * Tests the sign-in side of MSDKManager and MsdkCallback. initMSDK reads the app ids, bucket name
 * and offer id from string resources and creates the transfer manager. QQ and WeChat sign-ins
 * reach the game with a login call and set the pay token and game id for that platform. Each
 * failure flag of OnLoginNotify maps to a logout reason, a sign-in still pending 15 seconds after
 * resume is logged out, and switchUser hands over a saved launch parameter. Game calls are read
 * back as strings through game() and lastGameCall().
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellerex.titan.R;
import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;

public class MSDKManagerLoginTest extends TencentTestBase {

    @Test
    public void initReadsTheSettingsRegistersTheObserversAndAutoLoginWaitsForIt() {
        // Before initMSDK, tryAutoLogin adds nothing to the game's calls beyond the startGame() of
        // start-up.
        MSDKManager.tryAutoLogin();
        assertEquals(Collections.singletonList("startGame()"), game());

        initMSDK();
        assertEquals(app.getString(R.string.offer_id), app.getOfferId());
        assertEquals(app.getString(R.string.qq_app_id), msdk.qqGameId);
        assertEquals(app.getString(R.string.wx_app_id), msdk.wxGameId);
        assertEquals(app.getString(R.string.qcloud_bucket_name), msdk.cosBucketName);
        assertNotNull(msdk.transferManager);
        assertTrue(msdk.initialized);

        // Nobody signed in yet: the registered observer hears the failed resume and logs out with 0.
        MSDKManager.tryAutoLogin();
        // Once MSDK is set up, an auto-login first tells the game it is waiting, then reports the
        // failed resume as a logout with reason 0.
        assertTrue(game().contains("setTencentWaiting(true)"));
        assertEquals("setTencentLoggedOut(0)", lastGameCall());
    }

    @Test
    public void qqAndWeChatSignInsReachTheGameWithTheirPayToken() {
        initMSDK();
        MSDKManager.loginQQ();
        LoginRet qq = loginRecord();
        // Platform 2 is QQ here and 1 is WeChat, as the two sign-ins show.
        assertEquals(2, qq.platform);
        assertEquals(login(qq), lastGameCall());
        assertFalse(msdk.loginPending);
        assertEquals(WGPlatform.WGGetPf(""), MSDKManager.getPf());
        assertFalse(MSDKManager.getPf().isEmpty());
        assertEquals(WGPlatform.WGGetPfKey(), MSDKManager.getPfKey());
        // The pay token is token type 2 on a QQ sign-in and type 3 on a WeChat one, and the game
        // id follows the signed-in platform's app id.
        assertEquals(qq.getTokenByType(2), MSDKManager.getPayToken());
        assertEquals(app.getString(R.string.qq_app_id), MSDKManager.getGameId());

        MSDKManager.loginWeChat();
        LoginRet wx = loginRecord();
        assertEquals(1, wx.platform);
        assertEquals(login(wx), lastGameCall());
        assertEquals(wx.getTokenByType(3), MSDKManager.getPayToken());
        assertEquals(app.getString(R.string.wx_app_id), MSDKManager.getGameId());

        // The stored sign-in is resumed.
        MSDKManager.tryAutoLogin();
        assertEquals(login(loginRecord()), lastGameCall());
        assertEquals(wx.open_id, loginRecord().open_id);

        // The QR-code sign-in throws a RuntimeException here.
        assertThrows(RuntimeException.class, MSDKManager::loginWeChatQrCode);
    }

    @Test
    public void eachLoginFlagLogsOutWithItsReasonAndRealNameAuthCompletesTheSignIn() {
        initMSDK();
        MsdkCallback callback = new MsdkCallback(msdk);
        // Each pair is a login flag and the logout reason the game should receive; for example,
        // flag 1001 gives setTencentLoggedOut(7) and flag 1 gives reason 0.
        int[][] flagToReason = {{-3, 5}, {1001, 7}, {2002, 8}, {2003, 9}, {1, 0}};
        for (int[] c : flagToReason) {
            LoginRet ret = new LoginRet();
            ret.flag = c[0];
            callback.OnLoginNotify(ret);
            assertEquals("setTencentLoggedOut(" + c[1] + ")", lastGameCall());
        }

        // 3005: the game draws its own real-name UI (the settings say 2), so the check is sent and
        // its result signs in the account, or logs out when none is signed in.
        assertTrue(msdk.isCustomUI());
        LoginRet needsAuth = new LoginRet();
        needsAuth.flag = 3005;
        callback.OnLoginNotify(needsAuth);
        assertEquals("setTencentLoggedOut(0)", lastGameCall());
        MSDKManager.loginQQ();
        int calls = game().size();
        callback.OnLoginNotify(needsAuth);
        // With a QQ account signed in, the same 3005 notice adds two game calls, and the last of
        // them is the login call for the stored record.
        assertEquals(calls + 2, game().size());
        assertEquals(login(loginRecord()), lastGameCall());
    }

    @Test
    public void aSignInStillPendingFifteenSecondsAfterResumeLogsOutWith4() {
        initMSDK();
        MSDKManager.setLoginPending(msdk, true);
        controller.pause().resume();
        // After 14 seconds of main-looper time the timeout has not fired; one more second reaches
        // the 15-second mark and logs out with reason 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(game().contains("setTencentLoggedOut(4)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("setTencentLoggedOut(4)", lastGameCall());

        // One that completes in time is left alone.
        MSDKManager.setLoginPending(msdk, true);
        controller.pause().resume();
        // Signing in before 15 seconds pass clears the pending state, so when the timer runs out
        // the login call is still the last one.
        MSDKManager.loginQQ();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(login(loginRecord()), lastGameCall());
    }

    @Test
    public void switchUserHandsOnTheSavedLaunchParameterAndLogsOutWith3WhenItFails() {
        initMSDK();
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3003;
        wakeup.platform = 2;
        wakeup.open_id = "OTHER";
        KVPair data = new KVPair();
        data.key = "gamedata";
        data.value = "room%3A7";
        wakeup.extInfo.add(data);
        new MsdkCallback(msdk).OnWakeupNotify(wakeup);
        // Flag 3003 with another open id makes the game ask about a different account.
        assertEquals("setTencentDiffLogin()", lastGameCall());

        MSDKManager.switchUser(true);
        int end = game().size();
        // Accepting the switch here fails, so the game logs out with 3. It then gets the saved
        // gamedata, decoded from room%3A7 to room:7, with platform 2 and the woken open id.
        assertEquals("setTencentLoggedOut(3)", game().get(end - 2));
        assertEquals("setTencentLaunchParameter(room:7, 2, OTHER)", game().get(end - 1));
        // The saved launch name is emptied once it has been handed on.
        assertEquals("", msdk.pendingLaunchName);
    }
}
