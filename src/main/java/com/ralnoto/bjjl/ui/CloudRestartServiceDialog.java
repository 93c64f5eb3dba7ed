/*
 * Fixed title and text in the shared bottom-tip layout, with one confirm button that only closes
 * the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells why the device's cloud service stopped and that binding it again restarts it.
 */
public class CloudRestartServiceDialog extends Dialog {

    public CloudRestartServiceDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_cloud_service_stopped);
        binding.tvContent.setText(R.string.str_cloud_restart_service_tips);
        // Cancel is hidden because the dialog offers no choice, only acknowledgement.
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setText(R.string.str_i_know);
        binding.tvConfirm.setOnClickListener(v -> dismiss());
    }
}
