/*
 * Reuses a generic input layout, hiding the second field and the message line; the message line
 * later shows the invalid-id hint. Confirm checks the trimmed text and either shows the hint and
 * stays open, or passes the number to the listener, which then has to close the dialog. With no
 * listener, a valid id just closes it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Asks for the id of the camera to set up on the repeater's network. Only an id of 8 or 9 digits
 * reaches the listener; anything else shows the invalid-id hint.
 */
public class InputDevIdDialog extends Dialog {
    private ClickListener mListener;

    public InputDevIdDialog(Context context) {
        super(context, R.style.LoginDlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_input);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_config_smartlink_input_device_id_hint);
        TextView tvContent = findViewById(R.id.tv_content);
        // The message line stays hidden until a rejected id needs the hint.
        tvContent.setVisibility(View.GONE);
        findViewById(R.id.et_input_2).setVisibility(View.GONE);
        EditText etId = findViewById(R.id.et_input_1);
        etId.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine characters is the most the check accepts, and any nine-digit number fits in an int,
        // so parseInt cannot overflow.
        etId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            String text = etId.getText().toString().trim();
            // The id needs eight or nine digits and must not be zero: 00000000 fails, while
            // 012345678 passes as 12345678.
            if (!text.matches("\\d{8,9}") || Integer.parseInt(text) <= 0) {
                tvContent.setText(R.string.str_device_id_invalid);
                tvContent.setVisibility(View.VISIBLE);
                return;
            }
            if (mListener != null) {
                mListener.onConfirm(this, Integer.parseInt(text));
            } else {
                dismiss();
            }
        });
    }

    public InputDevIdDialog setClickListener(ClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface ClickListener {
        void onConfirm(DialogInterface dialog, int deviceId);
    }
}
