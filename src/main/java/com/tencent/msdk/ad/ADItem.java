package com.tencent.msdk.ad;

import android.graphics.Bitmap;

/**
 * One ad: its image, the link a click opens, and the id and type it is reported under.
 */
public class ADItem {
    public Bitmap bitmap;
    public String jumpUrl;
    public int adid;
    public int adType;
}
