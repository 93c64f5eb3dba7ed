/*
 * Builds a white, centred panel in code, with a spinner above the connecting text. Only onCancel
 * forwards to the listener, and the platform calls onCancel when the user cancels the dialog.
 * Dismissals made by code through dismiss or dismissAllowingStateLoss therefore do not reach the
 * listener.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;

/**
 * Shown while the phone connects to a camera over BLE. The dismiss listener hears the user's
 * cancel (back, or a tap outside); the page's own dismissals do not reach it.
 */
public class ConnectDeviceDialog extends DialogFragment {
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 24dp is converted to pixels and used as padding on all four sides.
        int padding = DimenUtil.dp2pxInt(inflater.getContext(), 24);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(inflater.getContext()));
        TextView tvTips = new TextView(inflater.getContext());
        tvTips.setText(R.string.str_ble_connecting_device);
        tvTips.setGravity(Gravity.CENTER);
        root.addView(tvTips);
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // super runs first so DialogFragment's cancel handling completes. The listener then gets
        // the dialog as if it had been dismissed.
        super.onCancel(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
