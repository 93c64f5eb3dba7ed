/*
 * Shows a read-only summary of one device's cloud recording, built entirely from the launch
 * extras. The title is the device name, or the numeric device ID when the name is empty. The text
 * says the device records on alarms when the event type is 1 and records always otherwise. It adds
 * a recording-stopped line when the bind info's long-off value is exactly 20. Any bound click
 * closes the page.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.json.NewCloudStoragePlanInfoJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * The cloud storage settings of a bound device: how its plan records (on alarms, event type 1, or
 * all the time) and whether it stopped recording after being off too long.
 */
public class NewCloudStorageDeviceSettingActivity extends BaseActivity<ActivityCommonPageBinding> {
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";
    private static final String KEY_BIND_INFO = "KEY_BIND_INFO";

    /**
     * DeviceInfo travels as a Parcelable and BindInfo as a Serializable, matching how
     * doInOnCreateMethod reads them back under the same keys.
     */
    public static void actionStart(Context context, LoginHandle loginHandle, DeviceInfo deviceInfo, int deviceID, int eventType,
                                   NewCloudStoragePlanInfoJsonParse.BindInfo bindInfo) {
        Intent intent = new Intent(context, NewCloudStorageDeviceSettingActivity.class);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_DEVICE_ID, deviceID);
        intent.putExtra(KEY_EVENT_TYPE, eventType);
        intent.putExtra(KEY_BIND_INFO, bindInfo);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        DeviceInfo deviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        // A missing ID defaults to 0. With no name, the title then reads "0".
        int deviceID = intent.getIntExtra(KEY_DEVICE_ID, 0);
        NewCloudStoragePlanInfoJsonParse.BindInfo bindInfo = (NewCloudStoragePlanInfoJsonParse.BindInfo) intent.getSerializableExtra(KEY_BIND_INFO);
        String name = deviceInfo == null ? null : deviceInfo.getStrName();
        // For example, a device with an empty name and ID 1234 gets the title "1234".
        binding.tvTopBar.setText(TextUtils.isEmpty(name) ? String.valueOf(deviceID) : name);
        // A missing event type defaults to 0 and so shows the always-recording text.
        String content = getString(intent.getIntExtra(KEY_EVENT_TYPE, 0) == 1 ? R.string.str_cloud_record_on_alarm : R.string.str_cloud_record_always);
        // A null bindInfo adds no extra line, and neither does any long-off value other than 20.
        if (bindInfo != null && bindInfo.getLongOff() == 20) {
            content += "\n" + getString(R.string.str_cloud_recording_stopped);
        }
        binding.tvContent.setText(content);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // Only the back button is bound, so any click here closes the page.
        finish();
    }
}
