// Stand-in for the MSDK SDK's token of a sign-in: its type (1 QQ access, 2 QQ pay, 3 WeChat access) and value.
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value = "";

    public TokenRet() {
    }

    public TokenRet(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
