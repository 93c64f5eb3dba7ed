/*
 * Shows a title, a single- or multiple-choice list of the given devices and a confirm button, all
 * built in code. List positions match indices in mDevices, so confirm maps the checked positions
 * back to device objects.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a device of the given ones. Confirm hands the chosen device to the listener, or null with
 * isSelect false when none is ticked; the caller closes the picker once it has one.
 */
public class SelectDeviceDialog extends Dialog {
    private final List<DeviceInfoWithAlarmMessage> mDevices;
    private final OnDeviceSelectListener mListener;
    private final ListView mListView;

    public interface OnDeviceSelectListener {
        void onDeviceSelected(DeviceInfoWithAlarmMessage deviceInfo, boolean isSelect);
    }

    public SelectDeviceDialog(Context context, boolean isSingleChoose, String title, List<DeviceInfoWithAlarmMessage> devices,
                              OnDeviceSelectListener listener) {
        super(context, R.style.BottomDialog);
        // A null list is replaced by an empty one, which gives an empty list view and a confirm
        // that reports null.
        mDevices = devices == null ? new ArrayList<>() : devices;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DimenUtil.dp2pxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);
        mListView = new ListView(context);
        mListView.setChoiceMode(isSingleChoose ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (DeviceInfoWithAlarmMessage device : mDevices) {
            // Each row reads as the name followed by the device id in parentheses, such as "Door
            // (12)".
            names.add(device.getStrName() + " (" + device.getnDevID() + ")");
        }
        mListView.setAdapter(new ArrayAdapter<>(context, isSingleChoose ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        // Height 0 with weight 1 gives the list the space left between the title and the confirm
        // button, so a long list scrolls instead of pushing the button off.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView tvConfirm = new TextView(context);
        tvConfirm.setText(R.string.str_confirm);
        tvConfirm.setGravity(Gravity.CENTER);
        tvConfirm.setMinHeight(DimenUtil.dp2pxInt(context, 48));
        tvConfirm.setOnClickListener(v -> confirm());
        root.addView(tvConfirm);
        setContentView(root);
    }

    private void confirm() {
        DeviceInfoWithAlarmMessage selected = null;
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // The loop stops at the first checked position, so in multiple-choice mode only the ticked
        // device with the lowest index is passed on; with positions 2 and 5 ticked,
        // mDevices.get(2) is reported.
        for (int i = 0; i < mDevices.size() && selected == null; i++) {
            // If the list reports no checked positions, selected stays null.
            if (checked != null && checked.get(i)) {
                selected = mDevices.get(i);
            }
        }
        if (mListener != null) {
            mListener.onDeviceSelected(selected, selected != null);
        }
    }
}
