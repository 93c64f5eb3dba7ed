/*
 * Shows a themed alert dialog with an activation link and a close icon. Its content comes from a
 * view binding created with the instance and attached in onCreate. A tap on the activation text
 * hands the dialog to the registered listener, which then decides what happens next. The close
 * icon cancels the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogActivateAiAlertBinding;

public class ActivateAiAlertDialog extends Dialog {
    private View dialog;

    /**
     * Inflated once when the fields initialise, right after the Dialog constructor runs, so
     * onCreate only has to attach the root view.
     */
    private DialogActivateAiAlertBinding binding = DialogActivateAiAlertBinding.inflate(getLayoutInflater());

    private OnBtnClickListener mOnBtnClickListener = null;
    private Context mContext;

    public ActivateAiAlertDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    public ActivateAiAlertDialog(Context context, OnBtnClickListener onBtnClickListener) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.mOnBtnClickListener = onBtnClickListener;
    }

    /**
     * Does the same as setOnBtnClickListener below; the last listener set wins.
     */
    public void setBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.tvToActivation.setOnClickListener(v -> {
            // With no listener, a tap on the activation text does nothing and the dialog stays
            // open. The listener receives the dialog so it can dismiss it itself.
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onClickActivation(this);
            }
        });
        binding.ivClose.setOnClickListener(v -> {
            // Uses cancel rather than dismiss, so any cancel listener on the dialog also fires.
            cancel();
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onClickActivation(ActivateAiAlertDialog dialog);
    }
}
