/*
 * Builds a bottom sheet that warns about 5 GHz Wi-Fi and sends the user's choice to a listener
 * given at construction. Both buttons close the dialog first and then pass it to the matching
 * callback, so the caller can tell which dialog answered. Without a listener, the buttons only
 * close it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Warns that the camera may not join the 5 GHz network picked; the user goes on with it or picks
 * another network.
 */
public class MayNonsupport5gDialog extends Dialog {
    public MayNonsupport5gDialog(Context context, OnBtnClickListener listener) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The binding is only needed in the constructor, so it is kept local instead of in a
        // field.
        DialogCommonBottomTipBinding binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText(R.string.str_device_may_nonsupport_5g_wifi_title);
        binding.tvContent.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
        binding.tvConfirm.setText(R.string.str_continue_with_this_wifi);
        binding.tvCancel.setText(R.string.str_select_other_wifi);
        binding.tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The confirm button reports going on with the chosen 5 GHz network.
                listener.onClickConfirmSupport(this);
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickSelectOtherWifi(this);
            }
        });
        // Pins the sheet to the bottom edge across the full width, with its height fitted to the
        // content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each callback receives the already dismissed dialog itself.
     */
    public interface OnBtnClickListener {
        void onClickSelectOtherWifi(MayNonsupport5gDialog dialog);

        void onClickConfirmSupport(MayNonsupport5gDialog dialog);
    }
}
