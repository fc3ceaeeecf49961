/*
 * Static helpers for the policy screen: reading flags from the current activity's manifest
 * meta-data, locating a config file, checking declared permissions, starting an activity by class
 * name, showing toasts and loading asset bytes. isDebug and isFileExist re-read the meta-data
 * through getMetaDataInActivity on every call, so nothing is cached. Failures are caught and
 * handed to MSDKPolicyLog instead of being thrown.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MSDKPolicyHelper {
    public static final String MSDK_POLICY_DEBUG = "MSDK_POLICY_DEBUG";
    /**
     * Absent means true, so isFileExist uses the V5 lookup unless the activity sets this to false.
     */
    public static final String IS_MSDK_V5 = "IS_MSDK_V5";
    public static final String MSDK_POLICY_ACTIVITY_TAG = "MSDKPolicyActivity";

    /**
     * Reads the calling activity's own manifest meta-data, not the application's, so the context
     * must be an Activity; a failed cast or lookup is caught. Always returns a Bundle, an empty
     * one when none is declared or on failure.
     */
    public static Bundle getMetaDataInActivity(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(((Activity) context).getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;
            if (null != metaData) {
                return metaData;
            }  
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
        return new Bundle();
    }

    public static boolean isFileExist(Context context, String filename) {
        File file;
        Bundle metaBundle = getMetaDataInActivity(context);
        if(metaBundle.getBoolean(IS_MSDK_V5, true)){
            file = getAbsoluteFilePathV5(context, filename);
        } else {
            file = getAbsoluteFilePathV3(context, filename);
        }
        // The file may be the unchecked fallback path, so this reports whether that path exists.
        return file.exists();
    }

    /**
     * Checks permissions declared in the manifest, not granted ones, with an exact, case-sensitive
     * match. A null requestedPermissions array or any failure gives false.
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (String p : permissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
        return false;
    }

    public static boolean isDebug(Context context) {
        Bundle metaBundle = getMetaDataInActivity(context);
        return metaBundle.getBoolean(MSDK_POLICY_DEBUG, false);
    }

    public static void gotoActivityByName(Context context, String name, Intent extra) {
        MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, "gotoActivityByName : " + name);
        try {
            // name must be a fully qualified class name; an unknown class or a failed start is
            // caught, and nothing happens.
            Intent i = new Intent(context, Class.forName(name));
            i.putExtras(extra);
            context.startActivity(i);
        } catch (Exception e) {
            MSDKPolicyLog.d(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        }
    }

    /**
     * Takes filename as given if it names an existing regular file, else <filesDir>/filename
     * without checking existence; e.g. "policy.cfg" becomes <filesDir>/policy.cfg.
     */
    private static File getAbsoluteFilePathV5(Context act, String filename) {
        String filePath = filename;
        File cfg = new File(filePath);
        if (cfg.isFile()) {
            return cfg;
        }
        filePath = act.getFilesDir().toString();
        filePath += File.separator + filename;
        cfg = new File(filePath);
        return cfg;
    }

    private static File getAbsoluteFilePathV3(Context act, String filename) {
        String filePath = filename;
        File cfg = new File(filePath);
        if (cfg.isFile()) {
            return cfg;
        }
        // Unlike V5, the fallback lies in the app's databases directory.
        filePath = act.getDatabasePath(filename).toString();
        cfg = new File(filePath);
        return cfg;
    }

    public static void showToast(Context context, String msg) {
        // The application context keeps the toast from holding the Activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static byte[] readFileFromAssets(Context context, String fileName) {
        InputStream is = null;
        byte[] bytes = null;
        try {
            is = context.getAssets().open(fileName);
            // The buffer is sized from available(); if open fails, bytes stays null and null is
            // returned.
            bytes = new byte[is.available()];
            if (is.read(bytes) == -1) {
                MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, "read from asset error");
            }
        } catch (IOException e) {
            MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(context, MSDK_POLICY_ACTIVITY_TAG, e.getMessage());
                }
            }
        }
        return bytes;
    }
}
