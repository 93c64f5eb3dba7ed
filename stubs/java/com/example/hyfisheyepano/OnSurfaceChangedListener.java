// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): a listener of its view.
package com.example.hyfisheyepano;

public interface OnSurfaceChangedListener {
    void onSurfaceChangedListener(int index, int channel, int srcX, int srcY, int width, int height, int cropWidth);
}
