/*
 * Fills the shared bottom tip layout with the browser title and text and wires its two buttons,
 * each of which closes the dialog before calling the listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Asks before a page is opened in the phone's browser, leaving the app.
 */
public class SkipBrowserTipsDialog extends Dialog {

    public interface OnDialogButtonClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    public SkipBrowserTipsDialog(Context context, OnDialogButtonClickedListener listener) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_skip_browser_title);
        binding.tvContent.setText(R.string.str_skip_browser_tips);
        // The listener is called without a null check, so one must be given; closing the dialog
        // any other way, such as with back, calls neither method.
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            listener.onConfirmClicked();
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            listener.onCancelClicked();
        });
    }
}
