// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): a plain View that keeps
// the last frame of each play window (YUV 4:2:0 planar or RGB24) and draws it, with no fisheye
// correction; the display settings are only kept, and a switch between one and four windows is
// reported to the layout listener.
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
        // camType is never read; each frame is converted on the CPU into a new ARGB bitmap for
        // that window.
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
        if (!hasNewData) {
            hasNewData = true;
            post(this::reportRenderInfo);
        }
        postInvalidate();
    }

    /** The library drew a frame; redraw. */
    public void onRenderCall() {
        postInvalidate();
    }

    /**
     * Only kept: onDraw scales each frame to its cell without using the centre, radius or fix
     * type.
     */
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

    /**
     * The mode is only stored and returned; it does not change what onDraw shows.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only recorded; frames are drawn the same with fisheye on or off.
     */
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
            // The grid comes only from how many windows hold a frame, not from displayMode, the
            // selected window or the border channel: 1 frame fills the view, 2 sit side by side at
            // full height, and 3 or 4 take a 2×2 grid in window order.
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

    // ----- what the live preview sets and listens to: window layout, selection, zoom, taps

    private final boolean[] positionsOn = new boolean[WINDOWS];
    private int selectedWindow;
    private int displayMode;
    private int subViewType;
    private int mainWindowChn;
    private int picInPicPosition;
    private int drawBorderChannel = -1;
    private boolean stretch;
    private boolean canDoubleClick = true;
    private boolean paused;
    private boolean hasNewData;
    private OnCustomClickListener clickListener;
    private OnGLFisheyeChangeLister glFisheyeChangeLister;
    private OnPicInPicClickListener picInPicClickListener;
    private OnScaleChangeListener scaleChangeListener;
    private OnSelectedChangeListener selectedChangeListener;
    private OnSurfaceChangedListener surfaceChangedListener;
    private OnSwipeListener swipeListener;
    private onRenderInfoChangeListener viewerChangedListener;
    private android.view.GestureDetector gestureDetector;

    /** Forgets the frame of one window. */
    public void clean(int wnd) {
        if (wnd < 0 || wnd >= WINDOWS) {
            return;
        }
        synchronized (frames) {
            frames[wnd] = null;
        }
        imageParams[wnd] = null;
        postInvalidate();
    }

    /** Forgets the frames; with all, the display settings too. */
    public void clearData(boolean all) {
        if (all) {
            clean();
        } else {
            clearsurface();
        }
    }

    public void clearSurface() {
        clearsurface();
    }

    public void setPositionON(int wnd, boolean on) {
        if (wnd < 0 || wnd >= WINDOWS || positionsOn[wnd] == on) {
            return;
        }
        positionsOn[wnd] = on;
        int count = 0;
        for (boolean b : positionsOn) {
            count += b ? 1 : 0;
        }
        // The layout is reported when the first picture opens; later windows join it.
        if (glFisheyeChangeLister != null && on && count == 1) {
            glFisheyeChangeLister.onGLFisheyeChange(wnd, displayMode == 4);
        }
    }

    public boolean getIndexON(int wnd) {
        return wnd >= 0 && wnd < WINDOWS && positionsOn[wnd];
    }

    public void setSelect(int wnd) {
        selectedWindow = wnd;
        postInvalidate();
    }

    /** 4 shows four windows, the others one; a switch between the two is reported with the selected window. */
    public void setDisplayMode(int displayMode) {
        boolean wasMulti = this.displayMode == 4;
        this.displayMode = displayMode;
        if (glFisheyeChangeLister != null && wasMulti != (displayMode == 4)) {
            glFisheyeChangeLister.onGLFisheyeChange(selectedWindow, displayMode == 4);
        }
    }

    /**
     * The sub-view type, main window channel and picture-in-picture position are only stored, and
     * the picture-in-picture listener is never called.
     */
    public void setSubViewType(int subViewType) {
        this.subViewType = subViewType;
    }

    public void setDoubleChannelMainWindowChn(int chn) {
        mainWindowChn = chn;
    }

    public void setPicInPicPosition(int position) {
        picInPicPosition = position;
    }

    public void setDrawBorderChannel(int channel) {
        drawBorderChannel = channel;
        postInvalidate();
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
        HSOpenGLESDisplayLibrary.GLYUVSetStretch(stretch);
    }

    public void setCanDoubleClick(boolean canDoubleClick) {
        this.canDoubleClick = canDoubleClick;
    }

    /** 1 shows the whole picture; smaller values are closer. */
    public float getZoom() {
        return HSOpenGLESDisplayLibrary.GetZoom();
    }

    /** How much the picture is enlarged: 1 for the whole picture. */
    public float GetDisplayScale() {
        return 1 / HSOpenGLESDisplayLibrary.GetZoom();
    }

    /** Zooms in one step (to half of the picture). */
    public void zoomView() {
        HSOpenGLESDisplayLibrary.SetZoom(0.5f);
        updateScale();
    }

    public void resetZoomView() {
        HSOpenGLESDisplayLibrary.SetZoom(1.0f);
    }

    /** Redraws at the current zoom and tells the scale listener. */
    public void updateScale() {
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChange(HSOpenGLESDisplayLibrary.GetZoom());
        }
        postInvalidate();
    }

    /**
     * Only sets a flag that nothing reads, so frames keep being drawn while paused.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        postInvalidate();
    }

    public void reStartRender() {
        paused = false;
        hasNewData = false;
        postInvalidate();
    }

    public void removeAllListener() {
        clickListener = null;
        glFisheyeChangeLister = null;
        picInPicClickListener = null;
        scaleChangeListener = null;
        selectedChangeListener = null;
        surfaceChangedListener = null;
        swipeListener = null;
        viewerChangedListener = null;
    }

    public void setClickListener(OnCustomClickListener listener) {
        clickListener = listener;
    }

    public void setGLFisheyeChangeLister(OnGLFisheyeChangeLister listener) {
        glFisheyeChangeLister = listener;
    }

    public void setPicInPicClickListener(OnPicInPicClickListener listener) {
        picInPicClickListener = listener;
    }

    public void setScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setSelectedChangeListener(OnSelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    public void setSurfaceChangedListener(OnSurfaceChangedListener listener) {
        surfaceChangedListener = listener;
    }

    public void setSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setViewerChangedListener(onRenderInfoChangeListener listener) {
        viewerChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HSDisplayViewContext.setViewSize(w, h);
        if (surfaceChangedListener != null) {
            for (int i = 0; i < WINDOWS; i++) {
                if (positionsOn[i]) {
                    // Each open window is reported with the whole view size, as if it filled the
                    // surface alone.
                    surfaceChangedListener.onSurfaceChangedListener(i, i, 0, 0, w, h, w);
                }
            }
        }
        reportRenderInfo();
    }

    /** Tells the render-info listener where each shown picture is (a grid, as drawn). */
    private void reportRenderInfo() {
        if (viewerChangedListener == null) {
            return;
        }
        int shown = 0;
        synchronized (frames) {
            for (Bitmap frame : frames) {
                shown += frame != null ? 1 : 0;
            }
        }
        int columns = shown > 1 ? 2 : 1;
        int cellW = getWidth() / columns;
        int cellH = shown > 2 ? getHeight() / 2 : getHeight();
        int[][] xy = new int[shown][];
        for (int i = 0; i < shown; i++) {
            xy[i] = new int[]{(i % columns) * cellW, (i / columns) * cellH};
        }
        viewerChangedListener.onRenderInfoChange(new RenderInfo(getWidth(), getHeight(), hasNewData, xy));
    }

    /** The play window whose picture is under (x, y), as onDraw lays them out. */
    private int windowAt(float x, float y) {
        int[] order = new int[WINDOWS];
        int shown = 0;
        synchronized (frames) {
            for (int i = 0; i < WINDOWS; i++) {
                if (frames[i] != null) {
                    order[shown++] = i;
                }
            }
        }
        if (shown == 0) {
            return selectedWindow;
        }
        int columns = shown > 1 ? 2 : 1;
        int rows = shown > 2 ? 2 : 1;
        int col = Math.min(columns - 1, (int) (x / Math.max(1, getWidth() / columns)));
        int row = Math.min(rows - 1, (int) (y / Math.max(1, getHeight() / rows)));
        int index = row * columns + col;
        return index < shown ? order[index] : selectedWindow;
    }

    @android.annotation.SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(android.view.MotionEvent e) {
                    int wnd = windowAt(e.getX(), e.getY());
                    if (clickListener != null) {
                        clickListener.onTouch(wnd, 0);
                    }
                    if (wnd != selectedWindow && selectedChangeListener != null) {
                        selectedChangeListener.onSelectedChange(wnd);
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(android.view.MotionEvent e) {
                    if (clickListener != null) {
                        clickListener.onClick(windowAt(e.getX(), e.getY()), 0);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(android.view.MotionEvent e) {
                    if (canDoubleClick && clickListener != null) {
                        clickListener.onDoubleClick(windowAt(e.getX(), e.getY()), 0);
                    }
                    return true;
                }

                @Override
                public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
                    if (swipeListener != null && e1 != null && Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 200) {
                        swipeListener.onSwipe(velocityX < 0 ? com.ralnoto.bjjl.fragments.Direction.Left : com.ralnoto.bjjl.fragments.Direction.Right);
                    }
                    return false;
                }
            });
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
