/*
 * Maps the exception codes 4, 5 and 6 to constants and back. getEnum returns null for any other
 * code, so a result passed on, as to MSDKInterface.WGReportException, can be null.
 */
package com.tencent.msdk.api;

/**
 * 异常类型
 */
public enum eExceptionType {
    /*4 C# 异常*/
    eException_CSharp(4),
    /*5 Web/JS 异常*/
    eException_JS(5),
    /*6 Lua 异常*/
    eException_Lua(6);

    public int value;

    private eExceptionType(int value) {
        this.value = value;
    }

    public static eExceptionType getEnum(int value) {
        eExceptionType _type = null;
        switch (value) {
        case 4:
            _type = eException_CSharp;
            break;
        case 5:
            _type = eException_JS;
            break;
        case 6:
            _type = eException_Lua;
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
