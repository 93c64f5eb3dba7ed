// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): the renderer's global
// display state. Zoom runs from 1 (whole picture) down to 0.1 (closest); full screen shows one
// picture of a multi-picture layout.
package com.example.hyfisheyepano;

public final class HSOpenGLESDisplayLibrary {
    private static float sZoom = 1.0f;
    private static boolean sFullScreen;
    private static int sFullScreenIndex;
    private static boolean sStretch;

    private HSOpenGLESDisplayLibrary() {
    }

    public static synchronized float GetZoom() {
        return sZoom;
    }

    public static synchronized void SetZoom(float zoom) {
        sZoom = Math.max(0.1f, Math.min(1.0f, zoom));
    }

    public static synchronized void SetFullScreen(boolean isFullScreen, int index) {
        sFullScreen = isFullScreen;
        sFullScreenIndex = isFullScreen ? index : 0;
    }

    public static synchronized boolean isFullScreen() {
        return sFullScreen;
    }

    public static synchronized int getFullScreenIndex() {
        return sFullScreenIndex;
    }

    public static synchronized void GLYUVSetStretch(boolean isStretch) {
        sStretch = isStretch;
    }

    static synchronized boolean isStretch() {
        return sStretch;
    }
}
