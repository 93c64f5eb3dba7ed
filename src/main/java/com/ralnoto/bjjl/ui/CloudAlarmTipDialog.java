package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * Shown once when a device's plan records on alarms (type 1): the cloud keeps only what the
 * device's alarm detection catches, so detection has to stay on.
 */
public class CloudAlarmTipDialog extends Dialog {

    public CloudAlarmTipDialog(Context context, DeviceInfo deviceInfo, int type) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (deviceInfo != null) {
            String name = deviceInfo.getStrName();
            binding.tvTitle.setText(TextUtils.isEmpty(name) ? String.valueOf(deviceInfo.getnDevID()) : name);
        } else {
            binding.tvTitle.setVisibility(View.GONE);
        }
        binding.tvContent.setText(type == 1 ? R.string.str_cloud_alarm_record_tips : R.string.str_cloud_record_tips);
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setText(R.string.str_i_know);
        binding.tvConfirm.setOnClickListener(v -> dismiss());
    }
}
