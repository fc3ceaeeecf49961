package com.tencent.msdk.lbs;

import com.tencent.msdk.framework.mlog.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entries of the cell and Wi-Fi lists handed to the game. Each is a JSON object, so a
 * JSONArray of them prints as an array of objects.
 */
public class LocationInfo {

    public static class Cell extends JSONObject {
        public void setCellid(int cellid) {
            set(this, "cellid", cellid);
        }

        public void setLac(int lac) {
            set(this, "lac", lac);
        }

        public void setMcc(int mcc) {
            set(this, "mcc", mcc);
        }

        public void setMnc(int mnc) {
            set(this, "mnc", mnc);
        }

        public void setRssi(int rssi) {
            set(this, "rssi", rssi);
        }
    }

    public static class Wifi extends JSONObject {
        public void setMac(String mac) {
            set(this, "mac", mac);
        }

        public void setRssi(int rssi) {
            set(this, "rssi", rssi);
        }
    }

    private static void set(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            MLog.e(e);
        }
    }
}
