package com.ralnoto.bjjl.fragments;
import android.os.Bundle;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.InfoCollection.DrawingTimeInfoCollectManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.InfoCollectManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private int nUserID = 0;
    private int mSetUserConfigThreadID = 0;
    private int mUpdateDeviceThreadID = 0;
    private int mLoginType;
    private BaseActivity mBaseActivity;

    /**
     * 登录线程 ID
     */
    private int mLoginThreadID;

    /**
     * Static with a weak reference so a pending login does not hold the fragment. Results go out
     * as message 10407: 10000 with 256 on success, or 10001 with the failure code.
     */
    private static class LoginThread extends Thread {
        private DeviceInfo mDeviceInfo;
        private int mLoginThreadID;
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private int mItemPosition;
        private String mStrQRContent;
        private int mEctx;

        public LoginThread(int loginThreadID, DeviceInfo deviceInfo, DeviceListItemFragment fragment, int itemPosition, String strQRContent, int ectx) {
            LogUtil.i("DeviceListItemFragment", "run: LoginThread -> position = " + itemPosition + ", loginID = " + loginThreadID);
            this.mLoginThreadID = loginThreadID;
            mDeviceInfo = deviceInfo;
            mWeakReference = new WeakReference<>(fragment);
            this.mItemPosition = itemPosition;
            this.mStrQRContent = strQRContent;
            mEctx = ectx;
            // Type 1 is the play login (see run). Only that type records drawing-time info, and
            // the record is created here before the thread starts.
            if (fragment.mLoginType == 1) {
                DrawingTimeInfoCollectManager.getInstance().createLoginDrawingInfo(deviceInfo.getnDevID());
            }
        }

        @Override
        public void run() {
            // Resolved once; this local keeps the fragment reachable for the rest of run.
            DeviceListItemFragment fragment = mWeakReference.get();
            if (fragment != null) {
                BaseActivity.isShowFullScreenCall = false;

                InfoCollectManager.clearLoginConditionsInfo();
                LoginHandle loginHandle = null;
                int loginTimeout = 3;
                DeviceConfigInfo deviceConfigInfo = null;
                // At most three attempts. The loop also ends as soon as the fragment's login ID no
                // longer matches this thread's, so a newer login supersedes this one.
                for (int i = 0; i < loginTimeout && fragment.mLoginThreadID == mLoginThreadID; i++) {
                    LogUtil.e("DeviceListItemFragment", "run: LoginThread -> mLoginThreadID = " + mLoginThreadID + ", fragment.mLoginType = " + fragment.mLoginType);
                    if (fragment.mLoginType == 1) {
                        //登录
                        LogUtil.i("DeviceListItemFragment", "run: LoginThread -> Play login");
                        loginHandle = LoginHelper.login(fragment.mBaseActivity, mDeviceInfo, 0, mEctx);
                        LogUtil.e("test_iotAbility", "login_iotAbility null=" + (mDeviceInfo.getDevAbility() == null));
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: LoginThread -> Setting Login");
                        // Setting logins always report ectx 0.
                        mEctx = 0;
                        // Devices with pver 5 or above use the call that also returns the device
                        // config. That config is attached to the result only when its own result
                        // is 256.
                        if (mDeviceInfo.getPver() >= 5) {
                            LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.settingLoginFromMq(fragment.mBaseActivity, mDeviceInfo);
                            deviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                            loginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                        } else {
                            loginHandle = Functions.settingLogin(fragment.mBaseActivity, mDeviceInfo);
                        }
                    }
                    // Checked again after the blocking login call, because the ID may have changed
                    // while it ran and a stale thread must not post a result.
                    if (fragment.mLoginThreadID != mLoginThreadID) {
                        LogUtil.e("DeviceListItemFragment", "run: LoginThread -> fragment.mLoginThreadID != mLoginThreadID");
                        break;
                    }
                    LogUtil.i("debug_test", fragment.mLoginType + "\n" + loginHandle + " \n" + mDeviceInfo);
                    if (loginHandle != null) {
                        if (loginHandle.getnResult() == 256) {
                            if (loginHandle.isMRMode()) {
                                DrawingTimeInfoCollectManager.getInstance().saveNetTypeInfo(loginHandle.getNetType());
                            } else {
                                DrawingTimeInfoCollectManager.getInstance().clearLoginDrawingInfo();
                            }
                            LogUtil.d("DeviceListItemFragment", "run: LoginThread -> 登录成功");
                            Bundle bundle = new Bundle();
                            if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
                                bundle.putSerializable("device_param", deviceConfigInfo);
                            }
                            bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                            bundle.putString("KEY_LOGIN_USERNAME", mDeviceInfo.getStrUsername());
                            bundle.putString("KEY_LOGIN_PASSWORD", mDeviceInfo.getStrPassword());
                            bundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceInfo.getnDevID());
                            // The position is stored under two keys, so receivers may read either
                            // one.
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", mItemPosition);
                            bundle.putString("KEY_LOGIN_DEVICE_NICKNAME", mDeviceInfo.getStrName());
                            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                            bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                            LogUtil.e("test_iotAbility_login_3", "iotAbility null=" + (mDeviceInfo.getDevAbility() == null));
                            bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                            bundle.putInt("KEY_INT_ECTX", mEctx);
                            if (fragment.mLoginThreadID == mLoginThreadID) {
                                fragment.sendMsgWithBundle(10407, 10000, 256, bundle);
                            }
                            break;
                        } else if (loginHandle.getnResult() == -257) {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 ResultCode -257");
                            continue;
                        } else if (loginHandle.getnResult() == 1006) {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 ResultCode 1006");
                            continue;
                        } else {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 result = " + loginHandle.getnResult());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                            bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                            bundle.putInt("KEY_INT_ECTX", mEctx);
                            bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                            if (fragment.mLoginThreadID == mLoginThreadID)
                                fragment.sendMsgWithBundle(10407, 10001, loginHandle.getnResult(), bundle);
                            break;
                        }
                    } else {
                        LogUtil.e("DeviceListItemFragment", "run: LoginThread -> LoginHandle = null!!");
                    }
                }
                // Reached when the retries run out or after a break. A null handle or a last
                // result of -257 or 1006 is always reported as -257, whatever the actual code was.
                if (loginHandle == null || loginHandle.getnResult() == -257 || loginHandle.getnResult() == 1006) {
                    LogUtil.i("DeviceListItemFragment", "run: LoginThread -> 登录失败 error code = -257");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                    bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                    bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                    bundle.putInt("KEY_INT_ECTX", mEctx);
                    bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                    if (fragment.mLoginThreadID == mLoginThreadID) {
                        fragment.sendMsgWithBundle(10407, 10001, -257, bundle);
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: LoginThread -> fragment = null !!");
            }
        }
    }

    /**
     * Inner class: it reads the fragment's ID fields and nUserID directly. It posts message 10409
     * with the result code.
     */
    private class UserConfigThread extends Thread {

        private String mNewUsername, mNewPassword;
        DeviceInfo mInfo;
        private int mSetThreadID;
        private int runCount = 2;
        private String mStrQRContent;

        public UserConfigThread(String newUsername, String newPassword, DeviceInfo info, int setThreadID, String strQrContent) {
            mNewUsername = newUsername;
            mNewPassword = newPassword;
            mInfo = info;
            this.mSetThreadID = setThreadID;
            mStrQRContent = strQrContent;
        }

        @Override
        public void run() {
            AccountConfigInfo deviceParam = null;
            LoginHandle loginHandle = GlobalDefines.loginForSetting(mAttachActivity, mInfo);
            // interrupted() is the static Thread.interrupted(), which clears the flag. Each later
            // check only sees interrupts raised after the previous check.
            if (mSetThreadID != mSetUserConfigThreadID || interrupted()) {
                return;
            }
            final int RESULT_DEFAULT = -257;
            if (loginHandle != null && loginHandle.getnResult() == 256) {
                // Up to runCount (2) tries. A -276 result triggers a fresh setting login, and the
                // retry runs only if that login returns 0. Otherwise the last deviceParam is kept
                // and reported.
                for (int i = 0; i < runCount; i++) {
                    deviceParam = DeviceAccountSetting.setAccountConfig(mInfo, mNewUsername, mNewPassword, nUserID, loginHandle);
                    LogUtil.i("DeviceListItemFragment", "run: UserConfigThread -> deviceParam.getnResult() = " + (deviceParam == null ? "null" : deviceParam.getnResult()));
                    if (deviceParam != null && deviceParam.getnResult() == -276) {
                        try {
                            loginHandle = Functions.SettingLogin(mInfo, mBaseActivity);
                        } catch (IOException e) {
                            LogUtil.e("DeviceListItemFragment", "run: UserConfigThread -> exception: " + e.toString());
                        }
                        if (loginHandle != null && loginHandle.getnResult() == 0) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else if (mSetThreadID == mSetUserConfigThreadID && !interrupted()) {
                int loginResult = loginHandle != null ? loginHandle.getnResult() : RESULT_DEFAULT;
                sendMsg(10409, loginResult, 0);
                return;
            }
            // A stale login failure also reaches here with deviceParam null; the ID check below
            // keeps it silent.
            if (deviceParam != null) {
                if (mSetThreadID != mSetUserConfigThreadID || interrupted()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("new_user_name", mNewUsername);
                bundle.putString("new_password", mNewPassword);
                int deviceType = loginHandle != null ? loginHandle.getNewDeviceType() : 0;
                bundle.putInt("KEY_DEVICE_TYPE", deviceType);
                bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                sendMsgWithBundle(10409, deviceParam.getnResult(), 0, bundle);
            } else {
                LogUtil.e("DeviceListItemFragment", "run: UserConfigThread -> deviceParam = null!!");
                // A null deviceParam reports -257 in both arguments.
                if (mSetThreadID == mSetUserConfigThreadID && !interrupted())
                    sendMsg(10409, RESULT_DEFAULT, RESULT_DEFAULT);
            }
        }
    }

    /**
     * Static with a weak reference. It posts message 10404: 10000 with the server error_code on
     * success, or 10001 with the code and the device ID as the object on failure.
     */
    private static class UpdateDeviceThread extends Thread {
        private String mDeviceAccount;
        private String mDevicePwd;
        private String mDeviceNickname;
        private int mDeviceID;
        private int mPlatformType;
        private int mThreadID;
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private int mDeviceModel;
        private int mGroupId;

        public UpdateDeviceThread(String deviceAccount, int deviceID, int platformType, String devicePwd, String deviceNickname, int deviceModel, int threadID, int groupId, DeviceListItemFragment fragment) {
            this.mDeviceAccount = deviceAccount;
            this.mDeviceID = deviceID;
            this.mPlatformType = platformType;
            mDevicePwd = devicePwd;
            mDeviceNickname = deviceNickname;
            this.mThreadID = threadID;
            mDeviceModel = deviceModel;
            mGroupId = groupId;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            super.run();
            final DeviceListItemFragment fragment = mWeakReference.get();
            // Drop the request if the fragment is gone or a newer update has started.
            if (fragment == null || mThreadID != fragment.mUpdateDeviceThreadID) {
                return;
            }
            LogUtil.i("DeviceListItemFragment", "run: UpdateDeviceThread -> DeviceID: " + mDeviceID);
            // The callback captures the fragment strongly, so it stays reachable until OkHttp
            // finishes the call.
            OkHttpUtil.updateDevice(mPlatformType, mDeviceID, mDeviceAccount, mDevicePwd, mDeviceNickname, mDeviceModel, mGroupId, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("DeviceListItemFragment", "run: UpdateDeviceThread -> onFailure -> exception: " + e.toString());
                    if (mThreadID == fragment.mUpdateDeviceThreadID) {
                        fragment.sendMsg(10404, 10001, -1, Integer.valueOf(mDeviceID));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        } else {
                            responseData = null;
                        }
                        // Canceled calls post nothing.
                        if (responseData != null && !call.isCanceled()) {
                            LogUtil.i("DeviceListItemFragment", "run: UpdateDevieThread -> onResponse -> responseData: " + responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                int httpStatusCode = jsonObject.getInt("result");
                                int error_code = jsonObject.getInt("error_code");
                                // Success needs both result and error_code to be 0; otherwise
                                // error_code is reported. Unparseable JSON or an empty body report
                                // -1.
                                if (httpStatusCode == 0 && error_code == 0) {
                                    // Checked again here because the response arrives later, after
                                    // a newer update may have started.
                                    if (mThreadID != fragment.mUpdateDeviceThreadID) {
                                        LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread thread ID not equal");
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceID);
                                    bundle.putInt("KEY_PLATFORM_TYPE", mPlatformType);
                                    bundle.putString("username", mDeviceAccount);
                                    bundle.putString("password", mDevicePwd);
                                    bundle.putString("nickname", mDeviceNickname);
                                    fragment.sendMsgWithBundle(10404, 10000, error_code, bundle);
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread -> onResponse -> exception: " + e.toString());
                                sendFailureMsg(-1);
                            }
                        } else if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int error_code) {
                    if (mThreadID == fragment.mUpdateDeviceThreadID) {
                        fragment.sendMsg(10404, 10001, error_code, Integer.valueOf(mDeviceID));
                    } else {
                        LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread thread ID not equal");
                    }
                }
            });
        }
    }
}
