package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * The settings screen of a device the app has logged in to (the settings part hosts its pages in
 * it): which device, at which list position, which settings page to open, and the login.
 */
public class DeviceConfigSettingActivity extends BaseActivity<ActivityFragmentHostBinding> {
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_POSITION = "KEY_DEVICE_POSITION";
    private static final String KEY_SETTING_TYPE = "KEY_LOGIN_SETTING_TYPE";
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    public int mDevicePosition;
    public int mSettingType;

    public static void actionStart(Activity activity, DeviceInfo deviceInfo, int position, int settingType, LoginHandle loginHandle) {
        Intent intent = new Intent(activity, DeviceConfigSettingActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo == null ? null : deviceInfo.copyDeviceInfoWithoutImage());
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_SETTING_TYPE, settingType);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mDevicePosition = intent.getIntExtra(KEY_POSITION, 0);
        mSettingType = intent.getIntExtra(KEY_SETTING_TYPE, 0);
        binding.tvTopBar.setText(mDeviceInfo == null ? "" : mDeviceInfo.getStrName());
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }
}
