package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityDeviceListSearchBinding;
import com.ralnoto.bjjl.fragments.DeviceListItemFragment;

/**
 * Searches the device list by id or name: a device list page without a group, filtered by the
 * text typed. Opening a device from it returns result 200 with the device id to the home page,
 * which started it with request code 200.
 */
public class DeviceListSearchActivity extends BaseActivity<ActivityDeviceListSearchBinding> {
    public static final int REQUEST_CODE = 200;
    private DeviceListItemFragment mSearchFragment;

    public static void actionStart(HomePageActivity activity) {
        activity.startActivityForResult(new Intent(activity, DeviceListSearchActivity.class), REQUEST_CODE);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mSearchFragment = new DeviceListItemFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_result, mSearchFragment).commitNow();
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchFragment.searchDevice(s.toString().trim());
            }
        });
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
