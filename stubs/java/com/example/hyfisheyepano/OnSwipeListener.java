// Stand-in for the vendor's OpenGL fisheye renderer (native, not served): told of a sideways
// swipe over the view, in the preview's own Direction.
package com.example.hyfisheyepano;

import com.ralnoto.bjjl.fragments.Direction;

public interface OnSwipeListener {
    void onSwipe(Direction direction);
}
