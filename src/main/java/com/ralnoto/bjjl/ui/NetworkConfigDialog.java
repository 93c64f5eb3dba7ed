/*
 * Offers two choices in a bottom sheet and sends the tapped one to the listener given at
 * construction. Every click, cancel included, dismisses the dialog first and then maps the view id
 * to a callback.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * Shown while the phone is on a device's own hotspot: either configure the device's network or
 * keep talking to it through the hotspot.
 */
public class NetworkConfigDialog extends Dialog implements View.OnClickListener {
    private final OnSelectionClickListener mListener;

    public NetworkConfigDialog(Context context, OnSelectionClickListener listener) {
        super(context, R.style.MyDialogStyle);
        mListener = listener;
        setContentView(R.layout.dialog_network_config);
        findViewById(R.id.tv_network_config).setOnClickListener(this);
        findViewById(R.id.tv_communicate_use_ap).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Assumes getWindow() is non-null right after setContentView, then applies bottom gravity
        // and full width.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        // Runs before the null check, so the dialog closes even with no listener.
        dismiss();
        int id = v.getId();
        if (mListener == null) {
            return;
        }
        // Cancel matches neither id, so it only closes the dialog.
        if (id == R.id.tv_network_config) {
            mListener.onNetworkConfigClick();
        } else if (id == R.id.tv_communicate_use_ap) {
            mListener.onCommunicateUseAPClick();
        }
    }

    public interface OnSelectionClickListener {
        void onNetworkConfigClick();

        void onCommunicateUseAPClick();
    }
}
