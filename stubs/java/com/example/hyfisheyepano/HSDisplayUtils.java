// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): maps between the
// pictures the view shows (viewer windows) and the channels of a multi-lens device's stream. The
// stand-in camera sends its channels in picture order, so both maps are the identity.
package com.example.hyfisheyepano;

public final class HSDisplayUtils {

    private HSDisplayUtils() {
    }

    /** The stream channel shown in viewer window viewerWnd for this splicing. */
    public static int getVsChn(int videoSplicing, int viewerWnd) {
        return viewerWnd;
    }

    /**
     * The stream channel of viewer window viewerWnd; a three-zoom four-scene device shows its zoom
     * lens twice, so its fourth picture is the zoom channel.
     */
    public static int getVsChn(int vsPos, int videoSplicing, int viewerWnd, boolean isThreeZoomFourScenes, int zoomChn) {
        if (isThreeZoomFourScenes && viewerWnd == 3) {
            return zoomChn;
        }
        return viewerWnd;
    }

    /** The viewer window showing stream channel vsChn. */
    public static int getViewerWnd(int videoSplicing, int vsChn) {
        return vsChn;
    }

    public static int getViewerWnd(int videoSplicing, int vsChn, boolean isThreeZoomFourScenes, int zoomChn, boolean isCrop) {
        if (isThreeZoomFourScenes && isCrop && vsChn == zoomChn) {
            return 3;
        }
        return vsChn;
    }

    /** Whether viewer window viewerWnd of a three-zoom four-scene device is the cropped zoom view. */
    public static boolean isThreeZoomFourScenesZoomCrop(int vsPos, int zoomChn, int viewerWnd) {
        return viewerWnd == 3;
    }
}
