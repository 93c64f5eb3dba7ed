/*
 * Builds the picker in code: a title, a single-choice list that shows each device as its name and
 * id, and cancel and confirm buttons. The selection is stored in the ExchangeServiceDeviceInfo
 * objects of the caller's list. The dialog keeps that list itself rather than a copy, so ticks
 * made here are visible to the caller. Confirm walks the list for the first selected entry; when
 * none is selected it does nothing and the dialog stays open.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.ExchangeServiceDeviceInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the device an exchange code's service goes to. Confirm with a device ticked closes and
 * hands it over; cancel closes and says so.
 */
public class ExchangeServiceSelectDeviceDialog extends Dialog {
    private final List<ExchangeServiceDeviceInfo> mDevices;
    private final ListView mListView;

    public ExchangeServiceSelectDeviceDialog(Context context, List<ExchangeServiceDeviceInfo> devices, OnClickedListener listener) {
        super(context, R.style.BottomDialog);
        // A null list is replaced by an empty one, which gives an empty list view where confirm
        // never fires.
        mDevices = devices == null ? new ArrayList<>() : devices;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DimenUtil.dp2pxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(R.string.str_select_device);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mDevices.size(); i++) {
            DeviceInfo device = mDevices.get(i).getDeviceInfo();
            // For example, a device named Gate with id 1024 shows as Gate (1024).
            names.add(device.getStrName() + " (" + device.getnDevID() + ")");
        }
        mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // This restores earlier ticks. In single-choice mode, if several entries arrive selected,
        // the list shows only the last one while confirm still takes the first.
        for (int i = 0; i < mDevices.size(); i++) {
            mListView.setItemChecked(i, mDevices.get(i).isSelected());
        }
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Clears every other entry, so at most one stays selected after a tap.
            for (int i = 0; i < mDevices.size(); i++) {
                mDevices.get(i).setSelected(i == position);
            }
        });
        // A height of 0 with weight 1 lets the list take the space left over by the title and the
        // buttons.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        TextView tvCancel = button(context, R.string.str_cancel);
        TextView tvConfirm = button(context, R.string.str_confirm);
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        tvCancel.setOnClickListener(v -> {
            dismiss();
            listener.OnCancelClicked();
        });
        tvConfirm.setOnClickListener(v -> {
            for (ExchangeServiceDeviceInfo info : mDevices) {
                if (info.isSelected()) {
                    dismiss();
                    listener.OnConfirmClicked(info.getDeviceInfo());
                    return;
                }
            }
        });
        setContentView(root);
    }

    /**
     * Makes a centred text button that is at least 48dp tall.
     */
    private static TextView button(Context context, int textId) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(DimenUtil.dp2pxInt(context, 48));
        return button;
    }

    public interface OnClickedListener {
        void OnConfirmClicked(DeviceInfo deviceInfo);

        void OnCancelClicked();
    }
}
