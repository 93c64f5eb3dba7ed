/*
 * Fills the bottom-tip layout with fixed texts in the constructor; the confirm listener is the
 * only thing a caller can set. Confirm hands the dialog to the listener without dismissing it, or
 * dismisses when no listener is set. Cancel always just dismisses and tells no one.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Before setting the network up again: asks the user to reset the camera first. Confirm goes to
 * the listener; cancel only closes.
 */
public class ConfigNetResetDevTipDialog extends Dialog {
    /**
     * Read at click time, so it may be set after the dialog is shown.
     */
    private OnClickListener mListener;

    public ConfigNetResetDevTipDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.reset_device_tips);
        binding.tvContent.setText(R.string.reset_device_light_tips);
        binding.tvConfirm.setText(R.string.already_reset_device);
        binding.tvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickConfirm(this);
            } else {
                dismiss();
            }
        });
        // Cancel closes the tip without any callback.
        binding.tvCancel.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ConfigNetResetDevTipDialog setOnClickListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickListener {
        void onClickConfirm(DialogInterface dialog);
    }
}
