/*
 * Builds one text row for each menu entry, in list order, under a bottom sheet. Each row shows the
 * device name and its plan state, and the current device is highlighted. Tapping any row closes
 * the dialog. Only a tap on a different device is passed to the listener, so picking the current
 * one is a plain close.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogNewCloudStorageDeviceMenuBinding;
import com.ralnoto.bjjl.entities.NewCloudStorageDeviceMenuInfo;

import java.util.List;

/**
 * Picks the device the cloud storage page shows: the devices bound to a plan, the current one
 * marked, and then those that could be bound (a pick of one of these goes to the purchase). A
 * pick closes the dialog.
 */
public class NewCloudStorageDeviceMenuDialog extends Dialog {

    public interface OnMenuItemClickedListener {
        void onItemClicked(NewCloudStorageDeviceMenuInfo menuInfo);
    }

    public NewCloudStorageDeviceMenuDialog(Context context, int currentDeviceID, List<NewCloudStorageDeviceMenuInfo> menuInfoList,
                                           OnMenuItemClickedListener listener) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogNewCloudStorageDeviceMenuBinding binding = DialogNewCloudStorageDeviceMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Converts 14 dp to pixels. Example: at density 3.0 this gives 42 px on every side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (NewCloudStorageDeviceMenuInfo menuInfo : menuInfoList) {
            TextView item = new TextView(context);
            // A service status of 1 wins over expiry. Otherwise expire == 1 means the plan
            // expired, and anything else counts as not bound.
            String state = context.getString(menuInfo.getServiceStatus() == 1 ? R.string.str_bound
                    : menuInfo.getExpire() == 1 ? R.string.str_plan_expired : R.string.str_no_bound);
            item.setText(menuInfo.getDeviceName() + "  " + state);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            // The current device is marked both through the selected state and through the
            // highlight colour.
            item.setSelected(menuInfo.getDeviceID() == currentDeviceID);
            item.setTextColor(context.getResources().getColor(menuInfo.getDeviceID() == currentDeviceID
                    ? R.color.color_FF4B89FF_FFCCCCCC : R.color.ColorGrayNormal));
            item.setOnClickListener(v -> {
                dismiss();
                // A tap on the current device only closes the dialog.
                if (menuInfo.getDeviceID() != currentDeviceID) {
                    listener.onItemClicked(menuInfo);
                }
            });
            // Rows take the full width and their own height, stacked in list order.
            binding.llDeviceMenu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        binding.tvCancel.setOnClickListener(v -> dismiss());
    }
}
