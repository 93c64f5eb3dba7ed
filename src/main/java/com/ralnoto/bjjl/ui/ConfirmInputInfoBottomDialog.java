/*
 * Builds a bottom sheet that fills one format string with four values held in fields. Each setter
 * stores its value and reformats the text at once, so the setters can be chained in any order,
 * before or after the sheet is shown. Confirm closes the sheet and then tells the listener; cancel
 * only closes it.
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
 * Shows the APN details typed in for a last look; confirm closes and goes on, cancel closes so
 * they can be changed.
 */
public class ConfirmInputInfoBottomDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    /**
     * The four values start empty, so the first refresh in the constructor formats blanks rather
     * than nulls.
     */
    private String mApn = "";
    private String mUsername = "";
    private String mPassword = "";
    private String mVerifyWay = "";
    private OnClickListener mListener;

    public ConfirmInputInfoBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
        // This must come before setContentView, because Android refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_confirm_apn_info);
        binding.tvConfirm.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so the listener is told about a
            // sheet that is already closing.
            dismiss();
            if (mListener != null) {
                mListener.onClickConfirm(this);
            }
        });
        binding.tvCancel.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private void refresh() {
        // The argument order (apn, username, password, verify way) must match the placeholders of
        // the format string.
        binding.tvContent.setText(getContext().getString(R.string.str_confirm_apn_info_content,
                mApn, mUsername, mPassword, mVerifyWay));
    }

    public ConfirmInputInfoBottomDialog setAPNText(String apn) {
        mApn = apn;
        refresh();
        return this;
    }

    public ConfirmInputInfoBottomDialog setUsernameText(String username) {
        mUsername = username;
        refresh();
        return this;
    }

    public ConfirmInputInfoBottomDialog setPasswordText(String password) {
        mPassword = password;
        refresh();
        return this;
    }

    public ConfirmInputInfoBottomDialog setVerifyWayText(String verifyWay) {
        mVerifyWay = verifyWay;
        refresh();
        return this;
    }

    public ConfirmInputInfoBottomDialog setListener(OnClickListener listener) {
        // The listener is optional; with none set, confirm only closes the sheet.
        mListener = listener;
        return this;
    }

    public interface OnClickListener {
        void onClickConfirm(DialogInterface dialog);
    }
}
