/*
 * Sorts each scroll of the WebView into one of three listener callbacks by comparing the new
 * vertical offset with the page's drawn height.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener where the page has scrolled to: the top, the end, or
 * somewhere between.
 */
public class LollipopFixedWebView extends WebView {

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangeListener mOnScrollChangeListener;

    public LollipopFixedWebView(Context context) {
        super(context);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // getContentHeight is in page units; multiplied by getScale it is in view pixels,
        // comparable with getHeight and t.
        float contentHeight = getContentHeight() * getScale();
        // Top is checked first, so offset 0 always reports top, even for a page that also ends
        // inside the view.
        if (t == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else if (contentHeight - (getHeight() + t) <= 1) {
            // Reached when the viewport's bottom is within 1 px of the content's end, e.g. content
            // 1000 at scale 2 is 2000 px, so with height 800 it fires from t = 1199 on.
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
