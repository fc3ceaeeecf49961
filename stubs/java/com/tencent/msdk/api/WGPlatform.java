// Stand-in for the MSDK sign-in SDK (WGPlatform): the sign-in service is not rebuilt. Signing in
// with QQ or WeChat signs in one local account of that platform (kept in the app's preferences),
// sends and queries answer through the observer, and no QQ or WeChat app is installed. A launch intent
// with the wake-up extras below stands for a launch from QQ or WeChat. onResume, onStop and
// onDestory reach the in-app browser WebViewX. Each call is logged under the tag "WGPlatform".
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.realnameauth.model.ButtonInfo;
import com.tencent.msdk.realnameauth.model.WebveiwFrameRet;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.webviewx.api.MSDKWeb;
import com.tencent.msdk.webviewx.core.WebViewX;

import java.util.UUID;

public class WGPlatform {
    public static final String TAG = "WGPlatform";
    private static final String PREFS = "msdk_stand_in";
    /** The flag of a result when no account is signed in. */
    public static final int FLAG_NOT_SIGNED_IN = -1;
    /** The flag of a wake-up for another account than the signed-in one; WGSwitchUser decides. */
    public static final int FLAG_DIFFERENT_ACCOUNT = 3003;
    /** Wake-up extras: the platform (EPlatform's value, an int), the account's open id, the game data. */
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_OPEN_ID = "open_id";
    public static final String EXTRA_QQ_GAME_DATA = "gamedata";
    public static final String EXTRA_WX_MESSAGE_EXT = "messageExt";

    private static Context context;
    private static MsdkBaseInfo baseInfo;
    private static int permission;
    private static WGPlatformObserver observer;
    private static WGRealNameAuthObserver realNameAuthObserver;

    private static void log(String message) {
        Log.d(TAG, message);
    }

    private static SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static void Initialized(Activity activity, MsdkBaseInfo info) {
        context = activity.getApplicationContext();
        baseInfo = info;
        MSDKEnv.getInstance().currentActivity = activity;
        MSDKEnv.getInstance().gameInfo = info;
        log("Initialized qqAppId=" + info.qqAppId + " wxAppId=" + info.wxAppId + " offerId=" + info.offerId);
    }

    public static void WGSetPermission(int permissionFlag) {
        permission = permissionFlag;
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver callback) {
        realNameAuthObserver = callback;
    }

    /** A launcher activity that is not the root of its task is a second copy: MSDK takes it over. */
    public static boolean IsDifferentActivity(Activity activity) {
        return !activity.isTaskRoot();
    }

    /**
     * A launch with the wake-up extras reports a WakeupRet: flag 0 when no account is signed in (the
     * woken account is signed in first) or the woken one is; FLAG_DIFFERENT_ACCOUNT when another is,
     * and the woken account waits for WGSwitchUser. Other intents report nothing.
     */
    public static void handleCallback(Intent intent) {
        log("handleCallback " + intent);
        Bundle extras = intent.getExtras();
        SharedPreferences prefs = prefs();
        if (extras == null || prefs == null) {
            return;
        }
        EPlatform platform = EPlatform.getEnum(extras.getInt(EXTRA_PLATFORM));
        String openId = extras.getString(EXTRA_OPEN_ID, "");
        if (platform == EPlatform.ePlatform_None || openId.isEmpty()) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = openId;
        if (platform == EPlatform.ePlatform_QQ) {
            KVPair data = new KVPair();
            data.key = EXTRA_QQ_GAME_DATA;
            data.value = extras.getString(EXTRA_QQ_GAME_DATA, "");
            ret.extInfo.add(data);
        } else {
            ret.messageExt = extras.getString(EXTRA_WX_MESSAGE_EXT, "");
        }
        // Each wake-up replaces the account that waited for an earlier one.
        SharedPreferences.Editor waiting = prefs.edit().remove("waiting_platform").remove("waiting_open_id");
        LoginRet login = new LoginRet();
        WGGetLoginRecord(login);
        if (login.flag != 0) {
            signIn(platform, openId);
        } else if (login.platform != ret.platform || !login.open_id.equals(openId)) {
            ret.flag = FLAG_DIFFERENT_ACCOUNT;
            waiting.putInt("waiting_platform", ret.platform).putString("waiting_open_id", openId);
        }
        waiting.commit();
        if (observer != null) {
            observer.OnWakeupNotify(ret);
        }
    }

    public static void onRestart() {
    }

    /** An open browser's page runs again. */
    public static void onResume() {
        WebViewX.getInstance().onResume();
    }

    public static void onPause() {
    }

    /** An open browser's page pauses while the game is stopped. */
    public static void onStop() {
        WebViewX.getInstance().onStop();
    }

    /** An open browser closes and is freed with the game's activity. */
    public static void onDestory(Activity activity) {
        WebViewX.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        return false;
    }

    public static String WGGetChannelId() {
        return context == null ? "" : ConfigManager.getValue(context, "channelId");
    }

    public static String WGGetRegisterChannelId() {
        return context == null ? "" : ConfigManager.getValue(context, "registerChannelId");
    }

    // --- Sign-in ---

    /**
     * For tests: the stored sign-in expires, and its record reports flag (such as 2007 or 5001)
     * until WGLogin signs in again.
     */
    public static void expireLoginRecord(int flag) {
        prefs().edit().putInt("expired_flag", flag).commit();
    }

    public static void WGLogin(EPlatform platform) {
        log("WGLogin " + platform);
        SharedPreferences prefs = prefs();
        signIn(platform, prefs == null ? "" : prefs.getString("account_" + platform.val(), ""));
        reportLogin();
    }

    /** Signs in the platform's local account under the open id (a new one when empty). */
    private static void signIn(EPlatform platform, String openId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove("expired_flag").commit();
        }
        if (prefs != null && platform != EPlatform.ePlatform_None) {
            // The local account of the platform keeps its open id; each sign-in gets new tokens.
            String openIdKey = "account_" + platform.val();
            if (openId.isEmpty()) {
                openId = newKey();
            }
            String pf = (platform == EPlatform.ePlatform_QQ ? "qq" : "wechat") + "-" + WGGetChannelId() + "-android";
            prefs.edit().putString(openIdKey, openId)
                    .putInt("platform", platform.val())
                    .putString("open_id", openId)
                    .putString("access", newKey())
                    .putString("pay", newKey())
                    .putString("pf", pf)
                    .putString("pf_key", newKey())
                    .commit();
        }
    }

    private static void reportLogin() {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        if (ret.flag != 0) {
            ret.desc = "no stored sign-in";
        }
        if (observer != null) {
            observer.OnLoginNotify(ret);
        }
    }

    public static int WGGetLoginRecord(LoginRet ret) {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains("open_id")) {
            ret.flag = FLAG_NOT_SIGNED_IN;
            ret.platform = EPlatform.ePlatform_None.val();
            ret.open_id = "";
            ret.token.clear();
            return ret.platform;
        }
        ret.flag = prefs.getInt("expired_flag", 0);
        ret.desc = "";
        ret.platform = prefs.getInt("platform", EPlatform.ePlatform_None.val());
        ret.open_id = prefs.getString("open_id", "");
        ret.pf = prefs.getString("pf", "");
        ret.pf_key = prefs.getString("pf_key", "");
        ret.token.clear();
        if (ret.platform == EPlatform.ePlatform_QQ.val()) {
            ret.token.add(new TokenRet(LoginRet.QQ_ACCESS_TOKEN, prefs.getString("access", "")));
            ret.token.add(new TokenRet(LoginRet.QQ_PAY_TOKEN, prefs.getString("pay", "")));
        } else {
            ret.token.add(new TokenRet(LoginRet.WX_ACCESS_TOKEN, prefs.getString("access", "")));
        }
        return ret.platform;
    }

    public static boolean WGLogout() {
        log("WGLogout");
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove("platform").remove("open_id").remove("access").remove("pay")
                    .remove("pf").remove("pf_key").remove("expired_flag").commit();
        }
        return true;
    }

    /**
     * With an account from a wake-up waiting: true signs it in and reports it, false keeps the
     * current sign-in; either answers true. With none waiting it answers false.
     */
    public static boolean WGSwitchUser(boolean switchToLaunchUser) {
        log("WGSwitchUser " + switchToLaunchUser);
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains("waiting_open_id")) {
            return false;
        }
        EPlatform platform = EPlatform.getEnum(prefs.getInt("waiting_platform", EPlatform.ePlatform_None.val()));
        String openId = prefs.getString("waiting_open_id", "");
        prefs.edit().remove("waiting_platform").remove("waiting_open_id").commit();
        if (switchToLaunchUser) {
            signIn(platform, openId);
            reportLogin();
        }
        return true;
    }

    public static String WGGetPf(String defaultValue) {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        return ret.flag == 0 ? ret.pf : defaultValue;
    }

    public static String WGGetPfKey() {
        LoginRet ret = new LoginRet();
        WGGetLoginRecord(ret);
        return ret.pf_key;
    }

    /** Reports to the real-name observer: the check passes for the signed-in account, fails when none is. */
    public static void WGRealNameAuth(RealNameAuthInfo info) {
        log("WGRealNameAuth type=" + info.identityType + " province=" + info.provinceID);
        LoginRet login = new LoginRet();
        WGGetLoginRecord(login);
        RealNameAuthRet ret = new RealNameAuthRet();
        ret.platform = login.platform;
        ret.flag = login.flag;
        if (realNameAuthObserver != null) {
            realNameAuthObserver.OnRealNameAuthNotify(ret);
        }
    }

    // --- Relations: the only account here is the signed-in one; it has no game friends. ---

    private static boolean queryRelation(EPlatform platform, boolean own) {
        log((own ? "query own info " : "query friends ") + platform);
        LoginRet login = new LoginRet();
        WGGetLoginRecord(login);
        RelationRet ret = new RelationRet();
        ret.platform = platform.val();
        ret.flag = login.flag == 0 && login.platform == platform.val() ? 0 : FLAG_NOT_SIGNED_IN;
        if (ret.flag == 0 && own) {
            PersonInfo me = new PersonInfo();
            me.openId = login.open_id;
            me.nickName = (platform == EPlatform.ePlatform_QQ ? "QQ" : "WeChat") + " player " + login.open_id.substring(0, 6);
            me.pictureSmall = "";
            ret.persons.add(me);
        }
        if (observer != null) {
            observer.OnRelationNotify(ret);
        }
        return ret.flag == 0;
    }

    public static boolean WGQueryQQMyInfo() {
        return queryRelation(EPlatform.ePlatform_QQ, true);
    }

    public static boolean WGQueryWXMyInfo() {
        return queryRelation(EPlatform.ePlatform_Weixin, true);
    }

    public static boolean WGQueryQQGameFriendsInfo() {
        return queryRelation(EPlatform.ePlatform_QQ, false);
    }

    public static boolean WGQueryWXGameFriendsInfo() {
        return queryRelation(EPlatform.ePlatform_Weixin, false);
    }

    // --- Sending: each send is logged with what it carries and answered through OnShareNotify. ---

    private static boolean share(EPlatform platform, String what) {
        log(what);
        LoginRet login = new LoginRet();
        WGGetLoginRecord(login);
        ShareRet ret = new ShareRet();
        ret.platform = platform.val();
        ret.flag = login.flag == 0 && login.platform == platform.val() ? 0 : FLAG_NOT_SIGNED_IN;
        if (observer != null) {
            observer.OnShareNotify(ret);
        }
        return ret.flag == 0;
    }

    private static String size(byte[] data) {
        return data == null ? "null" : data.length + " bytes";
    }

    public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen, String appName, String appId) {
        share(EPlatform.ePlatform_QQ, "WGSendToQQ scene=" + scene + " title=" + title + " desc=" + desc + " url=" + url + " imgUrl=" + imgUrl);
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imagePath) {
        share(EPlatform.ePlatform_QQ, "WGSendToQQWithPhoto scene=" + scene + " path=" + imagePath);
    }

    public static boolean WGSendToQQGameFriend(int type, String title, String desc, String targetUrl, String imageUrl, String appName, String md5, String extraInfo, String gameData) {
        return share(EPlatform.ePlatform_QQ, "WGSendToQQGameFriend type=" + type + " title=" + title + " desc=" + desc + " targetUrl=" + targetUrl
                + " imageUrl=" + imageUrl + " appName=" + appName + " md5=" + md5 + " extraInfo=" + extraInfo + " gameData=" + gameData);
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixin title=" + title + " desc=" + desc + " mediaTagName=" + mediaTagName
                + " thumb=" + size(thumbImgData) + " messageExt=" + messageExt);
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt, String messageAction) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixin title=" + title + " desc=" + desc + " mediaTagName=" + mediaTagName
                + " thumb=" + size(thumbImgData) + " messageExt=" + messageExt + " messageAction=" + messageAction);
    }

    public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
        share(EPlatform.ePlatform_Weixin, "WGSendToWeixinWithPhoto scene=" + scene + " mediaTagName=" + mediaTagName + " image=" + size(imgData));
    }

    // --- In-app browser: links open in the MSDK browser WebViewX over the game's activity. ---

    /** The game hears the browser's messages: its close message when it closes. */
    private static final MSDKWeb.WebEventLisenter webEventListener = new MSDKWeb.WebEventLisenter() {
        @Override
        public void OnClick(int action) {
            MSDKWeb.closeWeb();
        }

        @Override
        public void OnClose(String msg) {
            WebviewRet ret = new WebviewRet(0);
            ret.msgData = msg;
            if (observer != null) {
                observer.OnWebviewNotify(ret);
            }
        }
    };

    public static WGPlatformObserver getObserver() {
        return observer;
    }

    /** The link with the signed-in account (platform, open id, app id) added to its query; as given when signed out. */
    public static String WGGetEncodeUrl(String url) {
        LoginRet login = new LoginRet();
        WGGetLoginRecord(login);
        if (login.flag != 0) {
            return url;
        }
        String appId = baseInfo == null ? "" : login.platform == EPlatform.ePlatform_QQ.val() ? baseInfo.qqAppId : baseInfo.wxAppId;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("platform", String.valueOf(login.platform))
                .appendQueryParameter("openid", login.open_id)
                .appendQueryParameter("appid", appId)
                .build().toString();
    }

    public static void WGOpenUrl(String url) {
        WGOpenUrl(url, eMSDK_SCREENDIR.eMSDK_SCREENDIR_SENSOR, true, "");
    }

    /**
     * Opens the link in WebViewX with its title and a close button. WebViewX always fills the screen
     * in the activity's orientation, so screenDir and isFullScreen change nothing; params are logged.
     */
    public static void WGOpenUrl(String url, eMSDK_SCREENDIR screenDir, boolean isFullScreen, String params) {
        log("WGOpenUrl " + url + " " + screenDir + " fullScreen=" + isFullScreen + " " + params);
        Activity activity = MSDKEnv.getInstance().currentActivity;
        if (activity == null) {
            log("WGOpenUrl before Initialized: no activity to open it over");
            return;
        }
        WebveiwFrameRet frame = new WebveiwFrameRet();
        frame.openurl = url;
        ButtonInfo close = new ButtonInfo();
        close.buttonId = 2;
        close.name = "Close";
        frame.buttons.add(close);
        WebViewX web = WebViewX.getInstance();
        web.init(activity);
        web.openWebWithConfig(url, frame, webEventListener);
    }
}
