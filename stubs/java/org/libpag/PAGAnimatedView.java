// Stand-in for libpag's views (org.libpag): plays a composition's time line on a ValueAnimator and
// draws it as a plain disc whose size follows the progress, telling listeners as libpag does.
package org.libpag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

abstract class PAGAnimatedView<L> extends View {
    final List<L> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private PAGFile composition;
    private double progress;

    PAGAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2F, 0x80, 0xED));
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
            notify(3);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                PAGAnimatedView.this.notify(0);
            }

            @Override
            public void onAnimationEnd(Animator a) {
                PAGAnimatedView.this.notify(1);
            }

            @Override
            public void onAnimationCancel(Animator a) {
                PAGAnimatedView.this.notify(2);
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                PAGAnimatedView.this.notify(4);
            }
        });
    }

    /** Tells each listener: 0 start, 1 end, 2 cancel, 3 update, 4 repeat. */
    abstract void tell(L listener, int event);

    private void notify(int event) {
        for (L listener : new ArrayList<>(listeners)) {
            tell(listener, event);
        }
    }

    public void setComposition(PAGFile file) {
        composition = file;
        if (file != null) {
            animator.setDuration(file.duration() / 1000);
        }
    }

    /** libpag counts plays: 0 or less loops for ever, n plays n times. */
    public void setRepeatCount(int count) {
        animator.setRepeatCount(count <= 0 ? ValueAnimator.INFINITE : count - 1);
    }

    /**
     * Unlike libpag, whose play resumes from the current position, this stub restarts its
     * ValueAnimator from 0. So play after pause, or after setProgress while stopped, begins the
     * time line again.
     */
    public void play() {
        if (composition != null) {
            animator.start();
        }
    }

    public void pause() {
        animator.cancel();
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = value;
        if (animator.isRunning()) {
            animator.setCurrentFraction((float) value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (composition != null) {
            float radius = Math.min(getWidth(), getHeight()) / 2f * (0.5f + 0.5f * (float) progress);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
