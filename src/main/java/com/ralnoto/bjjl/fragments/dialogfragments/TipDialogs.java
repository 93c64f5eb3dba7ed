/*
 * Holds the argument keys and helpers shared by this package's question dialogs. args packs the
 * cancel flags, title, content and button settings into a Bundle. dialog turns the flags into
 * cancel behaviour when the Dialog is created. bind copies the texts onto the common bottom tip
 * binding.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * What the question dialogs of this package share: their arguments (cancel rules, title,
 * content, buttons) and how those set up the dialog and its tip view.
 */
final class TipDialogs {
    static final String KEY_CANCELABLE = "cancelable";
    static final String KEY_OUTSIDE = "outside_touchable";
    static final String KEY_BACK = "back_cancelable";
    static final String KEY_TITLE = "title";
    static final String KEY_CONTENT = "content";
    static final String KEY_TWO_BUTTONS = "two_buttons";
    static final String KEY_CONFIRM = "confirm_text";
    static final String KEY_CANCEL = "cancel_text";

    private TipDialogs() {
    }

    /**
     * Strings may be null; readers treat null or empty labels as "keep the default".
     */
    static Bundle args(boolean cancelable, boolean outsideTouchable, boolean backCancelable, String title, String content,
                       boolean twoButtons, String confirmText, String cancelText) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_OUTSIDE, outsideTouchable);
        args.putBoolean(KEY_BACK, backCancelable);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putBoolean(KEY_TWO_BUTTONS, twoButtons);
        args.putString(KEY_CONFIRM, confirmText);
        args.putString(KEY_CANCEL, cancelText);
        return args;
    }

    /**
     * Back closes the dialog when it is cancelable or back-cancelable; a touch outside closes it
     * only when it is cancelable and outside-touchable.
     */
    static Dialog dialog(DialogFragment fragment, Dialog dialog) {
        // Missing arguments become an empty Bundle, so every flag reads false and the dialog can
        // be closed neither by back nor by an outside touch.
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean cancelable = args.getBoolean(KEY_CANCELABLE);
        // For example, cancelable false with back true lets back close the dialog, while an
        // outside touch does not, because both flags must be true for that.
        fragment.setCancelable(cancelable || args.getBoolean(KEY_BACK));
        dialog.setCanceledOnTouchOutside(cancelable && args.getBoolean(KEY_OUTSIDE));
        return dialog;
    }

    static void bind(DialogCommonBottomTipBinding binding, Bundle args) {
        String title = args.getString(KEY_TITLE);
        binding.tvTitle.setText(title);
        // An empty or null title hides the title view rather than leaving a blank line.
        binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        binding.tvContent.setText(args.getString(KEY_CONTENT));
        // Button labels are replaced only when a non-empty text was given; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(args.getString(KEY_CONFIRM))) {
            binding.tvConfirm.setText(args.getString(KEY_CONFIRM));
        }
        if (!TextUtils.isEmpty(args.getString(KEY_CANCEL))) {
            binding.tvCancel.setText(args.getString(KEY_CANCEL));
        }
        // When the key is absent the cancel button shows, because the default here is true.
        binding.tvCancel.setVisibility(args.getBoolean(KEY_TWO_BUTTONS, true) ? View.VISIBLE : View.GONE);
    }
}
