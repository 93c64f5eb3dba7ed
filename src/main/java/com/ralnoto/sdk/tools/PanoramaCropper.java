package com.ralnoto.sdk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/** Snapshots of panorama (fisheye) cameras: the image circle cut out, with the time stamped on it. */
public class PanoramaCropper {

    /**
     * The square around the circle at (centerX, centerY) with the given radius, transparent outside
     * the circle, with osd drawn at the top. A radius of 0 or less takes the largest circle in the
     * middle of the picture. Returns bitmap itself when it is null.
     */
    public static Bitmap cropToCircleAndAddTimeOSD(Bitmap bitmap, int centerX, int centerY, int radius, String osd) {
        if (bitmap == null) {
            return null;
        }
        if (radius <= 0) {
            centerX = bitmap.getWidth() / 2;
            centerY = bitmap.getHeight() / 2;
            radius = Math.min(centerX, centerY);
        }
        int size = radius * 2;
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(radius - centerX, radius - centerY);
        shader.setLocalMatrix(shift);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        canvas.drawCircle(radius, radius, radius, paint);
        if (osd != null && !osd.isEmpty()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            text.setTextSize(Math.max(12f, size / 20f));
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(osd, radius, radius / 2f, text);
        }
        return out;
    }
}
