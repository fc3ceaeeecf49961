// Stand-in for the Midas billing SDK's pay result (0 paid, 2 cancelled, any other code not paid).
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;

    public APMidasResponse(int resultCode) {
        this.resultCode = resultCode;
    }
}
