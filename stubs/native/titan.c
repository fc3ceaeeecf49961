/*
 * Stand-in for the game's native engine (libtitan), which is not rebuilt here. It holds every
 * native method of com.sellerex.titan.GameApp and TitanWebView and only logs each call through
 * android.util.Log under the tag "TitanEngine". TitanWebView.postMessage answers with the data it
 * was given and shouldOverrideUrlLoading answers false. It draws and plays nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logCall(JNIEnv *env, const char *fmt, ...)
{
    va_list args;
    va_start(args, fmt);
    int size = vsnprintf(NULL, 0, fmt, args) + 1;
    va_end(args);
    char *text = malloc(size);
    if (text == NULL)
        return;
    va_start(args, fmt);
    vsnprintf(text, size, fmt, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        jstring tag = (*env)->NewStringUTF(env, "TitanEngine");
        jstring msg = (*env)->NewStringUTF(env, text);
        (*env)->CallStaticIntMethod(env, log, info, tag, msg);
        (*env)->DeleteLocalRef(env, tag);
        (*env)->DeleteLocalRef(env, msg);
        (*env)->DeleteLocalRef(env, log);
    }
    free(text);
}

/* Java strings as C text; chars() hands out a copy that release() frees. */
static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

static void logString(JNIEnv *env, const char *name, jstring s)
{
    const char *c = chars(env, s);
    logCall(env, "%s(%s)", name, c);
    release(env, s, c);
}

/* GameApp */

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_dialogDismissed(JNIEnv *env, jclass cls, jint id, jint result)
{
    logCall(env, "dialogDismissed(%d, %d)", id, result);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentLaunchParameter(JNIEnv *env, jclass cls, jstring name, jint type, jstring parameter)
{
    const char *n = chars(env, name), *p = chars(env, parameter);
    logCall(env, "setTencentLaunchParameter(%s, %d, %s)", n, type, p);
    release(env, name, n);
    release(env, parameter, p);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentWaiting(JNIEnv *env, jclass cls, jboolean waiting)
{
    logCall(env, "setTencentWaiting(%s)", waiting ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentLoggedOut(JNIEnv *env, jclass cls, jint reason)
{
    logCall(env, "setTencentLoggedOut(%d)", reason);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentLogin(JNIEnv *env, jclass cls, jstring openId, jstring accessToken, jint platform)
{
    const char *o = chars(env, openId), *a = chars(env, accessToken);
    logCall(env, "setTencentLogin(%s, %s, %d)", o, a, platform);
    release(env, openId, o);
    release(env, accessToken, a);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentUserInfo(JNIEnv *env, jclass cls, jstring json)
{
    logString(env, "setTencentUserInfo", json);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentDiffLogin(JNIEnv *env, jclass cls)
{
    logCall(env, "setTencentDiffLogin()");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_setTencentShareResult(JNIEnv *env, jclass cls, jint result)
{
    logCall(env, "setTencentShareResult(%d)", result);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_startGame(JNIEnv *env, jclass cls)
{
    logCall(env, "startGame()");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_purchaseSucceeded(JNIEnv *env, jclass cls, jstring productID, jstring transactionId, jstring purchaseToken, jstring signature)
{
    const char *p = chars(env, productID), *t = chars(env, transactionId);
    const char *k = chars(env, purchaseToken), *s = chars(env, signature);
    logCall(env, "purchaseSucceeded(%s, %s, %s, %s)", p, t, k, s);
    release(env, productID, p);
    release(env, transactionId, t);
    release(env, purchaseToken, k);
    release(env, signature, s);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_purchaseFailed(JNIEnv *env, jclass cls, jstring productID, jint errorCode)
{
    const char *p = chars(env, productID);
    logCall(env, "purchaseFailed(%s, %d)", p, errorCode);
    release(env, productID, p);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_GameApp_purchaseCancelled(JNIEnv *env, jclass cls, jstring productID)
{
    logString(env, "purchaseCancelled", productID);
}

/* TitanWebView */

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanWebView_onPageStarted(JNIEnv *env, jobject self, jstring url)
{
    logString(env, "onPageStarted", url);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanWebView_onPageFinished(JNIEnv *env, jobject self, jstring url)
{
    logString(env, "onPageFinished", url);
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanWebView_onReceivedError(JNIEnv *env, jobject self, jstring url)
{
    logString(env, "onReceivedError", url);
}

JNIEXPORT jboolean JNICALL Java_com_sellerex_titan_TitanWebView_shouldOverrideUrlLoading(JNIEnv *env, jobject self, jstring url)
{
    logString(env, "shouldOverrideUrlLoading", url);
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_sellerex_titan_TitanWebView_postMessage(JNIEnv *env, jobject self, jstring msg, jstring data)
{
    const char *m = chars(env, msg), *d = chars(env, data);
    logCall(env, "postMessage(%s, %s)", m, d);
    release(env, msg, m);
    release(env, data, d);
    return data;
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanWebView_onSwipeRight(JNIEnv *env, jobject self)
{
    logCall(env, "onSwipeRight()");
}

JNIEXPORT void JNICALL Java_com_sellerex_titan_TitanWebView_hideNative(JNIEnv *env, jobject self)
{
    logCall(env, "hideNative()");
}
