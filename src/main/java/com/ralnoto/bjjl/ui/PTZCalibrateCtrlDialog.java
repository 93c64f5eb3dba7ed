/*
 * Lists the two calibration targets as options in row 0 and passes the tapped value to the
 * listener. Each target can be enabled or disabled on its own.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Asks which part of a multi-lens camera to calibrate: the ball camera (0) or the panorama (1).
 */
public class PTZCalibrateCtrlDialog extends PreviewOptionDialog {
    public static final int POS_BALL = 0;
    public static final int POS_PANORAMA = 1;

    private OnPosClickListener mListener;

    public PTZCalibrateCtrlDialog(Context context) {
        super(context, false, R.string.live_more_ptz_calibration);
        // Both options share row 0, so value alone identifies the target.
        addOption(0, POS_BALL, R.string.live_calibrate_ball);
        addOption(0, POS_PANORAMA, R.string.live_calibrate_panorama);
    }

    public void setOnPosClickListener(OnPosClickListener listener) {
        mListener = listener;
    }

    /**
     * which is POS_BALL or POS_PANORAMA.
     */
    public void changeBtnEnable(int which, boolean enable) {
        setOptionEnabled(0, which, enable);
    }

    @Override
    protected void onOptionClick(int row, int value) {
        // The row is ignored, since there is only row 0.
        if (mListener != null) {
            mListener.onClick(value);
        }
    }

    public interface OnPosClickListener {
        void onClick(int which);
    }
}
