// Stand-in for SwipeToLoadLayout's refresh callback (com.aspsine:SwipeToLoadLayout, JitPack only,
// not served here).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
