/*
 * Builds the whole dialog in its constructor from the texts and listener passed in; none of them
 * can be changed afterwards. When a listener is set, neither button dismisses; the listener must
 * close the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Centred notice with a title, a text and two buttons stacked one above the other.
 */
public class CommonNoticeVerticalDialog extends Dialog {

    public CommonNoticeVerticalDialog(Context context, String title, String content, String btnTopText,
                                      String btnBottomText, OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_common_notice_vertical);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView btnTop = findViewById(R.id.tv_btn_top);
        TextView btnBottom = findViewById(R.id.tv_btn_bottom);
        btnTop.setText(btnTopText);
        btnBottom.setText(btnBottomText);
        // Without a listener the top button does nothing, while the bottom one dismisses.
        btnTop.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBtnTop(this);
            }
        });
        btnBottom.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBtnBottom(this);
            } else {
                dismiss();
            }
        });
        // Only outside touches are blocked; back still closes the dialog because cancelable keeps
        // its default.
        setCanceledOnTouchOutside(false);
    }

    public interface OnClickListener {
        void onClickBtnTop(CommonNoticeVerticalDialog dialog);

        void onClickBtnBottom(CommonNoticeVerticalDialog dialog);
    }
}
