/*
 * Stacks three full-size children in one frame: the live video at the bottom, the snapshot image
 * over it and the rectangle selector on top, so the selector draws above both pictures and gets
 * touches first. Callers reach the video and the selector through the getters and swap the
 * snapshot with setScreenShot.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The detection area editor's picture: a lens's live view, the snapshot taken from it, and the
 * area rectangles drawn over them.
 */
public class AlarmAreaRectLayout extends FrameLayout {
    private final LiveVideoView mLiveVideoView;
    private final ImageView mIvScreenShot;
    private final RectAreaSelectorView mRectAreaSelectorView;

    public AlarmAreaRectLayout(Context context) {
        this(context, null);
    }

    public AlarmAreaRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLiveVideoView = new LiveVideoView(context);
        mIvScreenShot = new ImageView(context);
        // FIT_XY stretches the snapshot to the frame's exact size, so the selector's fractions
        // cover the same parts of it as of the video.
        mIvScreenShot.setScaleType(ImageView.ScaleType.FIT_XY);
        mRectAreaSelectorView = new RectAreaSelectorView(context);
        addView(mLiveVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mIvScreenShot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRectAreaSelectorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LiveVideoView getLiveVideoView() {
        return mLiveVideoView;
    }

    public RectAreaSelectorView getRectAreaSelectorView() {
        return mRectAreaSelectorView;
    }

    /** Shows the lens's snapshot under the areas. */
    public void setScreenShot(Bitmap bitmap) {
        mIvScreenShot.setImageBitmap(bitmap);
    }
}
