/*
 * Maps QQ scene codes 0, 1 and 2 to constants and back. getEnum returns null outside that range,
 * e.g. getEnum(3), so a converted value passed to an eQQScene parameter of MSDKInterface can be
 * null.
 */
package com.tencent.msdk.api;

/**
 * QQ分享到好友还是QQ空间
 */
public enum eQQScene {
  /* 默认*/
    QQScene_None(0),
    /* QQ空间*/
    QQScene_QZone(1),
    /*QQ好友*/
    QQScene_Session(2);

    public int value;

    private eQQScene(int value) {
        this.value = value;
    }

    public static eQQScene getEnum(int value) {
        eQQScene _type = null;
        switch (value) {
        case 0:
            _type = QQScene_None;
            break;
        case 1:
            _type = QQScene_QZone;
            break;
        case 2:
            _type = QQScene_Session;
            break;
        default:
            break;
        }

        return _type;
    }

    public int val() {
        return this.value;
    }
}
