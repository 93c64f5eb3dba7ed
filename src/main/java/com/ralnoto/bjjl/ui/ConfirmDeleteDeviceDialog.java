/*
 * Keeps its settings from the constructor and builds its views in onCreate, which runs when the
 * dialog is first shown, so the checkbox field stays null until then. Both buttons share one click
 * handler. It dismisses first and then calls the listener for confirm only; cancel reports
 * nothing. The clear-data flag is true only when the box was offered and ticked.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.defines.Defines;

/**
 * Asks before a device is deleted. The box for clearing the device's data is offered only when
 * the caller allows it; the answer goes to the listener with whether it was ticked.
 */
public class ConfirmDeleteDeviceDialog extends Dialog implements View.OnClickListener {
    private final int mPlatformType;
    private final boolean mShowCleanAllData;
    private final boolean mHasCloudReplay;
    private final SelectedListener mListener;
    /**
     * Assigned in onCreate and read only in onClick, which cannot run before the views exist.
     */
    private CheckBox cbCleanAllData;

    public ConfirmDeleteDeviceDialog(Context context, int platformType, boolean showCleanAllData,
                                     boolean hasCloudReplay, SelectedListener listener) {
        super(context, R.style.MyDialogStyle);
        mPlatformType = platformType;
        mShowCleanAllData = showCleanAllData;
        mHasCloudReplay = hasCloudReplay;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_delete_device);
        TextView tvContent = findViewById(R.id.tv_content);
        // New-platform devices are unbound from the account; older ones are only removed here.
        tvContent.setText(mPlatformType >= Defines.DEVICE_PLATFORM_TYPE_NEW
                ? R.string.str_delete_device_unbind_content : R.string.str_delete_device_content);
        // The cloud replay notice shows only when the caller says the device has cloud replay.
        findViewById(R.id.tv_cloud_replay_tips).setVisibility(mHasCloudReplay ? View.VISIBLE : View.GONE);
        cbCleanAllData = findViewById(R.id.cb_clean_all_data);
        cbCleanAllData.setVisibility(mShowCleanAllData ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // Bottom gravity and a match-parent width pin the dialog along the bottom edge of the
        // screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_confirm && mListener != null) {
            // mShowCleanAllData guards the hidden box: when the box was not offered, it reports
            // false even if it holds a ticked state.
            mListener.onDeleteConfirm(mShowCleanAllData && cbCleanAllData.isChecked());
        }
    }

    public interface SelectedListener {
        void onDeleteConfirm(boolean isCleanAllData);
    }
}
