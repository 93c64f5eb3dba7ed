/*
 * ScrollView that, when switched off, neither intercepts nor handles touches, so its children
 * still get them and unhandled drags go back up to its parents.
 */
package com.ralnoto.bjjl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose vertical scrolling can be switched off, so a panel around it can take the
 * drag instead.
 */
public class CustomScrollView extends ScrollView {
    private boolean mScrollVerticallyEnable = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollVerticallyEnable(boolean enable) {
        mScrollVerticallyEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the super call is skipped by the short-circuit, so the ScrollView
        // never sees the event and never starts a drag.
        return mScrollVerticallyEnable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollVerticallyEnable && super.onTouchEvent(ev);
    }
}
