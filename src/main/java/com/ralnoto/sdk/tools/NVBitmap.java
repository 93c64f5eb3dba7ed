package com.ralnoto.sdk.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;

/** Pictures of thermal frames: from the library's 32-bit pixels, and stamped with time and temperature. */
public class NVBitmap {

    /** A width x height picture from 4-byte pixels (Bitmap's ARGB_8888 memory order), or null when data is too short. */
    public static Bitmap createBitmap(byte[] data, int width, int height) {
        if (data == null || data.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
        return bitmap;
    }

    /** A copy of bitmap with the time at the top left and the temperature at the bottom left. */
    public static Bitmap AddTimeAndThermalWatermark(Bitmap bitmap, String time, String temperature) {
        Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        paint.setTextSize(Math.max(12f, marked.getHeight() / 20f));
        float margin = paint.getTextSize() / 2;
        if (time != null) {
            canvas.drawText(time, margin, margin + paint.getTextSize(), paint);
        }
        if (temperature != null) {
            canvas.drawText(temperature, margin, marked.getHeight() - margin, paint);
        }
        return marked;
    }
}
