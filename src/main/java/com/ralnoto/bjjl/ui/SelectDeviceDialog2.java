package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;

import java.util.List;

/**
 * Picks one of the user's devices for a scanned code; confirm closes and gives its id, or 0 when
 * none is ticked. Closing otherwise is a cancel.
 */
public class SelectDeviceDialog2 extends SelectDeviceDialog {
    public SelectDeviceDialog2(Context context, List<DeviceInfoWithAlarmMessage> devices, OnClickListener listener) {
        this(context, devices, listener, new Dialog[1]);
    }

    private SelectDeviceDialog2(Context context, List<DeviceInfoWithAlarmMessage> devices, OnClickListener listener, Dialog[] self) {
        super(context, true, context.getString(R.string.str_select_device), devices, (deviceInfo, isSelect) -> {
            self[0].dismiss();
            listener.onConfirmClick(isSelect && deviceInfo != null ? deviceInfo.getnDevID() : 0);
        });
        self[0] = this;
        setOnCancelListener(dialog -> listener.onCancelClick());
    }

    public interface OnClickListener {
        void onConfirmClick(int id);

        void onCancelClick();
    }
}
