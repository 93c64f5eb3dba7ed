package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceUpdatePromptAdapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers a firmware update for the devices playing in the preview, one tick box each. The
 * listener hears the button pressed (1 later, 2 update now) with the ticked devices; when it
 * returns false the dialog closes and forgets its devices.
 */
public class DeviceUpdatePromptDialog extends Dialog {
    public static final int VIEW_CODE_LATER = 1;
    public static final int VIEW_CODE_UPDATE = 2;

    private final List<DeviceUpdatePromptAdapterInfo> mList = new ArrayList<>();
    private final LinearLayout mLlDevices;
    private ViewClickListener mListener;

    public DeviceUpdatePromptDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        setContentView(R.layout.dialog_device_update_prompt);
        mLlDevices = findViewById(R.id.ll_devices);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onViewClick(VIEW_CODE_LATER));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onViewClick(VIEW_CODE_UPDATE));
    }

    public DeviceUpdatePromptDialog setListener(ViewClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Adds a device; one already listed for the same window is replaced.
     */
    public void addData(DeviceUpdatePromptAdapterInfo info) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getWindowIndex() == info.getWindowIndex()) {
                mList.remove(i);
                break;
            }
        }
        mList.add(info);
        refresh();
    }

    public void clearData() {
        mList.clear();
        refresh();
    }

    private void refresh() {
        mLlDevices.removeAllViews();
        for (DeviceUpdatePromptAdapterInfo info : mList) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(info.getName());
            checkBox.setChecked(info.isSelect());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> info.setSelect(isChecked));
            mLlDevices.addView(checkBox);
        }
    }

    private void onViewClick(int viewCode) {
        List<DeviceUpdatePromptAdapterInfo> selected = new ArrayList<>();
        for (DeviceUpdatePromptAdapterInfo info : mList) {
            if (info.isSelect()) {
                selected.add(info);
            }
        }
        boolean keepOpen = mListener != null && mListener.onViewClick(viewCode, selected);
        if (!keepOpen) {
            clearData();
            dismiss();
        }
    }

    public interface ViewClickListener {
        /**
         * @return true to keep the dialog open
         */
        boolean onViewClick(int viewCode, List<DeviceUpdatePromptAdapterInfo> deviceUpdatePromptAdapterInfos);
    }
}
