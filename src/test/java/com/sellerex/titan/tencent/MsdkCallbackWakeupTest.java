/*
 * Tests how MsdkCallback.OnWakeupNotify and launch intents pass game data to the game. The
 * gamedata entry of a QQ wake-up, or the messageExt of a WeChat one, is URL-decoded and sent with
 * setTencentLaunchParameter. The flag then decides whether the game is signed in, told of a
 * different account or logged out. For a different account the data waits in pendingLaunchName
 * until switchUser decides.
 */
package com.sellerex.titan.tencent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MsdkCallbackWakeupTest extends TencentTestBase {

    private static WakeupRet wakeup(int platform, int flag) {
        WakeupRet ret = new WakeupRet();
        ret.platform = platform;
        ret.flag = flag;
        // The open id carries the flag, so each expected launch call shows which wake-up produced
        // it; for example, flag 3004 gives ID3004.
        ret.open_id = "ID" + flag;
        return ret;
    }

    /** The calls the game gets from one wake-up. */
    private List<String> wake(WakeupRet ret) {
        // Records the call count first, so that only calls added by this wake-up are returned.
        int before = game().size();
        new MsdkCallback(msdk).OnWakeupNotify(ret);
        List<String> calls = game();
        return calls.subList(before, calls.size());
    }

    @Test
    public void theGameDataReachesTheGameAndEachFlagActsAsCommented() {
        initMSDK();
        MSDKManager.loginQQ();
        String login = lastGameCall();

        WakeupRet qq = wakeup(2, 0);
        KVPair other = new KVPair();
        other.key = "other";
        other.value = "x";
        KVPair data = new KVPair();
        data.key = "gamedata";
        data.value = "room%3A7%2Cseat%3A2%2F1";
        qq.extInfo.addAll(Arrays.asList(other, data));
        // Only the gamedata pair is read; %3A and %2C are decoded while %2F stays, as the expected
        // call shows. Flag 0 then clears waiting and repeats the current login.
        assertEquals(Arrays.asList("setTencentLaunchParameter(room:7,seat:2%2F1, 2, ID0)", "setTencentWaiting(false)", login), wake(qq));

        WakeupRet wx = wakeup(1, 3004);
        wx.messageExt = "a%3Ab";
        // WeChat carries its data in messageExt instead, and flag 3004 leads to the same three
        // calls as flag 0.
        assertEquals(Arrays.asList("setTencentLaunchParameter(a:b, 1, ID3004)", "setTencentWaiting(false)", login), wake(wx));

        WakeupRet same = wakeup(1, 3002);
        same.messageExt = "c";
        // Flag 3002 passes only the launch data, with no waiting or login call.
        assertEquals(Arrays.asList("setTencentLaunchParameter(c, 1, ID3002)"), wake(same));

        WakeupRet diff = wakeup(1, 3003);
        diff.messageExt = "d%2Ce";
        // Flag 3003 sends an empty launch parameter now and keeps the decoded d,e in
        // pendingLaunchName for a later switchUser.
        assertEquals(Arrays.asList("setTencentLaunchParameter(, 1, ID3003)", "setTencentDiffLogin()"), wake(diff));
        assertEquals("d,e", msdk.pendingLaunchName);

        WakeupRet noAccount = wakeup(1, 3001);
        noAccount.messageExt = "f";
        // Flag 3001 drops the data, clears the pending name and logs out with reason 2.
        assertEquals(Arrays.asList("setTencentLaunchParameter(, 1, ID3001)", "setTencentWaiting(false)", "setTencentLoggedOut(2)"), wake(noAccount));
        assertEquals("", msdk.pendingLaunchName);

        // Flag -1 also drops the data and logs out with reason 0.
        assertEquals(Arrays.asList("setTencentLaunchParameter(, 2, ID-1)", "setTencentWaiting(false)", "setTencentLoggedOut(0)"), wake(wakeup(2, -1)));
    }

    /** A launch from the platform app, with the extras the MSDK stand-in reads. */
    private static Intent fromPlatform(int platform, String openId, String dataName, String data) {
        // Builds a VIEW intent carrying the platform, the woken open id and the data under the
        // given extra key.
        return new Intent(Intent.ACTION_VIEW).putExtra(WGPlatform.EXTRA_PLATFORM, platform)
                .putExtra(WGPlatform.EXTRA_OPEN_ID, openId).putExtra(dataName, data);
    }

    @Test
    public void aQQLaunchBeforeSignInSignsTheWokenAccountInWithItsGameData() {
        // Replaces the base activity with one launched from QQ.
        controller = Robolectric.buildActivity(GameAppTencent.class,
                fromPlatform(2, "QQFRIEND", WGPlatform.EXTRA_QQ_GAME_DATA, "room%3A12")).setup();
        app = controller.get();
        msdk = MSDKManager.currentInstance();
        int before = game().size();
        // Only initMSDK delivers the launch: the woken QQFRIEND account is signed in after the
        // decoded data has gone out.
        initMSDK();
        List<String> calls = game();
        assertEquals("QQFRIEND", loginRecord().open_id);
        assertEquals(Arrays.asList("setTencentLaunchParameter(room:12, 2, QQFRIEND)", "setTencentWaiting(false)",
                login(loginRecord())), calls.subList(before, calls.size()));
    }

    @Test
    public void aWeChatWakeUpForAnotherAccountWaitsForSwitchUser() {
        initMSDK();
        MSDKManager.loginQQ();
        LoginRet first = loginRecord();
        Intent other = fromPlatform(1, "WXFRIEND", WGPlatform.EXTRA_WX_MESSAGE_EXT, "room%3A12");
        // A WeChat launch for another account while QQ is signed in only asks the game about a
        // different login.
        controller.newIntent(other);
        assertEquals("setTencentDiffLogin()", lastGameCall());

        // Declined: the first account stays and the game hears nothing more.
        int calls = game().size();
        // Declining keeps the first account and sends nothing.
        MSDKManager.switchUser(false);
        assertEquals(calls, game().size());
        assertEquals(first.open_id, loginRecord().open_id);

        controller.newIntent(other);
        calls = game().size();
        MSDKManager.switchUser(true);
        List<String> switched = game();
        assertEquals("WXFRIEND", loginRecord().open_id);
        // Accepting signs in WXFRIEND and sends the saved launch data after the login call, the
        // reverse of the order for a wake-up of the same account.
        assertEquals(Arrays.asList("setTencentWaiting(false)", login(loginRecord()), "setTencentLaunchParameter(room:12, 1, WXFRIEND)"),
                switched.subList(calls, switched.size()));
    }
}
