/*
 * Forwards consent switches and events to the TDataMaster singleton by reflection and, for device
 * info, to an MSDK v3 class loaded by name. The static tdmReportDisabled flag, set only by
 * initTDM, gates every later TDataMaster call, so initTDM should run first; before it runs the
 * flag is false and calls go through. Each method catches its own failures, so a missing library
 * or method only leads to a log call.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

import com.tencent.tdm.TDataMaster;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MSDKPolicyTDMHelper {
    private static final String TDM_CLASS_NAME = "com.tencent.tdm.TDataMaster";
    private static final String MSDK_SENSITIVE_CLASS_V3 = "com.tencent.msdk.api.MSDKSensitive";
    /**
     * Static and shared by all methods; false until initTDM sets it.
     */
    private static boolean tdmReportDisabled = false;

    /**
     * Stores the flag before anything else, so passing true also turns enableReport, reportEvent
     * and the TDataMaster half of enableDeviceInfo into no-ops.
     */
    public static void initTDM(Context context, boolean isDiable) {
        tdmReportDisabled = isDiable;
        if (tdmReportDisabled) {
            return;
        }
        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "initTDM start");
        try {
            Object tdmObj = getTDMInstance();

            Class[] methodParamTypes = {};
            Object[] methodParams = {};
            if (tdmObj != null) {
                Method tdmMethod = tdmObj.getClass().getMethod("initialize", methodParamTypes);
                tdmMethod.invoke(tdmObj, methodParams);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            // InvocationTargetException carries a null message when the invoked method throws, so
            // the fixed text is used in that case.
            String eMsg = (e.getMessage() == null) ? "failed with invocation of initialize"
                    : e.getMessage();
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, eMsg);
        }
    }

    public static void enableDeviceInfo(Context context, boolean enable) {
        // Enable device info for msdk v3
        try {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "Enable msdkv3 device info:" + enable);
            // Runs regardless of tdmReportDisabled. The method is static, so invoke gets a null
            // target, and enable is boxed for the call.
            Class<?> msdkSensitiveCls = Class.forName(MSDK_SENSITIVE_CLASS_V3);
            Method method = msdkSensitiveCls.getMethod("setCouldCollectSensitiveInfo", new Class[] { boolean.class });
            method.invoke(null, enable);
        } catch (Exception e) {
            MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "failed msdk v3 enable device info:" + e.getMessage());
        }

        // Only the v3 switch above is applied when TDataMaster reporting is disabled.
        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableDeviceInfo start with " + enable);
        try {
            Object tdmObj = getTDMInstance();

            Class[] methodParamTypes = new Class[] { boolean.class };
            Object[] methodParams = new Object[] { enable };
            if (tdmObj != null) {
                Method tdmMethod = tdmObj.getClass().getMethod("enableDeviceInfo", methodParamTypes);
                tdmMethod.invoke(tdmObj, methodParams);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            String eMsg = (e.getMessage() == null) ? "failed with invocation of enableDeviceInfo"
                    : e.getMessage();
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, eMsg);
        }
    }

    public static void enableReport(Context context, boolean enable) {
        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "enableReport start with " + enable);
        try {
            Object tdmObj = getTDMInstance();

            Class[] methodParamTypes = new Class[] { boolean.class };
            Object[] methodParams = new Object[] { enable };
            if (tdmObj != null) {
                Method tdmMethod = tdmObj.getClass().getMethod("enableReport", methodParamTypes);
                tdmMethod.invoke(tdmObj, methodParams);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            String eMsg = (e.getMessage() == null) ? "failed with invocation of enableReport"
                    : e.getMessage();
            MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, eMsg);
        }
    }

    /**
     * evenInfo is passed through unchanged; getEventInfoMap builds a one-entry map for it.
     */
    public static void reportEvent(Context context, int srcID, String eventName,
            Map<String, String> evenInfo) {
        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, "reportEvent start with srcID: " + srcID + " eventName: " + eventName + " evenInfo: " + evenInfo);
        try {
            Object tdmObj = getTDMInstance();

            // getMethod matches declared types exactly, so these must be int, String and Map;
            // srcID is boxed here and unboxed by invoke.
            Class[] methodParamTypes = new Class[] { int.class, String.class, Map.class };
            Object[] methodParams = new Object[] { srcID, eventName, evenInfo };
            if (tdmObj != null) {
                Method tdmMethod = tdmObj.getClass().getMethod("reportEvent", methodParamTypes);
                tdmMethod.invoke(tdmObj, methodParams);
            } else {
                MSDKPolicyLog.d(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, " tdm is null");
            }
        } catch (Exception e) {
            String eMsg = (e.getMessage() == null) ? "failed with invocation of reportEvent"
                    : e.getMessage();
            MSDKPolicyLog.e(context, MSDKPolicyHelper.MSDK_POLICY_ACTIVITY_TAG, eMsg);
        }
    }

    /**
     * TDataMaster is referenced directly, but getInstance is called by reflection. Any failure
     * prints a stack trace and returns null, which callers report as "tdm is null".
     */
    private static Object getTDMInstance() {
        Object tdmObj = null;
        try {
            Class<?> tdm = TDataMaster.class;
            Method m = tdm.getMethod("getInstance");
            tdmObj = m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tdmObj;
    }

    /**
     * Returns a new mutable HashMap with one entry; callers may add more before passing it to
     * reportEvent. A null key or value is accepted.
     */
    public static Map<String, String> getEventInfoMap(String key, String value) {
        Map<String, String> eventInfoMap = new HashMap<String, String>();
        eventInfoMap.put(key, value);
        return eventInfoMap;
    }
}
