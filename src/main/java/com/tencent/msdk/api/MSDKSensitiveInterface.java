package com.tencent.msdk.api;

/**
 * An observer of MSDKSensitive: it hears each change of the sensitive-info settings.
 */
public interface MSDKSensitiveInterface {
    void setSensitiveInfo(String sensitiveInfo);

    void setCouldCollectSensitiveInfo(boolean could);
}
