// Stand-in for libpag's PAGView (org.libpag): see PAGAnimatedView.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike libpag, where PAGView extends TextureView, this stub is a plain View.
 */
public class PAGView extends PAGAnimatedView<PAGView.PAGViewListener> {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    public PAGView(Context context) {
        this(context, null);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    @Override
    void tell(PAGViewListener listener, int event) {
        switch (event) {
            case 0: listener.onAnimationStart(this); break;
            case 1: listener.onAnimationEnd(this); break;
            case 2: listener.onAnimationCancel(this); break;
            case 3: listener.onAnimationUpdate(this); break;
            default: listener.onAnimationRepeat(this); break;
        }
    }
}
