package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

/**
 * Finds the policy screen's resources by name in the app's package, so the screen needs no R class.
 * An unknown name gives 0.
 */
public class MSDKPolicyResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
