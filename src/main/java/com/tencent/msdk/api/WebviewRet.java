/*
 * Carries a webview message result. Both constructors leave msgData empty instead of null, and the
 * no-argument one sets flag to 0.
 */
package com.tencent.msdk.api;

/**
 * 弹出到内嵌的webview页面传给游戏的消息
 */
public class WebviewRet {
    /**
     * 传回的出错码
     */
    public int flag;
    /**
     * 消息内容
     */
    public String msgData;

    public WebviewRet() {
        this.flag = 0;
        this.msgData = "";
    }

    public String toString() {
        return "flag: " + this.flag + ";msgData:" + this.msgData;
    }

    public WebviewRet(int flag) {
        this.msgData = "";
        this.flag = flag;
    }
}
