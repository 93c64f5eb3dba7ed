// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): the display context
// shared by the renderer's views: full screen, stretch and where the picture-in-picture window is.
package com.example.hyfisheyepano;

public final class HSDisplayViewContext {
    private static float sViewWidth;
    private static float sViewHeight;

    private HSDisplayViewContext() {
    }

    public static void setFullScreen(boolean isFullScreen, int index) {
        HSOpenGLESDisplayLibrary.SetFullScreen(isFullScreen, index);
    }

    public static boolean isFullScreen() {
        return HSOpenGLESDisplayLibrary.isFullScreen();
    }

    public static void setDisplayImageStretch(boolean isStretch) {
        HSOpenGLESDisplayLibrary.GLYUVSetStretch(isStretch);
    }

    static synchronized void setViewSize(float width, float height) {
        sViewWidth = width;
        sViewHeight = height;
    }

    /**
     * The picture-in-picture window: {left, view height, width, height, left, bottom margin}. It
     * is a quarter of the view wide, 16:9, in the bottom-right corner with a 1/40 margin.
     */
    public static synchronized float[] getPicInPicLocationInfo() {
        float width = sViewWidth / 4;
        float height = width / 16 * 9;
        float margin = sViewWidth / 40;
        float left = sViewWidth - width - margin;
        return new float[]{left, sViewHeight, width, height, left, margin};
    }
}
