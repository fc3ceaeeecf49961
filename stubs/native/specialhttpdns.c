/* Stand-in for the native library specialhttpdns, which can't be had here. HttpDns loads it and
 * declares no native methods, so this library only lets the load succeed. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
