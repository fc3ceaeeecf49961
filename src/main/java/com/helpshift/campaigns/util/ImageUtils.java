package com.helpshift.campaigns.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Decodes campaign images. A size of -1 keeps the image's own size; a positive size scales it so
 * that its longer side is that many pixels.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * @return the bitmap of the file at the path, or null when there is no path or it does not
     * decode.
     */
    public static Bitmap getBitmap(String path, int size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return scale(BitmapFactory.decodeFile(path), size);
    }

    public static Bitmap getBitmap(Resources resources, int resId, int size) {
        return scale(BitmapFactory.decodeResource(resources, resId), size);
    }

    private static Bitmap scale(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        float ratio = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
