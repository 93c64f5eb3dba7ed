package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.DownloadInfo;
import com.ralnoto.bjjl.entities.JsonData;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.fragments.CloudServiceFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.UCloudFragment;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.updata.DownloadIntentService;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {

    /**
     * 应用更新 下载信息
     */
    public static DownloadInfo sDownloadInfo = null;

    /**
     * 是否有应用更新
     */
    public static boolean sIsHaveAppUpdate = false;

    /**
     * 控制底部广告显示
     */
    public static boolean sIsShowBottomAd = true;

    /**
     * 是否需要重置分组到默认分组
     */
    public static boolean isResetGroup = false;
    private CloudServiceFragment mCloudServiceFragment;
    private DeviceListFragment mDeviceListFragment;
    private UCloudFragment mUCloudFragment;

    private String saveQRContent;
    private int saveQRType;
    private String saveQRDid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("HomePageActivity,xdt_test_20220402", "sIsShowBottonAd = " + sIsShowBottomAd + ",onActivityResult.requestCode = " + requestCode + ",resultCode = " + resultCode);


        // The ad is offered at most once per process. sIsShowBottomAd is static and is cleared
        // before the result data is checked, so even a null result uses up the chance.
        if (requestCode == 100 && resultCode == 100) {
            if (sIsShowBottomAd && mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                sIsShowBottomAd = false;
                if (data != null) {

                    boolean is4gDevice = data.getBooleanExtra("IS_4G_DEVICE", false);
                    LogUtil.i("xdt_test_20220329_1", "is4gDevice = " + is4gDevice
                            + ",sIsOversea = " + GlobalConfiguration.sIsOversea
                            + ",sArea = " + GlobalDefines.sArea
                            + ",s4GDeviceIsSupportCloud = " + GlobalDefines.s4GDeviceIsSupportCloud);
                    // 海外一律显示；非海外的 4G 设备需支持云服务才显示
                    if (GlobalConfiguration.sIsOversea || !is4gDevice || GlobalDefines.s4GDeviceIsSupportCloud != 0) {
                        mDeviceListFragment.showBottonUclocdAd(true, 1);
                    }
                }
            }
        } else if (resultCode == CloudVideoMessageCenterActivity.RESULT_CODE_BOUND && requestCode == resultCode) {
            if (mUCloudFragment != null && mUCloudFragment.isVisible()) {
                mUCloudFragment.showBindServiceDialog(false);
            } else if (mCloudServiceFragment != null && mCloudServiceFragment.isVisible()) {
                mCloudServiceFragment.showBindServiceDialog();
            }
        } else if (requestCode == 200) {
            if (resultCode == 100) {
                if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                    mDeviceListFragment.updateListDataAndUI(false);
                }
            } else if (resultCode == 200) {
                if (null != data) {
                    // 0 is the default for a missing extra, so a result without a device id is
                    // ignored.
                    int devId = data.getIntExtra("deviceId", 0);
                    LogUtil.i("HomePageActivity,xdt_test_20220402", "deviceId = " + devId);
                    if (devId != 0) {
                        // The copy fixes the order at this moment. The index passed on is the
                        // device's position in the manager's list, and only the first match is
                        // used.
                        ArrayList<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>();
                        deviceList.addAll(DeviceManager.getInstance().getDeviceList());

                        if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (deviceList.get(i).getnDevID() == devId) {
                                    mDeviceListFragment.updateDevicePosition(i);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } else if (requestCode == 122) {
            // Any result code rechecks the permissions, including a cancel.
            checkPermissionsDiscoverNearbyDevices();
        } else if (requestCode == 124) {
            LogUtil.d("HomePageActivity", "onActivityResult exchange code");
            if (data != null) {
                String qrCode = data.getStringExtra("KEY_QR_CODE");
                String codeType = data.getStringExtra("KEY_QR_CODE_TYPE");
                int exChangeDeviceId = data.getIntExtra("KEY_EXCHANGE_DEVICE_ID", 0);
                int fromWhere = data.getIntExtra("KEY_SCANNER_TYPE", 0);
                LogUtil.i("exchange_code_tag", "HomePageActivity onActivityResult exchange code: " + qrCode
                        + ", codeType = " + codeType
                        + ", deviceId = " + exChangeDeviceId
                        + ", scannerType = " + fromWhere);
                // The scanner result is passed on whatever the result code is, as long as data is
                // present.
                UCloudExchangeActivity2.actionStart(this, qrCode, codeType, exChangeDeviceId, fromWhere);
            }
        }

        // This runs after every result. The flag stays set until the device list is visible, so
        // the reset to the default group can wait for a later return. The flag is cleared before
        // the group is changed and the list refreshed.
        if (isResetGroup) {
            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                isResetGroup = false;
                DeviceListFragment.mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
                LogUtil.i("HomePageActivity", "run: refreshGroupList 01");
                mDeviceListFragment.refreshGroupList(getmDeviceGroupList());
            }
        }
    }

    /**
     * 二维码保存提示
     *
     * @param type              1：设备二维码  2：分享设备二维码
     * @param deviceInfo        设备信息
     * @param qRContent         二维码信息
     * @param isShowShareDialog 关闭后是否再显示分享设备二维码
     * @param showDismissToast  是否显示 取消 toast 提示
     *
     */
    public void showSaveQRCodeTips(int type, final DeviceInfo deviceInfo,
                                   final String qRContent,
                                   final boolean isShowShareDialog, final boolean showDismissToast) {
        LogUtil.d("HomePageActivity", "showSaveQRCodeTips() called with: type = [" + type + "], deviceInfo = [" + deviceInfo + "], qRContent = [" + qRContent + "], isShowShareDialog = [" + isShowShareDialog + "], showDismissToast = [" + showDismissToast + "]");
        // deviceInfo must not be null; its id is used for both the dialog and the share code.
        final String did = String.valueOf(deviceInfo.getnDevID());
        SaveQRCodeDialog dialog = new SaveQRCodeDialog(this)
                .setContent(type, did, qRContent)
                .setCancelText(isShowShareDialog ? R.string.str_skip : R.string.str_common_setting_exit)
                .setOnClickSave(dialog1 -> {
                    dialog1.dismiss();
                    // The arguments are kept in fields because checkPermissionStorage takes none.
                    // It can run again later after permission is granted, and it then saves
                    // whatever was clicked last.
                    saveQRType = type;
                    saveQRDid = did;
                    saveQRContent = qRContent;
                    checkPermissionStorage();
                })
                .setOnClickCancel(dialog12 -> {
                    dialog12.dismiss();
                    if (showDismissToast) {
                        // The toast is posted so it shows after the dismiss handling has finished.
                        mBaseActivityHandler.post(() -> {
                            if (type == 1) {
                                showToast(R.string.exit_qrcode_save_tips);
                            } else if (type == 2) {
                                showToast(R.string.exit_share_qrcode_save_tips);
                            }
                        });
                    }
                });
        // Both buttons dismiss the dialog, so the share dialog follows either way. The follow-up
        // passes false, so the chain stops after two dialogs: type 1, then type 2.
        dialog.setOnDismissListener(dialog14 -> {
            if (isShowShareDialog) {
                ShareDeviceQrInfo shareDeviceQrInfo = new ShareDeviceQrInfo(String.valueOf(GlobalDefines.sLoginUserId)
                        , deviceInfo.getnDevID()
                        , deviceInfo.getStrUsername()
                        , deviceInfo.getStrPassword());

                showSaveQRCodeTips(2, deviceInfo, shareDeviceQrInfo.generateQrStr(), false, showDismissToast);

            }
        });
        dialog.show();
    }

    /**
     * The annotation makes EasyPermissions call this again once request 114 is granted, which is
     * why it must take no arguments.
     */
    @AfterPermissionGranted(114)
    private void checkPermissionStorage() {
        if (checkPermissionForSaveQRCode()) {
            saveQrCode(saveQRType, saveQRDid, saveQRContent);
        }
    }

    public void setNoSwipe() {
        // 用来禁止左右滑动
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // Only a CloudServiceFragment in the container is told to stop swiping; any other fragment
        // is left alone.
        if (fragmentById != null && fragmentById instanceof CloudServiceFragment) {
            ((CloudServiceFragment) fragmentById).setNoSwipe();
        }
    }

    public TabLayout getBottomTabBar() {
        return binding.bottomTabBar;
    }

    private void clickPushEvent(String extra) {
        if (extra != null) {
            // Any other mode sends the user to login and finishes this activity, whatever the push
            // contained.
            if (GlobalDefines.sAPPMode == 1) {

                JSONObject extraJsonObject;
                try {
                    extraJsonObject = new JSONObject(extra);

                    JSONObject nExtras = extraJsonObject.getJSONObject("n_extras");

                    if (nExtras != null) {

                        // 点击推送通知
                        GlobalDefines.sFromEnter = 14;
                        LogUtil.i("CloudClicked", "run: 点击推送通知(HomePageActivity) -> sFromEnter = " + GlobalDefines.sFromEnter);
                        // getString throws when type or method is missing; this is caught below
                        // and nothing happens.
                        String type = nExtras.getString("type");
                        String method = nExtras.getString("method");
                        LogUtil.i("HomePageActivity", "run: clickPushEvent -> type: " + type + ", method: " + method);
                        // Only this method value, spelled as it is, leads to any action. Unknown
                        // types fall out of the switch without effect.
                        if (method.equals("renew_servcie")) {
                            switch (type) {
                                case "disk-vip":
                                    LogUtil.i("HomePageActivity", "run: clickPushEvent -> disk-vip");
                                    startGetH5PayLink("disk-vip");
                                    break;

                                case "disk":
                                    if (GlobalDefines.isSupportNewCloudStorage()) {
                                        int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
                                        LogUtil.e("HomePageActivity", "clickPushEvent disk changeFragment currentIndex = " + currentIndex);
                                        // When tab 1 is already selected, a "disk" push does
                                        // nothing here.
                                        if (currentIndex != 1) {

                                            // With no handler, the tab does not switch at all.
                                            if (mBaseActivityHandler != null) {
                                                showLoadingDialog(false, "", null);
                                                // The switch waits 500 ms behind a loading dialog.
                                                // It is dropped if the activity is finishing by
                                                // then.
                                                mBaseActivityHandler.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (isFinishing()) {
                                                                    return;
                                                                }
                                                                // The globals are set before tab 1 is selected, so
                                                                // they are in place when the selection takes effect.
                                                                // Here sIsCloud is false; the "service" path sets it
                                                                // to true.
                                                                GlobalDefines.isChangeFragment = true;
                                                                GlobalDefines.sIsCloud = false;
                                                                GlobalDefines.sShowBindServiceDialog = false;
                                                                dismissLoadingDialog();
                                                                LogUtil.e("HomePageActivity", "clickPushEvent disk changeFragment");
                                                                LogUtil.e("LoadingTAG", "clickPushEvent disk  getTab select");
                                                                binding.bottomTabBar.getTabAt(1).select();
                                                            }
                                                        }, 500L);
                                            }
                                        }
                                    } else {
                                        LogUtil.i("HomePageActivity", "run: clickPushEvent -> disk");
                                        GlobalDefines.sUCloudPlanInfoListJsonParse = null;
                                        startActivity(new Intent(HomePageActivity.this, UCloudManagerActivity.class));
                                    }
                                    break;

                                case "service":
                                    LogUtil.i("HomePageActivity", "run: clickPushEvent -> service");
                                    int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
                                    LogUtil.e("HomePageActivity", "run: clickPushEvent -> changefragment -> currentIndex = " + currentIndex);
                                    // If already on tab 1, the fragment scrolls to the cloud part
                                    // instead of switching tabs.
                                    if (currentIndex == 1) {
                                        scrollToCloud();
                                    } else {
                                        if (mBaseActivityHandler != null) {
                                            showLoadingDialog(false, "", null);
                                            mBaseActivityHandler.postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (isFinishing()) {
                                                                return;
                                                            }
                                                            GlobalDefines.isChangeFragment = true;
                                                            GlobalDefines.sIsCloud = true;
                                                            GlobalDefines.sShowBindServiceDialog = false;
                                                            dismissLoadingDialog();
                                                            LogUtil.e("HomePageActivity", "run: clickPushEvent -> changeFragment");
                                                            LogUtil.e("LoadingTAG", "run: gettab select 02");
                                                            binding.bottomTabBar.getTabAt(1).select();
                                                        }
                                                    }, 500L);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("HomePageActivity", "run: clickPushEvent -> exception: " + e.toString());
                }
            } else {
                LogUtil.e("HomePageActivity", "未登录，跳转到登录页");
                LoginActivity.actionStart(HomePageActivity.this);
                finish();
            }
        }
    }

    /**
     * 当前页面是 CloudServiceFragment 时，滚动到云服务位置
     */
    private void scrollToCloud() {

        LogUtil.i("HomePageActivity", "run: scrollToCloud");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // This has no effect unless the container currently holds a CloudServiceFragment.
        if (fragment instanceof CloudServiceFragment) {
            ((CloudServiceFragment) fragment).scrollToCloud();
        }
    }

    public DeviceListFragment getmDeviceListFragment() {
        return mDeviceListFragment;
    }

    public void openPublicMsg(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt, getLong and getString throw when a key is missing, so a message without any
            // of these four fields lands in the catch block and opens nothing.
            int deviceID = jsonObject.getInt("dev_id");
            int type = jsonObject.getInt("type");
            long alarmTimestamp = jsonObject.getLong("alarm_time");
            String imgUrl = jsonObject.getString("request_img_url");
            LogUtil.i("WXEntryActivity", "openPublicMsg " +
                    "\ndeviceID: " + deviceID +
                    "\ntype: " + type +
                    "\nalarmTimestamp: " + alarmTimestamp +
                    "\nimgUrl: " + imgUrl);
            // Only message type 9 is acted on; every other type is just logged.
            if (type == 9) {
                long currentTimestamp = System.currentTimeMillis();
                long timeOffset = currentTimestamp - alarmTimestamp;
                LogUtil.i("WXEntryActivity", "openPublicMsg " +
                        "currentTimestamp: " + currentTimestamp +
                        ", isShowDoorbellCall = " + isShowingDoorbellCall +
                        ", interval = " + timeOffset);
                DeviceInfo doorBellDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                // The alarm counts only if it lies at most 5000 ms ahead of this device's clock
                // and at most 120000 ms behind it. For example, an alarm 30000 ms old gives an
                // offset of 30000 and opens the call screen, while one 130000 ms old is dropped.
                // The flag check keeps a second doorbell message from opening another call screen
                // while one is already up.
                if (doorBellDeviceInfo != null && timeOffset > -5000L && timeOffset <= 120000L && !isShowingDoorbellCall) {     // 允许 5 秒时间偏差，2 分钟内的门铃消息有效
                    LogUtil.e("DoorBellMsgTAG", "HomePageActivity 有人按门铃");
                    // The flag is set before the call screen starts, so a push that arrives right
                    // after this one is already blocked.
                    isShowingDoorbellCall = true;
                    DoorbellCallActivity.actionStart(this, doorBellDeviceInfo, true, false, false, null, imgUrl, 120000L);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("WXEntryActivity", "openPublicMsg JSONException: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate() {
        Log.d("HomePageActivity", "checkAppUpdate");
        SharedPreferences updataSharedPreferences = getSharedPreferences("v380.updata", MODE_PRIVATE);
        SharedPreferences.Editor updataSharedPreferencesEdit = updataSharedPreferences.edit();
        // isNew is cleared before the request, so a failed or empty check never leaves an earlier
        // "new version" mark behind.
        updataSharedPreferencesEdit.putBoolean("isNew", false);
        // The count is only set to 1 when none is stored; an existing count is kept as it is.
        if (updataSharedPreferences.getInt("app_update_count", 0) == 0) {
            updataSharedPreferencesEdit.putInt("app_update_count", 1);
        }
        updataSharedPreferencesEdit.apply();
        OkHttpUtil.checkAppUpdate(HomePageActivity.this, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("xdt_test_20220530", "checkAppUpdate onFailure exception: " + e.toString());
                setNoUpdate();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    DownloadIntentService.uploadError(HomePageActivity.this);
                    String responseData = null;
                    if (response.body() != null) {
                        // The body can be read only once, so the string is kept and reused below.
                        responseData = response.body().string();
                    }
                    // A canceled call is treated the same as an empty body: the check ends with no
                    // update.
                    if (responseData == null || call.isCanceled()) {
                        setNoUpdate();
                        return;
                    }
                    LogUtil.i("HomePageActivity", "checkAppUpdate onResponse responseData: " + responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int result = jsonObject.optInt("result");
                        LogUtil.i("HomePageActivity", "checkAppUpdate onResponse result = " + result);
                        if (result == 0) {
                            Gson gson = new Gson();
                            JsonData jsonData = gson.fromJson(responseData, JsonData.class);
                            if (jsonData != null) {
                                sDownloadInfo = jsonData.data;
                                String updataName = sDownloadInfo.getName();
                                String updataUrl = sDownloadInfo.getUrl();
                                String newVersion = sDownloadInfo.getVersion();
                                // If the server version differs from the stored one, an earlier
                                // "ignore" no longer applies and the red dot can show again.
                                if (!updataSharedPreferences.getString("new_version", "").equals(newVersion)) {// 判断如果是新版本,那之前的忽略信息就作废
                                    updataSharedPreferencesEdit.putBoolean("message_ignore", false);
                                }
                                updataSharedPreferencesEdit.putString("ver_Name", updataName);
                                updataSharedPreferencesEdit.putString("url", updataUrl);
                                updataSharedPreferencesEdit.putString("new_version", newVersion);
                                updataSharedPreferencesEdit.putInt("size", sDownloadInfo.getSize());
                                updataSharedPreferencesEdit.putString("date", sDownloadInfo.getDate());
                                updataSharedPreferencesEdit.putString("key_description_cn", sDownloadInfo.getDescription_cn());
                                updataSharedPreferencesEdit.putString("key_description_en", sDownloadInfo.getDescription_en());
                                updataSharedPreferencesEdit.putInt("update_type", sDownloadInfo.getUpdateType());
                                if (GlobalConfiguration.sIsBetaMode) {
                                    SharedPreferences sharedPreferences = SPUtil.getDeveloperOptionSP(HomePageActivity.this);
                                    // In beta mode this developer option forces update_type 20
                                    // once. It is cleared right away, so the next check goes back
                                    // to the server's value.
                                    if (sharedPreferences.getBoolean("KEY_ASSIGN_UPDATE_TYPE", false)) {
                                        updataSharedPreferencesEdit.putInt("update_type", 20);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("KEY_ASSIGN_UPDATE_TYPE", false);
                                        editor.apply();
                                        Log.d("HomePageActivity", "KEY_UPDATE_UPDATE_TYPE=20");
                                    } else {
                                        Log.d("HomePageActivity", "KEY_UPDATE_UPDATE_TYPE=0");
                                    }
                                }
                                updataSharedPreferencesEdit.putInt("url_type", sDownloadInfo.getUrlType());
                                updataSharedPreferencesEdit.putInt("tips_type", sDownloadInfo.getTipsType());
                                updataSharedPreferencesEdit.putBoolean("isNew", true);// 标记检测到新版本
                                updataSharedPreferencesEdit.putString("pack_hash", sDownloadInfo.getPackHash());//安装包Hash
                                updataSharedPreferencesEdit.apply();
                                sIsHaveAppUpdate = true;
                                // Update type 20 from the server always reaches the tips logic,
                                // even when the dialog is otherwise not allowed or the activity is
                                // finishing. The forced 20 from the developer option goes only
                                // into preferences, so it does not count here.
                                if ((isShowAppUpdateDialog() && isCanAppUpdate() && !isFinishing()) || sDownloadInfo.getUpdateType() == 20) {
                                    // UI work is moved to the main thread because this okhttp3
                                    // callback runs off it. The editor's apply() has already
                                    // updated the in-memory preferences, so the tips_type read
                                    // inside sees the value just stored.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // tips_type 为 0 时不提示；非 20 时弹框；非 10 时按是否忽略显示红点
                                            if (updataSharedPreferences.getInt("tips_type", 0) != 0) {
                                                if (updataSharedPreferences.getInt("tips_type", 0) != 20) {
                                                    showAppUpdateDialog();
                                                }
                                                if (updataSharedPreferences.getInt("tips_type", 0) != 10) {
                                                    GlobalDefines.setUpdateTips(!updataSharedPreferences.getBoolean("message_ignore", false));
                                                    mDeviceListFragment.setRightTopRedDot();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            setNoUpdate();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("HomePageActivity", "checkAppUpdate onResponse exception: " + e.toString());
                        setNoUpdate();
                    }
                } else {
                    LogUtil.d("HomePageActivity", "checkAppUpdate code =" + response.code());
                    setNoUpdate();
                }
            }

            // This resets both the static flag and the stored isNew, so the in-memory and stored
            // states agree that there is no update.
            private void setNoUpdate() {
                sIsHaveAppUpdate = false;
                updataSharedPreferencesEdit.putBoolean("isNew", false);
                updataSharedPreferencesEdit.apply();
            }
        });
    }
}
