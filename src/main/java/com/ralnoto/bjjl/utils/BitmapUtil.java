/*
 * Reads the image in two passes over two freshly opened streams: the first decodes only its
 * bounds, and the second decodes the pixels at the chosen sample size. Any failure is logged and
 * yields null.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The picture at the URI, read at a size no smaller than needed for the given width and
     * height (a power-of-two reduction of the original).
     */
    public static Bitmap decodeUri(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample while one more halving still leaves both sides at least the
            // requested size. For example, a 4000x3000 image for 1000x700 gives 4 (1000x750),
            // since 8 would give 500x375.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "decodeUri: " + e);
            return null;
        }
    }
}
