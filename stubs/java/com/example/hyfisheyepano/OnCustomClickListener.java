// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): a listener of its view.
package com.example.hyfisheyepano;

public interface OnCustomClickListener {
    void onTouch(int id, int channel);

    void onClick(int id, int channel);

    void onDoubleClick(int id, int channel);
}
