/*
 * Wraps content in a vertical layout with an optional header view at the top, and runs a
 * four-state pull gesture from touch events. onInterceptTouchEvent takes the gesture from the
 * children once the finger has moved down far enough and nothing under it can still scroll up.
 * onTouchEvent then moves the state from PULL to RELEASE_TO_REFRESH and, on release, to
 * REFRESHING. Both touch methods share mDownY and mState, and a refresh lasts until the owner
 * calls refreshComplete. With no header set, neither touch method does anything.
 */
package com.ralnoto.bjjl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: a header above the content shows while the content is pulled down.
 * Pulled past the offset it reports onPull; released there it refreshes until refreshComplete.
 */
public class RefreshLayout extends LinearLayout {

    /**
     * RESET is idle with the header hidden, PULL is a pull shorter than the offset,
     * RELEASE_TO_REFRESH is a pull past it, and REFRESHING runs from release until
     * refreshComplete.
     */
    public enum State {
        RESET, PULL, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * onPull fires each time the pull crosses the offset going down, not on every move; each
     * callback gets the header so it can change its look.
     */
    public interface OnRefreshListener {
        void onRefresh(View header);

        void onPull(View header);

        void onComplete(View header);
    }

    private View mHeader;
    private OnRefreshListener mListener;
    private State mState = State.RESET;
    /**
     * The offset in pixels, converted from dp by setMoveDownOffset.
     */
    private int mMoveDownOffset;
    /**
     * Y of the last ACTION_DOWN, set by whichever touch method saw it; the other one measures from
     * it after an interception.
     */
    private float mDownY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setMoveDownOffset(25);
    }

    /** The distance, in dp, the content must be pulled before a release refreshes. */
    public void setMoveDownOffset(int dp) {
        // For example, 25 dp at density 3.0 gives 75 px; at density 2.625 it gives 65.625, which
        // the cast truncates to 65.
        mMoveDownOffset = (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setRefreshHeader(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        // The header starts hidden, and index 0 puts it above the content in the vertical layout;
        // a previous header is removed first.
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public State getState() {
        return mState;
    }

    public void refreshComplete() {
        // A call while idle is ignored, so onComplete fires once per refresh.
        if (mState == State.RESET) {
            return;
        }
        mState = State.RESET;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
            if (mListener != null) {
                mListener.onComplete(mHeader);
            }
        }
    }

    /** Ends a pull that was not released far enough; nothing was refreshed, so nothing completes. */
    private void reset() {
        mState = State.RESET;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new gesture is only watched for when idle; during a refresh, touches go straight to
        // the children.
        if (mHeader == null || mState != State.RESET) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // With a 50 px offset, the gesture is stolen after 25 px of downward movement, but
            // only if no view under the finger can still scroll up.
            return ev.getY() - mDownY > mMoveDownOffset / 2f && !canScrollUp(this, ev.getX(), ev.getY());
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while refreshing leaves the touch unconsumed.
        if (mHeader == null || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claiming ACTION_DOWN makes the following MOVE and UP events come here when no
                // child took them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mMoveDownOffset) {
                    mHeader.setVisibility(VISIBLE);
                    // The state check makes onPull fire only on entering RELEASE_TO_REFRESH.
                    if (mState != State.RELEASE_TO_REFRESH) {
                        mState = State.RELEASE_TO_REFRESH;
                        if (mListener != null) {
                            mListener.onPull(mHeader);
                        }
                    }
                } else {
                    // Moving back under the offset changes only the state; a header already shown
                    // stays visible until release.
                    mState = State.PULL;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mState == State.RELEASE_TO_REFRESH) {
                    mState = State.REFRESHING;
                    if (mListener != null) {
                        mListener.onRefresh(mHeader);
                    }
                } else {
                    // A release short of the offset, or a cancel, hides the header without calling
                    // onComplete.
                    reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Whether a view under the point (in v's coordinates) can still scroll its content up. */
    private static boolean canScrollUp(View v, float x, float y) {
        // A direction of -1 asks whether the view's content can still scroll toward its top.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are checked from last to first, so the one drawn on top is tried first. The
            // point is shifted into each child's own coordinates before recursing.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()
                        && canScrollUp(child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
