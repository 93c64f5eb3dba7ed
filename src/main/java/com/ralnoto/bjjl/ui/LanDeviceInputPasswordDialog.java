/*
 * Asks for a LAN device password, masks the typed text and hands it to whichever listener is set
 * when the confirm button is pressed. A caller builds the dialog, fills it through the chaining
 * setters and sets one or both listener kinds. If both are set, the two-method listener takes
 * priority over the one-method one. The cancel button only reports to the two-method listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Asks for the password of a LAN device the app could not log in to.
 */
public class LanDeviceInputPasswordDialog extends Dialog {
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final EditText mEtPassword;
    /**
     * Only hears confirm, and only while mListener2 is null.
     */
    private OnClickLister mListener;
    /**
     * Hears both buttons. When it is set, mListener is never called.
     */
    private OnClickLister2 mListener2;

    public interface OnClickLister {
        void onClickConfirm(String password);
    }

    public interface OnClickLister2 {
        void onClickConfirm(String password);

        void onClickCancel();
    }

    public LanDeviceInputPasswordDialog(Context context) {
        super(context, R.style.LoginDlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_input);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mEtPassword = findViewById(R.id.et_input_1);
        // Combines the text class with the password variation, so the typed characters are masked.
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The text is read before dismiss(), and the listener runs after the dialog is already
            // closing.
            String password = mEtPassword.getText().toString();
            dismiss();
            // Example: after both setListener and setListener2, a confirm with "abc" reaches only
            // mListener2.onClickConfirm("abc").
            if (mListener2 != null) {
                mListener2.onClickConfirm(password);
            } else if (mListener != null) {
                mListener.onClickConfirm(password);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            // With only an OnClickLister set, cancel just closes the dialog and reports nothing.
            if (mListener2 != null) {
                mListener2.onClickCancel();
            }
        });
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's title view, not the window title.
     */
    public LanDeviceInputPasswordDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public LanDeviceInputPasswordDialog setContent(String content) {
        mTvContent.setText(content);
        // Until this is called, the content view keeps the visibility the layout gives it.
        mTvContent.setVisibility(View.VISIBLE);
        return this;
    }

    public LanDeviceInputPasswordDialog setContentGravity(int gravity) {
        mTvContent.setGravity(gravity);
        return this;
    }

    public LanDeviceInputPasswordDialog setInputHint(String hint) {
        mEtPassword.setHint(hint);
        return this;
    }

    public LanDeviceInputPasswordDialog setListener(OnClickLister listener) {
        mListener = listener;
        return this;
    }

    public LanDeviceInputPasswordDialog setListener2(OnClickLister2 listener) {
        mListener2 = listener;
        return this;
    }
}
