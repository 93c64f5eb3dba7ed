package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.UCloudExchangeActivity2;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PCLoginQRCodeDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    /**
     * Static, so the selected group is shared by all instances and survives recreation of the
     * fragment.
     */
    public static int mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
    private HomePageActivity mHomePageActivity;

    private int mGetUserDeviceListThreadID = 0;

    private Timer mCheckGetUserDeviceListTimer;

    private boolean mIsGetUserDeviceListShowLoading = false;
    private int mBindDeviceListToServiceThreadID = 0;
    private int mUpdateDeviceThreadID = 0;

    /**
     * @param isRefresh 是否显示刷新dialog
     */
    public void startRefreshDeviceListData(boolean isRefresh) {
        LogUtil.d("DeviceListFragment", "startRefreshDeviceListData");
        if (isRefresh) {
            // Cancelling the dialog only logs. The list request keeps running.
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.d("DeviceListFragment", "startRefreshDeviceListData cancel");
                }
            });
        }
        // The access token is read at call time, so a token changed after this call does not
        // affect the running request.
        startGetUserDeviceList(GlobalDefines.sAccessToken, isRefresh);
    }

    /**
     * 停止刷新设备列表数据
     */
    public void stopRefreshDeviceListData() {
        OkHttpUtil.cancelUpdateUserDeviceList();
        // The flag is cleared before dismissing, so the loading dialog is dismissed at most once
        // per show, whichever stop method runs first.
        if (mIsGetUserDeviceListShowLoading) {
            mIsGetUserDeviceListShowLoading = false;
            if (mHomePageActivity != null) {
                mHomePageActivity.dismissLoadingDialog();
            }
        }
    }

    public void stopGetUserServiceListThread() {
        // Incrementing the ID leaves any list thread already running with an older ID than the
        // current one. The in-flight HTTP call is not cancelled here; stopRefreshDeviceListData
        // does that.
        mGetUserDeviceListThreadID++;
        if (mIsGetUserDeviceListShowLoading) {
            mIsGetUserDeviceListShowLoading = false;
            if (mHomePageActivity != null) {
                mHomePageActivity.dismissLoadingDialog();
            }
        }
    }

    public void stopCheckGetUserDeviceListTimer() {
        // The catch absorbs the NullPointerException when the timer was never created or was
        // already stopped, so repeated calls do nothing.
        try {
            LogUtil.i("DeviceListFragment", "stopCheckGetUserDeviceListTimer: ");
            mCheckGetUserDeviceListTimer.cancel();
            mCheckGetUserDeviceListTimer = null;
        } catch (Exception e) {

        }
    }

    /**
     * 向服务器提交设备信息
     */
    public void startCommitUserDeviceList(final int deviceID, final String strUserName, String strPassword, String strNickname, final int groupID) {
        LogUtil.d("WIFI_TAG", "110");
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            LogUtil.i("DeviceListFragment", "startCommitUserDeviceList deviceID: " + deviceID + "\nuserName: " + strUserName
                    + "\nnickName: " + strNickname + "\ngroupID: " + groupID);
            OkHttpUtil.commitUserDeviceList(mHomePageActivity, deviceID, strUserName, strPassword, strNickname, groupID, 0, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListFragment", "startCommitUserDeviceList onFailure exception: " + e.toString());
                    // A cancelled call reports nothing, so stopCommitUserDeviceList produces no
                    // failure message. Any other failure sends 10403/10001 with reason -1 and the
                    // device ID.
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String responseData = null;
                    // The body is read once with string(). A successful response with no body is
                    // reported as a failure, like a non-2xx response.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (responseData != null && !call.isCanceled()) {
                            LogUtil.i("DeviceListFragment", "startCommitUserDeviceList onResponse responseData: " + responseData);
                            Bundle bundle = new Bundle();
                            bundle.putString("msgData", responseData);
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceID);
                            bundle.putBoolean("KEY_UPDATE_DEVICE_LIST_UI", true);
                            // Success goes out as 10403/10000. The bundle carries the raw
                            // response, the device ID to refresh and a flag asking for a UI
                            // update.
                            sendMsgWithBundle(10403, 10000, 0, bundle);
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(-1);
                            }
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int reason) {
                    sendMsg(10403, 10001, reason, deviceID);
                }
            });
        }
    }

    private void stopCommitUserDeviceList() {
        OkHttpUtil.cancelCommitUserDeviceList();
    }

    /**
     * 去掉新平台设备后，启动绑定设备列表的线程
     *
     * @param deviceInfoList 待绑定的设备列表
     */
    public void startBindDeviceListToServiceThread(ArrayList<DeviceInfo> deviceInfoList) {
        LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread");
        // Bumping the ID means only the thread started here holds the current value, and any
        // earlier thread holds an older one. A null list is passed on to the thread unchanged.
        mBindDeviceListToServiceThreadID++;
        if (deviceInfoList != null) {
            // Only advance the index when nothing was removed, because remove shifts the next
            // element into slot i. The caller's list is filtered in place, so a caller that keeps
            // using it afterwards sees only devices below DEVICE_PLATFORM_TYPE_NEW.
            for (int i = 0; i < deviceInfoList.size(); ) {
                if (deviceInfoList.get(i).getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceInfoList.remove(i);
                    continue;
                }
                i++;
            }
        }
        BindDeviceListToServiceThread bindDeviceListToServiceThread = new BindDeviceListToServiceThread(deviceInfoList, mBindDeviceListToServiceThreadID, this);
        bindDeviceListToServiceThread.start();
    }

    private void stopBindDeviceListToServiceThread() {
        mBindDeviceListToServiceThreadID++;
    }

    /**
     * 按同步状态将本地设备提交或更新到服务器
     */
    public void SynchronizeDeviceFormLocalData() {
        LogUtil.i("DeviceListFragment", "deviceListFragment SynchronizeDeviceFormLocalData begin");
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = true;
        LogUtil.d("WIFI_TAG", "111");
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity) && !DeviceManager.getInstance().isDeviceListEmpty()) {
            // Iterate over a snapshot, so changes DeviceManager makes to its own list during the
            // loop cannot shift or skip entries.
            List<DeviceInfo> mTempList = new ArrayList<DeviceInfo>(DeviceManager.getInstance().getDeviceList());
            int synchronzedCode = 0;
            for (int i = mTempList.size() - 1; i >= 0; i--) {
                DeviceInfo deviceInfo = mTempList.get(i);
                // Shared devices are never committed or updated from local data.
                if (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                    int deviceIDSync = deviceInfo.getnDevID();
                    int devicePlatFormType = deviceInfo.getPlatformType();
                    String strUserNameSync = deviceInfo.getStrUsername();
                    String strPasswordSync = deviceInfo.getStrPassword();
                    String strNicknameSync = deviceInfo.getStrName();
                    int deviceGroupIDSync = deviceInfo.getnGroupId();
                    int groupIDSync = deviceInfo.getnGroupId();
                    int deviceModelSync = deviceInfo.getDeviceModel();
                    synchronzedCode = DeviceManager.getInstance().getSynchronizedCode(deviceIDSync);
                    LogUtil.i("test_xhm", "SynchronizeDeviceFormLocalData deviceID = " + deviceIDSync + "synchronziedCode = " + synchronzedCode);
                    // Sync code 1 commits the device as new, but only for platforms below
                    // DEVICE_PLATFORM_TYPE_NEW. Code 2 starts an update thread. Any other code is
                    // left untouched.
                    if (synchronzedCode == 1) {
                        if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            startCommitUserDeviceList(deviceIDSync, strUserNameSync, strPasswordSync, strNicknameSync, groupIDSync);
                        }
                    } else if (synchronzedCode == 2) {
                        startUpdateDeviceThread(strUserNameSync, deviceIDSync, devicePlatFormType, strPasswordSync, strNicknameSync, deviceModelSync, deviceGroupIDSync);
                    }
                }
            }
        }
        LogUtil.i("DeviceListFragment", "deviceListFragment SynchronizeDeviceFormLocalData finish");
        // The commits and update threads above run asynchronously, so this flag covers only the
        // dispatching, not the completion of the requests.
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;
    }

    /**
     * 启动同步设备名、用户名、密码等配置的线程
     */
    public void startUpdateDeviceThread(String strUsername, int deviceID, int platFormType, String devicePassWord, String deviceName, int deviceModel, int groupID) {
        // Every call bumps the ID, so when the sync loop starts several threads only the last one
        // holds the current value.
        mUpdateDeviceThreadID++;
        UpdateDeviceThread updateDeviceThread = new UpdateDeviceThread(strUsername, deviceID, platFormType, devicePassWord, deviceName, deviceModel, mUpdateDeviceThreadID, groupID, this);
        updateDeviceThread.start();
    }

    private void stopUpdateDeviceThread() {
        mUpdateDeviceThreadID++;
    }

    private void showMessageAd() {
        SharedPreferences adSp = SPUtil.getAppSharePreferences(mHomePageActivity);
        if (adSp.getBoolean("AD_MESSAGE_SHOW", false)) {
            String title = adSp.getString("AD_MESSAGE_TITLE", "");
            String content = adSp.getString("AD_MESSAGE_CONTENT", "");
            mHomePageActivity.showConfirmAndCancelDialog(true, true, false, title, content, false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                @Override
                public void onConfirmClick() {
                    // Only confirming clears the flag. Cancelling leaves it set, so the same
                    // message shows again next time.
                    SPUtil.getAppSharePreferences(mHomePageActivity).edit().putBoolean("AD_MESSAGE_SHOW", false).apply();
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    private void showBottomBannerAd(boolean isShowDialog) {
        try {
            LogUtil.i("AdsInfoService", "showBottomBannerAd show = " + isShowDialog);
            if (isShowDialog) {
                boolean showListAd = SPUtil.getAppSharePreferences(mHomePageActivity).getBoolean("AD_LIST_SHOW", false);
                LogUtil.i("AdsInfoService", "showBottomBannerAd showListAd = " + showListAd);
                if (showListAd) {
                    LogUtil.i("AdsInfoService", "showBottomBannerAd file.exists()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("AdsInfoService", "showBottomBannerAd catch exception: " + e.toString());
        }
    }

    /**
     * 同步设备其他用户备注的设备信息
     */
    private void authorizedShareUpdateInfo(int deviceID, int platFormType, String deviceNik,
                                           String devicePassword, String deviceName) {
        // New-platform devices have no share info to sync, and the request is only sent in mode 1
        // with network access.
        if (platFormType >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        LogUtil.d("WIFI_TAG", "112");
        if (GlobalDefines.sAPPMode == 1 && GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            OkHttpUtil.updateShareInfo(deviceID, deviceNik, devicePassword, deviceName, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListFragment", "updateShareInfo onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = null;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            str = response.body().string();
                        }
                        if (str != null) {
                            LogUtil.i("DeviceListFragment", "updateShareInfo onResponse responseData: " + str);
                        }
                    }
                }
            });
        }
    }

    /**
     * 允许网页登录
     *
     * @param key 扫描得到的登录二维码内容
     */
    private void allowPCLogin(String key) {
        LogUtil.d("WIFI_TAG", "113");
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            // The result is only logged. The user gets no feedback on success or failure.
            OkHttpUtil.PCLogin(key, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("DeviceListFragment", "PCLogin onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseData = null;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (responseData != null) {
                            LogUtil.i("DeviceListFragment", "PCLogin onResponse responseData: " + responseData);
                        }
                    }
                }
            });
        } else {
            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
        }

    }

    /**
     * 检测用户是否已经登录帐号 新平台使用
     */
    public void checkAccountLoginStatus() {
        // With new-platform support on and mode 0 (no account), every activity is finished and the
        // login screen starts in their place.
        if (GlobalConfiguration.sIsSupportNewPlatform && GlobalDefines.sAPPMode == 0) {
            mHomePageActivity.showToast(R.string.pls_login_account_first_before_add_device);
            ActivityManager.getActivityManager().finishAllActivity();
            LoginActivity.actionStart(mHomePageActivity);
        } else {
            checkPermissionCamera();
        }
    }

    /**
     * EasyPermissions calls this method again once permission request 108 is granted, so it must
     * stay parameterless.
     */
    @AfterPermissionGranted(108)
    private void checkPermissionCamera() {
        if (checkPermissionForScanDeviceQRCode(mHomePageActivity)) {
            if (mHomePageActivity != null) {
                mHomePageActivity.stopBLEDeviceSearch();
            }
            Intent intent = new Intent(mHomePageActivity, CaptureActivity.class);
            intent.putExtra("KEY_SCANNER_TYPE", 0);
            // Request code 2 is the one matched in onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("DeviceListFragment", "onActivityResult requestCode:" + requestCode
                + ",resultCode : " + resultCode + ",data : " + data);
        // Result 1008 from the scanner ends handling here, before the data null check.
        if (requestCode == 2 && resultCode == 1008) {
            return;
        }
        if (requestCode == 2 && data != null) {
            // Key is final because the PC-login dialog callback reads it later.
            final String key = data.getStringExtra("KEY_QR_CODE");
            LogUtil.i("DeviceListFragment", "onActivityResult: key = " + key);
            switch (resultCode) {
                // -1 is Activity.RESULT_OK. The scanned key is not used; the user goes to the
                // add-device flow instead.
                case -1:
                    GlobalDefines.sIsFromAddWayLayout = true;
                    AddDeviceActivity.actionStart(mHomePageActivity);
                    break;
                case 1001://PC端登陆帐号
                    LogUtil.d("WIFI_TAG", "114");
                    if (!GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
                        mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
                    } else {
                        // Per the existing comments, sAPPMode 1 means logged into an account, and
                        // any other value means not logged in.
                        if (GlobalDefines.sAPPMode != 1) {//未登陆帐号
                            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_not_login_toast), 0);
                        } else {//登录帐号
                            PCLoginQRCodeDialog pcLoginQRCodeDialog = new PCLoginQRCodeDialog();
                            pcLoginQRCodeDialog.show(mHomePageActivity.getSupportFragmentManager(), "PCLoginQRCodeDialog");
                            pcLoginQRCodeDialog.setLoginClickListener(new PCLoginQRCodeDialog.OnPCLoginClickListener() {
                                @Override
                                public void onConfirm() {
                                    allowPCLogin(key);
                                }
                            });
                        }
                    }
                    break;
                case 1002:
                case 1003:
                    H5PayActivity.startGetH5PayLink("new-disk", mHomePageActivity);
                    break;
                case 1004:
                    String codeType = data.getStringExtra("KEY_QR_CODE_TYPE");
                    // Missing extras default to device ID 0 and scanner type 0.
                    int exchangeDeviceID = data.getIntExtra("KEY_EXCHANGE_DEVICE_ID", 0);
                    int scannerType = data.getIntExtra("KEY_SCANNER_TYPE", 0);
                    LogUtil.i("exchange_code_tag", "DeviceListFragment codeType = " + codeType + ", deviceId = " + exchangeDeviceID
                            + ", scannerType = " + scannerType);
                    UCloudExchangeActivity2.actionStart(mHomePageActivity, key, codeType, exchangeDeviceID, scannerType, true);
                    break;
                case 1005:
                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_not_login_toast), 0);
                    break;
                case 1006:
                    AddDeviceActivity.actionStart(mHomePageActivity, AddDeviceActivity.ConfigType.REPEATER, key);
                    break;
                case 1007:
                    DeviceQR deviceQR = (DeviceQR) data.getSerializableExtra("KEY_DEVICE_QR");
                    // A missing QR object, or one that is not Wi-Fi low power, is treated as an
                    // unknown code.
                    if (deviceQR != null && deviceQR.isWiFiLowPower()) {
                        AddDeviceActivity.actionStart(mHomePageActivity, AddDeviceActivity.ConfigType.OTHER, deviceQR);
                    } else {
                        mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_qr_code_unknown), 0);
                    }
                    break;
                default:
                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_qr_code_unknown), 0);
                    break;
            }
        }
    }

    public static void setSelectedGroupID(int groupID) {
        LogUtil.i("DeviceListFragment", "setSelectedGroupID groupID = " + groupID);
        mSelectedGroupID = groupID;
    }

    private void addLanDevice(ArrayList<DeviceInfo> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            ArrayList<DeviceInfo> iotLanDeviceList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo == null) {
                    continue;
                }
                // New-platform devices are tagged as IoT LAN results and added one at a time. All
                // others are collected and added in a single batch call.
                if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH);
                    DeviceManager.getInstance().addLanDevice(deviceInfo);
                } else {
                    iotLanDeviceList.add(deviceInfo);
                }
            }
            if (iotLanDeviceList.size() > 0) {
                DeviceManager.getInstance().addDeviceListFromLanSearchAndReturnNewDevice(iotLanDeviceList);
            }
            LogUtil.i("xdt_test_20210916", "refreshDeviceListData(true)3");
            // Set before the UI refresh, so that refresh is not deferred.
            GlobalDefines.sUpdateImmediately = true;
            updateListDataAndUI(true);
            if (GlobalDefines.sAPPMode == 1 && deviceList.size() > 0) {
                LogUtil.d("DeviceListFragment", "startBindDeviceListToServiceThread");
                // This call strips new-platform devices out of deviceList itself, so in mode 1 the
                // toast and queryDeviceType below list only the remaining devices. In other modes
                // they list every device passed in.
                startBindDeviceListToServiceThread(deviceList);
            }
            if (deviceList != null && deviceList.size() > 0) {
                StringBuffer newDeviceIDText = new StringBuffer();
                List<Integer> newDeviceIDList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    if (i == 0) {
                        newDeviceIDText.append(deviceList.get(i).getnDevID());
                    } else if (i > 0) {
                        // Later IDs are joined with a full-width comma, e.g. 101，102，103.
                        newDeviceIDText.append("，" + deviceList.get(i).getnDevID());
                    }
                    newDeviceIDList.add(deviceList.get(i).getnDevID());
                }
                mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_new_add_device) + newDeviceIDText.toString(), 0);
                mHomePageActivity.queryDeviceType(newDeviceIDList, false);
            }
        }
    }

    /**
     * 过滤掉ID为0、已在列表中以及当前不支持的新平台设备
     *
     * @param deviceList 待过滤的设备
     */
    private ArrayList<DeviceInfo> deviceFilter(List<DeviceInfo> deviceList) {
        ArrayList<DeviceInfo> mDeviceList = new ArrayList<>();
        String currentSSID = mHomePageActivity.getCurrentWiFiName();
        boolean hscSSID = currentSSID != null && currentSSID.startsWith("HSC_");
        loop:
        for (DeviceInfo deviceInfo : deviceList) {
            int deviceID = deviceInfo.getnDevID();
            // ID 0 is never added.
            if (deviceID == 0) {
                continue;
            }
            // New-platform devices pass only when support is enabled and the phone is on a Wi-Fi
            // whose SSID starts with "HSC_". A null SSID counts as not matching.
            if ((!GlobalConfiguration.sIsSupportNewPlatform || !hscSSID) && deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                continue;
            }
            // Each candidate is checked against the whole current device list. The labelled
            // continue drops a device whose ID is already present.
            for (DeviceInfoWithAlarmMessage deviceID2 : DeviceManager.getInstance().getDeviceList()) {
                if (deviceID2 != null && deviceID == deviceID2.getnDevID()) {
                    continue loop;
                }
            }
            mDeviceList.add(deviceInfo);
        }
        return mDeviceList;
    }
}
