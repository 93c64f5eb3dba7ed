/*
 * Last step of adding a camera: the user types a name, checked for length, and finishWithName
 * sends it with the camera's id, account and platform to the home page, then closes the add
 * activity. The back key takes the same way out, with the camera's id standing in for a missing or
 * too long name.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;
import com.ralnoto.bjjl.utils.LogUtil;

/**
 * The add flow's last step: the user names the new camera, and the home page is brought back with
 * the camera's id, account and name, so that it binds the camera to the user and refreshes the
 * list. The arguments are the ones the set-up pages pass on (KEY_REFRESH_LIST_SINGLE_* and
 * KEY_PLATFORM_TYPE).
 */
public class NewDeviceSetNicknameFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private static final String TAG = "NewDeviceSetNicknameFragment";
    /**
     * Compared against String.length, which counts UTF-16 units, not visible characters.
     */
    private static final int NICKNAME_MAX_LENGTH = 32;
    private AddDeviceActivity mActivity;

    public static NewDeviceSetNicknameFragment newInstance() {
        return new NewDeviceSetNicknameFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_set_device_nickname);
        // Only the system back key remains, which onBackPressed handles.
        binding.commonTopBar.btnLeftCommonTopBar.setVisibility(View.INVISIBLE);
        binding.ivIcon.setImageResource(R.drawable.adddevice_icon_added);
        binding.tvTitle.setText(R.string.device_added);
        binding.tvContent.setText(R.string.str_set_device_nickname_tips);
        binding.etInput1.setVisibility(View.VISIBLE);
        binding.etInput1.setHint(R.string.str_set_device_nickname);
        int deviceId = getArguments() == null ? 0 : getArguments().getInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", 0);
        // A missing id reads as 0 and leaves the box empty; e.g. 12345 is prefilled as "12345".
        binding.etInput1.setText(deviceId == 0 ? "" : String.valueOf(deviceId));
        binding.tvPrimary.setText(R.string.str_finish);
    }

    @Override
    public boolean onBackPressed() {
        // The camera is already bound; leaving goes on with its id as its name.
        String name = binding.etInput1.getText().toString().trim();
        // A name longer than 32 becomes empty here, which finishWithName turns into the id;
        // returning true keeps the host from popping this page.
        finishWithName(name.length() > NICKNAME_MAX_LENGTH ? "" : name);
        return true;
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.tv_primary) {
            String name = binding.etInput1.getText().toString().trim();
            // An empty or too long name only shows a toast and stays on this page.
            if (TextUtils.isEmpty(name) || name.length() > NICKNAME_MAX_LENGTH) {
                mActivity.showToast(R.string.str_nickname_invalid);
                return;
            }
            finishWithName(name);
        }
    }

    private void finishWithName(String name) {
        // With no arguments every read below falls back to its default: id 0, so an empty name
        // becomes "0", KEY_NEW_ADD_DEVICE true and platform 1.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int deviceId = args.getInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", 0);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(deviceId);
        }
        LogUtil.d(TAG, "finishWithName deviceId=" + deviceId + " name=" + name);
        Intent intent = new Intent(mActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true);
        intent.putExtra("KEY_NEW_ADD_DEVICE", args.getBoolean("KEY_NEW_ADD_DEVICE", true));
        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceId);
        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", args.getString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", ""));
        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", args.getString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", ""));
        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME", name);
        intent.putExtra("KEY_PLATFORM_TYPE", args.getInt("KEY_PLATFORM_TYPE", 1));
        // If HomePageActivity is already in the task, the activities above it close and that
        // instance receives this intent instead of a new one being made.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        mActivity.finish();
    }
}
