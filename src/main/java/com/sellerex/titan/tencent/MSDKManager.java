/*
 * Connects the game's GameApp to the MSDK platform SDK for QQ and WeChat login, friend queries and
 * sharing, and to a COS transfer manager for file uploads. All state lives on one static
 * currentInstance, and the game's static entry points read and write it. initMSDK registers an
 * MsdkCallback built around that instance as the SDK observer. letUserLogin, letUserLogout,
 * receivedPersonInfo, shareResult and showDiffLogin then turn SDK outcomes into game state by
 * posting runnables through app.runOnView to GameApp's static setters. Most SDK calls are posted
 * with runOnUiThread. initMSDK must have finished before tryAutoLogin does anything, and before
 * startUpload, which needs the transfer manager it builds.
 */
package com.sellerex.titan.tencent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.sellerex.titan.GameApp;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MSDKSensitive;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.notice.eMSDK_SCREENDIR;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import android.support.v4.app.ActivityCompat;
import auth.RealNameAuthHandler;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKManager
{
    /**
     * Set to true only as the last step of initMSDK's runnable, so tryAutoLogin ignores requests
     * until the SDK, observers and COS service are all set up.
     */
    public boolean initialized;
    public String offerId = "";
    public boolean useTestPayments = false;

    /**
     * Every constructor overwrites this, so the most recently constructed manager wins; the static
     * methods dereference it without a null check, so one must exist before any of them is called.
     */
    public static MSDKManager currentInstance;

    public static GameApp app;

    /**
     * The pending launch name, type and parameter are stored by setPendingLaunchParameter and only
     * read by switchUser, which hands them to the game and resets them to "", 0, "".
     */
    public int pendingLaunchType;
    public String pendingLaunchName = "";
    public String pendingLaunchParameter = "";

    /**
     * Stays null until initCosService runs; startUpload dereferences it when it creates a task.
     */
    public TransferManager transferManager;
    public CosXmlService cosService;
    public String cosBucketName = "";
    public String cosServerUrl = "";
    public String cosSecretId = "";
    public String cosSecretKey = "";
    /**
     * The game polls uploading, uploadPercentage and uploadErrorCode; the result listeners set the
     * error code to -1 on success and -2 on failure, and cleanCurrentUpload puts it back to 0.
     */
    public boolean uploading = false;
    public int uploadPercentage = 0;
    public int uploadErrorCode = 0;
    public String wxGameId = "";
    public String qqGameId = "";
    /**
     * Holds the task the listeners belong to; each listener compares its own task with this slot,
     * so events from a cancelled or replaced task change nothing.
     */
    public COSXMLUploadTask uploadTask;
    public String uploadFilePath;
    /**
     * True from the moment a login is requested until letUserLogin or letUserLogout clears it;
     * tryAutoLogin refuses to start a second login while it is set.
     */
    public boolean loginPending;
    /**
     * Keeps onResume from scheduling more than one delayed login check at a time.
     */
    public boolean resumeCheckPending;

    /**
     * pf, pfKey and payToken are filled by letUserLogin from the SDK; payToken is only replaced
     * for QQ and WeChat logins and otherwise keeps its earlier value.
     */
    public String pf = "";
    public String pfKey = "";
    public String payToken = "";

    /**
     * Both this and getInstance return the same static field, which may be null before the first
     * construction.
     */
    public static MSDKManager currentInstance()
    {
        return currentInstance;
    }

    public static MSDKManager getInstance()
    {
        return currentInstance;
    }

    public static void wGOpenUrl(String url) {
        WGPlatform.WGOpenUrl(url);
    }

    public static void wGOpenUrl(String url, int screenDir, boolean fullScreen, String parameter) {
        WGPlatform.WGOpenUrl(url,eMSDK_SCREENDIR.getEnum(screenDir),fullScreen,parameter);
    }

    /**
     * Builds the manager only once; onCreate is called here because the GameApp constructor,
     * unlike the no-argument one, does not call it.
     */
    public static void createInstanceKunlun()
    {
        if (currentInstance == null)
        {
            currentInstance = new MSDKManager(GameApp.getInstance());
            currentInstance.onCreate();
        }
    }


    public String getOfferId() {
        return offerId;
    }

    public boolean getUseTestPayments() {
        return this.useTestPayments;
    }

    /**
     * Sets the static app and currentInstance but leaves onCreate to the caller.
     */
    public MSDKManager(GameApp app)
    {
        MSDKManager.app = app;
        MSDKManager.currentInstance = this;
    }

    /**
     * Also runs onCreate, which can finish the activity during construction.
     */
    public MSDKManager()
    {
        MSDKManager.app = GameApp.getInstance();
        MSDKManager.currentInstance = this;
        onCreate();
    }

    /**
     * When WGPlatform.IsDifferentActivity reports true, the launch intent is handed to the SDK and
     * the activity is finished; the return value tells the caller whether that happened, so it can
     * stop its own setup.
     */
    public boolean onCreate()
    {
        if (WGPlatform.IsDifferentActivity(app))
        {
            WGPlatform.handleCallback(app.getIntent());
            app.finish();
            return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent)
    {
        WGPlatform.handleCallback(intent);
    }

    public void onStop()
    {
        WGPlatform.onStop();
    }

    public void onPause()
    {
        WGPlatform.onPause();
    }

    /**
     * resumeCheckPending is set before the task is posted and cleared when it runs, so several
     * resumes inside the window schedule one check. If a login result clears loginPending first,
     * the task does nothing. The Handler binds to the calling thread's looper, so this must run on
     * a thread that has one.
     */
    public void onResume()
    {
        WGPlatform.onResume();
        if (loginPending && !resumeCheckPending) {
            // Wait 15 seconds for a login result; if the login is still pending then, log the user out
            Handler tencentResumeTimer = new Handler();
            Runnable tencentResumeTask = new Runnable() {
                @Override
                public void run() {
                    resumeCheckPending = false;
                    if (loginPending) {
                        letUserLogout(4);
                    }
                }
            };
            resumeCheckPending = true;
            tencentResumeTimer.postDelayed(tencentResumeTask, 15000);
        }
    }

    public void onRestart()
    {
        WGPlatform.onRestart();
    }

    /**
     * The COS service is only released if initCosService has created it.
     */
    public void onDestroy()
    {
        WGPlatform.onDestory(app);
        if (cosService != null)
            cosService.release();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        WGPlatform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null arguments become empty strings; the values are only stored here and reach the game
     * through switchUser.
     */
    public void setPendingLaunchParameter(String name, int type, String paramater)
    {
        if (name == null)
            name = "";
        if (paramater == null)
            paramater = "";

        pendingLaunchName = name;
        pendingLaunchType = type;
        pendingLaunchParameter = paramater;
    }

    /**
     * Nulls become empty strings before the runnable captures them, so
     * GameApp.setTencentLaunchParameter never gets null names or parameters.
     */
    public void setLaunchParameter(final String name, final int type, final String paramater)
    {
        final String safeName = name == null ? "" : name;
        final String safeParameter = paramater == null ? "" : paramater;
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentLaunchParameter(safeName, type, safeParameter);
            }
        });
    }

    /**
     * This and the other static assign and set helpers return the value they store, so callers can
     * assign and use it in one expression.
     */
    public static boolean assignUploading(MSDKManager instance, boolean isUploading)
    {
        instance.uploading = isUploading;
        return isUploading;
    }

    public void setCurrentUploadPercentage(int percentage)
    {
        this.uploadPercentage = percentage;
    }

    public void setUploadErrorCode(int code)
    {
        this.uploadErrorCode = code;
    }

    public static int assignUploadErrorCode(MSDKManager instance, int value)
    {
        instance.uploadErrorCode = value;
        return value;
    }

    public static void cleanCurrentUpload()
    {
        // Resets to the idle state: no path, not uploading, 0 % and code 0. A running task is
        // cancelled; its listeners then leave the state to the next task.
        if (currentInstance.uploadTask != null) {
            currentInstance.uploadTask.cancel();
        }
        currentInstance.uploadFilePath = "";
        assignUploading(currentInstance, false);
        currentInstance.setCurrentUploadPercentage(0);
        currentInstance.setUploadErrorCode(0);
        currentInstance.uploadTask = null;
    }

    public void setIsUploading(boolean isUploading)
    {
        this.uploading = isUploading;
    }

    public static COSXMLUploadTask getUploadTask(MSDKManager instance)
    {
        return instance.uploadTask;
    }

    public static COSXMLUploadTask setUploadTask(MSDKManager instance, COSXMLUploadTask task)
    {
        instance.uploadTask = task;
        return task;
    }

    /**
     * Does nothing while a login is already pending or before initMSDK has finished; otherwise
     * marks the login pending, shows the waiting state and requests a login with no platform
     * chosen.
     */
    public static void tryAutoLogin()
    {

        app.runOnView(new Runnable() {
            @Override
            public void run() {
                if(isLoginPending(currentInstance)) {
                    return;
                }

                boolean initialized = isInitialized(currentInstance());
                if (!initialized) {
                    return;
                }

                setLoginPending(currentInstance(), true);
                currentInstance().startWaiting();
                WGPlatform.WGLogin(EPlatform.ePlatform_None);
            }
        });
    }

    /**
     * Unlike tryAutoLogin, this and loginWeChat skip the initialized and pending checks and do not
     * show the waiting state.
     */
    public static void loginQQ()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoginPending(currentInstance(), true);
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
            }
        });
    }

    public static void loginWeChat()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoginPending(currentInstance(), true);
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            }
        });
    }

    /**
     * Always throws, so callers get a RuntimeException.
     */
    public static void loginWeChatQrCode()
    {
        throw new RuntimeException("loginWeChatQrCode not supported");
    }

    /**
     * True only when ConfigManager.isRealNameAuth returns 2; every other value means false.
     */
    public boolean isCustomUI()
    {
        return ConfigManager.isRealNameAuth(app) == 2;
    }

    /**
     * The SDK logout and clearing loginPending happen at once on the calling thread, while the
     * game hears about it later on the view thread. Reasons used here are 0 for an invalid login
     * record, 3 for a failed user switch and 4 for the resume timeout; logOut passes the game's
     * own code.
     */
    public void letUserLogout(final int reason) {
        WGPlatform.WGLogout();
        loginPending = false;
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(false);
                GameApp.setTencentLoggedOut(reason);
            }
        });
    }

    /**
     * A non-zero flag on the stored login record ends in letUserLogout(0). Otherwise openId,
     * token, pf and pfKey are taken, payToken comes from token type 2 for QQ or 3 for WeChat, and
     * loginPending is cleared. Only QQ and WeChat logins are reported to the game and followed by
     * tencentLoginDone; for any other platform value only loginPending is cleared.
     */
    public void letUserLogin()
    {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        int platform = ret.platform;
        if (ret.flag != 0) {
            letUserLogout(0);
            return;
        }
        final String openId = ret.open_id;
        final String accessToken = ret.getAccessToken();
        pf = WGPlatform.WGGetPf("");
        pfKey = WGPlatform.WGGetPfKey();

        if (platform == EPlatform.ePlatform_QQ.val()) {
            payToken = ret.getTokenByType(2);
        }
        else if (platform == EPlatform.ePlatform_Weixin.val()) {
            payToken = ret.getTokenByType(3);
        }

        loginPending = false;

        if (platform == EPlatform.ePlatform_QQ.val() ||
            platform == EPlatform.ePlatform_Weixin.val()) {
            app.runOnView(new Runnable() {
                @Override
                public void run() {
                    GameApp.setTencentWaiting(false);
                    GameApp.setTencentLogin(openId, accessToken, platform);
                }
            });
            app.tencentLoginDone();
        }
    }

    /**
     * One JSON object per person, in the order of relationRet.persons. Two persons give
     * [{"open_id":…,"name":…,"picture_url":…},{…}], and an empty list gives "[]". The string is
     * built before posting, so the view thread only receives text.
     */
    public void receivedPersonInfo(RelationRet relationRet)
    {
        final JSONArray result = new JSONArray();
        for (PersonInfo info : relationRet.persons) {
            result.put(personInfoToJson(info));
        }

        final String json = result.toString();
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentUserInfo(json);
            }
        });
    }

    /**
     * A JSONException is passed to GameApp.debuggerException and the partly filled object is still
     * returned. A null field leaves its key out, because JSONObject.put removes a name mapped to
     * null.
     */
    public final JSONObject personInfoToJson(PersonInfo info)
    {
        JSONObject object = new JSONObject();
        try {
            String openId = info.openId;
            String name = info.nickName;
            String pictureUrl = info.pictureSmall;
            object.put("open_id", openId);
            object.put("name", name);
            object.put("picture_url", pictureUrl);
        } catch (JSONException e) {
            GameApp.debuggerException(e);
        }
        return object;
    }

    public void stopWaiting()
    {
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(false);
            }
        });
    }

    public void startWaiting()
    {
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentWaiting(true);
            }
        });
    }

    public void showDiffLogin()
    {
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentDiffLogin();
            }
        });
    }

    /**
     * Forwards the SDK's share result code to the game unchanged on the view thread.
     */
    public void shareResult(final int result)
    {
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                GameApp.setTencentShareResult(result);
            }
        });
    }

    /**
     * Runtime permissions exist only from API 23 (M); on older versions the permission is taken as
     * granted.
     */
    public boolean checkPermission(String permission) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkRet = ContextCompat.checkSelfPermission(app, permission);
            Logger.d("current Permission:" + checkRet);
            return checkRet == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Both storage permissions must be granted. If either is missing, both are requested with
     * request code 100 and false is returned at once. The user's answer arrives later through the
     * activity's onRequestPermissionsResult, so a caller that gets false has to try again
     * afterwards.
     */
    public boolean requestSdcardPermission() {
        boolean ret = true;
        if (checkPermission("android.permission.READ_EXTERNAL_STORAGE") &&
                checkPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
            ret = true;
        else
            ret = false;
        Logger.d("sdcard permission：" + ret);
        if (!ret) {
            ActivityCompat.requestPermissions(app, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
        }
        return ret;
    }

    /**
     * Reads the stored login record on every call; a flag of 0 is treated as a valid record, and
     * anything else yields ePlatform_None.
     */
    public EPlatform getPlatform()
    {
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        if (ret.flag == 0) {
            return EPlatform.getEnum(ret.platform);
        } else {
            return EPlatform.ePlatform_None;
        }
    }

    /**
     * This and queryOwnInfo choose the QQ or WeChat query from the current login record; without a
     * QQ or WeChat login nothing is sent.
     */
    public static void queryFriendsInfo()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int platform = currentInstance().getPlatform().val();
                if (platform == EPlatform.ePlatform_QQ.val()) {
                    WGPlatform.WGQueryQQGameFriendsInfo();
                }
                else if (platform == EPlatform.ePlatform_Weixin.val()) {
                    WGPlatform.WGQueryWXGameFriendsInfo();
                }
            }
        });
    }

    public static void queryOwnInfo()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int platform = currentInstance().getPlatform().val();
                if (platform == EPlatform.ePlatform_QQ.val()) {
                    WGPlatform.WGQueryQQMyInfo();
                }
                else if (platform == EPlatform.ePlatform_Weixin.val()) {
                    WGPlatform.WGQueryWXMyInfo();
                }
            }
        });
    }

    /**
     * On QQ each & in gameData becomes %26 before it is appended as a gamedata parameter, so
     * "a=1&b=2" gives url + "&gamedata=a=1%26b=2". gameData must not be null on that path. The
     * length of imageUrl's text is passed as the size argument. On WeChat, appName and the byte
     * count of imageBytes (0 when null) go to WGSendToWeixin.
     */
    public static void shareMessage(String messageTitle, String messageText, String url, String imageUrl, String appName, byte[] imageBytes, String gameData)
    {
        final String title = messageTitle;
        final String desc = messageText;
        final String target_url = url;
        final String imgUrl = imageUrl;
        final String iconURL = appName;
        final byte[] bytes = imageBytes;
        final String extra = gameData;
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int platform = currentInstance().getPlatform().val();
                if (platform == EPlatform.ePlatform_QQ.val()) {
                    String data = extra;
                    while(data.indexOf("&") != -1){
                        data = data.replace("&","%26");
                    }
                    String url = target_url + "&gamedata=" + data;
                    int size = imgUrl.length();
                    WGPlatform.WGSendToQQ(eQQScene.QQScene_Session, title, desc, url, imgUrl, size, "", "");
                }
                else if (platform == EPlatform.ePlatform_Weixin.val()) {
                    int imageLength = 0;
                    if(bytes != null) {
                        imageLength = bytes.length;
                    }
                    WGPlatform.WGSendToWeixin(title, desc, iconURL, bytes, imageLength, extra);
                }
            }
        });
    }

    /**
     * The QQ path escapes &, ?, = and / in that order, so "k=v/x?y&z" becomes "k%3Dv%2Fx%3Fy%26z".
     * It is appended to imageUrl rather than url, and the raw gameData is passed as the last
     * argument. The WeChat path passes the caller's imageLength together with imageBytes.
     */
    public static void shareMessageToGameFriend(int imageType, String messageTitle, String messageText, String url, String imageUrl, String appName, byte[] imageBytes, int imageLength, String imageBytesMd5, String extraData, String gameData) {
        final String title = messageTitle;
        final String desc = messageText;
        final String target_url = url;
        final String imgUrl = imageUrl;
        final String iconURL = appName;
        final byte[] bytes = imageBytes;
        final String extra = gameData;
        final int type = imageType;
        final int length = imageLength;
        final String md5 = imageBytesMd5;
        final String extraInfo = extraData;
        String.valueOf(type);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int platform = currentInstance().getPlatform().val();
                if (platform == EPlatform.ePlatform_QQ.val()) {
                    String data = extra;
                    while (data.indexOf("&") != -1) {
                        data = data.replace("&", "%26");
                    }
                    while (data.indexOf("?") != -1) {
                        data = data.replace("?", "%3F");
                    }
                    while (data.indexOf("=") != -1) {
                        data = data.replace("=", "%3D");
                    }
                    while (data.indexOf("/") != -1) {
                        data = data.replace("/", "%2F");
                    }
                    String url = imgUrl + "&gamedata=" + data;
                    WGPlatform.WGSendToQQGameFriend(type, title, desc, target_url, url, iconURL, md5, extraInfo, extra);
                } else if (platform == EPlatform.ePlatform_Weixin.val()) {
                    int imageLength = 0;
                    if (bytes != null) {
                        imageLength = bytes.length;
                    }
                    WGPlatform.WGSendToWeixin(desc, target_url, extraInfo, bytes, length, extra, title);
                }
            }
        });
    }

    /**
     * Needs storage permission and returns at once if it had to ask for it. The share_qq directory
     * is emptied before each share, so it holds only the latest image. The file name follows the
     * pattern "yyyy-MM-ddhh:mm:ss", where hh is the 12-hour clock. The bitmap is built before the
     * platform is checked and recycled on every path that reaches the end.
     */
    public static void shareMessageWithGLRGBAData(String messageTitle, int width, int height, byte[] pixelData, int pixelComponent)
    {
        final String title = messageTitle;
        final int imageWidth = width;
        final int imageHeight = height;
        final byte [] rgbaData = pixelData;
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean hasSDCardPermission = currentInstance().requestSdcardPermission();
                if (hasSDCardPermission == false) {
                    return;
                }

                Date now = new Date();
                DateFormat df = new DateFormat();
                String filePath = Environment.getExternalStorageDirectory().toString() + "/share_qq/";
                File forder = new File(filePath);
                clearDirectory(forder);
                forder.mkdirs();
                String path = filePath + df.format("yyyy-MM-ddhh:mm:ss", now) +  ".png";
                File file = new File(path);

                Bitmap bitmap = currentInstance().createBitmapFromColors(rgbaData, imageWidth, imageHeight, pixelComponent);

                int platform = currentInstance().getPlatform().val();
                if(platform == EPlatform.ePlatform_QQ.val()) {
                    // QQ gets the image as a PNG file path
                    try {
                        // Any exception while writing the PNG is printed and the QZone share is
                        // skipped.
                        file.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        }
                        WGPlatform.WGSendToQQWithPhoto(eQQScene.QQScene_QZone, path);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
                else if (platform == EPlatform.ePlatform_Weixin.val()) {
                    // WeChat gets the PNG as in-memory bytes for the timeline scene, so no file is
                    // written.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] photoData = baos.toByteArray();
                    WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.WechatScene_Timeline, title, photoData, photoData.length);
                }
                bitmap.recycle();
            }
        });
    }

    /**
     * The pending launch values are copied and cleared on the calling thread before posting.
     * Values set after this call are therefore kept for a later switch and not consumed by this
     * one. With autoLogin the copies reach the game even when the switch fails and logs out with
     * reason 3; without it they are dropped.
     */
    public static void switchUser(final boolean autoLogin)
    {
        final MSDKManager instance = currentInstance;
        final String paramaterName = instance.pendingLaunchName;
        final int paramaterType = instance.pendingLaunchType;
        final String paramater = instance.pendingLaunchParameter;
        instance.setPendingLaunchParameter("", 0, "");
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean success = WGPlatform.WGSwitchUser(autoLogin);
                if (!success) {
                    currentInstance().letUserLogout(3);
                }
                if (autoLogin) {
                    currentInstance().setLaunchParameter(paramaterName, paramaterType, paramater);
                }
            }
        });
    }

    public static String getChannelId()
    {
        return WGPlatform.WGGetChannelId();
    }

    public static String getRegisterChannelId()
    {
        return WGPlatform.WGGetRegisterChannelId();
    }

    /**
     * The order matters. Both observers are registered before handleCallback passes on the launch
     * intent, so results it produces reach them. initialized is set last, after the COS service
     * exists. Because the body runs later on the view thread, the flag is still false when this
     * method returns.
     */
    public static void initMSDK() {
        app.runOnView(new Runnable() {
            @Override
            public void run() {
                setOfferId(currentInstance(), getApp().getStringResourceByName("offer_id"));
                setUseTestPayments(currentInstance(), false);

                MsdkBaseInfo baseInfo = new MsdkBaseInfo();

                setQqGameId(currentInstance(), baseInfo.qqAppId = getApp().getStringResourceByName("qq_app_id"));
                setWxGameId(currentInstance(), baseInfo.wxAppId = getApp().getStringResourceByName("wx_app_id"));
                baseInfo.msdkKey = getApp().getStringResourceByName("msdk_key");
                baseInfo.offerId = readOfferId(currentInstance());
                WGPlatform.Initialized(getApp(), baseInfo);
                WGPlatform.WGSetPermission(0x00FFFFFF);

                WGPlatform.WGSetObserver(new MsdkCallback(currentInstance()));
                WGPlatform.WGSetRealNameAuthObserver(new RealNameAuthHandler());
                WGPlatform.handleCallback(getApp().getIntent());
                runCosInit(currentInstance());
                setInitialized(currentInstance(), true);
            }
        });
    }

    /**
     * Deletes what a directory contains but not the directory itself. On a plain file, listFiles
     * returns null, so the recursive call on a file does nothing. A failed delete returns false
     * and is ignored.
     */
    public static void deleteRecursively(File file) {
        File[] items;
        if ((items = file.listFiles()) != null) {
            for(File item: items) {
                if (item.isDirectory()) {
                    deleteRecursively(item);
                    try {
                        item.delete();
                    } catch (Exception e) {}
                } else {
                    if (item.exists()) {
                        deleteRecursively(item);
                        try {
                            item.delete();
                        } catch (Exception e) {}
                    }
                }
            }
        }
    }

    /**
     * Returns null when the byte array is empty. Otherwise the color array, with width as its
     * stride, must hold at least width*height entries for Bitmap.createBitmap; the result is
     * stored as ARGB_4444.
     */
    public Bitmap createBitmapFromColors(byte[] argb, int width, int height, int components) {
        int colors[] = convertByteToColor(argb, components);
        if(colors == null){
            return null;
        }
        return Bitmap.createBitmap(colors, 0 , width, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Does nothing for an empty path, and nothing while a task is already in the slot, so a second
     * start only changes uploadFilePath. The object key is just the file name, which
     * getUploadedFileUrl relies on. initCosService must have run first, because transferManager is
     * dereferenced here.
     */
    public final void startUpload() {
        String filePath = this.uploadFilePath;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (uploadTask == null) {
            File file = new File(filePath);
            this.uploading = true;
            String fileName = file.getName();
            this.uploadTask = this.transferManager.upload(this.cosBucketName, fileName, filePath, null);
            // Only the task still in the slot may change the upload state.
            final COSXMLUploadTask task = this.uploadTask;
            this.uploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState transferState) {
                }
            });
            this.uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    if (getUploadTask(MSDKManager.this) == task)
                        updatePercentage(progress, max);
                }
            });
            this.uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    // A successful upload empties the slot and reports -1, which callers read as
                    // done.
                    if (getUploadTask(MSDKManager.this) != task) {
                        return;
                    }
                    setUploadTask(MSDKManager.this, null);
                    assignUploadErrorCode(MSDKManager.this, -1);
                    assignUploading(MSDKManager.this, false);
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                    // A paused task keeps its slot and its state so it can resume; other failures
                    // of the current task empty the slot and report -2. Stack traces are printed
                    // either way.
                    if (getUploadTask(MSDKManager.this) == task && task.getTaskState() != TransferState.PAUSED) {
                        setUploadTask(MSDKManager.this, null);
                        assignUploadErrorCode(MSDKManager.this, -2);
                        assignUploading(MSDKManager.this, false);
                    }
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                    if (serviceException != null) {
                        serviceException.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25. max must be non-zero, or the
     * long division throws.
     */
    public final void updatePercentage(long progress, long max) {
        setCurrentUploadPercentage((int) ((progress * 100) / max));
    }

    public static void reportUploadProgress(MSDKManager instance, long progress, long max) {
        instance.updatePercentage(progress, max);
    }

    /**
     * Yields the unsigned value of the byte, the same as b & 0xff. For byte -1: val 255, high
     * nibble 15, low nibble 15, so 15*16+15 = 255.
     */
    public static int convertByteToInt(byte b) {
        int val = b & 0xff;
        int highNibble = (val>>4) & 0x0f;
        val = val & 0x0f;
        return highNibble*16 + val;
    }

    /**
     * components must be at least 3 so that idx+2 stays inside each pixel, and a value of 0 makes
     * the modulo throw. Any alpha bytes are skipped, not read. An empty array returns null, which
     * createBitmapFromColors passes on.
     */
    public static int[] convertByteToColor(byte[] data, int components){
        int size = data.length;
        if (size == 0) {
            return null;
        }

        // A pixel takes components bytes (3 for RGB, 4 for RGBA). A length that is not a multiple
        // of it gets one extra entry, filled black below; every other entry takes the first three
        // bytes of its pixel as R, G, B with alpha forced to 0xFF. Example: with 3 components, 12
        // bytes give 4 colors, while 13 or 14 bytes give 5, the fifth one black.
        boolean hasPartialPixel = size % components != 0;
        int rgb[] = new int[(size % components == 0)? size / components : size / components + 1];
        int idx = 0;
        if (hasPartialPixel) {
            for (int i = 0; i < rgb.length - 1; i++) {
                int R = convertByteToInt(data[idx + 0]);
                int G = convertByteToInt(data[idx + 1]);
                int B = convertByteToInt(data[idx + 2]);
                // Bytes 0x10, 0x20, 0x30 give 0xFF102030.
                rgb[i] = 0xFF << 24 | (R << 16) | (G << 8) | B;
                idx += components;
            }
            rgb[rgb.length - 1] = Color.BLACK; //最后一个像素用黑色填充
        } else {
            for (int i = 0; i < rgb.length; i++) {
                int R = convertByteToInt(data[idx + 0]);
                int G = convertByteToInt(data[idx + 1]);
                int B = convertByteToInt(data[idx + 2]);
                rgb[i] = 0xFF << 24 | (R << 16) | (G << 8) | B;
                idx += components;
            }
        }
        return rgb;
    }

    /**
     * Empties the directory but leaves it in place, so the mkdirs call that follows in the share
     * code is then a no-op.
     */
    public static void clearDirectory(File directory) {
        deleteRecursively(directory);
    }

    /**
     * Reads the secret id, key, bucket name and server URL from string resources, then builds the
     * service for region "ap-shanghai" and a transfer manager with the default TransferConfig.
     * initMSDK reaches this through runCosInit.
     */
    public final void initCosService() {
        cosSecretId = app.getStringResourceByName("qcloud_secret_id");
        cosSecretKey = app.getStringResourceByName("qcloud_secret_key");
        cosBucketName = app.getStringResourceByName("qcloud_bucket_name");
        cosServerUrl = app.getStringResourceByName("qcloud_server_url");
        cosService = CosServiceFactory.getCosXmlService(app.getApplicationContext(), "ap-shanghai", cosSecretId, cosSecretKey, true);
        transferManager = new TransferManager(cosService, new TransferConfig.Builder().build());
    }

    public static GameApp getApp() {
        return app;
    }

    public static void runCosInit(MSDKManager instance) {
        instance.initCosService();
    }

    public static String setOfferId(MSDKManager instance, String offerId) {
        instance.offerId = offerId;
        return offerId;
    }

    public static boolean setUseTestPayments(MSDKManager instance, boolean mode) {
        instance.useTestPayments = mode;
        return mode;
    }

    public static String setQqGameId(MSDKManager instance, String gameId) {
        instance.qqGameId = gameId;
        return gameId;
    }

    public static String setWxGameId(MSDKManager instance, String gameId) {
        instance.wxGameId = gameId;
        return gameId;
    }

    /**
     * Posts to the UI thread and passes the game's reason code through to letUserLogout.
     */
    public static void logOut(int reason) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentInstance.letUserLogout(reason);
            }
        });
    }

    /**
     * This getter and the two after it are what the game polls to follow an upload started by
     * startUploadFile.
     */
    public static int getCurrentUploadPercentage() {
        return currentInstance.uploadPercentage;
    }

    public static int getUploadErrorCode() {
        return currentInstance.uploadErrorCode;
    }

    public static boolean getIsUploading() {
        return currentInstance.uploading;
    }

    /**
     * When a task is already in the slot, only the stored path changes, and startUpload leaves the
     * running task alone.
     */
    public static void startUploadFile(String filePath) {
        currentInstance.uploadFilePath = filePath;
        currentInstance.setIsUploading(true);
        currentInstance.startUpload();
    }

    public static boolean setInitialized(MSDKManager instance, boolean value) {
        instance.initialized = value;
        return value;
    }

    public static boolean isInitialized(MSDKManager instance) {
        return instance.initialized;
    }

    public static boolean setLoginPending(MSDKManager instance, boolean value) {
        instance.loginPending = value;
        return value;
    }

    /**
     * Reads the login record twice. It returns the QQ or WeChat app id set by initMSDK for the
     * logged-in platform, and "" otherwise.
     */
    public static String getGameId() {
        if(currentInstance().getPlatform() == EPlatform.ePlatform_QQ)
            return currentInstance().qqGameId;
        else if (currentInstance().getPlatform() == EPlatform.ePlatform_Weixin)
            return currentInstance().wxGameId;
        return "";
    }

    public static void setCouldCollectSensitiveInfo(boolean value) {
        MSDKSensitive.setCouldCollectSensitiveInfo(value);
    }

    public static boolean isLoginPending(MSDKManager instance) {
        return instance.loginPending;
    }

    public static boolean setResumeCheckPending(MSDKManager instance, boolean value) {
        instance.resumeCheckPending = value;
        return value;
    }

    public static String readOfferId(MSDKManager instance) {
        return instance.offerId;
    }

    /**
     * The prefix plus the part of the path after the last "/": prefix P and path "/sdcard/a/b.png"
     * give P + "b.png", which matches the key startUpload uploads under. A path without "/" is
     * used whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    public static String getUploadedFileUrl() {
        String urlPrefix = currentInstance.cosServerUrl;
        String filePath = currentInstance.uploadFilePath;
        return urlPrefix + filePath.substring(filePath.lastIndexOf("/")+1);
    }

    public static String getPf() {
        return currentInstance.pf;
    }

    public static String getPfKey() {
        return currentInstance.pfKey;
    }

    public static String getPayToken() {
        return currentInstance.payToken;
    }

    // 2 selects QQ, 1 selects WeChat
    public static boolean isPlatformInstalled(int platform) {
        if(platform == 2) {
            return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_QQ);
        }
        if(platform == 1) {
            return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
        }
        // Any other value returns false without asking the SDK.
        return false;
    }
}
