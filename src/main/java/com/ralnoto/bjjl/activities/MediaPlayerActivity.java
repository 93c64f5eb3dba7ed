package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * The preview and playback screen of a device (the live part hosts the player in it). It tells
 * the rest of the app which device it shows and whether the live tab or the multi-window view is
 * on, and lets a doorbell answered from the floating window take over.
 */
public class MediaPlayerActivity extends BaseActivity<ActivityFragmentHostBinding> {
    public static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    public static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    private boolean mIsLiveTabSelected = true;
    private boolean mIsMultiMode = false;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        binding.tvTopBar.setText(mDeviceInfo == null ? "" : mDeviceInfo.getStrName());
    }

    public boolean isLiveTabSelected() {
        return mIsLiveTabSelected;
    }

    public boolean isMultiMode() {
        return mIsMultiMode;
    }

    public int getCurrentPlayDeviceID() {
        return mDeviceInfo == null ? 0 : mDeviceInfo.getnDevID();
    }

    /**
     * A doorbell answered from the floating window takes the screen: this screen stops showing
     * its device.
     */
    public void doSomeOnDoorbellFloatWindowAnswer() {
        mIsLiveTabSelected = false;
        mIsMultiMode = false;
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
