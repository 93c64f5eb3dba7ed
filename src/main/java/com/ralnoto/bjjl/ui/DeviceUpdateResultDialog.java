package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Tells that the firmware update was sent and the device restarts when done.
 */
public class DeviceUpdateResultDialog extends Dialog {

    public DeviceUpdateResultDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        setContentView(R.layout.dialog_device_update_result);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
