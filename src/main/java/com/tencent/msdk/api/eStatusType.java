/*
 * Maps group status codes 0 and 1 to constants. getEnum falls back to ISCREATED for every other
 * code, so getEnum(5) equals getEnum(0).
 */
package com.tencent.msdk.api;

/**
 * 查询微信群状态时的类型
 */
public enum eStatusType {
    /*是否已创建群，也是默认值*/
    ISCREATED(0),
    /* 是否已加群*/
    ISJONINED(1);
    public int value;

    private eStatusType(int value) {
        this.value = value;
    }

    public static eStatusType getEnum(int value) {
        switch (value) {
        case 0:
            return ISCREATED;
        case 1:
            return ISJONINED;
        default:
            return ISCREATED;
        }
    }

    public int val() {
        return this.value;
    }
}
