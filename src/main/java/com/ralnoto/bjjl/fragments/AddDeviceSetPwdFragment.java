/*
 * On the primary button, checks the two password fields, then on a worker thread reuses the passed
 * login or logs in again. It writes the new password to the camera under the camera's existing
 * user name and posts the result back through mBaseFragmentHandler. Only on success is the
 * password set on the device, handed to DeviceManager.modifyDeviceFromManually, and the flow moved
 * to the naming page with the login passed along.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.tools.Functions;

/**
 * A new camera still has the default account without a password: the user sets one, typed twice,
 * and it is written to the camera before the camera is named. The arguments carry the camera
 * (KEY_LOGIN_DEVICE_INFO) and its login (KEY_LOGIN_HANDLE, which may be null).
 */
public class AddDeviceSetPwdFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private static final String TAG = "AddDeviceSetPwdFragment";
    /**
     * Counted in characters, on the first field only: "abc12" (5) is rejected, while "abc123" (6)
     * goes on to the match check.
     */
    private static final int PWD_MIN_LENGTH = 6;
    /**
     * setAccountConfig's result must equal this value for the change to count. Any other value,
     * including -1 when no login was made, shows the failure toast.
     */
    private static final int RESULT_OK = 1000;
    private AddDeviceActivity mActivity;

    public static AddDeviceSetPwdFragment newInstance() {
        return new AddDeviceSetPwdFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any other activity hosts this fragment. Every toast, dialog
        // and page change below goes through this reference.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_set_device_password);
        // The back arrow is hidden, so the top bar offers no way out of this step.
        binding.commonTopBar.btnLeftCommonTopBar.setVisibility(View.INVISIBLE);
        binding.ivIcon.setImageResource(R.drawable.adddevice_icon_tips);
        binding.tvTitle.setText(R.string.str_set_device_password);
        binding.tvContent.setText(R.string.str_set_device_password_tips);
        binding.etInput1.setVisibility(View.VISIBLE);
        binding.etInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etInput1.setHint(R.string.str_input_password);
        binding.etInput2.setVisibility(View.VISIBLE);
        binding.etInput2.setHint(R.string.str_input_password_again);
        binding.tvPrimary.setText(R.string.str_confirm);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes back, so the user stays here until the password is set.
        return true;
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() != R.id.tv_primary) {
            return;
        }
        String pwd = binding.etInput1.getText().toString();
        if (pwd.length() < PWD_MIN_LENGTH) {
            mActivity.showToast(R.string.str_password_too_short);
            return;
        }
        // The length check runs first, so two empty fields show "too short" rather than "not the
        // same".
        if (!pwd.equals(binding.etInput2.getText().toString())) {
            mActivity.showToast(R.string.str_password_not_same);
            return;
        }
        // Missing arguments become an empty bundle, so the null-device check below handles them
        // instead of throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        DeviceInfo deviceInfo = args.getParcelable("KEY_LOGIN_DEVICE_INFO");
        LoginHandle loginHandle = args.getParcelable("KEY_LOGIN_HANDLE");
        if (deviceInfo == null) {
            mActivity.showToast(R.string.str_operation_failed);
            return;
        }
        mActivity.showLoadingDialog(false, "", null);
        new Thread(() -> {
            LoginHandle handle = loginHandle;
            // The passed handle is reused only when its result is 256. A null handle or any other
            // result triggers a fresh settingLogin, which may itself return null.
            if (handle == null || handle.getnResult() != 256) {
                handle = Functions.settingLogin(mActivity, deviceInfo);
            }
            // Stays -1 unless a login with result 256 is obtained, so a failed login ends in the
            // failure toast.
            int result = -1;
            if (handle != null && handle.getnResult() == 256) {
                AccountConfigInfo info = DeviceAccountSetting.setAccountConfig(deviceInfo, deviceInfo.getStrUsername(), pwd, 0, handle);
                result = info.getnResult();
            }
            LogUtil.d(TAG, "setAccountConfig result=" + result);
            // Final copies are needed because the lambda posted below may only capture effectively
            // final values, and result and handle are reassigned above.
            final int finalResult = result;
            final LoginHandle finalHandle = handle;
            // The dialog, toast, device update and page change run on mBaseFragmentHandler's
            // thread rather than on this worker.
            mBaseFragmentHandler.post(() -> {
                mActivity.dismissLoadingDialog();
                if (finalResult != RESULT_OK) {
                    mActivity.showToast(R.string.str_operation_failed);
                    return;
                }
                // The password is set on the device before it is stored, so DeviceManager and the
                // next page see the password that is now on the camera.
                deviceInfo.setStrPassword(pwd);
                DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, finalHandle);
            });
        }).start();
    }
}
