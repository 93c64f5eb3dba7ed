/*
 * Reuses the bottom-tip layout with a fixed title and confirm text, and leaves the content to the
 * caller. Neither button dismisses; both only call the listener, which must close the dialog. Back
 * goes through the default dialog handling first and then tells the listener. Outside touches are
 * ignored.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user a permission was refused and what it is for; confirm asks again (or opens the
 * settings), cancel gives up, back is passed on.
 */
public class CommonPermissionDeniedDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    /**
     * May be null; the buttons then do nothing, and only back closes the dialog.
     */
    private OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void onCancelClicked();

        void onConfirmClicked();

        void onBackPressed();
    }

    public CommonPermissionDeniedDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_permission_denied_title);
        binding.tvConfirm.setText(R.string.permission_go_settings);
        binding.tvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirmClicked();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancelClicked();
            }
        });
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The title text is set in the constructor; this only shows or hides it.
     */
    public CommonPermissionDeniedDialog setShowTitle(boolean show) {
        binding.tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonPermissionDeniedDialog setContentText(String content) {
        binding.tvContent.setText(content);
        return this;
    }

    public CommonPermissionDeniedDialog setButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the dialog is already being cancelled when the listener hears about
        // back.
        super.onBackPressed();
        if (mListener != null) {
            mListener.onBackPressed();
        }
    }
}
