// Stand-in for the Midas billing SDK's consume callback.
package com.tencent.midas.api.request;

import java.util.List;

public interface OnAPConsumeFinishedListener {
    void onConsumeFinished(List result);
}
