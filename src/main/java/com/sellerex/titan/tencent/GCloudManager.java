/*
 * Bridges the game activity to the GCloud lifecycle. The constructor records the app and itself in
 * static fields and clears initialized. onCreate only stores the saved bundle. initGcloud runs
 * later: it loads two native libraries, registers two lifecycle observers by class name, requests
 * runtime permissions and replays onCreate with that stored bundle. Each lifecycle forwarder
 * passes events to GCloudAppLifecycle only after initGcloud has set initialized, so earlier events
 * are dropped. Because the fields are static, the most recently constructed manager is the one
 * initGcloud uses.
 */
package com.sellerex.titan.tencent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.sellerex.titan.GameApp;
import com.tencent.gcloud.plugin.PluginUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class GCloudManager {
    public static GCloudManager instance = null;

    public static GameApp gameApp = null;

    public static boolean initialized = false;

    public final int permissionRequestCode = 100;

    public Bundle savedInstanceState;

    public GCloudManager(GameApp gameApp) {
        this.gameApp = gameApp;
        instance = this;
        initialized = false;
    }

    /**
     * Needs a manager to have been constructed, since it reads instance and gameApp, and onCreate
     * to have run so the bundle is stored. Later calls return at once.
     */
    public static void initGcloud() {
        if (initialized) {
            return;
        }
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("gcloud");
        initialized = true;
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");

        instance.requestPermissions();

        // Replays onCreate with the bundle saved earlier, because GCloud starts after the
        // activity's own onCreate has already passed.
        GCloudAppLifecycle.Instance.onCreate(gameApp, instance.savedInstanceState);
    }

    /**
     * True when a file named predownload.txt exists directly in the app's root external files
     * directory.
     */
    public static boolean isPreDownloadEnv() {
        String apkUpdatePath = getAPKUpdatePath() + "/predownload.txt";
        return new File(apkUpdatePath).exists();
    }

    public static String getAPKUpdatePath() {
        return gameApp.getExternalFilesDir("").getAbsolutePath();
    }

    /**
     * First tries PluginUtils.loadLibrary through reflection. Any exception, such as the method
     * being absent, falls back to System.loadLibrary with the same name.
     */
    public static void loadPluginByReflection(String lib) {
        try {
            Class<?> obj = PluginUtils.class;
            Method loadLibaryFunction = obj.getDeclaredMethod("loadLibrary", String.class);
            // The Class object is passed as the receiver; for a static method, reflection ignores
            // the receiver.
            loadLibaryFunction.invoke(obj, lib);
        } catch (Exception e) {
            e.printStackTrace();
            // 如果接口不存在那么，版本兼容调用System.loadlibrary来加载。
            try {
                System.loadLibrary(lib);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * This and the lifecycle forwarders below reach GCloudAppLifecycle only once initGcloud has
     * run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Only stores the bundle; nothing is forwarded until initGcloud hands it to
        // GCloudAppLifecycle.onCreate.
        this.savedInstanceState = savedInstanceState;
    }

    public void onDestroy() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (initialized) {
            GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onRestart();
        }
    }

    public void onResume() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onResume();
        }
    }

    public void onStart() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onStart();
        }
    }

    public void onStop() {
        if (initialized) {
            GCloudAppLifecycle.Instance.onStop();
        }
    }

    /**
     * Uses request code 100, so results come back through onRequestPermissionsResult with that
     * code.
     */
    public final void requestPermissions() {
        // app运行需要的动态权限申请
        ArrayList<String> list = new ArrayList<>();
        requestMissingPermissions(gameApp, list, permissionRequestCode);
    }

    /**
     * Returns without action for a null activity or list, and skips null entries. Only permissions
     * not yet granted are requested, all in one batch; if every one is granted, no request is
     * made.
     */
    public final void requestMissingPermissions(Activity avt, List<String> permissions, int requestCode) {
        if (avt == null || permissions == null) {
            return;
        }

        List<String> needPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (permission != null) {
                if (ContextCompat.checkSelfPermission(avt.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(permission);
                }
            }
        }
        if (needPermissions.size() > 0) {
            ActivityCompat.requestPermissions(avt, needPermissions.toArray(new String[needPermissions.size()]), requestCode);
        }
    }
}
