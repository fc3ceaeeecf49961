package com.tencent.msdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    /**
     * The boolean stored under key in a JSON object text; null when the key is missing, its value
     * is no boolean or the text is no JSON object.
     */
    public static Boolean getJsonBoolean(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key)) {
                return null;
            }
            return object.getBoolean(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
