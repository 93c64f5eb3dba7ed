package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Device choice dialog that the device list closes when it pauses.
 */
public class CommonSelectDeviceDialog extends Dialog {

    public CommonSelectDeviceDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }
}
