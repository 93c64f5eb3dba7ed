package com.ralnoto.bjjl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the panorama picture of a linked (gun-ball) camera. Lifting a finger
 * reports where it was, as fractions (0 to 1) of the view's width and height, so that the ball
 * camera can turn to that spot.
 */
public class LinkageTouchView extends View {
    private EventListener mEventListener;

    public LinkageTouchView(Context context) {
        super(context);
    }

    public LinkageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mEventListener != null && getWidth() > 0 && getHeight() > 0) {
            float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
            float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
            mEventListener.onTouchUp(x, y);
        }
        return true;
    }

    public interface EventListener {
        void onTouchUp(float x, float y);
    }
}
