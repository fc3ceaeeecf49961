package com.sellerex.titan.tencent;

import static org.junit.Assert.assertEquals;

import com.tencent.msdk.api.KVPair;
import com.tencent.msdk.api.WakeupRet;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MsdkCallbackWakeupTest extends TencentTestBase {

    private static WakeupRet wakeup(int platform, int flag) {
        WakeupRet ret = new WakeupRet();
        ret.platform = platform;
        ret.flag = flag;
        ret.open_id = "ID" + flag;
        return ret;
    }

    /** The calls the game gets from one wake-up. */
    private List<String> wake(WakeupRet ret) {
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
        assertEquals(Arrays.asList("setTencentLaunchParameter(room:7,seat:2%2F1, 2, ID0)", "setTencentWaiting(false)", login), wake(qq));

        WakeupRet wx = wakeup(1, 3004);
        wx.messageExt = "a%3Ab";
        assertEquals(Arrays.asList("setTencentLaunchParameter(a:b, 1, ID3004)", "setTencentWaiting(false)", login), wake(wx));

        WakeupRet same = wakeup(1, 3002);
        same.messageExt = "c";
        assertEquals(Arrays.asList("setTencentLaunchParameter(c, 1, ID3002)"), wake(same));

        WakeupRet diff = wakeup(1, 3003);
        diff.messageExt = "d%2Ce";
        assertEquals(Arrays.asList("setTencentLaunchParameter(, 1, ID3003)", "setTencentDiffLogin()"), wake(diff));
        assertEquals("d,e", msdk.pendingLaunchName);

        WakeupRet noAccount = wakeup(1, 3001);
        noAccount.messageExt = "f";
        assertEquals(Arrays.asList("setTencentLaunchParameter(, 1, ID3001)", "setTencentWaiting(false)", "setTencentLoggedOut(2)"), wake(noAccount));
        assertEquals("", msdk.pendingLaunchName);

        assertEquals(Arrays.asList("setTencentLaunchParameter(, 2, ID-1)", "setTencentWaiting(false)", "setTencentLoggedOut(0)"), wake(wakeup(2, -1)));
    }
}
