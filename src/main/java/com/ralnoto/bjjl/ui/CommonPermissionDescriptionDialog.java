package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Tells the user, at the top of the screen while the system asks for a permission, why the app
 * needs it. It has no buttons; the app closes it when the request ends.
 */
public class CommonPermissionDescriptionDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;

    public CommonPermissionDescriptionDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setVisibility(View.GONE);
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setDimAmount(0f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public CommonPermissionDescriptionDialog setContentText(String content) {
        binding.tvContent.setText(content);
        return this;
    }
}
