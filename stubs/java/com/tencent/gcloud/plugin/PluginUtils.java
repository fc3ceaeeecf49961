// Stand-in for the GCloud host's plug-in loader: the GCloud plug-in libraries do not ship here,
// so it loads none and logs that.
package com.tencent.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String name) {
        Log.i("PluginUtils", "plug-in library " + name + " does not ship here: not loaded");
    }
}
