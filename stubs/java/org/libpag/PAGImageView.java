// Stand-in for libpag's PAGImageView (org.libpag): see PAGAnimatedView.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Turns a frame number into PAGAnimatedView progress (frame clamped to 0–29, divided by 29) and
 * forwards event codes 0–3 to matching listener methods, others to onAnimationRepeat.
 */
public class PAGImageView extends PAGAnimatedView<PAGImageView.PAGImageViewListener> {

    public interface PAGImageViewListener {
        void onAnimationStart(PAGImageView view);

        void onAnimationEnd(PAGImageView view);

        void onAnimationCancel(PAGImageView view);

        void onAnimationRepeat(PAGImageView view);

        void onAnimationUpdate(PAGImageView view);
    }

    public PAGImageView(Context context) {
        this(context, null);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a frame of the composition; the stand-in's one-second composition has 30 frames. */
    public void setCurrentFrame(int frame) {
        setProgress(Math.max(0, Math.min(29, frame)) / 29.0);
    }

    public void addListener(PAGImageViewListener listener) {
        listeners.add(listener);
    }

    @Override
    void tell(PAGImageViewListener listener, int event) {
        switch (event) {
            case 0: listener.onAnimationStart(this); break;
            case 1: listener.onAnimationEnd(this); break;
            case 2: listener.onAnimationCancel(this); break;
            case 3: listener.onAnimationUpdate(this); break;
            default: listener.onAnimationRepeat(this); break;
        }
    }
}
