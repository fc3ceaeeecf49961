package com.tencent.msdk.framework;

import android.app.Activity;

import com.tencent.msdk.api.MsdkBaseInfo;

/**
 * MSDK's process-wide environment: the game's activity and the game info MSDK was initialised with
 * (WGPlatform.Initialized fills them in).
 */
public class MSDKEnv {
    /** The MSDK generation this tree ships (MSDKPolicyTDMHelper calls it v3). */
    private static final String MSDK_VERSION = "3.0";

    private static final MSDKEnv instance = new MSDKEnv();

    public Activity currentActivity;
    public MsdkBaseInfo gameInfo = new MsdkBaseInfo();

    public static MSDKEnv getInstance() {
        return instance;
    }

    public String getMSDKVersion() {
        return MSDK_VERSION;
    }
}
