package com.tencent.msdk.config;

import android.content.Context;

import com.tencent.msdk.tools.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * MSDK's settings, read once from the properties file shipped in the app's assets.
 */
public class ConfigManager {
    public static final String CONFIG_FILE = "msdkconfig.properties";

    private static Properties config;

    public static synchronized String getValue(Context ctx, String key) {
        if (config == null) {
            Properties loaded = new Properties();
            try (InputStream in = ctx.getAssets().open(CONFIG_FILE)) {
                loaded.load(in);
            } catch (IOException e) {
                Logger.e("cannot read " + CONFIG_FILE + ": " + e.getMessage());
            }
            config = loaded;
        }
        return config.getProperty(key, "").trim();
    }

    /**
     * The real-name authentication mode; 2 means the game draws its own real-name UI. 0 when the
     * setting is missing or no number.
     */
    public static int isRealNameAuth(Context ctx) {
        try {
            return Integer.parseInt(getValue(ctx, "realNameAuth"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The background colour of the web view's loading screen ("#RRGGBB"); empty means the default. */
    public static String getCenterControlWebViewLoadingBackgroundHexColor(Context ctx) {
        return getValue(ctx, "centerControlWebViewLoadingBackgroundHexColor");
    }
}
