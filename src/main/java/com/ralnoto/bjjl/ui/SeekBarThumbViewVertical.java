/*
 * Draws a vertical bar with a round thumb and converts between progress and a y position in both
 * directions. progressToY places the thumb for onDraw, and trackTouch turns a touch y into
 * progress by the inverse formula. Both use a thumb radius of half the view's smaller side and
 * keep that radius free at the top and bottom ends. mProgress stays within 0..mMaxProgress, and
 * mMaxProgress is at least 1. A drag reports start, then each changed value, then stop, to the
 * single listener.
 */
package com.ralnoto.bjjl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical seek bar whose round thumb carries a text (the zoom factor). Progress 0 is at the
 * bottom. Dragging reports changes as from the user; setProgress changes the bar silently and
 * changeProgress as if the user had moved it.
 */
public class SeekBarThumbViewVertical extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMaxProgress = 100;
    private int mProgress;
    private String mThumbText = "";
    private boolean mIsHideText;
    private OnSeekBarChangeListener mListener;

    public SeekBarThumbViewVertical(Context context) {
        this(context, null);
    }

    public SeekBarThumbViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(0x80FFFFFF);
        mTrackPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(0xFF4C72FF);
        mProgressPaint.setStrokeWidth(3 * density);
        mThumbPaint.setColor(Color.WHITE);
        mTextPaint.setColor(0xFF0D0D0D);
        mTextPaint.setTextSize(9 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The lower bound of 1 keeps the divisions by mMaxProgress in progressToY and trackTouch
        // from dividing by zero; progress above the new maximum is cut down to it.
        mMaxProgress = Math.max(1, maxProgress);
        mProgress = Math.min(mProgress, mMaxProgress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public String getThumbText() {
        return mThumbText;
    }

    public void setProgress(int progress) {
        // Clamps into 0..mMaxProgress and redraws without calling the listener; for example, 150
        // with a maximum of 100 becomes 100.
        mProgress = Math.max(0, Math.min(mMaxProgress, progress));
        invalidate();
    }

    public void setProgress(int progress, String thumbText) {
        mThumbText = thumbText == null ? "" : thumbText;
        setProgress(progress);
    }

    /**
     * Moves the bar and tells the listener as a user change.
     */
    public void changeProgress(int progress) {
        setProgress(progress);
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, true);
        }
    }

    public void setHideText(boolean hideText) {
        mIsHideText = hideText;
        invalidate();
    }

    private float thumbRadius() {
        // For a view 40 px wide and 200 px tall the radius is 20, so the thumb fills the bar's
        // width.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float progressToY(int progress) {
        float r = thumbRadius();
        float range = getHeight() - 2 * r;
        // Progress 0 maps to height minus r at the bottom, and mMaxProgress maps to r at the top;
        // with height 200, r 20 and maximum 100, progress 50 gives 200 - 20 - 160 * 50 / 100 =
        // 100.
        return getHeight() - r - range * progress / mMaxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float r = thumbRadius();
        float y = progressToY(mProgress);
        // The translucent track runs above the thumb and the blue progress part runs below it to
        // the bottom end, so the filled part grows upward.
        canvas.drawLine(cx, r, cx, y, mTrackPaint);
        canvas.drawLine(cx, y, cx, getHeight() - r, mProgressPaint);
        canvas.drawCircle(cx, y, r, mThumbPaint);
        if (!mIsHideText) {
            // Shifting the baseline by minus half of ascent plus descent centers the text
            // vertically on the thumb.
            canvas.drawText(mThumbText, cx, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTouch(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float y) {
        float r = thumbRadius();
        float range = getHeight() - 2 * r;
        // When the view is no taller than it is wide, the range is 0, so the touch is ignored
        // rather than dividing by zero.
        if (range <= 0) {
            return;
        }
        // Inverse of progressToY: with height 200, r 20 and maximum 100, a touch at y 100 gives
        // round((200 - 20 - 100) / 160 * 100) = 50; touches past either end are clamped on the
        // next line.
        int progress = Math.round((getHeight() - r - y) / range * mMaxProgress);
        progress = Math.max(0, Math.min(mMaxProgress, progress));
        // Only a real change is reported, so movement within one step triggers no callback.
        if (progress != mProgress) {
            setProgress(progress);
            if (mListener != null) {
                mListener.onProgressChanged(this, mProgress, true);
            }
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarThumbViewVertical seekBarThumbView, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarThumbViewVertical seekBarThumbView);

        void onStopTrackingTouch(SeekBarThumbViewVertical seekBarThumbView);
    }
}
