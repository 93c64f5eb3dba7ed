/*
 * Inflates its own layout and ties the confirm button's enabled state to the checkbox. The texts
 * and the listener are set through chained setters. Confirm passes the dialog to the listener,
 * which then has to dismiss it itself; with no listener, confirm just closes it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Bottom prompt whose confirm button works only once its box has been ticked.
 */
public class CommonBottomCheckDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final CheckBox cbCheck;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private OnClickListener mListener;

    public CommonBottomCheckDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_common_bottom_check);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        cbCheck = findViewById(R.id.cb_check);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        // Starts disabled so confirm can't be tapped before the box is ticked. Unticking disables
        // it again.
        tvConfirm.setEnabled(false);
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> tvConfirm.setEnabled(isChecked));
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> {
            // mListener is read at click time, so setListener works any time before the tap. On
            // this path the dialog stays open unless the listener dismisses it.
            if (mListener != null) {
                mListener.onClickConfirm(this);
            } else {
                dismiss();
            }
        });
        // Anchors the window to the bottom at full screen width.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    public CommonBottomCheckDialog setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public CommonBottomCheckDialog setContentText(String text) {
        tvContent.setText(text);
        return this;
    }

    public CommonBottomCheckDialog setCheckText(String text) {
        cbCheck.setText(text);
        return this;
    }

    public CommonBottomCheckDialog setCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    public CommonBottomCheckDialog setConfirmText(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public CommonBottomCheckDialog setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickListener {
        void onClickConfirm(DialogInterface dialog);
    }
}
