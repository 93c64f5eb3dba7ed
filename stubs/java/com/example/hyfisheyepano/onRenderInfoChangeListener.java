// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): a listener of its view.
package com.example.hyfisheyepano;

public interface onRenderInfoChangeListener {
    void onRenderInfoChange(RenderInfo info);
}
