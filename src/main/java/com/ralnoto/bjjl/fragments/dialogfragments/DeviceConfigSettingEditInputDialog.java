/*
 * Shows a wrap-content input dialog that either edits a device name or takes a password, then
 * passes the text to a listener on confirm. newInstance packs every option into the fragment
 * arguments. initView reads them back to prefill or hint the field, limit password keys and set
 * the starting mask, and a checkbox toggles masking afterward. The checkbox also records
 * mIsVisible, which confirm reports along with the text. The listener must be set through
 * setSettingEditDialogLisenter before Confirm is tapped, and show goes through
 * DialogFragmentUtlis.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogDeviceSettingEditInputLayoutBinding;
import com.ralnoto.bjjl.utils.EditTextUtil;

public class DeviceConfigSettingEditInputDialog extends BaseDialogFragment<DialogDeviceSettingEditInputLayoutBinding> {

    /**
     * Argument keys; the values live in the fragment arguments, so initView can read them again
     * after the fragment is recreated.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_HINT = "KEY_HINT";
    private static final String KEY_HIDE_TEXT = "KEY_HIDE_TEXT";
    private static final String KEY_HIDE_PWD_VISIBLE = "KEY_HIDE_PWD_VISIBLE";

    Activity mAttachActivity;

    private DeviceConfigSettingEditInputDialog.SettingEditDialogLisenter mLisenter;
    EditTextUtil mEtuInput;
    /**
     * Changed only by the checkbox, so confirm reports false until the user toggles it, whatever
     * hideText was.
     */
    private boolean mIsVisible;

    public void setSettingEditDialogLisenter(DeviceConfigSettingEditInputDialog.SettingEditDialogLisenter onSettingEditDialogLisenter) {
        mLisenter = onSettingEditDialogLisenter;
    }

    public static DeviceConfigSettingEditInputDialog newInstance(String title, int type, String content, String hint, boolean hideText, boolean hidePwdVisible) {
        DeviceConfigSettingEditInputDialog fragment = new DeviceConfigSettingEditInputDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_TYPE, type);//0:密码输入，1:设备命名
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_HINT, hint);
        args.putBoolean(KEY_HIDE_TEXT, hideText);
        args.putBoolean(KEY_HIDE_PWD_VISIBLE, hidePwdVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachActivity = (Activity) context;
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        String title = args.getString(KEY_TITLE);
        int type = args.getInt(KEY_TYPE);
        String content = args.getString(KEY_CONTENT);
        String hint = args.getString(KEY_HINT);
        boolean hideText = args.getBoolean(KEY_HIDE_TEXT);
        boolean hidePwdVisible = args.getBoolean(KEY_HIDE_PWD_VISIBLE);
        // Built over the input field and its delete icon.
        mEtuInput = new EditTextUtil(binding.etEditInput, binding.ivDelete, null);
        // Only type 1 prefills content. Any other type leaves the field empty, shows the hint, and
        // limits typing to the characters in edittext_rule_password.
        if (type == 1) {
            binding.etEditInput.setText(content);
        } else {
            binding.etEditInput.setHint(hint);
            binding.etEditInput.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.edittext_rule_password)));
        }
        // Puts the cursor after any prefilled text; it is placed there again after each
        // transformation change below.
        binding.etEditInput.setSelection(binding.etEditInput.getText().length());
        binding.tvDialogBaseTitle.setText(title);
        // hideText sets only the starting mask; the checkbox can change it later.
        if (hideText) {
            binding.etEditInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            binding.etEditInput.setSelection(binding.etEditInput.getText().toString().length());
        } else {
            binding.etEditInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            binding.etEditInput.setSelection(binding.etEditInput.getText().toString().length());
        }

        // hidePwdVisible removes the checkbox, which leaves the starting mask fixed.
        if (hidePwdVisible) {
            binding.cbEditInputPasswordVisible.setVisibility(View.GONE);
        } else {
            binding.cbEditInputPasswordVisible.setVisibility(View.VISIBLE);
        }
        binding.cbEditInputPasswordVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswordVisibility(isChecked);
            }
        });
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_dialog_base_confirm, R.id.btn_dialog_base_cancel};
    }

    @Override
    protected void onClicked(View v) {
        int i = v.getId();
        if (i == R.id.btn_dialog_base_confirm) {
            // The listener is called with no null check, so it must be set beforehand; empty text
            // is passed through as is.
            mLisenter.confirm(binding.etEditInput.getText().toString(), mIsVisible);
            getDialog().dismiss();
        } else if (i == R.id.btn_dialog_base_cancel) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            mAttachActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window sizes itself to its content in both dimensions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface SettingEditDialogLisenter {
        /**
         * 弹出框确定按钮响应函数
         *
         * @param mStrInput        输入内容
         * @param isPasswordVisble 密码可见/不可见
         */
        void confirm(String mStrInput, boolean isPasswordVisble);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Visible shows plain text and hidden masks it; the cursor moves back to the end after each
     * swap.
     */
    private void setPasswordVisibility(boolean visible) {
        mIsVisible = visible;
        if (visible) {
            binding.etEditInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            binding.etEditInput.setSelection(binding.etEditInput.getText().toString().length());
        } else {
            binding.etEditInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            binding.etEditInput.setSelection(binding.etEditInput.getText().toString().length());
        }

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Showing goes through DialogFragmentUtlis rather than the default DialogFragment show.
        DialogFragmentUtlis.show(this, manager, tag);
    }

}
