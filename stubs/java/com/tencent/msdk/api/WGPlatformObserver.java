// Stand-in for the MSDK SDK's observer interface, as MsdkCallback implements it.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnLocationGotNotify(LocationRet ret);

    void OnLocationGotCountryFromIPNotify(GetCountryFromIPRet ret);

    void OnFeedbackNotify(int platform, String strInfo);

    void OnAddWXCardNotify(CardRet ret);

    void OnCrashNotify(int platform, String name, String message, String log);

    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();

    /** A message for the game from the in-app browser WebViewX: its page's, or its close message. */
    default void OnWebviewNotify(WebviewRet ret) {
    }
}
