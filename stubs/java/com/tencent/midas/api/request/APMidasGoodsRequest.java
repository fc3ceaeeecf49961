// Stand-in for the Midas billing SDK's goods request.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public String developerPayload = "";
    public String prodcutId = "";
}
