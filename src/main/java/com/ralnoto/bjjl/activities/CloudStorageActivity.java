/*
 * Opens the cloud storage page for one device from its DeviceInfo. The page shows the device name,
 * and its buy button sends that device's id to the purchase page.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCloudStorageBinding;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * The cloud storage page of one device: names the device and leads to the purchase page of its
 * cloud plan.
 */
public class CloudStorageActivity extends BaseActivity<ActivityCloudStorageBinding> {
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_DEVICE_NAME = "KEY_DEVICE_NAME";
    private int mDeviceId;

    /**
     * Only the id and name travel as extras, so the page needs nothing else from the DeviceInfo.
     */
    public static void actionStart(BaseActivity activity, DeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, CloudStorageActivity.class);
        intent.putExtra(KEY_DEVICE_ID, deviceInfo.getnDevID());
        intent.putExtra(KEY_DEVICE_NAME, deviceInfo.getStrName());
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // A missing id extra reads as 0, which then serves as both the fallback label and the id
        // handed to the purchase page.
        mDeviceId = intent.getIntExtra(KEY_DEVICE_ID, 0);
        String name = intent.getStringExtra(KEY_DEVICE_NAME);
        // With an empty or missing name the id is shown instead, e.g. device 1234 with no name
        // reads "1234".
        binding.tvDeviceName.setText(TextUtils.isEmpty(name) ? String.valueOf(mDeviceId) : name);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_buy_cloud_storage};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_buy_cloud_storage) {
            goToNewCloudStoragePurchasePage(this, mDeviceId);
        }
    }
}
