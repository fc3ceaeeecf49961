package com.sellerex.titan.tencent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the launcher activity as a user does; the game's calls are read from the engine stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class TencentTestBase {
    protected ActivityController<GameAppTencent> controller;
    protected GameAppTencent app;
    protected MSDKManager msdk;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(GameAppTencent.class).setup();
        app = controller.get();
        msdk = MSDKManager.currentInstance();
    }

    /** Runs what waits on the UI and engine threads, then returns every call the game got so far. */
    protected List<String> game() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app.engineThread.getLooper()).idle();
        }
        return log("TitanEngine");
    }

    protected String lastGameCall() {
        List<String> calls = game();
        return calls.get(calls.size() - 1);
    }

    protected static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    protected void initMSDK() {
        MSDKManager.initMSDK();
        game();
    }

    /** The call that tells the game of the sign-in. */
    protected static String login(LoginRet r) {
        return "setTencentLogin(" + r.open_id + ", " + r.getAccessToken() + ", " + r.platform + ")";
    }

    protected static LoginRet loginRecord() {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        return ret;
    }
}
