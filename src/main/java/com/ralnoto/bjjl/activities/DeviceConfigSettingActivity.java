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
    private static final String KEY_IS_LAN = "KEY_IS_LAN";
    private static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    private static final String KEY_IS_IOT_OTA = "KEY_IS_IOT_OTA";
    private static final String KEY_IS_SHARE_DEVICE_QR = "KEY_IS_SHARE_DEVICE_QR";

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    public int mDevicePosition;
    public int mSettingType;
    /** The device is reached on the LAN only (LAN-pass mode or an IoT device added on the LAN). */
    public boolean mIsLan;
    /** How the device was logged in to, when it came to set its LAN password. */
    public int mLoginType;
    /** Opened to update the firmware of an IoT device. */
    public boolean mIsIotOta;
    /** Opened to show the device's share QR code. */
    public boolean mIsShareDeviceQr;

    public static void actionStart(Activity activity, DeviceInfo deviceInfo, int position, int settingType, LoginHandle loginHandle) {
        activity.startActivity(intent(activity, deviceInfo, position, settingType, loginHandle));
    }

    /** A LAN-only device's settings, at the page settingType names. */
    public static void actionStartForLan(Activity activity, int settingType, DeviceInfo deviceInfo, LoginHandle loginHandle, int position) {
        Intent intent = intent(activity, deviceInfo, position, settingType, loginHandle);
        intent.putExtra(KEY_IS_LAN, true);
        activity.startActivity(intent);
    }

    /** A LAN-only device's settings, opened to set its LAN password after a login of loginType. */
    public static void actionStartForSetLanPass(Activity activity, DeviceInfo deviceInfo, int position, int settingType,
                                                LoginHandle loginHandle, int loginType) {
        Intent intent = intent(activity, deviceInfo, position, settingType, loginHandle);
        intent.putExtra(KEY_IS_LAN, true);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        activity.startActivity(intent);
    }

    /** An IoT device's settings, opened at its firmware update. */
    public static void actionStartForIotOta(Activity activity, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        Intent intent = intent(activity, deviceInfo, 0, 0, loginHandle);
        intent.putExtra(KEY_IS_IOT_OTA, true);
        activity.startActivity(intent);
    }

    /** The device's share QR code page; no login is needed for it. */
    public static void actionStartForShareDeviceQr(Activity activity, DeviceInfo deviceInfo) {
        Intent intent = intent(activity, deviceInfo, 0, 0, null);
        intent.putExtra(KEY_IS_SHARE_DEVICE_QR, true);
        activity.startActivity(intent);
    }

    private static Intent intent(Activity activity, DeviceInfo deviceInfo, int position, int settingType, LoginHandle loginHandle) {
        Intent intent = new Intent(activity, DeviceConfigSettingActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo == null ? null : deviceInfo.copyDeviceInfoWithoutImage());
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_SETTING_TYPE, settingType);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        return intent;
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mDevicePosition = intent.getIntExtra(KEY_POSITION, 0);
        mSettingType = intent.getIntExtra(KEY_SETTING_TYPE, 0);
        mIsLan = intent.getBooleanExtra(KEY_IS_LAN, false);
        mLoginType = intent.getIntExtra(KEY_LOGIN_TYPE, 0);
        mIsIotOta = intent.getBooleanExtra(KEY_IS_IOT_OTA, false);
        mIsShareDeviceQr = intent.getBooleanExtra(KEY_IS_SHARE_DEVICE_QR, false);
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
