/*
 * Holds one chosen display mode, 1 for grid and any other value for the other view, and mirrors it
 * in the selected state of two option views. Confirm reports the mode without closing, leaving
 * that to the listener through the dialog it passes. Cancel reports the mode and then closes. Back
 * press and outside taps are disabled, so leaving takes a button or a dismiss call.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Asked once per four-lens device: show its pictures as a grid (1) or stacked (2).
 */
public class FirstSetFourEyesDisplayModeDialog extends Dialog {
    private final OnBtnClickListener mListener;
    private final TextView mTvModeGrid;
    private final TextView mTvModeOriginal;
    /**
     * This is 0 until setDisplayMode runs, with neither view selected; confirming at that point
     * reports 0.
     */
    private int mDisplayMode;

    public FirstSetFourEyesDisplayModeDialog(Context context, OnBtnClickListener listener) {
        super(context, R.style.Preview_Function_Dialog);
        mListener = listener;
        setContentView(R.layout.dialog_first_set_display_mode);
        setCancelable(false);
        mTvModeGrid = findViewById(R.id.tv_display_mode_1);
        mTvModeOriginal = findViewById(R.id.tv_display_mode_2);
        mTvModeGrid.setText(R.string.live_display_mode_grid);
        mTvModeOriginal.setText(R.string.live_display_mode_vertical);
        mTvModeGrid.setOnClickListener(v -> setDisplayMode(1));
        mTvModeOriginal.setOnClickListener(v -> setDisplayMode(2));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickConfirm(this, mDisplayMode);
            }
        });
    }

    public void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        mTvModeGrid.setSelected(displayMode == 1);
        // Any value but 1 selects the second option, so 0 or 3 highlight it as if the mode were 2.
        mTvModeOriginal.setSelected(displayMode != 1);
    }

    /**
     * Reports the cancel and closes the dialog.
     */
    public void onCancelClick() {
        if (mListener != null) {
            mListener.onClickCancel(this, mDisplayMode);
        }
        dismiss();
    }

    public interface OnBtnClickListener {
        void onClickConfirm(FirstSetFourEyesDisplayModeDialog dialog, int display_mode);

        void onClickCancel(FirstSetFourEyesDisplayModeDialog dialog, int display_mode);
    }
}
