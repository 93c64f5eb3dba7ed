/*
 * Keeps one display mode, 1 for stitched and any other value for stacked, and shows it as the
 * selected state of two option views. These views share their layout with the four-lens dialog.
 * Confirm passes the mode to the listener and leaves the dialog open for it to close; cancel
 * passes the mode, then dismisses. Back press and outside taps are disabled, so leaving needs a
 * button or a dismiss call.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Asked once per three-lens device: show its pictures stitched (1) or as they are, stacked (2).
 */
public class FirstSetThreeEyesDisplayModeDialog extends Dialog {
    private final OnBtnClickListener mListener;
    private final TextView mTvModeStitched;
    private final TextView mTvModeOriginal;
    /**
     * This is 0 until setDisplayMode runs, so an early confirm reports 0 with no option
     * highlighted.
     */
    private int mDisplayMode;

    public FirstSetThreeEyesDisplayModeDialog(Context context, OnBtnClickListener listener) {
        super(context, R.style.Preview_Function_Dialog);
        mListener = listener;
        setContentView(R.layout.dialog_first_set_display_mode);
        setCancelable(false);
        mTvModeStitched = findViewById(R.id.tv_display_mode_1);
        mTvModeOriginal = findViewById(R.id.tv_display_mode_2);
        mTvModeStitched.setText(R.string.live_display_mode_stitched);
        mTvModeOriginal.setText(R.string.live_display_mode_vertical);
        mTvModeStitched.setOnClickListener(v -> setDisplayMode(1));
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
        mTvModeStitched.setSelected(displayMode == 1);
        // Highlighting uses != 1, so a value such as 0 marks the stacked option.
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
        void onClickConfirm(FirstSetThreeEyesDisplayModeDialog dialog, int display_mode);

        void onClickCancel(FirstSetThreeEyesDisplayModeDialog dialog, int display_mode);
    }
}
