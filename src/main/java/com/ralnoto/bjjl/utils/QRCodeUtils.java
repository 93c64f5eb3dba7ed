/*
 * Builds QR code bitmaps with ZXing: generateQrCodeBitmap encodes the content into a 480 by 480
 * black-and-white picture and can draw a logo over its centre. The device and share variants pass
 * that picture to labelled, which places it on a taller white canvas with a title line and an ID
 * line beneath it. Any encoding failure gives null, and labelled passes null straight through, so
 * callers get null rather than a picture without its code.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.ralnoto.bjjl.R;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code pictures: a device's own code and the code that shares it, each with the device ID
 * written under it, and a plain code for a network configuration.
 */
public class QRCodeUtils {
    /**
     * Side length in pixels of every code picture; labelled adds 100 pixels below it for the two
     * text lines.
     */
    private static final int SIZE = 480;

    private QRCodeUtils() {
    }

    public static Bitmap generateQrCodeBitmap(Context context, String content, Bitmap logo, boolean withMargin) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // The ZXing margin is counted in modules, so 2 leaves a thin white border and 0 lets
            // the dark modules reach the picture edge.
            hints.put(EncodeHintType.MARGIN, withMargin ? 2 : 0);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row, so for example x = 3, y = 2 lands at index 2 *
                    // 480 + 3 = 963.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap built from a pixel array is immutable and a Canvas needs a mutable one,
                // so the logo is drawn on a mutable copy.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo is scaled to 96 by 96 pixels and placed at (192, 192), which leaves 192
                // pixels on each side and centres it.
                new Canvas(copy).drawBitmap(Bitmap.createScaledBitmap(logo, SIZE / 5, SIZE / 5, true), SIZE * 2 / 5f, SIZE * 2 / 5f, null);
                return copy;
            }
            return bitmap;
        } catch (Exception e) {
            // Every exception is logged and turned into a null result.
            LogUtil.e("QRCodeUtils", "generateQrCodeBitmap: " + e);
            return null;
        }
    }

    /**
     * The device's own code (content that adds it) with its ID under it.
     */
    public static Bitmap generateDeviceQrCodeBitmap(Context context, String deviceId, String content) {
        // A null code from the generator makes labelled return null as well.
        return labelled(generateQrCodeBitmap(context, content, null, true), context.getString(R.string.str_device_qr_code), deviceId);
    }

    /**
     * The code another user scans to get this device shared, with the device ID under it.
     */
    public static Bitmap generateShareQrCodeBitmap(Context context, String deviceId, String content) {
        return labelled(generateQrCodeBitmap(context, content, null, true), context.getString(R.string.str_share_qr_code), deviceId);
    }

    private static Bitmap labelled(Bitmap code, String name, String id) {
        if (code == null) {
            return null;
        }
        // The code fills the top 480 rows, and the 100 rows below hold the text.
        Bitmap out = Bitmap.createBitmap(SIZE, SIZE + 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // Both lines are centred at x = 240, with baselines at y = 520 and y = 560.
        canvas.drawText(name == null ? "" : name, SIZE / 2f, SIZE + 40, paint);
        canvas.drawText("ID: " + id, SIZE / 2f, SIZE + 80, paint);
        return out;
    }
}
