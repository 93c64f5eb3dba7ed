/*
 * Builds a bottom sheet from the shared tip layout, with setters that take resource ids and return
 * the dialog for chaining. Both buttons go through click(), which reports to the listener or, when
 * none is set, just dismisses.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * A tip at the bottom of the screen with a confirm and a cancel button; the listener hears
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class CommonBottomTipDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    /**
     * Read at click time, so it may be set after show.
     */
    private DialogInterface.OnClickListener mListener;

    public CommonBottomTipDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The title starts hidden and appears only once setTitleResId is called.
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvConfirm.setOnClickListener(v -> click(DialogInterface.BUTTON_POSITIVE));
        binding.tvCancel.setOnClickListener(v -> click(DialogInterface.BUTTON_NEGATIVE));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * With a listener set, nothing dismisses here; the listener must close the dialog for either
     * button.
     */
    private void click(int which) {
        if (mListener != null) {
            mListener.onClick(this, which);
        } else {
            dismiss();
        }
    }

    public CommonBottomTipDialog setTitleResId(int resId) {
        binding.tvTitle.setText(resId);
        // Setting a title also reveals it.
        binding.tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomTipDialog setContentResId(int resId) {
        binding.tvContent.setText(resId);
        return this;
    }

    public CommonBottomTipDialog setConfirmResId(int resId) {
        binding.tvConfirm.setText(resId);
        return this;
    }

    public CommonBottomTipDialog setCancelResId(int resId) {
        binding.tvCancel.setText(resId);
        return this;
    }

    public CommonBottomTipDialog setListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
