/*
 * A dialog on the shared bottom tip layout that says the cloud service is not offered yet. It
 * hides the title and the cancel button, so confirm is the only way out, and confirm just closes
 * the dialog.
 */
package com.ralnoto.bjjl.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user the cloud service is not offered yet; one button closes it.
 */
public class UCloudInDevelopmentDialog extends Dialog {

    public UCloudInDevelopmentDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvContent.setText(R.string.str_ucloud_in_development);
        binding.tvCancel.setVisibility(View.GONE);
        // Confirm only dismisses the dialog, because no callback is offered.
        binding.tvConfirm.setOnClickListener(v -> dismiss());
    }
}
