/*
 * Builds one tick box per found device, stores the DeviceInfo as the box's tag and keeps the boxes
 * in order. Add collects the ticked devices in that order, closes the dialog and calls the
 * listener only if at least one box was ticked; cancel only closes.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.ArrayList;

/**
 * Lists the devices a LAN search found that are not in the list yet, each with a box (all ticked
 * at first); "add" hands the ticked ones to the listener.
 */
public class LanAddDeviceDialog extends Dialog {
    private final ArrayList<CheckBox> mBoxes = new ArrayList<>();

    public LanAddDeviceDialog(Context context, ArrayList<DeviceInfo> deviceInfoList, OnClickListing listener) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_lan_add_device);
        LinearLayout llDeviceList = findViewById(R.id.ll_device_list);
        for (DeviceInfo deviceInfo : deviceInfoList) {
            CheckBox box = new CheckBox(context);
            String name = deviceInfo.getStrName();
            // With no name, the box shows only the id, such as 1024; with a name it shows Gate
            // (1024).
            box.setText(TextUtils.isEmpty(name) ? String.valueOf(deviceInfo.getnDevID())
                    : name + " (" + deviceInfo.getnDevID() + ")");
            box.setChecked(true);
            box.setTag(deviceInfo);
            llDeviceList.addView(box);
            // mBoxes is the only link from ticks back to devices; the tag is read back when add is
            // pressed.
            mBoxes.add(box);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_add_device).setOnClickListener(v -> {
            ArrayList<DeviceInfo> selected = new ArrayList<>();
            for (CheckBox box : mBoxes) {
                if (box.isChecked()) {
                    selected.add((DeviceInfo) box.getTag());
                }
            }
            // The dialog closes before the listener runs, and it also closes when nothing was
            // ticked.
            dismiss();
            if (!selected.isEmpty() && listener != null) {
                listener.onClickAddDevice(selected);
            }
        });
    }

    public interface OnClickListing {
        void onClickAddDevice(ArrayList<DeviceInfo> deviceInfo);
    }
}
