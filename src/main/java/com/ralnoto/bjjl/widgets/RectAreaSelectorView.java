/*
 * Holds RectPoint objects in fractions and scales them to pixels on every draw and touch, so the
 * rectangles follow the view's size. A press picks and selects the topmost rectangle hit, each
 * move becomes a fractional delta that move clamps, and lifting the finger reports the change.
 * Only addRectPoint and a finished drag call the listener.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws detection rectangles over a picture and lets the user move the selected one (drag inside
 * it) or resize it (drag its bottom-right corner). Rectangles are kept as fractions (0 to 1) of
 * the view's width and height, each with the area id it stands for.
 */
public class RectAreaSelectorView extends View {
    /** The smallest side a rectangle keeps, as a fraction of the view. */
    private static final float MIN_SIDE = 0.05f;

    /**
     * List order is drawing order: later entries are drawn over earlier ones and are hit first on
     * a press.
     */
    private final List<RectPoint> mRectPointList = new ArrayList<>();
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp: the reach of the corner handle for touches in each direction; the drawn handle square
     * is half this wide.
     */
    private final float mHandleSize;
    private OnRectAreaChange mOnRectAreaChange;
    /**
     * The rectangle taken by the current gesture; set on a press that hits one, cleared when the
     * finger lifts or the gesture is cancelled.
     */
    private RectPoint mDragging;
    private boolean mResizing;
    /**
     * Tells a drag from a tap: set by the first move, read when the finger lifts.
     */
    private boolean mMoved;
    private float mLastX;
    private float mLastY;

    /** Told when a rectangle is added, removed, or moved or resized by the user. */
    public interface OnRectAreaChange {
        void onAreaAdded(int count, int areaId);

        void onAreaRemoved(int count, int areaId);

        void onPositionChanged(int count, int areaId);
    }

    /** One rectangle: its sides as fractions of the view, its area id and whether it is selected. */
    public static class RectPoint {
        /**
         * Sides are fractions of the view's size; move in the outer class changes them directly,
         * as they have no setters.
         */
        private float left;
        private float top;
        private float right;
        private float bottom;
        private final int id;
        private boolean select;

        public RectPoint(float left, float top, float right, float bottom, int id, boolean select) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.id = id;
            this.select = select;
        }

        public float getLeft() {
            return left;
        }

        public float getTop() {
            return top;
        }

        public float getRight() {
            return right;
        }

        public float getBottom() {
            return bottom;
        }

        public int getId() {
            return id;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public RectAreaSelectorView(Context context) {
        this(context, null);
    }

    public RectAreaSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setOnRectAreaChange(OnRectAreaChange onRectAreaChange) {
        mOnRectAreaChange = onRectAreaChange;
    }

    /**
     * A new list holding the same RectPoint objects, so editing the list leaves the view alone,
     * but changing a point's selection changes what is drawn at the next redraw.
     */
    public List<RectPoint> getRectPointList() {
        return new ArrayList<>(mRectPointList);
    }

    public void setRectPointList(List<RectPoint> rectPointList) {
        mRectPointList.clear();
        mRectPointList.addAll(rectPointList);
        invalidate();
    }

    public void clearRectPoint() {
        mRectPointList.clear();
        invalidate();
    }

    /** Adds a rectangle (selected when select is set) and tells the listener. */
    public void addRectPoint(float left, float top, float right, float bottom, int id, boolean select) {
        // Clearing the others first makes the new rectangle the only selected one.
        if (select) {
            for (RectPoint point : mRectPointList) {
                point.setSelect(false);
            }
        }
        mRectPointList.add(new RectPoint(left, top, right, bottom, id, select));
        invalidate();
        if (mOnRectAreaChange != null) {
            mOnRectAreaChange.onAreaAdded(mRectPointList.size(), id);
        }
    }

    /** Takes away the rectangle of this area, as the caller already did with the area itself. */
    public void deleteRectPoint(int id) {
        // Only the first rectangle with this id goes; an unknown id changes nothing, and the
        // listener is not called.
        for (int i = 0; i < mRectPointList.size(); i++) {
            if (mRectPointList.get(i).getId() == id) {
                mRectPointList.remove(i);
                invalidate();
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (RectPoint p : mRectPointList) {
            int color = p.isSelect() ? 0xFF1E7BE6 : Color.WHITE;
            // Keeps the colour's RGB and sets alpha to 0x40, so the fill is a quarter-opaque tint,
            // e.g. 0xFF1E7BE6 becomes 0x401E7BE6.
            mFillPaint.setColor(color & 0x40FFFFFF);
            mStrokePaint.setColor(color);
            canvas.drawRect(p.left * w, p.top * h, p.right * w, p.bottom * h, mFillPaint);
            canvas.drawRect(p.left * w, p.top * h, p.right * w, p.bottom * h, mStrokePaint);
            if (p.isSelect()) {
                mFillPaint.setColor(color);
                canvas.drawRect(p.right * w - mHandleSize / 2, p.bottom * h - mHandleSize / 2, p.right * w, p.bottom * h, mFillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero; stopping here avoids dividing by it when a move is
        // turned into fractions.
        if (w == 0 || h == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = null;
                mMoved = false;
                // The topmost rectangle under the finger (or under its corner handle) is taken.
                for (int i = mRectPointList.size() - 1; i >= 0 && mDragging == null; i--) {
                    RectPoint p = mRectPointList.get(i);
                    // The handle zone reaches mHandleSize around the corner, also outside the
                    // rectangle, so a corner can be caught without touching the rectangle itself.
                    boolean onHandle = Math.abs(x - p.right * w) < mHandleSize && Math.abs(y - p.bottom * h) < mHandleSize;
                    if (onHandle || (x >= p.left * w && x <= p.right * w && y >= p.top * h && y <= p.bottom * h)) {
                        mDragging = p;
                        mResizing = onHandle;
                    }
                }
                if (mDragging == null) {
                    // Returning false on the press drops the rest of the gesture, so touches on
                    // empty parts go to views beneath.
                    return false;
                }
                // A press selects the hit rectangle and clears every other one, even when the
                // finger then lifts without moving.
                for (RectPoint p : mRectPointList) {
                    p.setSelect(p == mDragging);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == null) {
                    return false;
                }
                // Pixel deltas become fractions of the size, e.g. 50 px across a 1000 px wide view
                // is 0.05.
                move(mDragging, (x - mLastX) / w, (y - mLastY) / h);
                mLastX = x;
                mLastY = y;
                mMoved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != null && mMoved && mOnRectAreaChange != null) {
                    mOnRectAreaChange.onPositionChanged(mRectPointList.size(), mDragging.getId());
                }
                if (mDragging != null && !mMoved) {
                    // A press and lift without a move counts as a click, so click listeners set on
                    // this view still fire.
                    performClick();
                }
                mDragging = null;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the rectangle, or its bottom-right corner, by dx and dy, keeping it inside the view. */
    private void move(RectPoint p, float dx, float dy) {
        if (mResizing) {
            // The corner stays at least MIN_SIDE from the opposite side and no further than the
            // view's edge, e.g. left 0.2 keeps right within 0.25 to 1.
            p.right = Math.max(p.left + MIN_SIDE, Math.min(1f, p.right + dx));
            p.bottom = Math.max(p.top + MIN_SIDE, Math.min(1f, p.bottom + dy));
            return;
        }
        // Clamping the delta rather than the sides keeps the size: left 0.1, right 0.4 and dx -0.3
        // give dx -0.1, so the rectangle ends at 0 to 0.3.
        dx = Math.max(-p.left, Math.min(1f - p.right, dx));
        dy = Math.max(-p.top, Math.min(1f - p.bottom, dy));
        p.left += dx;
        p.right += dx;
        p.top += dy;
        p.bottom += dy;
    }
}
