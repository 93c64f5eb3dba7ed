// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): where the view drew
// each camera picture, sent to the view's render-info listener.
package com.example.hyfisheyepano;

import android.util.Pair;

public class RenderInfo {
    public float glViewWidth;
    public float glViewHeight;
    /** Whether a new picture was drawn since the last report. */
    public boolean hasNewData;
    private final int[][] viewerXY;

    public RenderInfo(float glViewWidth, float glViewHeight, boolean hasNewData, int[][] viewerXY) {
        this.glViewWidth = glViewWidth;
        this.glViewHeight = glViewHeight;
        this.hasNewData = hasNewData;
        this.viewerXY = viewerXY;
    }

    /** How many camera pictures are drawn. */
    public int getUsedCamNum() {
        return viewerXY.length;
    }

    /** The top-left corner of camera picture i in the view. */
    public Pair<Integer, Integer> getViewerXY(int i) {
        if (i < 0 || i >= viewerXY.length) {
            return Pair.create(0, 0);
        }
        return Pair.create(viewerXY[i][0], viewerXY[i][1]);
    }

    @Override
    public String toString() {
        return "RenderInfo{" + glViewWidth + "x" + glViewHeight + ", cams=" + viewerXY.length + ", hasNewData=" + hasNewData + '}';
    }
}
