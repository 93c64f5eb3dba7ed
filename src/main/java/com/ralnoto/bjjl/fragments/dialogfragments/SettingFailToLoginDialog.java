/*
 * Asks again for the device's settings user name and password after a failed login, showing the
 * number of wrong tries when it is above zero. The device id, the failure count and the
 * outside-touch choice are kept in fields that the host sets before the dialog is shown.
 * onCreateDialog and onCreateView read these fields. Every button closes the dialog and then calls
 * one method of OnDialogButtonClickListener. Any dismissal is also forwarded to an optional
 * dismiss listener.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * Logging in to the device's settings failed: asks for the device's user name and password
 * again, telling how many wrong tries there were.
 */
public class SettingFailToLoginDialog extends DialogFragment {
    private OnDialogButtonClickListener mListener;
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Defaults to true; it is applied in onCreateDialog, or immediately when the dialog already
     * exists.
     */
    private boolean mCanceledOnTouchOutside = true;
    private int mDeviceId;
    /**
     * These values are not kept in the arguments; the content text is built from them only once,
     * in onCreateView.
     */
    private int mFailAmount;

    public interface OnDialogButtonClickListener {
        void onConfirmClick(String username, String password);

        void onForgotClick();

        void onCancelClick();
    }

    public static SettingFailToLoginDialog newInstance() {
        return new SettingFailToLoginDialog();
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * The value is stored for a dialog not created yet, and also applied to a live dialog so that
     * a change takes effect now.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * Must be called before the view is created, since later calls do not update the content text.
     */
    public void setPwdFailAmount(int deviceId, int failAmount) {
        mDeviceId = deviceId;
        mFailAmount = failAmount;
    }

    /**
     * Widens a live window to the full screen width with its height fitted to the content; it does
     * nothing before the dialog or its window exists.
     */
    public void resetWidth() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the field here, so a value set before showing takes effect.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a failure count of 0 or less the content is empty; otherwise the string is
        // formatted with the device id and the count, for example device 12 and 3 tries.
        View root = inflater.inflate(R.layout.dialog_common_input, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.str_device_login_failed);
        ((TextView) root.findViewById(R.id.tv_content)).setText(mFailAmount > 0
                ? getString(R.string.str_device_password_wrong_times, mDeviceId, mFailAmount) : "");
        EditText user = root.findViewById(R.id.et_input_1);
        EditText password = root.findViewById(R.id.et_input_2);
        // The user-name field starts filled with "admin" and can be edited.
        user.setText("admin");
        password.setVisibility(View.VISIBLE);
        // The second field is shown and masks its text as a password.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                // The user name is trimmed, but the password is passed exactly as typed, spaces
                // included.
                mListener.onConfirmClick(user.getText().toString().trim(), password.getText().toString());
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });
        // The forgot-password link is made visible here and, like the other buttons, closes the
        // dialog before its callback.
        TextView forgot = root.findViewById(R.id.tv_forget_password);
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onForgotClick();
            }
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every kind of dismissal, including the button clicks and cancelling.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }
}
