// Stand-in for the MSDK SDK's relation entry (the fields MSDKManager reads).
package com.tencent.msdk.remote.api;

public class PersonInfo {
    public String openId = "";
    public String nickName = "";
    public String pictureSmall = "";
}
