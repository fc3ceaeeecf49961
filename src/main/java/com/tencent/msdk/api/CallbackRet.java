package com.tencent.msdk.api;

/**
 * The base result of all callback for MSDK.
 * 
 */
public abstract class CallbackRet {

    /**
     * The result flag, -1 by default.
     */
    public int flag;

    /**
     * The description of the result.
     */
    public String desc;

    /**
     * the platform type
     */
    public int platform;

    /**
     * Keeps the given values as they are, so desc may be null here, unlike the no-argument form.
     */
    public CallbackRet(int platform, int flag, String desc) {
        super();
        this.platform = platform;
        this.flag = flag;
        this.desc = desc;
    }

    /**
     * Marks a result that was never filled in: flag -1, empty desc, platform 0.
     */
    public CallbackRet() {
        this.flag = -1;
        this.desc = "";
        this.platform = 0;
    }

    public String toString() {
        String str = "";
        str += "flag: " + this.flag + ";";
        str += "desc: " + this.desc + ";";
        str += "platform: " + this.platform + ";";
        return str;
    }
}
