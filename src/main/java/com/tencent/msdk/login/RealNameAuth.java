/*
 * Holds one process-wide set of temporary login data: platform, openid, access token and nick
 * name, plus a QQ login model and a WeChat response. Setters fill these parts independently and
 * getters read them back. reSet returns every field to an empty string, zero or null, and the
 * constructor calls it so a new instance starts empty.
 */
package com.tencent.msdk.login;

import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.request.WxResponse;
import com.tencent.msdk.tools.Logger;

public class RealNameAuth {
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile RealNameAuth instance;
    private String accesstoken;
    private boolean isSetTmp;
    private String nickName;
    private String openid;
    private int platform;
    private QQLoginModel userInfo;
    private WxResponse wxResponse;

    private RealNameAuth() {
        reSet();
    }

    public static RealNameAuth getInstance() {
        if (instance == null) {
            synchronized (RealNameAuth.class) {
                // Checked again under the lock so that two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new RealNameAuth();
                }
            }
        }
        return instance;
    }

    public QQLoginModel getQQLoginModel() {
        return this.userInfo;
    }

    public String getTmpAccesstoken() {
        return this.accesstoken;
    }

    public String getTmpNickName() {
        return this.nickName;
    }

    public String getTmpOpenid() {
        return this.openid;
    }

    public int getTmpPlatform() {
        return this.platform;
    }

    public WxResponse getWxResponse() {
        return this.wxResponse;
    }

    public boolean isSetTmp() {
        return this.isSetTmp;
    }

    public void reSet() {
        this.isSetTmp = false;
        this.accesstoken = "";
        this.openid = "";
        this.platform = 0;
        this.nickName = "";
        this.userInfo = null;
        this.wxResponse = null;
    }

    public void setQQLoginModel(QQLoginModel userInfo) {
        this.userInfo = userInfo;
        Logger.d("set QQLoginModel");
    }

    public void setTmpAuthInfo(int platform, String openid, String accesstoken, String nickName) {
        this.accesstoken = accesstoken;
        this.openid = openid;
        this.platform = platform;
        this.nickName = nickName;
        // Only this method sets the flag and only reSet clears it, so setQQLoginModel and
        // setWxResponse leave it unchanged.
        this.isSetTmp = true;
    }

    public void setWxResponse(WxResponse wxResponse) {
        this.wxResponse = wxResponse;
        Logger.d("set WxResponse");
    }
}
