/*
 * Reuses the shared bottom-tip layout as a one-button notice: the cancel button is hidden and
 * confirm only closes the dialog, so no listener is needed.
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
 * How to hold the phone's QR code in front of the camera's lens.
 */
public class ScanQeCodeTipsDialog extends Dialog {
    public ScanQeCodeTipsDialog(Context context) {
        super(context, R.style.BottomDialog);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_scan_qr_code_tips_title);
        binding.tvContent.setText(R.string.str_scan_qr_code_tips_content);
        binding.tvConfirm.setText(R.string.str_confirm);
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setOnClickListener(v -> dismiss());
        // Applied in the constructor, so the sheet appears at the bottom, spanning the width, when
        // shown.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
