/*
 * Keeps process-wide privacy settings in static fields. setSensitiveInfo and
 * setCouldCollectSensitiveInfo store a value and push it to every registered
 * MSDKSensitiveInterface, while setCollectSensitiveInfo merges per-key booleans into a map that
 * getCollectSensitiveInfo reads back. An observer registered later gets only later changes and has
 * to read earlier values from the getters.
 */
package com.tencent.msdk.api;

import android.text.TextUtils;

import com.tencent.msdk.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MSDKSensitive {

    public static final int defaultValue = 0;

    private static String MSDK_IMEI_KEY = "Imei";
    private static String MSDK_QIMEI_KEY = "QImei";
    private static String MSDK_ANDORID_ID_KEY = "AndroidID";
    private static String MSDK_APN_KEY = "Apn";
    private static String MSDK_QIMEI_36_KEY = "QImei36";

    private static String josnInfoCache = "";
    private static ConcurrentHashMap<String, Boolean> collectSensitiveCache = new ConcurrentHashMap<String, Boolean>() {
    };
    private static boolean couldCollectCache = false;
    private static List<MSDKSensitiveInterface> observerList = Collections.synchronizedList(new ArrayList<MSDKSensitiveInterface>());
    /**
     * Only these five keys are read from input JSON or stored in the map, so any other key makes
     * getCollectSensitiveInfo return an empty string.
     */
    private static ArrayList<String> paramsList = new ArrayList<String>(Arrays.asList(MSDK_ANDORID_ID_KEY, MSDK_IMEI_KEY, MSDK_APN_KEY, MSDK_QIMEI_KEY, MSDK_QIMEI_36_KEY));

    public static void setSensitiveInfo(String sensitiveInfo) {
        josnInfoCache = sensitiveInfo;

        // A synchronizedList has to be locked by hand while iterating. Callbacks run under this
        // lock, so one that registers an observer on the same thread changes the list mid-loop and
        // throws ConcurrentModificationException.
        synchronized (observerList) {
            for (MSDKSensitiveInterface callback : observerList) {
                callback.setSensitiveInfo(sensitiveInfo);
            }
        }
    }

    public static void setCouldCollectSensitiveInfo(boolean could) {
        couldCollectCache = could;

        synchronized (observerList) {
            for (MSDKSensitiveInterface callback : observerList) {
                callback.setCouldCollectSensitiveInfo(could);
            }
        }
    }

    public static void setCollectSensitiveInfo(String josnInfo) {

        if (TextUtils.isEmpty(josnInfo)) {
            return;
        }

        // Merges into the map rather than replacing it: {"Imei":true,"Apn":false} followed by
        // {"Imei":false} leaves Imei false and Apn still false.
        for (int i = 0; i < paramsList.size(); i++) {
            Boolean temp = Tools.getJsonBoolean(josnInfo, paramsList.get(i));
            // The check is also required because ConcurrentHashMap.put throws NullPointerException
            // on a null value.
            if (temp != null) {
                collectSensitiveCache.put(paramsList.get(i), temp);
            }
        }
    }

    /**
     * callback must be non-null and is not deduplicated: the notify loops call it directly, and
     * adding it twice delivers each change twice.
     */
    public static void RegistSensitiveObserver(MSDKSensitiveInterface callback) {

        synchronized (observerList) {
            observerList.add(callback);
        }
    }

    public static String getSensitiveInfo() {
        return josnInfoCache;
    }

    public static boolean getCouldCollectSensitiveInfo() {
        return couldCollectCache;
    }

    /**
     * An empty or null key returns all cached entries as JSON, e.g. with only Imei=true cached it
     * gives {"Imei":true}. A named key gives "true", "false", or "" if that key was never cached.
     */
    public static String getCollectSensitiveInfo(String key) {
        String ret = "";
        if (TextUtils.isEmpty(key)) {
            try {
                JSONObject obj = new JSONObject();
                for (String paramKey : paramsList) {
                    if (collectSensitiveCache.containsKey(paramKey)) {
                        obj.put(paramKey, collectSensitiveCache.get(paramKey));
                    }
                }
                ret = obj.toString();
            } catch (Exception e) {
                e.getMessage();
                ret = "{}";
            }
        } else {
            Boolean value = collectSensitiveCache.get(key);
            if (value == null) {
                ret = "";
            } else {
                ret = value.toString();
            }
        }

        return ret;
    }
}
