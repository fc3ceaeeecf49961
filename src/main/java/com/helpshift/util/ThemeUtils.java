package com.helpshift.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Colours of theme attributes, and drawables painted with them.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * @return the colour the context's theme gives the attribute, or 0 when it gives none.
     */
    public static int getColor(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Paints the drawable in the colour of the theme's controls, as the toolbar's own icons are.
     */
    public static void tintDrawable(Context context, Drawable drawable) {
        setDrawableColor(context, drawable, android.support.v7.appcompat.R.attr.colorControlNormal);
    }

    public static void setDrawableColor(Context context, Drawable drawable, int attr) {
        drawable.setColorFilter(getColor(context, attr), PorterDuff.Mode.SRC_IN);
    }
}
