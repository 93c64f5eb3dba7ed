/*
 * Keeps the six views of one window's status overlay together with an int tag for the state it
 * shows now. Code that switches states can reach every view through one object and read back which
 * state it set last.
 */
package com.ralnoto.bjjl.entities;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The status overlay of one player window (connecting, failed, offline ...) and which of those it
 * shows now.
 */
public class MultiDeviceStatusViewInfo {
    private final ConstraintLayout mClRoot;
    private final LottieAnimationView mLavLoading;
    private final ImageView mIvRefresh;
    private final TextView mTvTip;
    private final TextView mTvOperate;
    private final ImageView mIvTip;
    /**
     * Starts at 0 until setViewType is called; the class gives the values no meaning and changes
     * no view when it is set.
     */
    private int mViewType;

    /**
     * The views are taken as given and are final, so one holder stays bound to the same window's
     * overlay.
     */
    public MultiDeviceStatusViewInfo(ConstraintLayout clRoot, LottieAnimationView lavLoading, ImageView ivRefresh,
                                     TextView tvTip, TextView tvOperate, ImageView ivTip) {
        mClRoot = clRoot;
        mLavLoading = lavLoading;
        mIvRefresh = ivRefresh;
        mTvTip = tvTip;
        mTvOperate = tvOperate;
        mIvTip = ivTip;
    }

    public ConstraintLayout getClRoot() {
        return mClRoot;
    }

    public LottieAnimationView getLavLoading() {
        return mLavLoading;
    }

    public ImageView getIvRefresh() {
        return mIvRefresh;
    }

    public TextView getTvTip() {
        return mTvTip;
    }

    public TextView getTvOperate() {
        return mTvOperate;
    }

    public ImageView getIvTip() {
        return mIvTip;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
