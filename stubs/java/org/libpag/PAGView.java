// Stand-in for libpag's PAGView (org.libpag): the real view draws through libpag's native renderer,
// which no JVM here can load. This one keeps the composition, the repeat count and the playing
// state and progress, tells its listeners when playing starts and stops, and draws nothing.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    private final List<PAGViewListener> mListeners = new ArrayList<>();
    private PAGComposition mComposition;
    private int mRepeatCount = 1;
    private boolean mPlaying = false;
    private double mProgress = 0;

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(PAGViewListener listener) {
        mListeners.add(listener);
    }

    public void setComposition(PAGComposition composition) {
        mComposition = composition;
    }

    public PAGComposition getComposition() {
        return mComposition;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    /** Where playing stands, from 0 (start) to 1 (end). */
    public double getProgress() {
        return mProgress;
    }

    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(1, progress));
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void play() {
        if (mPlaying || mComposition == null) {
            return;
        }
        mPlaying = true;
        for (PAGViewListener listener : new ArrayList<>(mListeners)) {
            listener.onAnimationStart(this);
        }
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        for (PAGViewListener listener : new ArrayList<>(mListeners)) {
            listener.onAnimationCancel(this);
        }
    }
}
