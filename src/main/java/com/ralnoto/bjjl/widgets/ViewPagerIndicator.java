/*
 * Draws one dot per page of the attached pager's adapter, centred in the view, and keeps the
 * selected index in mCurrent through a page-change listener. The page count is read at each draw,
 * so the dots follow the adapter whenever the view is redrawn.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one a page, the current page's dot filled.
 */
public class ViewPagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrent = 0;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
    }

    public void attachToViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The index is copied at once so the right dot is filled before any page change.
        mCurrent = viewPager.getCurrentItem();
        // Every call adds another listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        // Before any pager or adapter is attached, nothing is drawn.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // For example, 3 pages at density 2 give a radius of 8 and a gap of 16, so the row is 3×16
        // + 2×16 = 80 px wide. In a 200 px view, the first centre is at 60 + 8 = 68, then 92 and
        // 116.
        float width = count * 2 * mRadius + (count - 1) * mGap;
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
