/*
 * Bundles the four views of one window's lock-card overlay so callers get them from one object;
 * all four are final and set once in the constructor.
 */
package com.ralnoto.bjjl.entities;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of one player window that cover it when the device's 4G card is locked.
 */
public class View4gLockCardViewInfo {
    /**
     * Only this one is a plain View; the others are a ConstraintLayout and two TextViews, passed
     * in the constructor's order.
     */
    private final View mV4gMasking;
    private final ConstraintLayout mCl4gLockCardTip;
    private final TextView mTv4gLockCardTip;
    private final TextView mTv4gLockCardOperate;

    public View4gLockCardViewInfo(View v4gMasking, ConstraintLayout cl4gLockCardTip, TextView tv4gLockCardTip,
                                  TextView tv4gLockCardOperate) {
        mV4gMasking = v4gMasking;
        mCl4gLockCardTip = cl4gLockCardTip;
        mTv4gLockCardTip = tv4gLockCardTip;
        mTv4gLockCardOperate = tv4gLockCardOperate;
    }

    public View getV4gMasking() {
        return mV4gMasking;
    }

    public ConstraintLayout getCl4gLockCardTip() {
        return mCl4gLockCardTip;
    }

    public TextView getTv4gLockCardTip() {
        return mTv4gLockCardTip;
    }

    public TextView getTv4gLockCardOperate() {
        return mTv4gLockCardOperate;
    }
}
