/*
 * Inflates the consent layout at the bottom of the screen at full width with content height. It
 * forwards confirm (with the box's state), cancel and the back key to one listener that it
 * requires.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.ralnoto.bjjl.R;

/**
 * The consent dialog of the first launch: the user ticks the box to accept the User Agreement and
 * the Privacy Policy and confirms, or leaves. Only the listener closes it.
 */
public class UserAgreementDialog extends Dialog {
    private final OnClickListener2 mListener;

    public interface OnClickListener2 {
        void onClickConfirm(boolean isChecked);

        void onClickCancel();

        void onBackPressed();
    }

    /**
     * The listener must not be null: both buttons and the back key call it without a check.
     */
    public UserAgreementDialog(Context context, OnClickListener2 listener) {
        super(context, R.style.BottomDialog);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement, null);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        final CheckBox cbAgree = root.findViewById(R.id.cb_agreement_and_privacy);
        // The box is read at tap time, so confirming with it unticked still reaches the listener,
        // which must decide whether to go on.
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> mListener.onClickConfirm(cbAgree.isChecked()));
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> mListener.onClickCancel());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Replaces the default back handling, which would cancel the dialog, so back only reports to
     * the listener.
     */
    @Override
    public void onBackPressed() {
        mListener.onBackPressed();
    }
}
