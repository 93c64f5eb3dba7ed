// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served): a layout placed
// above (Gravity.TOP) or below a highlighted view.
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class RelativeGuide {
    public final int layoutRes;
    public final int gravity;
    public final int padding;
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public RelativeGuide(int layoutRes, int gravity, int padding) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.padding = padding;
    }

    public RelativeGuide setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
