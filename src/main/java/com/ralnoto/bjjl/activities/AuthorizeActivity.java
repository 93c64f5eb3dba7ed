/*
 * Device credential page: it takes a mode and a device id, shows the id in a tip, prefills the
 * user name and on confirm returns the typed user name and password with the id. Back returns
 * RESULT_CANCELED with no data.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAuthorizeBinding;

/**
 * The device credential page, opened when a device refuses the app's user name or password: the
 * user types the device's own ones, and the page returns them (KEY_DEVICE_ID as an int,
 * KEY_LOGIN_USERNAME, KEY_LOGIN_PASSWORD) with RESULT_OK to the caller's
 * onActivityResult(REQUEST_CODE_AUTHORIZE).
 */
public class AuthorizeActivity extends BaseActivity<ActivityAuthorizeBinding> {
    /**
     * Both starters use this code, so callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE_AUTHORIZE = 0x1A07;
    /** 1: while adding a device; 2: a forgotten or changed password of a device in the list. */
    public static final String KEY_AUTHORIZE_TYPE = "KEY_AUTHORIZE_TYPE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";
    public static final String KEY_LOGIN_PASSWORD = "KEY_LOGIN_PASSWORD";

    private int mDeviceId;

    /**
     * Starting from an Activity delivers the result to that Activity.
     */
    public static void actionStartForResult(Activity activity, int type, int deviceId) {
        activity.startActivityForResult(intent(activity, type, deviceId), REQUEST_CODE_AUTHORIZE);
    }

    /**
     * Starting from a Fragment delivers the result to the fragment's own onActivityResult;
     * requireContext throws if the fragment is not attached.
     */
    public static void actionStartForResult(Fragment fragment, int type, int deviceId) {
        fragment.startActivityForResult(intent(fragment.requireContext(), type, deviceId), REQUEST_CODE_AUTHORIZE);
    }

    private static Intent intent(android.content.Context context, int type, int deviceId) {
        Intent intent = new Intent(context, AuthorizeActivity.class);
        intent.putExtra(KEY_AUTHORIZE_TYPE, type);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        return intent;
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // Defaults to 0 when the caller gave no id.
        mDeviceId = intent.getIntExtra(KEY_DEVICE_ID, 0);
        binding.tvTip.setText(getString(R.string.str_authorize_tip, mDeviceId));
        // The user name field starts as "admin", which the user may change.
        binding.etUsername.setText("admin");
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_confirm};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.tv_confirm) {
            // The user name is trimmed and must not be empty; the password is taken as typed and
            // may be empty.
            String username = binding.etUsername.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                // The error is shown on the field and the page stays open.
                binding.etUsername.setError(getString(R.string.str_device_username));
                return;
            }
            Intent data = new Intent();
            // The id is echoed back so the caller can tell which device the credentials are for.
            data.putExtra(KEY_DEVICE_ID, mDeviceId);
            data.putExtra(KEY_LOGIN_USERNAME, username);
            data.putExtra(KEY_LOGIN_PASSWORD, binding.etPassword.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
