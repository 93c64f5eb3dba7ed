/*
 * Keeps the current multiple snapped to min plus whole steps. The tick at that multiple is drawn
 * at the centre and the others at a fixed spacing to either side. A drag measures the finger's x
 * distance from the down point and subtracts one step per spacing from the multiple held at down,
 * so the value follows the total drag instead of adding up per event. onTouchDown and onTouchUp
 * bracket every gesture.
 */
package com.ralnoto.bjjl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Horizontal zoom ruler. Dragging it sideways moves the zoom multiple by one step per tick
 * spacing; while dragging the listener hears state 1 with the multiple under the centre mark,
 * and on release state 0 with the multiple to send to the device. A tap above the ruler band
 * counts as a click outside. The extra multiples (e.g. the lens switch points) are marked longer.
 */
public class ZoomRouletteView extends View {
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8dp in pixels: the gap between ticks, and the drag distance that moves one step.
     */
    private final float mTickSpacing;
    private float mMinMultiple = 1.0f;
    private float mMaxMultiple = 10.0f;
    private float mStep = 0.1f;
    /**
     * When null, only every tenth tick is long.
     */
    private float[] mExternMultiple;
    private float mCurrentMultiple = 1.0f;
    private float mDownX;
    private float mDownMultiple;
    private boolean mIsDragging;
    private boolean mIsDownOutside;
    private EventListener mListener;

    public ZoomRouletteView(Context context) {
        this(context, null);
    }

    public ZoomRouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTickSpacing = 8 * density;
        mTickPaint.setColor(0xFFFFFFFF);
        mTickPaint.setStrokeWidth(density);
        mMarkPaint.setColor(0xFFFF935B);
        mMarkPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * @param extern multiples marked on the ruler, may be null
     */
    public void setInitInfo(float minMultiple, float maxMultiple, float step, float[] extern) {
        mMinMultiple = minMultiple;
        // A max below min is raised to min, which leaves a single tick; a step of 0 or less falls
        // back to 0.1.
        mMaxMultiple = Math.max(minMultiple, maxMultiple);
        mStep = step > 0 ? step : 0.1f;
        mExternMultiple = extern;
        // Re-snaps the held value to the new range and step.
        mCurrentMultiple = clamp(mCurrentMultiple);
        invalidate();
    }

    /**
     * @param isNotify true to report the value to the listener as committed (state 0)
     */
    public void setCurrentMultiple(float multiple, boolean isNotify) {
        mCurrentMultiple = clamp(multiple);
        invalidate();
        if (isNotify && mListener != null) {
            mListener.onMultipleChange(0, mCurrentMultiple);
        }
    }

    public float getCurrentMultiple() {
        return mCurrentMultiple;
    }

    private float clamp(float multiple) {
        float value = Math.max(mMinMultiple, Math.min(mMaxMultiple, multiple));
        // Rounded to the step, so that repeated drags do not collect float error.
        int steps = Math.round((value - mMinMultiple) / mStep);
        // For example, with min 1 and step 0.1, an input of 2.46 is 14.6 steps, rounded to 15,
        // which gives 2.5 after rounding to two decimals.
        return Math.round((mMinMultiple + steps * mStep) * 100) / 100f;
    }

    private float bandTop() {
        // The ruler band fills the lower half of the view; the centre marker and label rise above
        // it.
        return getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float top = bandTop();
        float bottom = getHeight();
        int count = Math.round((mMaxMultiple - mMinMultiple) / mStep);
        // Index of the tick under the centre; tick i is drawn (i - current) spacings from it.
        int current = Math.round((mCurrentMultiple - mMinMultiple) / mStep);
        for (int i = 0; i <= count; i++) {
            float x = cx + (i - current) * mTickSpacing;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            float multiple = mMinMultiple + i * mStep;
            // Every tenth tick from min is long (1.0, 2.0, 3.0 with min 1 and step 0.1), and so is
            // any tick within half a step of an extern multiple.
            boolean isMark = i % 10 == 0 || isExtern(multiple);
            // Long ticks span the whole band; short ones span only its lower half.
            canvas.drawLine(x, isMark ? top : (top + bottom) / 2, x, bottom, mTickPaint);
        }
        canvas.drawLine(cx, top - mTickSpacing, cx, bottom, mMarkPaint);
        // Locale.US keeps the decimal point a dot whatever the device language.
        canvas.drawText(String.format(Locale.US, "%.1fx", mCurrentMultiple), cx, top - mTickSpacing * 1.5f, mTextPaint);
    }

    private boolean isExtern(float multiple) {
        if (mExternMultiple == null) {
            return false;
        }
        for (float m : mExternMultiple) {
            // Half a step of tolerance, because extern values and min plus i steps are floats that
            // need not be exactly equal.
            if (Math.abs(m - multiple) < mStep / 2) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownMultiple = mCurrentMultiple;
                mIsDragging = false;
                // A down more than three spacings above the band counts as outside, and it is
                // reported only if no drag follows.
                mIsDownOutside = event.getY() < bandTop() - mTickSpacing * 3;
                if (mListener != null) {
                    mListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // A move under half a spacing does not start a drag, so a tap with slight jitter
                // stays a tap. Once a drag starts it stays on until the next down.
                if (!mIsDragging && Math.abs(dx) < mTickSpacing / 2) {
                    return true;
                }
                mIsDragging = true;
                // Dragging right lowers the multiple. For example, from 2.0 with step 0.1, a
                // rightward drag of three spacings gives 2.0 - 3 * 0.1 = 1.7.
                float value = clamp(mDownMultiple - Math.round(dx / mTickSpacing) * mStep);
                // State 1 is sent only when the snapped value changes, not on every move.
                if (value != mCurrentMultiple) {
                    mCurrentMultiple = value;
                    invalidate();
                    if (mListener != null) {
                        mListener.onMultipleChange(1, mCurrentMultiple);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    if (mIsDragging) {
                        // A committed value is sent on cancel too, and even when the drag ended
                        // where it began.
                        mListener.onMultipleChange(0, mCurrentMultiple);
                    } else if (mIsDownOutside) {
                        mListener.onClickOutside();
                    }
                    mListener.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface EventListener {
        void onTouchDown();

        void onTouchUp();

        /**
         * @param state 1 while dragging, 0 when the value is committed
         */
        void onMultipleChange(int state, float multiple);

        void onClickOutside();
    }
}
