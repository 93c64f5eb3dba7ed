/*
 * Holds a copy of the texts, the selected index and a pixel offset. Touch moves add to the offset,
 * and moveByOffset turns each half row past the centre into a step of the index. onDraw places the
 * rows around the centre from index plus offset. On release the leftover offset is dropped, so the
 * wheel snaps onto the selected row.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the texts scroll under a drag and the one that stops in the middle is
 * selected. While dragging the listener hears selecting(index, text); when the wheel settles it
 * hears endSelect(index, text).
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /**
     * Rows that fit the height: onMeasure asks for this many rows, and onSizeChanged divides the
     * real height by it.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener mListener;
    private int mSelected;
    /** Drag offset in pixels of the middle row from the selected item's place. */
    private float mOffset;
    private float mLastY;
    /**
     * Starts at 40dp for measuring and becomes a fifth of the view height once the view is sized.
     */
    private float mItemHeight;
    private int mNormalColor = 0xFF999999;
    private int mSelectedColor = 0xFF222222;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the old selection when it still fits the new list, else clamps it to the last
        // item. An empty list gives min(.., -1) = -1, raised to 0, so getSelected returns 0 even
        // with no data.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public List<String> getData() {
        return mData;
    }

    /** Selects the item at this index without telling the listener. */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        // Guards the empty list, where mSelected is 0 but no item exists.
        return mSelected >= 0 && mSelected < mData.size() ? mData.get(mSelected) : "";
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void setTextColors(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (mItemHeight * VISIBLE_ITEMS);
        // Wants five 40dp rows (200dp) but takes less when the parent's spec caps the height.
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            mItemHeight = (float) h / VISIBLE_ITEMS;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // half is 3, one row beyond the two visible on each side, so a row sliding in from an edge
        // is already drawn during a drag.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // mOffset shifts every row together. For example, with 40px rows and mOffset 10, the
            // selected row sits 10px below centre and the one above it 30px above centre.
            float y = centerY + i * mItemHeight + mOffset;
            // distance is 0 at the centre and reaches 1 three rows away, so the text shrinks from
            // half a row height to 0.35 of it.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * half));
            boolean middle = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setColor(middle ? mSelectedColor : mNormalColor);
            mPaint.setTextSize(mItemHeight * (0.5f - 0.15f * distance));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent (negative) and descent centres the glyphs vertically
            // on y.
            canvas.drawText(mData.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps scrolling parents from taking the vertical drag; this is released again on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event. Dragging down makes mOffset
                // positive, which moves toward earlier items.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                moveByOffset(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveByOffset(false);
                // moveByOffset leaves at most half a row; zeroing it snaps the wheel onto the
                // selected row.
                mOffset = 0;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    // endSelect is reported on cancel too, and even when the index did not change.
                    mListener.endSelect(mSelected, getSelectedText());
                }
                // Only a real lift counts as a click, so accessibility click handling sees the
                // view as clicked.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Turns whole rows of drag offset into a change of the selected item. */
    private void moveByOffset(boolean dragging) {
        int before = mSelected;
        // Each row of downward drag beyond half a row selects the previous item and takes one row
        // off the offset. For example, with 40px rows and mOffset 65, it steps back twice, to -15.
        while (mOffset > mItemHeight / 2 && mSelected > 0) {
            mSelected--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && mSelected < mData.size() - 1) {
            mSelected++;
            mOffset += mItemHeight;
        }
        // At the first or last item the wheel cannot be pulled past the end, so any offset
        // pointing beyond it is dropped.
        if (mSelected == 0 && mOffset > 0 || mSelected == mData.size() - 1 && mOffset < 0) {
            mOffset = 0;
        }
        // selecting fires only while dragging and only when the index moved, once per call however
        // many rows were crossed.
        if (dragging && before != mSelected && mListener != null) {
            mListener.selecting(mSelected, getSelectedText());
        }
    }
}
