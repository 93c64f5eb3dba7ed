package com.ralnoto.bjjl.utils.playerState.realThreeEye;

/**
 * Decides whether the channel labels of a three-eye device are shown: only while the three-eye
 * context is applied, the renderer has drawn new data, and the tool bar of the current
 * orientation is visible. The listener hears each change of that answer.
 */
public class ThreeCamTvVisibleState {
    private final OnVisibleChangeListener mListener;
    private boolean mIsApplyThreeEyeContext;
    private boolean mHasNewData;
    private boolean mIsPortrait = true;
    private boolean mIsPortraitToolsBarVisible = true;
    private boolean mIsLandscapeToolsBarVisible = true;
    private Boolean mIsShow;

    public ThreeCamTvVisibleState(OnVisibleChangeListener listener) {
        mListener = listener;
    }

    public void setApplyThreeEyeContext(boolean isApply) {
        mIsApplyThreeEyeContext = isApply;
        update();
    }

    public void setHasNewData(boolean hasNewData) {
        mHasNewData = hasNewData;
        update();
    }

    public void setPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
        update();
    }

    public void setPortraitToolsBarVisible(boolean isVisible) {
        mIsPortraitToolsBarVisible = isVisible;
        update();
    }

    public void setLandscapeToolsBarVisible(boolean isVisible) {
        mIsLandscapeToolsBarVisible = isVisible;
        update();
    }

    private void update() {
        boolean isShow = mIsApplyThreeEyeContext && mHasNewData
                && (mIsPortrait ? mIsPortraitToolsBarVisible : mIsLandscapeToolsBarVisible);
        if (mIsShow != null && mIsShow == isShow) {
            return;
        }
        mIsShow = isShow;
        if (mListener != null) {
            mListener.onVisibleChange(isShow);
        }
    }

    public interface OnVisibleChangeListener {
        void onVisibleChange(boolean isShow);
    }
}
