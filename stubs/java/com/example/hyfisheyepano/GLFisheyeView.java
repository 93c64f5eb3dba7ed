// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): a plain View that keeps
// the last frame of each play window (YUV 4:2:0 planar or RGB24) and draws it, with no fisheye
// correction; the display settings are only kept.
package com.example.hyfisheyepano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GLFisheyeView extends View {
    public static final int IMAGE_RGB24 = 0;
    public static final int IMAGE_YUV420P = 1;
    private static final int WINDOWS = 4;

    private final Bitmap[] frames = new Bitmap[WINDOWS];
    private final int[][] imageParams = new int[WINDOWS][];
    private final int[] fixTypes = new int[WINDOWS];
    private int mode;
    private int fisheyeMode = -1;

    public GLFisheyeView(Context context) {
        super(context);
    }

    public GLFisheyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps a frame for window wnd: type IMAGE_YUV420P or IMAGE_RGB24. */
    public void setYUVImage(int wnd, byte[] data, int width, int height, int type, int camType) {
        if (wnd < 0 || wnd >= WINDOWS || data == null || width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        if (type == IMAGE_YUV420P) {
            yuv420pToArgb(data, width, height, pixels);
        } else {
            for (int i = 0; i < pixels.length && i * 3 + 2 < data.length; i++) {
                pixels[i] = 0xff000000 | (data[i * 3] & 0xff) << 16 | (data[i * 3 + 1] & 0xff) << 8 | (data[i * 3 + 2] & 0xff);
            }
        }
        synchronized (frames) {
            frames[wnd] = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        postInvalidate();
    }

    /** The library drew a frame; redraw. */
    public void onRenderCall() {
        postInvalidate();
    }

    public void setImageParam(int wnd, int fixType, int centerX, int centerY, int radius) {
        if (wnd >= 0 && wnd < WINDOWS) {
            imageParams[wnd] = new int[] {fixType, centerX, centerY, radius};
        }
    }

    public void setFixType(int wnd, int fixType) {
        if (wnd >= 0 && wnd < WINDOWS) {
            fixTypes[wnd] = fixType;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setFisheyeON(int fisheyeMode) {
        this.fisheyeMode = fisheyeMode;
    }

    public void setFisheyeOFF() {
        this.fisheyeMode = -1;
    }

    /** Forgets the frames and draws an empty view. */
    public void clearsurface() {
        synchronized (frames) {
            java.util.Arrays.fill(frames, null);
        }
        postInvalidate();
    }

    /** Forgets frames and display settings. */
    public void clean() {
        clearsurface();
        java.util.Arrays.fill(imageParams, null);
        java.util.Arrays.fill(fixTypes, 0);
        mode = 0;
        fisheyeMode = -1;
    }

    public void onDestroy() {
        clean();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shown = 0;
        synchronized (frames) {
            for (Bitmap frame : frames) {
                if (frame != null) {
                    shown++;
                }
            }
            int columns = shown > 1 ? 2 : 1;
            int cellW = getWidth() / columns;
            int cellH = shown > 2 ? getHeight() / 2 : getHeight();
            int index = 0;
            for (Bitmap frame : frames) {
                if (frame == null) {
                    continue;
                }
                int left = (index % columns) * cellW;
                int top = (index / columns) * cellH;
                canvas.drawBitmap(frame, null, new Rect(left, top, left + cellW, top + cellH), null);
                index++;
            }
        }
    }

    private static void yuv420pToArgb(byte[] yuv, int width, int height, int[] out) {
        int frame = width * height;
        int quarter = frame / 4;
        if (yuv.length < frame + 2 * quarter) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (yuv[y * width + x] & 0xff) - 16;
                int c = (y / 2) * (width / 2) + x / 2;
                int u = (yuv[frame + c] & 0xff) - 128;
                int v = (yuv[frame + quarter + c] & 0xff) - 128;
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);
                out[y * width + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
