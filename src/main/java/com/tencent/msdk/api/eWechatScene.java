/*
 * Maps WeChat scene codes 0 and 1 to constants and back. The switch has no default, so any other
 * code leaves _type null and, for example, getEnum(2) returns null.
 */
package com.tencent.msdk.api;

/**
 * 微信分享到好友还是朋友圈
 */
public enum eWechatScene {
  /* 微信聊天界面*/
  WechatScene_Session(0),
    /* 微信朋友圈*/
    WechatScene_Timeline(1);
    public int value;

    private eWechatScene(int value) {
        this.value = value;
    }

    public static eWechatScene getEnum(int value) {
        eWechatScene _type = null;
        switch (value) {
        case 0:
            _type = WechatScene_Session;
            break;
        case 1:
            _type = WechatScene_Timeline;
            break;
        }

        return _type;
    }

    public int val() {
        return this.value;
    }
}
