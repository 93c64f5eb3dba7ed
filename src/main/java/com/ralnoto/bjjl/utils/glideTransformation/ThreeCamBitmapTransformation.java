package com.ralnoto.bjjl.utils.glideTransformation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A recording thumbnail of a multi-lens device holds the pictures of its lenses in one image,
 * side by side or stacked. This keeps the main lens's picture only: the first third along the
 * long side when the image is three pictures long, otherwise the image as it is.
 */
public class ThreeCamBitmapTransformation extends BitmapTransformation {
    private static final String ID = "com.ralnoto.bjjl.utils.glideTransformation.ThreeCamBitmapTransformation";

    private final int mPlatformType;
    private final int mVsPos;

    public ThreeCamBitmapTransformation(int platformType, int vsPos) {
        mPlatformType = platformType;
        mVsPos = vsPos;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A 16:9 picture three times over is 48:9 side by side or 16:27 stacked.
        if (width >= height * 3) {
            return Bitmap.createBitmap(toTransform, 0, 0, width / 3, height);
        }
        if (height >= width * 3 / 2) {
            return Bitmap.createBitmap(toTransform, 0, 0, width, height / 3);
        }
        return toTransform;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThreeCamBitmapTransformation)) {
            return false;
        }
        ThreeCamBitmapTransformation other = (ThreeCamBitmapTransformation) o;
        return other.mPlatformType == mPlatformType && other.mVsPos == mVsPos;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + mPlatformType * 31 + mVsPos;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mPlatformType + "_" + mVsPos).getBytes(StandardCharsets.UTF_8));
    }
}
