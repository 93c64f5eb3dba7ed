package com.ralnoto.bjjl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (pages then change only through code, e.g. tabs)
 * and whose height, when wrapped, follows one chosen page.
 */
public class CustomViewPager extends ViewPager {
    private boolean mIsCanSwipe = true;
    private View mAdaptiveHeightView;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        mIsCanSwipe = canSwipe;
    }

    /**
     * The pager wraps to the height this view needs at the pager's width.
     */
    public void setAdaptiveHeightView(View view) {
        mAdaptiveHeightView = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdaptiveHeightView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            mAdaptiveHeightView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mAdaptiveHeightView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsCanSwipe && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsCanSwipe && super.onTouchEvent(ev);
    }
}
