// Stand-in for the MSDK sign-in SDK's platform enum (the values its callers pass and compare).
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None(0),
    ePlatform_Weixin(1),
    ePlatform_QQ(2);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static EPlatform getEnum(int value) {
        for (EPlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return ePlatform_None;
    }
}
