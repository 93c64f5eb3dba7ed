// Stand-in for NewbieGuide (com.app.hubert.guide, JitPack only, not served): the overlay of one
// guide page. It dims the screen with the page's colour, leaves its highlighted views clear, and
// shows the page's own layout and the layouts placed beside the highlights.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void onAttachedToContent() {
        if (page.layoutRes != 0) {
            View view = LayoutInflater.from(getContext()).inflate(page.layoutRes, this, false);
            addView(view);
            if (page.onLayoutInflatedListener != null) {
                page.onLayoutInflatedListener.onLayoutInflated(view, controller);
            }
        }
        // Relative guides are placed once the overlay knows where the highlights are.
        post(() -> {
            for (HighLight highLight : page.highLights) {
                if (highLight.options == null || highLight.options.relativeGuide == null) {
                    continue;
                }
                com.app.hubert.guide.model.RelativeGuide guide = highLight.options.relativeGuide;
                View view = LayoutInflater.from(getContext()).inflate(guide.layoutRes, this, false);
                Rect rect = highLight.getRect(this);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (guide.gravity == Gravity.TOP) {
                    lp.gravity = Gravity.BOTTOM;
                    lp.bottomMargin = getHeight() - rect.top + guide.padding;
                } else {
                    lp.topMargin = rect.bottom + guide.padding;
                }
                addView(view, lp);
                if (guide.onLayoutInflatedListener != null) {
                    guide.onLayoutInflatedListener.onLayoutInflated(view, controller);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(page.backgroundColor);
        for (HighLight highLight : page.highLights) {
            RectF rectF = new RectF(highLight.getRect(this));
            canvas.drawRoundRect(rectF, highLight.round, highLight.round, clearPaint);
            if (highLight.options != null && highLight.options.onHighlightDrewListener != null) {
                highLight.options.onHighlightDrewListener.onHighlightDrew(canvas, rectF);
            }
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger inside a highlight with a click listener is handled, and a tap
        // elsewhere does nothing here, while the library by default removes the page on a tap
        // anywhere.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : page.highLights) {
                if (highLight.getRect(this).contains((int) event.getX(), (int) event.getY())
                        && highLight.options != null && highLight.options.onClickListener != null) {
                    highLight.options.onClickListener.onClick(highLight.view);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
