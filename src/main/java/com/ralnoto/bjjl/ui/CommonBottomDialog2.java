/*
 * Builds a bottom-anchored dialog from a fixed layout that callers fill through chained setters,
 * each of which returns the dialog. The constructor wires the three buttons once. Their click
 * handlers read the listener field only when clicked, so setOnClickListener2 may be called before
 * or after show. The setters for the title, the second confirm and cancel also make those views
 * visible. Content and the first confirm have no visibility switch. With no listener set, either
 * confirm button simply dismisses.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * The bottom tip dialog with a second confirm button: an optional title, the content, confirm, an
 * optional second confirm and an optional cancel. Cancel always closes it; the confirm buttons are
 * left to the listener, which gets the dialog to close.
 */
public class CommonBottomDialog2 extends Dialog {
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvConfirm;
    private final TextView mTvConfirm2;
    private final TextView mTvCancel;
    private final LinearLayout mLlButtons;
    /**
     * Read at each click rather than captured when the buttons are wired; null makes both confirm
     * buttons fall back to dismiss.
     */
    private OnClickListener2 mListener2;

    public interface OnClickListener2 {
        void onClickConfirm(CommonBottomDialog2 dialog);

        void onClickCancel();

        void onClickConfirm2(CommonBottomDialog2 dialog);
    }

    public CommonBottomDialog2(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_bottom_dialog2);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvConfirm2 = findViewById(R.id.tv_confirm2);
        mTvCancel = findViewById(R.id.tv_cancel);
        mLlButtons = findViewById(R.id.ll_buttons);
        // Dismisses only when no listener is set, so a listener that never calls dismiss keeps the
        // dialog on screen.
        mTvConfirm.setOnClickListener(v -> {
            if (mListener2 != null) {
                mListener2.onClickConfirm(this);
            } else {
                dismiss();
            }
        });
        mTvConfirm2.setOnClickListener(v -> {
            if (mListener2 != null) {
                mListener2.onClickConfirm2(this);
            } else {
                dismiss();
            }
        });
        // Cancel dismisses before telling the listener, so onClickCancel runs with the dialog
        // already closing and receives no dialog argument.
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener2 != null) {
                mListener2.onClickCancel();
            }
        });
        // Bottom gravity with a match-parent width and wrap-content height makes a full-width
        // sheet along the bottom edge; a null window skips this sizing.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Setting the title also reveals it, so a dialog that never calls this keeps the title view as
     * the layout left it.
     */
    public CommonBottomDialog2 setTitleText(int resId) {
        mTvTitle.setText(resId);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomDialog2 setContentText(int resId) {
        // Resolves the string and goes through the String overload, so both paths set the content
        // the same way.
        return setContentText(getContext().getString(resId));
    }

    public CommonBottomDialog2 setContentText(String content) {
        mTvContent.setText(content);
        return this;
    }

    public CommonBottomDialog2 setContentTextGravity(int gravity) {
        mTvContent.setGravity(gravity);
        return this;
    }

    public CommonBottomDialog2 setConfirmText(int resId) {
        mTvConfirm.setText(resId);
        return this;
    }

    /**
     * As with setCancelText, setting the text makes the button visible as a side effect.
     */
    public CommonBottomDialog2 setConfirm2Text(int resId) {
        mTvConfirm2.setText(resId);
        mTvConfirm2.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomDialog2 setCancelText(int resId) {
        mTvCancel.setText(resId);
        mTvCancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * true stacks the buttons one above the other, false sets them side by side.
     */
    public CommonBottomDialog2 setBtnType(boolean vertical) {
        mLlButtons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return this;
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public CommonBottomDialog2 setCanCancelOutsize(boolean cancel) {
        // Both flags take the same value, so back and an outside touch are switched on or off
        // together.
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CommonBottomDialog2 setOnClickListener2(OnClickListener2 listener) {
        mListener2 = listener;
        return this;
    }
}
