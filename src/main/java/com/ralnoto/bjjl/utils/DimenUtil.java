package com.ralnoto.bjjl.utils;

import android.content.Context;

public class DimenUtil {

    private DimenUtil() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dp2pxInt(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
