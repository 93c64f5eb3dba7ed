/*
 * A dialog that tells the user the cloud service is being opened, built on the shared bottom tip
 * layout with its own title and text. Confirm and cancel both close the dialog first and then call
 * the matching listener method, if a listener is set.
 */
package com.ralnoto.bjjl.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user the cloud service is being opened for the account and asks to go on.
 */
public class TipOpeningDialog extends Dialog {
    /**
     * Read at click time, so a listener set after construction still takes effect; it may stay
     * null.
     */
    private IOnClickCallBack mListener;

    public interface IOnClickCallBack {
        void onConfirm();

        void onCancel();
    }

    public TipOpeningDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_ucloud_opening_title);
        binding.tvContent.setText(R.string.str_ucloud_opening_content);
        binding.tvConfirm.setOnClickListener(v -> {
            // Closed before the callback, so a callback that opens another screen or dialog does
            // not leave this one showing.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
    }

    public void setListener(IOnClickCallBack listener) {
        mListener = listener;
    }
}
