// Stand-in for SwipeToLoadLayout (com.aspsine:SwipeToLoadLayout, JitPack only, not served here):
// a frame whose first child can be pulled down to refresh. A pull past the threshold, released, turns
// refreshing on and calls the listener; the owner turns it off with setRefreshing(false).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private float mDownY;
    private float mPulled;
    private final int mTouchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Turning refreshing on here only sets the flag, while the library also scrolls its header
     * into place and calls the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!refreshing) {
            settle();
        }
    }

    private View target() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!mRefreshEnabled || mRefreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulled = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mDownY > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mRefreshEnabled && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                mPulled = Math.max(0, (ev.getY() - mDownY) / 2);
                target.setTranslationY(mPulled);
                return true;
            case MotionEvent.ACTION_UP:
                boolean far = mPulled > getHeight() / 8f;
                settle();
                if (far && !mRefreshing) {
                    mRefreshing = true;
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * The target jumps back at once here and no header moves, while the library animates the
     * scroll back.
     */
    private void settle() {
        mPulled = 0;
        View target = target();
        if (target != null) {
            target.setTranslationY(0);
        }
    }
}
