/*
 * Fills the shared bottom-tip layout with a caller's title and tip and reports confirm and cancel
 * to a listener. The window is pinned to the bottom at full width in the constructor, and the
 * texts can be set before or after show().
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * A bottom sheet spread over the screen width with a title, an optional tip, cancel and confirm;
 * both buttons only report to the listener, which closes the sheet.
 */
public class SampleBottomBespreadDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private Listener mListener;

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public SampleBottomBespreadDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a listener neither button does anything, and the sheet stays open until it is
        // dismissed some other way.
        binding.tvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument fills
     * the layout's title, while a CharSequence argument still goes to Dialog's own method.
     */
    public void setTitle(String title) {
        binding.tvTitle.setText(title);
    }

    public void setTips(String tips) {
        binding.tvContent.setText(tips);
        // TextUtils.isEmpty covers both null and "", so either one hides the tip line.
        binding.tvContent.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
