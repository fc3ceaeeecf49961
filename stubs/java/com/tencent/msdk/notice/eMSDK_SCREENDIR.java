// Stand-in for the MSDK SDK's screen-orientation enum that WGOpenUrl takes.
package com.tencent.msdk.notice;

/**
 * Maps orientation codes to enum values; unknown codes give sensor.
 */
public enum eMSDK_SCREENDIR {
    eMSDK_SCREENDIR_SENSOR(0),
    eMSDK_SCREENDIR_PORTRAIT(1),
    eMSDK_SCREENDIR_LANDSCAPE(2);

    private final int value;

    eMSDK_SCREENDIR(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static eMSDK_SCREENDIR getEnum(int value) {
        for (eMSDK_SCREENDIR dir : values()) {
            if (dir.value == value) {
                return dir;
            }
        }
        return eMSDK_SCREENDIR_SENSOR;
    }
}
