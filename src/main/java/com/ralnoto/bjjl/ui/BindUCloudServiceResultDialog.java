/*
 * Turns each device's result code into a message through RESULT_TEXTS and shows one "device ID:
 * message" line per device. The only button closes the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;
import com.ralnoto.bjjl.entities.BindUCloudDeviceInfo;

import java.util.List;

/**
 * The outcome of binding devices to the cloud service: one line a device.
 */
public class BindUCloudServiceResultDialog extends Dialog {
    /**
     * Indexed by result code, so the order matters: 0 is success and the rest are failures. The
     * last entry also serves codes outside the table.
     */
    private static final int[] RESULT_TEXTS = {
            R.string.str_bind_result_success,
            R.string.device_had_bound_other,
            R.string.str_username_or_pwd_error,
            R.string.str_other_user_binding_device,
            R.string.str_device_bind_service_fail_not_support,
            R.string.str_cloud_packege_info_not_exist,
            R.string.str_device_bind_service_fail,
    };

    public BindUCloudServiceResultDialog(Context context, List<BindUCloudDeviceInfo> resultList) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_bind_result_title);
        StringBuilder content = new StringBuilder();
        for (BindUCloudDeviceInfo info : resultList) {
            // Example: code 2 gives the username-or-password message, while -1 or 9 fall back to
            // index 6, the generic bind failure.
            int result = info.getResult() >= 0 && info.getResult() < RESULT_TEXTS.length ? info.getResult() : RESULT_TEXTS.length - 1;
            // The newline goes only between entries, so there is no trailing blank line; an empty
            // list leaves the content empty.
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(info.getDeviceInfo().getnDevID()).append(": ").append(context.getString(RESULT_TEXTS[result]));
        }
        binding.tvContent.setText(content);
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setOnClickListener(v -> dismiss());
    }
}
