/*
 * Declares the operations of the SDK facade: setup with an Activity and MsdkBaseInfo, methods
 * named after Activity lifecycle callbacks, channel login and tokens, sharing to WeChat and QQ,
 * WeChat and QQ groups, web views, event and crash reporting, notices, push and updates. As an
 * interface it holds no state and fixes no call order, leaving both to the implementation. Most
 * methods return void, so their results cannot come back as return values. The observer setters
 * declared here are the interface's way of delivering callbacks, while a smaller set of methods
 * returns boolean, int, long, String or Vector directly.
 */
package com.tencent.msdk.api.refactor;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.GameGuild;
import com.tencent.msdk.api.LocalMessage;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.RealNameAuthInfo;
import com.tencent.msdk.api.WGEmbeddedWebViewObserver;
import com.tencent.msdk.api.WGGroupObserver;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WGRealNameAuthObserver;
import com.tencent.msdk.api.WGWebviewObserver;
import com.tencent.msdk.api.eExceptionType;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eStatusType;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.qq.ApiName;
import com.tencent.msdk.stat.eBuglyLogLevel;
import com.tencent.msdk.weixin.BtnBase;
import com.tencent.msdk.weixin.MsgBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public interface MSDKInterface {

    /**
     * This is the only method here that receives MsdkBaseInfo, so any configuration the other
     * methods need has to arrive through this call.
     */
    public void Initialized(final Activity mActivity, MsdkBaseInfo baseInfo);

    /**
     * Has the same three parameters as Activity.onActivityResult, so a host activity can pass its
     * own arguments through unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRestart();

    public void onResume();

    public void onPause();

    public void onStop();

    /**
     * Unlike onRestart, onResume, onPause and onStop, this lifecycle method receives an Activity
     * argument.
     */
    public void onDestory(Activity activity);

    /**
     * 检查API接口支持的类型
     * @param type API接口枚举
     * @return bool true：支持，false：不支持
     */
    public boolean WGCheckApiSupport(ApiName type);

    /**
     * 检查手机是否安装渠道的app
     * @param platform 渠道对应的平台，如QQ、微信
     * @return 是否已安装
     */
    public boolean WGIsPlatformInstalled(EPlatform platform);

    /**
     * 检查渠道app是否支持调用相关的api接口
     * @param platform 渠道对应的平台，如QQ、微信
     * @return 是否支持调用
     */
    public boolean WGIsPlatformSupportApi(final EPlatform platform);

    /**
     * 获取本地登陆态信息
     * @param ret 接收登陆态信息
     */
    public int WGGetLoginRecord(LoginRet ret);

    /**
     * 获取渠道上的app版本
     * @param platform 渠道对应的平台，如QQ、微信
     * @return 返回渠道上的app版本
     */
    public String WGGetPlatformAPPVersion(EPlatform platform);

    /**
     * 拉起微信小程序
     * @param userName 小程序的ID
     * @param path 小程序拉起的地址
     * @param miniProgramType 小程序所属环境（正式，开发，体验）
     */
    public void WGLaunchMiniApp(String userName, String path, int miniProgramType);

    /**
     * 拉起QQ小程序
     */
    public void WGLaunchQQMiniApp(String appId, String path, int miniProgramType);

    /**
     * 发起渠道登陆
     */
    public void WGLogin(final EPlatform platform);

    /**
     * 渠道登出
     */
    public boolean WGLogout();

    /**
     * 刷新微信票据
     */
    public void WGRefreshWXToken();

    /**
     * 切换用户接口
     * @param notify 是否通知
     */
    public boolean WGSwitchUser(boolean notify);

    /**
     * 处理平台拉起游戏时传入的Intent
     */
    public void handleCallback(Intent intent);

    // 传递消息给网页JS
    public void WGSendToWebJs(String data);

    /**
     * Has the same EPlatform-only, void signature as WGLogin, so nothing in the interface tells
     * the two login flows apart, and neither returns a result directly.
     */
    public void WGQrCodeLogin(final EPlatform platform);

    /**
     * 带参数的渠道登录
     */
    public int WGLoginOpt(final EPlatform platform, int login_flag);

    /**
     * 分享消息到微信
     */
    public void WGSendToWeixin(final String title, final String desc, final String imageUrl, final byte[] thumb, final int scene, final String transaction, final String messageExt);

    /**
     * 分享小程序到微信
     */
    public void WGSendToWXWithMiniApp(final int scene, final String title, final String desc, final byte[] thumb, final int needStar, final String userName, final String path, final String transaction, final boolean isPreview, final String appid, final String mediaTagName, final String messageAction, final int miniProgramTpye, final String deepLink);

    /**
     * Returns a boolean directly, unlike the void WeChat share calls. The overload below adds a
     * trailing appId and otherwise takes the same strings in the same order.
     */
    public boolean WGSendToWXGameFriend(final String openId, final String title, final String desc, final String imageUrl, final String url, final String messageExt);

    public boolean WGSendToWXGameFriend(final String openId, final String title, final String desc, final String imageUrl, final String url, final String messageExt, final String appId);
    /** 查询微信游戏好友信息 **/
    public boolean WGQueryWXGameFriendsInfo();

    /** 分享到朋友圈，或者微信好友(取决于scene参数) **/
    public void WGSendToWeixinWithPhoto(eWechatScene flag, final String resultMessage, byte[] imgData, int nNeedStar);

    /**
     * Extends the four-argument overload with messageExt and messageAction. The scene is an
     * eWechatScene, and eWechatScene.getEnum returns null for any code other than 0 or 1, so a
     * value converted from an int can be null here.
     */
    public void WGSendToWeixinWithPhoto(eWechatScene flag, final String resultMessage, byte[] imgData, int nNeedStar, String messageExt, String messageAction);

    /** 分享音乐到微信 **/
    public void WGSendToWeixinWithMusic(eWechatScene scene, String title, String desc, String musicUrl, String musicDataUrl, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String messageAction);

    /** 发送微信状态图片 **/
    public void WGSendToWeixinStateWithImage(String stateId, String stateTitle, String imgPath, String extInfo);

    /** 分享视频到微信视频号 **/
    public void WGSendToWXChannelShareVideo(String videoPath, String extInfo);

    /** 添加卡券到微信卡包 **/
    public void WGAddCardToWXCardPackage(String cardId, String timestamp, String sign);

    /**
     * nReqType is a raw int rather than an enum, so the interface puts no limit on its values. The
     * overload below adds a trailing caller string and, like this one, returns boolean.
     */
    public boolean WGSendToQQGameFriend(int nReqType, String targetPlayerOpenId, String appID, String appName, String appDownUrl, String resultMessage, String transaction, String messageExt);

    public boolean WGSendToQQGameFriend(int nReqType, String targetPlayerOpenId, String appID, String appName, String appDownUrl, String resultMessage, String transaction, String messageExt, String caller);

    /** 查询手Q游戏好友信息 **/
    public boolean WGQueryQQGameFriendsInfo();

    /**
     * QQ Ark卡片分享
     */
    public void WGSendToQQWithArk(eQQScene shareScene, String messageTitle, String messageText, String messageImageUrl, String messageTargetUrl, String dataChannelID, String transaction, String messageExt);

    /** QQ或qq空间分享 **/
    public void WGSendToQQ(eQQScene flag, String pszTitle, String pszSummary, String pszTargetUrl, String pszImageUrl, int nFlag, final String appname, final String appid);

    /**
     * 在QQ中添加游戏好友
     */
    public void WGAddGameFriendToQQ(String nick, String useropenid, String callappid);

    /**
     * 分享QQ小程序
     */
    public void WGSendToQQWithMiniApp(eQQScene flag, final String pszTitle, final String post, final String url, final String imageUrl, final int appid, final String copyable, final String openid, final int minigame);

    /**
     * 功能说明：分享音乐到qq或者qq空间
     * @param toScene：分享到哪里，qq空间还是qq好友
     * @param title：标题
     * @param summary：摘要信息
     * @param url：跳转url
     * @param imageUrl：图片url
     * @param audioUrl：音乐链接
     **/
    public void WGSendToQQWithMusic(eQQScene toScene, String title, String summary, String url, String imageUrl, String audioUrl);

    /** 分享视频到QQ **/
    public void WGSendToQQWithVideo(final String title, final String path);

    /**
     * 分享文本到QQ
     */
    public void WGSendToQQWithText(String content, String ext, String imgData);

    /**
     * qq本地图片分享方式
     * @param flag
     * 分享到哪里
     * @param pszImagePath
     * 本地图片路径
     */
    public void WGSendToQQWithPhoto(eQQScene flag, String pszImagePath);

    /**
     * 多图分享到QQ
     * @param pszTitle
     * 标题
     * @param vecImagePath
     * 图片路径列表
     * @param content
     * 正文
     * @param appname
     * 应用名
     */
    public void WGSendToQQWithRichPhoto(String pszTitle, ArrayList<String> vecImagePath, String content, String appname);

    /**
     * 分享到微信游戏直播
     */
    public void WGSendToWXGameLive(int needstar, String payload, String transaction, String openid, HashMap<String, String> appid);

    /** 检查应用宝是否安装 **/
    public int WGCheckYYBInstalled();

    /**
     * 获取当前位置信息
     */
    public boolean WGGetLocationInfo();

    /** 清理用户本地地理位置信息 **/
    public boolean WGCleanLocation();

    /**
     * Of these three argument-free queries, the first two return their value directly.
     * WGGetCountryFromIP returns void, so its answer cannot come back as a return value.
     */
    public int WGGetPaytokenValidTime();

    public String WGGetChannelId();

    public void WGGetCountryFromIP();

    // 本地通知相关接口
    public long WGAddLocalNotification(LocalMessage msg);

    /**
     * Takes no argument, so unlike WGAddLocalNotification, which returns a long for each added
     * message, it cannot single out one notification.
     */
    public void WGClearLocalNotifications();

    public void WGLoginWithLocalInfo();

    public void WGCheckNeedUpdate();

    public int WGGetSoVersion();

    /**
     * Every WeChat and QQ group method declared in this interface returns void; WGGroupObserver is
     * the observer type this setter accepts.
     */
    public void WGSetGroupObserver(WGGroupObserver observer);

    /**
     * 创建微信群
     * @param transaction
     * 中转字段
     * @param groupid
     * 群号
     * @param addOpenid
     * 邀请玩家openid
     */
    public void WGCreateWXGroup(String transaction, String groupid, String addOpenid);

    /**
     * 分享到微信游戏圈
     * @param img
     * 图片数据
     * @param callerid
     */
    public void WGShareToWXGameline(byte[] img, String callerid);

    /**
     * WeChat groups are identified here by name strings, whereas the QQ V2 group methods take
     * GameGuild objects or unionid and groupcode strings.
     */
    public void WGJoinWXGroup(String groupName, String showInfo);

    public void WGUnbindWeiXinGroup(String groupName);

    /** 分享到微信群 **/
    public void WGSendToWXGroup(int msgType, int subType, String unionid, String title, String desc, String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo);

    /**
     * Returns boolean rather than void, as WGQueryQQMyInfo and the two game-friend info queries
     * do.
     */
    public boolean WGQueryWXMyInfo();

    public void WGQueryWXGroupInfo(String groupName, String groupNickName);

    // 查询微信群状态
    public void WGQueryWXGroupStatus(String transaction, eStatusType tye);

    public void WGQueryUnionID();

    /**
     * Returns the version as a String, while WGGetSoVersion returns an int and
     * WGLogPlatformSDKVersion returns nothing.
     */
    public String WGGetVersion();

    public void WGLogPlatformSDKVersion();

    public void WGSetRealNameAuthObserver(WGRealNameAuthObserver callback);

    public void WGSetPermission(int permissionFlag);

    /**
     * Has the same boolean parameter as MSDKSensitive.setCouldCollectSensitiveInfo, which stores
     * the flag statically and passes it to every registered MSDKSensitiveInterface.
     */
    public void WGSetCouldCollectSensitiveInfo(boolean ret);

    /**
     * Has the same shape as MSDKSensitive.setCollectSensitiveInfo, which reads one boolean per
     * known key from a JSON string and returns early on an empty or null string.
     */
    public void WGSetCollectSensitiveInfo(String ret);

    /**
     * Has the same shape as MSDKSensitive.setSensitiveInfo, whose stored string getSensitiveInfo
     * returns unchanged.
     */
    public void WGSetSensitiveInfo(String info);

    public void WGRealNameAuth(RealNameAuthInfo info);

    // 开始上报游戏状态
    public void WGStartGameStatus(String infoType);

    // 结束上报游戏状态
    public void WGEndGameStatus(String location_, int numberOfParticipators, int flv_id);

    /**
     * 打开微信deeplink
     */
    public void WGOpenWeiXinDeeplink(String url);

    /**
     * 判断传入的Activity是否与MSDK记录的Activity不同
     */
    public Boolean IsDifferentActivity(Activity context);

    /** 拉起微信开放业务视图 **/
    public void WGSendToWXWithOpenBusinessView(String transaction, String pszTitle, String typeForm, String businessType);

    /**
     * 分享本地图片到微信
     */
    public void WGSendToWeixinWithPhotoPath(eWechatScene toScene, String filePath, String filePathName, String data, String transation);

    /**
     * 分享视频到微信
     */
    public void WGSendToWeixinWithVideo(eWechatScene toScene, String title, String desc, String img, String videoUrl, String transaction, String location);

    /** 创建QQ群 **/
    public void WGCreateQQGroupV2(GameGuild info);

    /**
     * All nine QQ V2 group methods return void and identify the group by a GameGuild or by a
     * unionid or groupcode string. The exception is WGGetQQGroupListV2, which takes no argument.
     */
    public void WGQueryQQGroupInfoV2(String unionid);

    public void WGGetQQGroupListV2();

    public void WGJoinQQGroupV2(GameGuild info, String chatInfo);

    public void WGGetQQGroupCodeV2(GameGuild info);

    public void WGQueryBindGuildV2(String groupcode, int type);

    public void WGBindExistQQGroupV2(GameGuild info, String tick, String brother);

    public void WGRemindGuildLeaderV2(GameGuild info);

    public void WGUnbindQQGroupV2(GameGuild info);

    public String WGGetPfKey();

    /**
     * WGGetPfKey takes nothing, while WGGetPf takes a String named defaultValue; both return a
     * String.
     */
    public String WGGetPf(String defaultValue);

    /**
     * 分享链接到微信
     */
    public void WGSendToWeixinWithUrl(final eWechatScene targetScene, final String pszTitle, final String pszSummary, final String pszTargetUrl, final String pszImageUrl, final byte[] imgData, int nReqType, String transaction, String MessageExt);

    /**
     * Unlike the other WeChat sends, which take flat strings, this one takes MsgBase and BtnBase
     * objects, and it returns boolean.
     */
    public boolean WGSendMessageToWechatGameCenter(final String pszUrl, final String pszTitle, final String pszSummary, final MsgBase msg, final BtnBase btn, final String Ext);

    /**
     * 设置全局回调
     */
    public void WGSetObserver(WGPlatformObserver observer);

    /**
     * 获取注册渠道号
     */
    public String WGGetRegisterChannelId();

    // 获取编码后的url
    public String WGGetEncodeUrl(String inStr);

    /**
     * Adds asset_data to the one-argument overload; both return a String.
     */
    public String WGGetEncodeUrl(String inStr, String asset_data);

    // 打开网页
    public void WGOpenUrl(String url);

    /**
     * WGOpenUrl has five overloads: url alone, url with a screen direction, url with direction and
     * in_params, url with direction, a full-screen flag and in_params, or url with in_params only.
     */
    public void WGOpenUrl(String url, final eMSDK_SCREENDIR screenDir);

    public void WGOpenUrl(String url, final eMSDK_SCREENDIR screenDir, String in_params);

    public void WGOpenUrl(String url, final eMSDK_SCREENDIR screenDir, boolean isFullScreen, String in_params);

    public void WGOpenUrl(String url, String in_params);

    /**
     * The two WGOpenAmsCenter overloads also differ in return type. This one takes one in_params
     * string and returns boolean. The next takes open id, access token, pay token, pf, pf key, ext
     * info and offer id as separate strings plus a screen direction, and returns void.
     */
    public boolean WGOpenAmsCenter(final String in_params);

    public void WGOpenAmsCenter(final String pszOpenId, final String pszAccessToken, final String pszPayToken, final String pszPf, final String pszPfKey, final String pszMsdkExtInfo, final String pszOfferId, final eMSDK_SCREENDIR eDir);

    /**
     * Takes the same direction, full-screen flag and parameter string as the four-argument
     * WGOpenUrl, plus an appOrientation string, but in_params comes first here.
     */
    public void WGOpenGameDataAuthCenter(final String in_params, final eMSDK_SCREENDIR screenDir, boolean isFullScreen, String appOrientation);

    public void WGHideScrollNotice();

    /**
     * 从大厅拉起游戏时的处理
     */
    public boolean wakeUpFromHall(Intent data);

    /**
     * 根据应用宝规则， 检测热更新任务
     */
    public void WGCheckHotfix(String msg);

    public void WGOpenEmbeddedWebView(String url);

    /**
     * Adds the background as raw bytes, the same byte[] type that WGSetEmbeddedWebViewBackground
     * takes.
     */
    public void WGOpenEmbeddedWebView(String url, byte[] bg_data);

    public void WGOpenFullScreenWebViewWithJson(final String jsonData);

    // 关闭内嵌网页
    public void WGCloseEmbeddedWebView();

    // 设置监听
    public void WGSetEmbeddedWebViewObserver(WGEmbeddedWebViewObserver observer);

    public void WGSetEmbeddedWebViewBackground(byte[] pic_data);

    // 传递数据给内嵌网页
    public void WGCallToEmbeddedWebView(String data);

    // 设置网页消息回调
    public void WGSetWebviewObserver(WGWebviewObserver observer);

    // 上报事件
    public void WGReportEvent(String key, HashMap<String, String> map, boolean isRealTime);

    /**
     * Carries a single value string where the other overload takes a key-value map; both take the
     * isRealTime flag.
     */
    public void WGReportEvent(String key, String value, boolean isRealTime);

    /**
     * excepType is an eExceptionType, whose getEnum returns null for codes other than 4, 5 and 6,
     * so a value converted from an int can be null here.
     */
    public void WGReportException(eExceptionType excepType, String name, String reason, String callstack, HashMap<String, String> info);

    public void WGFeedback(String body);

    public void WGReportPrajna(String msg);

    // 获取公告数据
    public Vector<NoticeInfo> WGGetNoticeData(String pfKey);

    // 展示公告
    public void WGShowNotice(String scene);

    /**
     * Push targets come in set and delete pairs for an account and for a tag; WGUnregisterPush
     * takes no argument.
     */
    public void WGSetPushAccount(String account);

    public void WGSetPushTag(String tag);

    public void WGDeletePushAccount(String account);

    public void WGDeletePushTag(String tag);

    public void WGUnregisterPush();

    public void WGStartSaveUpdate(boolean isInstall);

    public void WGSetSaveUpdateObserver(WGSaveUpdateObserver observer);

    public boolean WGQueryQQMyInfo();

    /**
     * This second WGSendToQQWithPhoto overload adds, after the scene and path, a parameter named
     * nouse, then appname and appid.
     */
    public void WGSendToQQWithPhoto(eQQScene targetScene, String path, String nouse, String appname, String appid);

    public void WGBuglyLog(eBuglyLogLevel log_level, String print_log);

    /**
     * Takes its URLs as an ArrayList<String>, just as WGSendToQQWithRichPhoto takes its image
     * paths.
     */
    public void WGTestSpeed(ArrayList<String> vecUrl);

    public void WGGetNearbyPersonInfo();

    /**
     * Takes two flags, while WGCloseCrashReport below takes none.
     */
    public void WGEnableCrashReport(boolean isActive, boolean recordCate);

    public void WGCloseCrashReport();
}
