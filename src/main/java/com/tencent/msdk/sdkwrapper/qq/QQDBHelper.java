/*
 * Saves, loads and clears QQ login records through QQLoginModel. Saving copies fields from a
 * LoginRet onto the last stored record, or onto a new model when none exists. Loading converts
 * that last record back into a LoginRet, or gives a fresh one when nothing is stored.
 */
package com.tencent.msdk.sdkwrapper.qq;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.db.QQLoginModel;
import com.tencent.msdk.framework.mlog.MLog;

public class QQDBHelper {

    /**
     * 存储登录信息到本地数据库
     */
    public static boolean saveLoginRecord(LoginRet loginInfo) {
        // A null or empty pf or pf_key becomes a placeholder, and this also changes the caller's
        // LoginRet.
        if (null == loginInfo.pf || "".equals(loginInfo.pf)) {
            loginInfo.pf = "MSDKFakeData";
        }
        if (null == loginInfo.pf_key || "".equals(loginInfo.pf_key)) {
            loginInfo.pf_key = "MSDKFakeData";
        }
        QQLoginModel qqLoginInfo =
                new QQLoginModel().getLastQQLoginUserinfo();
        // When no record exists yet, a new model is used, so the first login is stored too.
        if (null == qqLoginInfo) {
            qqLoginInfo = new QQLoginModel();
        }
        qqLoginInfo.open_id = loginInfo.open_id;
        // 1: access token, 2: pay token
        qqLoginInfo.access_token = loginInfo.getTokenByType(1);
        qqLoginInfo.access_token_expire = loginInfo.getTokenExpireByType(1);
        qqLoginInfo.pay_token = loginInfo.getTokenByType(2);
        qqLoginInfo.pay_token_expire = loginInfo.getTokenExpireByType(2);
        qqLoginInfo.pf = loginInfo.pf;
        qqLoginInfo.pf_key = loginInfo.pf_key;
        qqLoginInfo.user_id = loginInfo.user_id;
        MLog.i(loginInfo.toLogStr());
        return qqLoginInfo.save();
    }

    /**
     * 返回本地数据库中上次存下来的登录记录
     */
    public static LoginRet getLoginRecord() {
        // This stays a fresh LoginRet when no record is stored.
        LoginRet loginInfo = new LoginRet();
        QQLoginModel qqLoginInfo =
                new QQLoginModel().getLastQQLoginUserinfo();
        if (null != qqLoginInfo) {
            loginInfo = qqLoginInfo.convertToLoginRet();
        }
        MLog.i(loginInfo.toLogStr());
        return loginInfo;
    }

    public static void deleteAllLoginRecord() {
        new QQLoginModel().deleteAll();
    }
}
