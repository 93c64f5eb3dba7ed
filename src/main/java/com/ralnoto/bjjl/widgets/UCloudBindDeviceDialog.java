package com.ralnoto.bjjl.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user to bind a device to the cloud plan before using it; one button closes it.
 */
public class UCloudBindDeviceDialog extends Dialog {

    public UCloudBindDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvContent.setText(R.string.str_ucloud_bind_device_tips);
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setOnClickListener(v -> dismiss());
    }
}
