/*
 * Takes a new password twice, checks its length and that both entries match, then sends it with
 * the device's user name to the device on a worker thread, using the login handle given at start.
 * A result value of 256 closes the screen with RESULT_OK and the credentials. Any other result, or
 * none, leaves the screen open with a failure toast.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityDevEmptyPwdSettingBinding;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;

/**
 * Sets a password on a device that has none. The new password goes to the device over the
 * login the preview made; on success the screen returns KEY_RESULT 256 with the window and, in
 * KEY_BUNDLE, the device's user name and new password.
 */
public class DevEmptyPwdSettingActivity extends BaseActivity<ActivityDevEmptyPwdSettingBinding> {
    private static final String TAG = "DevEmptyPwdSettingActivity";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";
    private static final String KEY_WINDOW = "KEY_WINDOW";

    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private int mWindow;

    /**
     * Started for a result, so the caller gets its request code back and finds the window index it
     * passed in the reply's data.
     */
    public static void actionStart(Activity activity, int requestCode, DeviceInfo deviceInfo, LoginHandle loginHandle, int window) {
        Intent intent = new Intent(activity, DevEmptyPwdSettingActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        intent.putExtra(KEY_WINDOW, window);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        // A missing window extra reads as -1 and is still returned as KEY_WINDOW.
        mWindow = intent.getIntExtra(KEY_WINDOW, -1);
        binding.tvTitle.setText(R.string.live_empty_pwd_title);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_save};
    }

    @Override
    protected void onClicked(View view) {
        // Every other bound click, which is only the back icon, closes without a result.
        if (view.getId() == R.id.tv_save) {
            save();
        } else {
            finish();
        }
    }

    private void save() {
        final String password = binding.etPassword.getText().toString();
        // Allowed lengths are 6 to 16 characters inclusive, so 5 or 17 characters are refused
        // before any match check.
        if (password.length() < 6 || password.length() > 16) {
            showToast(getString(R.string.live_password_length), Toast.LENGTH_SHORT);
            return;
        }
        if (!password.equals(binding.etPasswordConfirm.getText().toString())) {
            showToast(getString(R.string.live_password_not_match), Toast.LENGTH_SHORT);
            return;
        }
        // This is checked after the input checks, so a missing extra only surfaces once the user
        // tries to save.
        if (mDeviceInfo == null || mLoginHandle == null) {
            showToast(getString(R.string.str_setting_failure), Toast.LENGTH_SHORT);
            return;
        }
        // An empty or missing user name on the device falls back to "admin", and that same name is
        // what the result bundle reports.
        final String username = TextUtils.isEmpty(mDeviceInfo.getStrUsername()) ? "admin" : mDeviceInfo.getStrUsername();
        showLoadingDialog(false, "", null);
        // setAccountConfig returns its result directly, so it runs on a new thread, which hands
        // the outcome back to the main thread for the dialog and views.
        new Thread(() -> {
            AccountConfigInfo result = DeviceAccountSetting.setAccountConfig(mDeviceInfo, username, password, 0, mLoginHandle);
            LogUtil.d(TAG, "setAccountConfig result=" + (result != null ? result.getnResult() : null));
            runOnUiThread(() -> {
                dismissLoadingDialog();
                if (result != null && result.getnResult() == 256) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_NEW_USERNAME", username);
                    bundle.putString("KEY_NEW_PASSWORD", password);
                    Intent data = new Intent();
                    data.putExtra("KEY_RESULT", 256);
                    data.putExtra("KEY_WINDOW", mWindow);
                    data.putExtra("KEY_BUNDLE", bundle);
                    // RESULT_OK together with KEY_RESULT 256 lets the caller tell this success
                    // apart from a plain back press, which returns no data.
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToast(getString(R.string.str_setting_failure), Toast.LENGTH_SHORT);
                }
            });
        }).start();
    }
}
