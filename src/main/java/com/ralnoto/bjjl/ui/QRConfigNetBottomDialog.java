/*
 * Shows a bottom-sheet prompt with a title, optional content and two buttons. Both buttons go
 * through click, which passes the dialog and the button's type code to the listener. Without a
 * listener either button simply closes the sheet; with one, closing is left to the listener. The
 * setters return the dialog so they can be chained before show().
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
 * A prompt at the bottom during network set-up. The listener hears CLICK_CONFIRM (10) for the
 * confirm button, by default "use hotspot set-up", and CLICK_CANCEL (11) for the cancel button.
 */
public class QRConfigNetBottomDialog extends Dialog {
    public static final int CLICK_CONFIRM = 10;
    public static final int CLICK_CANCEL = 11;

    private final DialogCommonBottomTipBinding binding;
    private IClickListener mListener;

    public QRConfigNetBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvConfirm.setText(R.string.str_switch_to_ap_config);
        binding.tvConfirm.setOnClickListener(v -> click(CLICK_CONFIRM));
        binding.tvCancel.setOnClickListener(v -> click(CLICK_CANCEL));
        // Set in the constructor, so the bottom gravity and full width are already in place when
        // the dialog is shown.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void click(int type) {
        if (mListener != null) {
            // The dialog stays open here until the listener dismisses it through the
            // DialogInterface it receives.
            mListener.onClick(this, type);
        } else {
            dismiss();
        }
    }

    public QRConfigNetBottomDialog setTitleText(int resId) {
        binding.tvTitle.setText(resId);
        return this;
    }

    /**
     * The resource form always shows the content line, unlike the String form below.
     */
    public QRConfigNetBottomDialog setContentText(int resId) {
        binding.tvContent.setText(resId);
        binding.tvContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * An empty text hides the content line.
     */
    public QRConfigNetBottomDialog setContentText(String text) {
        binding.tvContent.setText(text);
        binding.tvContent.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public QRConfigNetBottomDialog setConfirmText(int resId) {
        binding.tvConfirm.setText(resId);
        return this;
    }

    public QRConfigNetBottomDialog setCancelText(int resId) {
        binding.tvCancel.setText(resId);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null brings back the plain dismiss on both buttons.
     */
    public QRConfigNetBottomDialog setOnClickListener(IClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface IClickListener {
        void onClick(DialogInterface dialog, int type);
    }
}
