// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served): a view a guide page
// leaves clear.
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.view.View;

import com.app.hubert.guide.util.ViewUtils;

public class HighLight {
    public final View view;
    public final Shape shape;
    public final int round;
    public final int padding;
    public final HighlightOptions options;

    HighLight(View view, Shape shape, int round, int padding, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
    }

    /**
     * Where the view is in the given overlay, widened by the padding.
     */
    public Rect getRect(View overlay) {
        Rect rect = ViewUtils.getLocationInView(overlay, view);
        rect.inset(-padding, -padding);
        return rect;
    }

    public enum Shape {
        ROUND_RECTANGLE
    }
}
