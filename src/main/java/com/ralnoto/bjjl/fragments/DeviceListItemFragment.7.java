package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.os.Bundle;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import java.util.Map;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private BaseActivity mBaseActivity;
    private boolean mIsShowFailToLoginDlg = false;
    private DeviceListFragment mDeviceListFragment;
    private DeviceInfo mDeviceinfo;
    private LoginHandle mLoginHandle;
    private int    mLoginType;
    private boolean mIsGoToSetLanPass;
    private boolean mIsOnPause;

    private CommonBottomDialog commonBottomDialog;
    private CommonBottomDialog mPrivateModeTipsDialog;

    /**
     * Routes a successful login by its result bundle and returns at once on a null bundle. The
     * order of checks is: empty-password prompt, default-password prompt, direct settings for
     * new-platform devices, and then play or settings by mLoginType. After that it syncs the
     * device model and caches the ability set.
     */
    private void handleLoginSuccess(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final String deviceUserName = bundle.getString("KEY_LOGIN_USERNAME");
        final String devicePassword = bundle.getString("KEY_LOGIN_PASSWORD");
        final int deviceId = bundle.getInt("KEY_LOGIN_DEVICE_ID");
        final int listItemPosition = bundle.getInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION");
        final String deviceNickName = bundle.getString("KEY_LOGIN_DEVICE_NICKNAME");
        final DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
        final LoginHandle loginHandle = bundle.getParcelable("KEY_LOGIN_HANDLE");
        // This is an unchecked cast: a value of another type under "device_param" throws
        // ClassCastException, and a missing key gives null.
        DeviceConfigInfo deviceConfigInfo = (DeviceConfigInfo) bundle.get("device_param");

        mLoginHandle = loginHandle;
        String strQrContent = bundle.getString("KEY_STR_QR_CONTENT");
        int magCode = bundle.getInt("KEY_INT_ECTX");
        if (GlobalConfiguration.sIsShowAutoTest) {
            if (AutoTestManager.getInstance().isTesting()) {
                AutoTestManager.getInstance().setLoginResult(256, loginHandle != null ? loginHandle.getLoginIP() : "null");
            }
        }

        // 登录成功后清除该设备的密码错误次数
        Map<Integer, Integer> devicePwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
        if (devicePwdFailAmountMap.containsKey(deviceId)) {
            devicePwdFailAmountMap.remove(Integer.valueOf(deviceId));
        }

        // Older-platform "admin" logins with an empty password on a non-shared device stop here
        // for login types 1 and 2 and go to setting a password. Other login types fall through and
        // continue normally.
        if (loginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(deviceUserName) && "".equals(devicePassword) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
            if (mLoginType == 1 || mLoginType == 2) {
                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 15");
                mBaseActivity.dismissLoadingDialog();
                setPwd(deviceInfo, strQrContent);
                return;
            }
        }

        // Applies only when sIsV380Pro is set and the password is "123456". The share check here
        // reads mDeviceinfo, not the bundle's deviceInfo.
        if (GlobalConfiguration.sIsV380Pro && loginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(deviceUserName) && "123456".equals(devicePassword) && mDeviceinfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {

            if (mLoginType == 1 || mLoginType == 2) {
                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 16");
                mBaseActivity.dismissLoadingDialog();
                // Cancel takes no action, so the login flow ends at this prompt unless the user
                // confirms.
                commonBottomDialog = (new CommonBottomDialog(mBaseActivity)).setConfirmText(R.string.str_default_pwd_tips_confirm).setTitleText(R.string.str_empty_pwd_tips_title).setContentText(R.string.str_default_pwd_tips_content).setOnClickListener(new CommonBottomDialog.OnClickListener() {
                    @Override
                    public void onClickConfirm() {
                        showSetPasswordPopupWindow(GlobalDefines.PASSWORD_TYPE_DEFAULT, strQrContent);
                        commonBottomDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                commonBottomDialog.show();
                return;
            }
        }
        // 直接进入设备配置界面
        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && loginHandle.getOrigin() == 1) {
            // Marks that settings were opened straight after login rather than through the normal
            // play or settings path.
            mIsGoToSetLanPass = true;
            mBaseActivity.dismissLoadingDialog();
            gotoDeviceSettingActivity(deviceInfo, listItemPosition, loginHandle);
            return;
        }
        if (loginHandle != null) {
            // Set after a failed-login dialog, so the edited credentials in mDeviceinfo are saved
            // now. The flag is cleared even when the save returns non-zero, so this block runs
            // only once per failure.
            if (mIsShowFailToLoginDlg) {
                int updateDeviceRet = DeviceManager.getInstance().modifyDeviceFromManually(mDeviceinfo);
                if (updateDeviceRet == 0) {
                    PushManager.getInstance().updatePush(mBaseActivity.getApplicationContext());
                    // A sync code of 1 is kept as is; any other value becomes 2.
                    if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1){
                        DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                    }
                    if (GlobalDefines.sAPPMode == 1) {
                        startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                    }
                }
                mIsShowFailToLoginDlg = false;
            }
            // Login type 1 is the play path. Every other type leads to the private-mode check and
            // then to settings.
            if (mLoginType == 1) {
                int camType = loginHandle.getCamType();

                LogUtil.e("DeviceListItemFragment", "登录成功 deviceID = " + deviceId + " deviceNickName = " + deviceNickName);
                LogUtil.e("DeviceListItemFragment", "登录成功 deviceUsername = " + deviceUserName);
                LogUtil.e("DeviceListItemFragment", "登录成功 camType = " + camType + " " + loginHandle.getDeviceType() + " mIsOnPause=" + mIsOnPause);
                if (camType == 0) {
                    // 普通摄像头 0
                    if (loginHandle.getDeviceType() == 3) {
                        // NVR
                        LogUtil.e("DeviceListItemFragment", "登录成功 NVR");
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 17");
                        mBaseActivity.dismissLoadingDialog();
                    } else {
                        // IPC普通摄像头
                        LogUtil.e("DeviceListItemFragment", "登录成功 普通镜头");
                        if (!GlobalConfiguration.sIsShowAutoTest || !AutoTestManager.getInstance().isJustLogin()) {
                            // The player is not started while the fragment is paused, but the
                            // loading dialog is still dismissed below.
                            if (!mIsOnPause) {
                                MediaPlayerActivity.actionStart(mBaseActivity, deviceInfo, loginHandle, listItemPosition, 100, strQrContent, magCode);
                            } else {
                                LogUtil.e("DeviceListItemFragment", "handleLoginSuccess 普通镜头 PLAY_LOGIN mIsOnPause=true 可能已经点击通知跳转看家助手 " + ActivityManager.getActivityManager().printActivitiesInStack());
                            }
                        }

                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 18");
                        mBaseActivity.dismissLoadingDialog();
                        // When hosted by the search screen, it returns result 200 with the device
                        // ID and closes, so the caller learns which device was opened.
                        if (mBaseActivity instanceof DeviceListSearchActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceInfo.getnDevID());
                            mBaseActivity.setResult(200, intent);
                            mBaseActivity.finish();
                        }
                    }
                } else {
                    // IPC全景摄像头
                    LogUtil.e("DeviceListItemFragment", "登录成功 全景镜头 mIsOnPause=" + mIsOnPause);
                    if (!GlobalConfiguration.sIsShowAutoTest || !AutoTestManager.getInstance().isJustLogin()) {
                        if (!mIsOnPause) {
                            MediaPlayerActivity.actionStart(mBaseActivity, deviceInfo, loginHandle, listItemPosition, 100, strQrContent, magCode);
                        } else {
                            LogUtil.e("DeviceListItemFragment", "handleLoginSuccess 全景镜头 PLAY_LOGIN mIsOnPause=true 可能已经点击通知跳转看家助手 " + ActivityManager.getActivityManager().printActivitiesInStack());
                        }
                    }

                    LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 19");
                    mBaseActivity.dismissLoadingDialog();
                    if (mBaseActivity instanceof DeviceListSearchActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceInfo.getnDevID());
                        mBaseActivity.setResult(200, intent);
                        mBaseActivity.finish();
                    }
                }

                // Both camera branches reach this point, so the full-screen flag and the
                // interstitial ad load follow every type-1 login, NVR included.
                BaseActivity.isShowFullScreenCall = true;
                if (mDeviceListFragment != null) {
                    mDeviceListFragment.startLoadInterstitialAd();
                }
            } else {
                // 判断是不是设备是否支持隐私模式 && 设备是否开启隐私模式
                if (GlobalDefines.isSupportPrivateMode(loginHandle) && GlobalDefines.isOpenPrivateMode(loginHandle.getPrivateMode())) {
                    LogUtil.i("DeviceListItemFragment", "handleLoginSuccess -- 处于隐私模式下");
                    mBaseActivity.dismissLoadingDialog();

                    // Confirm dismisses the tip and leaves private mode using the config from the
                    // bundle. Cancel does nothing, so settings are not opened.
                    mPrivateModeTipsDialog = new CommonBottomDialog(mBaseActivity)
                            .setContentText(R.string.private_mode_opening_tips)
                            .setCancelText(R.string.str_cancel)
                            .setConfirmText(R.string.str_confirm)
                            .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    mPrivateModeTipsDialog.dismiss();
                                    exitPrivateMode(deviceConfigInfo);
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                    mPrivateModeTipsDialog.show();
                } else {
                    LogUtil.i("DeviceListItemFragment", "LoginHandle version = " + mLoginHandle.getVersion());
                    // Devices at version 3 or above fetch their configuration on a thread first,
                    // and the loading dialog is not dismissed on this path. Older versions go to
                    // settings directly.
                    if (mLoginHandle.getVersion() >= 3) {
                        LogUtil.i("DeviceListItemFragment", "run: 设备登录成功后获取开始获取设备设置信息");
                        startDeviceConfigureManagerThread(deviceConfigInfo);
                    } else {
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 20");
                        mBaseActivity.dismissLoadingDialog();
                        gotoDeviceSettingActivity(deviceInfo, listItemPosition, loginHandle);
                    }
                }
            }

            // 更新设备类型
            LogUtil.d("DeviceListItemFragment", "handleLoginSuccess: login device type = " + loginHandle.getNewDeviceType() + " " + (mDeviceinfo != null ? Integer.valueOf(mDeviceinfo.getRealDeviceModel()) : null));
            // When the model reported at login differs from the stored one, it is updated in
            // memory, in the database and through the update thread. The thread is given the new
            // type.
            if (mDeviceinfo != null && mDeviceinfo.getRealDeviceModel() != loginHandle.getNewDeviceType()) {
                mDeviceinfo.setDeviceModel(loginHandle.getNewDeviceType());
                LogUtil.d("DeviceListItemFragment", "handleLoginSuccess: updateDeviceType res = " + DatabaseManager.updateDeviceType(loginHandle.getnDeviceID(), loginHandle.getNewDeviceType()));
                startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), loginHandle.getNewDeviceType(), mDeviceinfo.getnGroupId());
            }

            // 设置是否需要再次更新设备能力集
            if (deviceInfo != null) {
                // An ability set with result 256 is flagged for another update and cached under
                // the device ID.
                if (deviceInfo.getDevAbility() != null && deviceInfo.getDevAbility().getResult() == 256) {
                    deviceInfo.setUpdateDevAbility(true);
                    DeviceManager.getInstance().cacheDevAbility(deviceInfo.getnDevID(), deviceInfo.getDevAbility());
                }
            }
        }
    }

    /**
     * Shows the failure message with both buttons doing nothing, then dismisses the loading
     * dialog.
     */
    private void handleLoginFailed(String strTitle, String strMsg) {
        mBaseActivity.showConfirmAndCancelDialog(true, true, false, strTitle, strMsg, false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
            }
        });
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 21");
        mBaseActivity.dismissLoadingDialog();
    }


}
