// Stand-in for the MSDK SDK's sign-in record.
package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

import java.util.Vector;

public class LoginRet extends CallbackRet {
    public static final int QQ_ACCESS_TOKEN = 1;
    public static final int QQ_PAY_TOKEN = 2;
    public static final int WX_ACCESS_TOKEN = 3;

    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<TokenRet> token = new Vector<TokenRet>();

    public String getTokenByType(int type) {
        for (TokenRet t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return "";
    }

    public String getAccessToken() {
        return getTokenByType(platform == EPlatform.ePlatform_QQ.val() ? QQ_ACCESS_TOKEN : WX_ACCESS_TOKEN);
    }
}
