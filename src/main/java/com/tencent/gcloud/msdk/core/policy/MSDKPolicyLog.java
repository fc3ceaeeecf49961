package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

public class MSDKPolicyLog {

    // Output is disabled; only the debug flag is evaluated.
    public static void d(Context context, String tag, String msg){
        MSDKPolicyHelper.isDebug(context);
    }

    /**
     * i and e discard all arguments and, unlike d, read no meta-data.
     */
    public static void i(Context context, String tag, String msg){
    }

    public static void e(Context context, String tag, String msg){
    }
}
