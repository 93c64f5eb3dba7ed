/*
 * Gates both touch paths on one flag. When it is off, the pager neither intercepts its children's
 * touches nor handles its own, so unhandled touches pass up to the parent.
 */
package com.ralnoto.bjjl.ui.nearbydevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class NearbyDeviceViewPage extends ViewPager {
    private boolean mCanSlide = true;

    public NearbyDeviceViewPage(Context context) {
        super(context);
    }

    public NearbyDeviceViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlide(boolean canSlide) {
        mCanSlide = canSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves children their taps and scrolls while sliding is off.
        return mCanSlide && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag off, super is not reached, so the pager's own drag handling never sees the
        // event.
        return mCanSlide && super.onTouchEvent(ev);
    }
}
