package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Says why logging in to a device failed (the failure type the device SDK reports) and, for a
 * device that can be reached on the local network only, that the phone must be on its network.
 * The blue button retries or goes on, the gray one closes.
 */
public class LoginFailDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private final OnBtnClickListener mListener;
    private int mFailType;
    private int mConfigNetWayList;

    public interface OnBtnClickListener {
        void onClickBlueButton();

        void onClickGrayButton();
    }

    public LoginFailDialog(Context context) {
        this(context, null);
    }

    public LoginFailDialog(Context context, OnBtnClickListener listener) {
        super(context, R.style.BottomDialog);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_device_login_failed);
        binding.tvConfirm.setText(R.string.str_confirm);
        binding.tvCancel.setText(R.string.str_cancel);
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClickBlueButton();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClickGrayButton();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showContent();
    }

    public void setFailType(int failType) {
        mFailType = failType;
        showContent();
    }

    /**
     * The ways the device can be reached; 1 alone is the local network only.
     */
    public void setConfigNetWayList(int configNetWayList) {
        mConfigNetWayList = configNetWayList;
        showContent();
    }

    private void showContent() {
        String content = getContext().getString(R.string.str_device_login_failed_content, mFailType);
        if (mConfigNetWayList == 1) {
            content += "\n" + getContext().getString(R.string.str_device_login_lan_only);
        }
        binding.tvContent.setText(content);
    }
}
