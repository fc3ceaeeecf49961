// Stand-in for the MSDK SDK's real-name authentication request.
package com.tencent.msdk.api;

public class RealNameAuthInfo {
    public String name = "";
    public eIDType identityType = eIDType.IDCards;
    public String identityNum = "";
    public int provinceID;
}
