package com.ralnoto.bjjl.fragments;
import android.os.Bundle;
import android.os.Message;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.LanAddDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * Device list page. It holds the group pages, runs LAN searches and applies device status results
 * that arrive in handleMessage on the fragment's handler.
 */
public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {

    private HomePageActivity mHomePageActivity;

    // 当前组设备列表数据
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;

    // 分页列表
    private List<DeviceListItemFragment> mGroupItemFragmentList = null;
    // LAN搜索线程ID
    private int mLanSearchID;
    public boolean mIsLanSearching = false;

    private LanAddDeviceDialog lanAddDeviceDialog = null;
    private LowPowerDeviceStateCheckHelper mLowPowerDeviceStateCheckHelper;

    /**
     * The request always goes to the first group page, so mGroupItemFragmentList must be set and
     * non-empty. With a handler the call runs 200 ms later on the handler's thread; without one it
     * runs at once on the caller's thread.
     */
    public void openPlayer3(DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfoArrayList) {
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.postDelayed(() -> {
                mGroupItemFragmentList.get(0).clickPlay3(deviceInfo, deviceInfoArrayList);
            }, 200);
        }else{
            mGroupItemFragmentList.get(0).clickPlay3(deviceInfo, deviceInfoArrayList);
        }

    }

    /**
     * 修改设备密码后自动登录设备
     *
     * @param nDevID 要登录的设备ID
     */
    public void autoLoginDeviceAfterModifyPwd(int nDevID, int logID) {
        // Only the first device with a matching ID is logged in. i is its position in the current
        // group list and is passed to the page of the selected tab. If binding is null the loop
        // runs to the end and no login starts.
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfo deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo != null && nDevID == deviceInfo.getnDevID()) {
                if (binding != null) {
                    mGroupItemFragmentList.get(binding.tlGroup.getSelectedTabPosition()).startLogin(deviceInfo, i,
                            logID);
                    break;
                }
            }
        }
    }

    /**
     * 局域网搜索开始
     */
    public void startLanSearch() {
        LogUtil.d("DeviceListFragment", "startLanSearch");
        // Without a network no search starts, and the refresh animation is stopped so the
        // pull-down does not keep spinning.
        if (!Functions.isNetworkAvailable(mHomePageActivity)) {
            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
            if (binding != null && binding.refreshLayout != null) {
                binding.refreshLayout.refreshComplete();
            }
            setLanSearchRefreshing(false);
        } else {
            setLanSearchRefreshing(true);
            // Cancelling the loading dialog bumps the search ID and clears the flag, so a search
            // thread that is still running no longer holds the current ID.
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    mLanSearchID++;
                    mIsLanSearching = false;
                    if (binding != null && binding.refreshLayout != null) {
                        binding.refreshLayout.refreshComplete();
                    }
                    setLanSearchRefreshing(false);
                }
            });
            // Order matters: the scanner is reset and the ID bumped before the thread is created,
            // so the new thread gets an ID that no earlier search holds.
            DeviceScanner.reset();
            mLanSearchID++;
            mIsLanSearching = true;
            new LanSearchThread(mLanSearchID, this).start();
        }
    }

    /**
     * 局域网搜索结束
     */
    public void stopLanSearch() {
        LogUtil.d("DeviceListFragment", "stopLanSearch");
        // Same steps as a cancel, plus dismissing the loading dialog. This is called first on
        // every search result, so the UI is reset whatever the outcome.
        DeviceScanner.reset();
        mLanSearchID++;
        mIsLanSearching = false;
        if (binding != null && binding.refreshLayout != null) {
            binding.refreshLayout.refreshComplete();
        }
        setLanSearchRefreshing(false);
        mHomePageActivity.dismissLoadingDialog();
    }

    /**
     * 設置下拉更新動畫
     *
     * @param isRefresh
     */
    private void setLanSearchRefreshing(boolean isRefresh) {
        // Applies to every group page, not only the visible one.
        if (mGroupItemFragmentList != null) {
            for (DeviceListItemFragment fragment : mGroupItemFragmentList) {
                fragment.setRefreshing(isRefresh);
            }
        }
        binding.refreshLayout.refreshComplete();
    }


    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        LogUtil.i("DeviceListFragment", "handleMessage msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);
        Bundle bundle;
        // Message codes: 10402 LAN search finished, 10403 bind-to-server result, 10404 device info
        // update result, 10137 IP update from LAN search, 10405 online state, 10413 alarm red dot,
        // 10417 low-power check, 10418 to 10420 MQ online, power and alarm updates. An arg1 of
        // 10000 marks success.
        if (msg.what == 10138) {
            showBottonUclocdAd(false, 0);
        } else if (msg.what == 10402) {
            // Stopped first so the dialog and refresh animation end on every outcome, including
            // failure and an empty result.
            stopLanSearch();
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    ArrayList<DeviceInfo> tempDeviceInfo = bundle.getParcelableArrayList("KEY_LAN_SEARCH_LIST");
                    if (tempDeviceInfo != null && tempDeviceInfo.size() > 0) {
                        // deviceFilter may drop every found device. A null or empty result is
                        // treated the same as finding nothing and only shows the refreshed toast.
                        ArrayList<DeviceInfo> deviceInfo = deviceFilter(tempDeviceInfo);

                        if (deviceInfo != null && deviceInfo.size() > 0) {
                            lanAddDeviceDialog = new LanAddDeviceDialog(mHomePageActivity, deviceInfo,
                                    new LanAddDeviceDialog.OnClickListing() {
                                        @Override
                                        public void onClickAddDevice(ArrayList<DeviceInfo> deviceInfo) {
                                            // Only a single device of the new platform goes
                                            // through AddDeviceActivity, marked as an IOT LAN add.
                                            // Several devices, or one of an older platform, are
                                            // added directly.
                                            if (deviceInfo != null && deviceInfo.size() == 1 && deviceInfo.get(0) != null && deviceInfo.get(0).getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                                deviceInfo.get(0).setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                                                AddDeviceActivity.actionStart(mHomePageActivity,
                                                        22, null, deviceInfo.get(0)
                                                );
                                            } else {
                                                // Exceptions from addLanDevice are logged so they do
                                                // not escape the dialog callback.
                                                try {
                                                    addLanDevice(deviceInfo);
                                                } catch (Exception e) {
                                                    LogUtil.i("xdt_test_20201218", "e = " + e.toString());
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                            lanAddDeviceDialog.show();
                        } else {
                            mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
                        }
                    } else {
                        mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
                    }
                }
            } else {
                mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
            }
            // Runs after every search result, success or not, while app mode is 1 and local data
            // has not been synchronized yet.
            if (GlobalDefines.sAPPMode == 1 && !GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                SynchronizeDeviceFormLocalData();
            }
        } else if (msg.what == 10403) {
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    String data = bundle.getString("msgData");
                    int iDeviceID = bundle.getInt("KEY_REFRESH_LIST_SINGLE_DEVICEID");
                    if (data != null) {
                        LogUtil.i("DeviceListFragment", "设备绑定 data: " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws when "google_link" is missing. For overseas builds
                            // that skips the error code handling, the log submit and the ad below.
                            if (GlobalConfiguration.sIsOversea) {
                                String googlePlayPaymentLink = jsonObject.getString("google_link");
                                LogUtil.i("DeviceListFragment", "设备绑定 googleLink: " + googlePlayPaymentLink);
                                SPUtil.setGooglePlayPaymentLink(mHomePageActivity, googlePlayPaymentLink);
                            }
                            int errorCode = jsonObject.getInt("error_code");
                            List<Integer> list = new ArrayList<>();
                            list.add(iDeviceID);
                            LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(1, list, errorCode));
                            switch (errorCode) {
                                case 401: {
                                    mHomePageActivity.handleToken401();
                                    break;
                                }
                                // 10004 is handled the same as 0. Synchronized code 0 here and 1
                                // in the failure branch record whether the bind reached the
                                // server.
                                case 10004:
                                case 0: {
                                    int updateResult = DeviceManager.getInstance().updateSynchronizedCode(iDeviceID, 0);
                                    LogUtil.i("DeviceListFragment",
                                            "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE updateResult = " + updateResult);
                                    int iModel = jsonObject.getInt("device_model");
                                    boolean isUpdate = false;
                                    // A model of 0 leaves the stored model unchanged.
                                    if (iModel != 0) {
                                        isUpdate = DeviceManager.getInstance().updateDeviceModel(iDeviceID, iModel);
                                    }
                                    boolean isUpdateUI = bundle.getBoolean("KEY_UPDATE_DEVICE_LIST_UI");
                                    // optInt gives 0 when "tlv_type" is absent, and that 0 is
                                    // still written.
                                    int tlvType = jsonObject.optInt("tlv_type");

                                    // updateTlvType is called inside this log message. The call
                                    // has to be kept if the message is changed or removed.
                                    LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE"
                                            + " 设备ID: " + iDeviceID + "\ndeviceModel = " + iModel
                                            + "\nupdateDeviceModelResult = " + isUpdate + "\nupdateUI = "
                                            + isUpdateUI + "\ntlvType = " + tlvType + ", upRet=" + DeviceManager.getInstance().updateTlvType(iDeviceID, tlvType));
                                    // The list is only reloaded when the sender asked for it; the
                                    // sort update runs either way.
                                    if (isUpdateUI) {
                                        updateListDataAndUI(false);
                                        reStartOnlineStateCheck();
                                        startGetUserDeviceListThread(true);
                                    }
                                    DeviceManager.updateDeviceSort();
                                    break;
                                }
                                default: {
                                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_server_error),
                                            0);
                                    break;
                                }
                            }
                            // Reached for every error code, but not when parsing threw.
                            showUcloudAd(jsonObject);
                        } catch (Exception e) {
                            LogUtil.e("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE" + " exception："
                                    + e.toString());
                        }
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE bundle == null");
                }
            } else {
                // On failure msg.obj must hold the device ID as an Integer. Anything else throws
                // here, outside the try.
                int deviceID = (int) msg.obj;
                LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE deviceID: " + deviceID);
                mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_network_error),
                        0);
                List<Integer> list = new ArrayList<>();
                list.add(deviceID);
                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(1, list, -1));
                int updateResult = DeviceManager.getInstance().updateSynchronizedCode(deviceID, 1);
                LogUtil.i("DeviceListFragment",
                        "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE updateResult = " + updateResult);
            }
        } else if (msg.what == 10404) {
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    int iDeviceID = bundle.getInt("KEY_LOGIN_DEVICE_ID");
                    int platformType = bundle.getInt("KEY_PLATFORM_TYPE");
                    String username = bundle.getString("username");
                    String password = bundle.getString("password");
                    String nickname = bundle.getString("nickname");

                    // A code of 1 (failed bind) is kept; any other value becomes 0.
                    if (DeviceManager.getInstance().getSynchronizedCode(iDeviceID) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(iDeviceID, 0);
                    }
                    // Runs before the refresh so the reloaded list already carries the shared
                    // login data.
                    authorizedShareUpdateInfo(iDeviceID, platformType, username, password, nickname);
                    startRefreshDeviceListData(false);
                }
            } else {
                if (msg.arg2 == 401) {
                    mHomePageActivity.handleToken401();
                } else {
                    try {
                        // The cast is inside the try, so a missing or non-Integer ID only prints a
                        // stack trace.
                        int deviceID = (int) msg.obj;
                        LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_UPDATE_DEVICE_INFO failure deviceID: " + deviceID);
                        List<Integer> list = new ArrayList<>();
                        list.add(deviceID);
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, list, -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (msg.what == 10137) {
            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索");
            bundle = msg.getData();
            DeviceScanner.reset();
            if (bundle != null) {
                ArrayList<DeviceInfo> deviceInfoList = bundle.getParcelableArrayList("KEY_IP_UPDATE_LIST");
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    // One timestamp is shared by all devices of this result.
                    long currentTime = new Date().getTime();
                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        DeviceInfo searchInfo = deviceInfoList.get(j);
                        if (searchInfo != null) {
                            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索回来的设备ID：" + searchInfo.getnDevID());
                            // Each found device queues its own task. The single-thread executor
                            // runs them one at a time in order, keeping database writes off the
                            // handler thread, and the list update is posted back to the handler.
                            BJJLApplication.singleThreadExecutor.execute(() -> {
                                for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
                                    DeviceInfo localInfo = DeviceManager.getInstance().getDeviceList().get(i);
                                    if (localInfo != null && localInfo.getnDevID() == searchInfo.getnDevID()) {
                                        LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索到已有设备：" + localInfo.getnDevID() + ", hashCode=" + localInfo.hashCode());
                                        localInfo.setStrIP(searchInfo.getStrIP());
                                        localInfo.setlOnLineStatChaneTime(currentTime);
                                        // 101 is the online state set for every known device seen
                                        // on the LAN.
                                        localInfo.setnOnLineStat(101);
                                        // Shared devices, LAN pass mode devices and IOT LAN
                                        // devices keep their save type; the rest are marked as
                                        // found by search.
                                        if (localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && !localInfo.isLanPassMode() &&
                                                (localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD && localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                            localInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_SEARCH);
                                        }
                                        if (searchInfo.getIsAlarmOn() != 0) { // 获取到报警信息
                                            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索 searchInfo.getIsAlarmOn() = " + searchInfo.getIsAlarmOn());
                                            localInfo.setIsAlarmOn(searchInfo.getIsAlarmOn());
                                            if (localInfo.isLanPassMode() || (localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                                // The alarm flag stored is true only when isAlarmOn
                                                // is 2.
                                                DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(localInfo.getnDevID(), localInfo.getnOnLineStat(), localInfo.getIsAlarmOn() == 2);
                                            } else {
                                                DatabaseManager.UpdateServerInfoStateWithAlarmState(localInfo);
                                            }
                                        } else { // 未获取到报警信息
                                            // LAN-only devices are stored through the LAN update
                                            // calls, the others through the server info calls.
                                            if (localInfo.isLanPassMode() || (localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                                DatabaseManager.updateLanDeviceOnlineStatus(localInfo.getnDevID(), localInfo.getnOnLineStat());
                                            } else {
                                                DatabaseManager.UpdateServerInfoState(localInfo);
                                            }
                                        }
                                        if (binding != null) {
                                            LogUtil.d("DeviceListFragment", "handleMessage localInfo= " + localInfo);
                                            if (mBaseFragmentHandler != null) {
                                                mBaseFragmentHandler.post(() -> notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), localInfo));
                                            }
                                        } else {
                                            LogUtil.e("DeviceListFragment", "handleMessage 局域网搜索 binding == null!!");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListFragment", "局域网搜索  bundle == null!!");
            }
        } else if (msg.what == 10405) {
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            if (deviceInfo != null) {
                BJJLApplication.singleThreadExecutor.execute(() -> {
                    // An isAlarmOn of 0 means no alarm state came with the update, so only the
                    // online state is stored.
                    if (deviceInfo.getIsAlarmOn() == 0) {
                        if (deviceInfo.isLanPassMode() || (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            DatabaseManager.updateLanDeviceOnlineStatus(deviceInfo.getnDevID(), deviceInfo.getnOnLineStat());
                        } else {
                            // Older platforms also store the can-update flag; the new platform
                            // does not.
                            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                DatabaseManager.UpdateServerInfoState(deviceInfo);
                            } else {
                                DatabaseManager.UpdateServerInfoStateAndCanUpdateInfo(deviceInfo);
                            }
                        }
                    } else { // 获取到报警信息
                        if (deviceInfo.isLanPassMode() || (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(deviceInfo.getnDevID(), deviceInfo.getnOnLineStat(), deviceInfo.getIsAlarmOn() == 2);
                        } else {
                            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                DatabaseManager.UpdateServerInfoStateWithAlarmState(deviceInfo);
                            } else {
                                DatabaseManager.UpdateServerInfoStateWithAlarmStateAndCanUpdateInfo(deviceInfo);
                            }
                        }
                    }
                    // The UI update goes back to the handler after the database write, so the list
                    // shows what was just stored.
                    if (mBaseFragmentHandler != null) {
                        mBaseFragmentHandler.post(() -> {
                            if (binding != null) {
                                LogUtil.i("DeviceListFragment", "handleMessage 设备在线状态更新 deviceID: " + deviceInfo.getnDevID()
                                        + ", status = " + deviceInfo.getnOnLineStat() + ", isAlarmOn = " + deviceInfo.getIsAlarmOn() + ", canUpdate = "
                                        + deviceInfo.isCanUpdateDevice() + " " + deviceInfo.getListLowPowerDeviceState() + " "
                                        + deviceInfo.getLowPowerElectricity() + " " + deviceInfo.getLowPowerDeviceChargingTime()
                                );

                                notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), deviceInfo);
                            } else {
                                LogUtil.e("DeviceListFragment", "handleMessage 设备在线状态更新 binding = null!!");
                            }
                        });
                    }
                });
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage 设备在线状态更新 deviceInfo = null!!");
            }
        } else if (msg.what == 10413) {
            LogUtil.i("DeviceListFragment", "handleMessage 报警消息红点更新");
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            if (deviceInfo != null) {
                // Only the first device with the same ID is updated, and list entries are assumed
                // non-null. If none matches, the list is still notified.
                for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
                    if (deviceInfo.getnDevID() == DeviceManager.getInstance().getDeviceList().get(i).getnDevID()) {
                        DeviceManager.getInstance().getDeviceList().get(i).setHaveAlarmMessage(deviceInfo.isHaveAlarmMessage());
                        break;
                    }
                }
                // Notified with type 3 and tab 0, whatever tab is selected.
                notifyDeviceListData(3, 0, deviceInfo);
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage 报警消息红点更新 deviceInfo == null!!");
            }
        } else if (msg.what == 10417) {
            // The helper is created once and reused; every 10417 calls startTimer on the same
            // instance.
            if (mLowPowerDeviceStateCheckHelper == null) {
                mLowPowerDeviceStateCheckHelper = new LowPowerDeviceStateCheckHelper();
            }
            mLowPowerDeviceStateCheckHelper.startTimer();
        } else if (msg.what == 10418) {
            updateMqDeviceOnlineStatus(msg.obj);
        } else if (msg.what == 10420) {
            updateMqDeviceAlarmStatus(msg.obj);
        } else if (msg.what == 10419) {
            updateMqPowerStatus(msg.arg1, msg.arg2);
        }
    }


}
