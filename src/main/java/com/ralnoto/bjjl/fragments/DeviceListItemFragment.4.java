package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DeviceAlarmMessageActivity;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.ConfirmDeleteDeviceDialog;
import com.ralnoto.bjjl.ui.SelectShareAuthorityDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.PingNetworkAvailable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表分组中，单个分组的Fragment
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    /*
    设备列表数据
     */
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();

    /**
     * 该分组在列表中的位置
     */
    private int mFragmentGroupID;

    /**
     * 管理该分组的Fragment
     */
    private DeviceListFragment mDeviceListFragment;

    private DeviceListRecyclerAdapter mRecyclerAdapter = null;

    /**
     * Bumped on every start, retry and cancel, so each OneKeyAlarmSettingThread is created with a
     * distinct id and any earlier thread holds an older one.
     */
    private int mOneKeyAlarmId;
    private int mOneKeyAlarmReTryCount;

    private BaseActivity mBaseActivity;

    private String searchKey;


    /**
     * 删除设备
     *
     * @param position 设备列表位置
     */
    public void deleteDevice(final int position) {
        getString(R.string.str_device_list_delete_device);
        DeviceManager deviceManager = null;
        try {
            deviceManager = DeviceManager.getInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (null == deviceManager)
            return;
        // position must be a valid index into mDeviceListData; get throws otherwise.
        DeviceInfo currentSelectedSavedDeviceInfo = mDeviceListData.get(position);
        // LAN mode covers LAN pass mode as well as devices saved by IoT LAN add or IoT LAN search.
        final boolean isLanPassMode = currentSelectedSavedDeviceInfo.isLanPassMode() || currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH;
        // Full data cleanup is offered only for owned, non-LAN devices outside app mode 0.
        final boolean showCleanAllData = !isLanPassMode && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && GlobalDefines.sAPPMode != 0;
        ConfirmDeleteDeviceDialog dialog;
        dialog = new ConfirmDeleteDeviceDialog(mBaseActivity, currentSelectedSavedDeviceInfo.getPlatformType(), showCleanAllData, currentSelectedSavedDeviceInfo.getCloudReplayEntrance() == 1, new ConfirmDeleteDeviceDialog.SelectedListener() {
            @Override
            public void onDeleteConfirm(boolean isCleanAllData) {
                LogUtil.i("del_device_tag", "onDeleteConfirm isCleanAllData = " + isCleanAllData);
                // LAN devices also skip the network check, because they are removed locally
                // through deleteLanDevice.
                if (GlobalDefines.sAPPMode != 0 && !isLanPassMode) {//访客模式不需要判断是否有效网络
                    checkNetworkAvailable(position, isCleanAllData);
                } else {
                    startDeleteDevice(position, isCleanAllData);
                }
            }
        });
        dialog.show();
    }

    /**
     * A fast local connectivity check comes first, then a ping; either failure shows the
     * delete-failed toast and closes the loading dialog.
     */
    private void checkNetworkAvailable(final int position, final boolean isCleanAllData) {
        if (!Functions.isNetworkAvailable(mBaseActivity)) {
            mBaseActivity.showToast(getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 02");
            mBaseActivity.dismissLoadingDialog();
        } else {
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean netAvailable) {
                    if (netAvailable) {
                        startDeleteDevice(position, isCleanAllData);
                    } else {
                        mBaseActivity.showToast(mBaseActivity.getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 03");
                        mBaseActivity.dismissLoadingDialog();
                    }
                }
            });
        }
    }

    private void startDeleteDevice(final int position, final boolean isCleanAllData) {
        // These globals are reset before any check, so they change even when the manager is
        // missing or the position is no longer valid.
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsNeedRefreshUCloudData = true;
        GlobalDefines.sIsNeedRefreshSmartMiniatureHomePageData = true;
        DeviceManager deviceManager = null;
        try {
            deviceManager = DeviceManager.getInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (null == deviceManager)
            return;
        // The position was captured when the dialog opened, so it is checked again before use.
        if (null != mDeviceListData && position >= 0 && position < mDeviceListData.size()) {
            final DeviceInfo currentSelectedSavedDeviceInfo = mDeviceListData.get(position);
            if (null == currentSelectedSavedDeviceInfo)
                return;
            if (currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                deleteShareDevice(currentSelectedSavedDeviceInfo);
            } else if (!currentSelectedSavedDeviceInfo.isLanPassMode() && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                // Success here is a return of 0; any other value leaves the list untouched and
                // shows the failure toast.
                if (deviceManager.deleteDeviceFromManually(currentSelectedSavedDeviceInfo) == 0) {
                    LogUtil.i("PushTest", "run: DeviceListItemFragment -> deleteDevice -> 删除非分享设备成功");
                    // Setting this makes updateListDataAndUI refresh push at once instead of
                    // waiting out the 120000 ms throttle.
                    GlobalDefines.sUpdateImmediately = true;
                    updateListDataAndUI();
                    SPUtil.clearScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo.getnDevID(), -1);
                    if (GlobalDefines.sAPPMode == 1) {
                        LogUtil.i("del_device_tag", "deviceListItemFragment call unbind device!!!");
                        // New-platform devices have their alarm messages deleted on unbind; older
                        // ones are unbound with isCleanAllData passed for both flags.
                        if (currentSelectedSavedDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            LogUtil.i("del_device_tag", "deviceListItemFragment delete new platform device");
                            mBaseActivity.deleteUnbindDeviceAlarmMsg(currentSelectedSavedDeviceInfo, true);
                        } else {
                            LogUtil.i("del_device_tag", "deviceListItemFragment delete old platform device");
                            mBaseActivity.startUnbindDevice(currentSelectedSavedDeviceInfo, isCleanAllData, isCleanAllData);
                        }
                        ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo);
                    }
                    // IM info is removed for every successful non-LAN delete, in any app mode.
                    ImManager.getInstance(mBaseActivity).removeImInfo(String.valueOf(currentSelectedSavedDeviceInfo.getnDevID()));
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            } else {
                // deleteLanDevice reports success as 1, while deleteDeviceFromManually above
                // reports it as 0; keep the two checks distinct.
                if (DeviceManager.getInstance().deleteLanDevice(currentSelectedSavedDeviceInfo.getnDevID()) == 1) {
                    GlobalDefines.sUpdateImmediately = true;
                    updateListDataAndUI();
                    SPUtil.clearScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo.getnDevID(), -1);
                    if (GlobalDefines.sAPPMode == 1) {
                        ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo);
                    }
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void deleteShareDevice(final DeviceInfo deviceInfo) {
        LogUtil.d("WIFI_TAG", "116");
        if (GlobalDefines.canRequestDataFromNetwork(mBaseActivity)) {
            handleDeleteShareDevice(deviceInfo);
        } else {
            mBaseActivity.showToast(getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 05");
            mBaseActivity.dismissLoadingDialog();
        }
    }

    public void startOneKeyAlarmSetting(int position) {
        // A fresh start clears the retry count; only retryOneKeyAlarmSetting raises it.
        mOneKeyAlarmReTryCount = 0;
        mOneKeyAlarmId++;
        final DeviceInfo deviceInfo = mDeviceListData.get(position);
        LogUtil.i("LoadingTAG", "run: showLoading 01");
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // Devices with pver of 5 or more also have their config socket closed on cancel,
                // using their MR mode.
                if (null != deviceInfo && deviceInfo.getPver() >= 5) {
                    stopOneKeyAlarmSetting(deviceInfo.isbIsMRMode());
                } else {
                    stopOneKeyAlarmSetting();
                }
            }
        });
        new OneKeyAlarmSettingThread(mOneKeyAlarmId, this, deviceInfo, position).start();
    }

    private void stopOneKeyAlarmSetting() {
        mOneKeyAlarmId++;
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 06");
        mBaseActivity.dismissLoadingDialog();
    }

    /**
     * Closing the config socket stops the exchange with the device before the loading dialog goes
     * away.
     */
    private void stopOneKeyAlarmSetting(boolean isMRMode) {
        mOneKeyAlarmId++;
        LoginHelper.closeDeviceConfigSocket(isMRMode);
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 06");
        mBaseActivity.dismissLoadingDialog();
    }

    private void retryOneKeyAlarmSetting(int position) {
        LogUtil.i("DeviceListItemFragment", "run: retryOneKeyAlarmSetting -> pos = " + position);
        // The id is bumped even when the method returns early for the AP dialog, while the retry
        // count only grows once a new attempt really starts.
        mOneKeyAlarmId++;
        final DeviceInfo deviceInfo = mDeviceListData.get(position);
        // Only new-platform devices reached over LAN need the phone joined to the device AP before
        // retrying.
        if (deviceInfo != null && deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
            String currentWiFiName = getCurrentWiFiName();
            // The device AP name is the SDK prefix followed by the device id, e.g. id 12345 gives
            // the prefix plus "12345".
            String connectApName = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceInfo.getnDevID();
            // An empty Wi-Fi name skips the prompt; only a different, non-empty network blocks the
            // retry.
            if (!currentWiFiName.equals("") && !currentWiFiName.equals(connectApName)) {
                showConnectAPDialog(connectApName);
                return;
            }
        }
        mOneKeyAlarmReTryCount++;
        LogUtil.i("LoadingTAG", "run: showLoading 02");
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                if (null != deviceInfo && deviceInfo.getPver() >= 5) {
                    stopOneKeyAlarmSetting(deviceInfo.isbIsMRMode());
                } else {
                    stopOneKeyAlarmSetting();
                }
            }
        });
        new OneKeyAlarmSettingThread(mOneKeyAlarmId, this, deviceInfo, position).start();
    }

    /**
     * 打开消息详情页
     *
     * @param objDeviceInfo 设备信息
     * @param position      item position
     */
    public void gotoDeviceAlarmMessageActivity(DeviceInfo objDeviceInfo, int position) {
        LogUtil.d("DeviceListItemFragment", "gotoDeviceAlarmMessageActivity deviceID = " + position);
        DeviceAlarmMessageActivity.actionStart(mBaseActivity, position, objDeviceInfo);
        // Opened from search, the search screen closes with result 200 and the device id in the
        // extra "deviceId".
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", objDeviceInfo.getnDevID());
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
        if (null != mDeviceListFragment) {
            mDeviceListFragment.startLoadInterstitialAd();
        }
    }

    /**
     * 分享设备
     *
     * @param objDeviceInfo 设备信息
     */
    public void gotoDeviceShareActivity(DeviceInfo objDeviceInfo) {
        LogUtil.d("DeviceListItemFragment", "gotoDeviceAlarmMessageActivity deviceID = " + objDeviceInfo.getnDevID());
        if (GlobalDefines.sAPPMode == 0) {
            //游客不能进行分享操作
            mBaseActivity.showToast(getString(R.string.str_not_login_toast), Toast.LENGTH_SHORT);
        } else {
            LogUtil.d("DeviceListItemFragment", "clickShareDevice platform=" + objDeviceInfo.getPlatformType());
            if (objDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {//旧版H5

                // Old-platform devices without a saved password cannot be shared and get the
                // not-logged-in toast.
                if (TextUtils.isEmpty(objDeviceInfo.getStrPassword())) {
                    mBaseActivity.showToast(getString(R.string.str_not_login_toast), Toast.LENGTH_SHORT);
                } else {
                    // Type 0 shares through the H5 link and type 1 opens the QR share page; any
                    // other type only closes the dialog.
                    SelectShareAuthorityDialog selectShareAuthorityDialog = new SelectShareAuthorityDialog(mBaseActivity, ((dialog, type) -> {
                        switch (type) {
                            case 0:
                                shareDeviceH5(objDeviceInfo.getnDevID());
                                break;
                            case 1:
                                DeviceConfigSettingActivity.actionStartForShareDeviceQr(mBaseActivity, objDeviceInfo);
                                break;

                        }
                        dialog.dismiss();
                    }));
                    selectShareAuthorityDialog.show();
                }
            } else {//新版H5
                shareDeviceH5(objDeviceInfo.getnDevID());
            }
        }
    }


    private void shareDeviceH5(final int deviceId) {
        // The request runs in the background; from the search screen the activity finishes with
        // result 200 without waiting for the link.
        getShareLink(deviceId);
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
    }

    private void getShareLink(final int deviceId) {
        LogUtil.d("DeviceListItemFragment", "getShareLink deviceId = " + deviceId);
        // Cancelling the loading dialog cancels the H5 link request; the callbacks check
        // isCanceled to stay silent afterwards.
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5Link();
            }
        });
        OkHttpUtil.getH5Link(mBaseActivity, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("DeviceListItemFragment", "getH5Link onFailure exception: " + e.toString());
                // A call cancelled from the loading dialog also lands here, and no toast is shown
                // for it.
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("DeviceListItemFragment", "getH5Link onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        // The response body can be read only once, so it is kept in responseData.
                        responseData = response.body().string();
                    }
                    if (responseData != null && !call.isCanceled()) {
                        LogUtil.i("DeviceListItemFragment", "getH5Link onResponse responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int errorCode = jsonObject.getInt("error_code");
                            // Success needs both result and error_code to be 0; getInt throws if
                            // either key is absent, which ends in sendFailureMsg(-1).
                            if (result == 0 && errorCode == 0) {
                                final String link = jsonObject.getString("share_link");
                                if (mBaseFragmentHandler != null) {
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBaseActivity.dismissLoadingDialog();
                                            // share_link is expected to carry a query already,
                                            // since parameters are appended with "&"; e.g. "?t=a"
                                            // for device 42 becomes
                                            // "?t=a&device_id=42&version=1.3.20".
                                            H5PayActivity.actionStart(mBaseActivity, link + "&device_id=" + deviceId + "&version=1.3.20", 0);
                                        }
                                    });
                                }
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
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

            // The error code is not shown; every failure gives the same no-network toast.
            private void sendFailureMsg(int err) {
                LogUtil.d("DeviceListItemFragment", "getH5Link sendFailureMsg");
                if (mBaseFragmentHandler != null && mBaseActivity != null) {
                    mBaseActivity.dismissLoadingDialog();
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("DeviceListItemFragment", "getH5Link sendFailureMsg showToast");
                            mBaseActivity.showToast(R.string.str_no_network);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新列表UI
     *
     * @param notifyAll 是否刷新所有子项
     * @param position  刷新单项时的位置索引
     */
    public void showAppropriateView(boolean notifyAll, int position) {
        LogUtil.i("DeviceListItemFragment", "run: showAppropriateView -> notifyAll = " + notifyAll + " position = " + position);
        if (null == binding) {
            return;
        }
        if (null == mDeviceListData || mDeviceListData.size() == 0) {
            //设备列表为空，则隐藏RecyclerView并显示空布局
            if (binding.recyclerEmptySupportRecyclerView.getVisibility() == View.VISIBLE) {
                binding.recyclerEmptySupportRecyclerView.setVisibility(View.GONE);
                binding.recyclerEmptySupportRecyclerView.setEmptyViewVisible(mFragmentGroupID, mBaseActivity);
            }
            // The full no-device layout is shown only when the manager holds no devices at all,
            // not when just this group is empty.
            if (null != mDeviceListFragment && DeviceManager.getInstance().isDeviceListEmpty()) {//若设备列表为空，则显示空布局
                mDeviceListFragment.showWithoutDeviceLayout();
            }
        } else {
            //设备列表不为空，则显示列表布局
            if (binding.recyclerEmptySupportRecyclerView.getVisibility() != View.VISIBLE) {
                binding.recyclerEmptySupportRecyclerView.setVisibility(View.VISIBLE);
            }
            if (null == mRecyclerAdapter) {
                LogUtil.e("DeviceListItemFragment", "run: showAppropriateView adapter = null!!");
                // The adapter is created on first need, because the notify calls below need one.
                initAdapter();
            }
            LogUtil.i("DeviceListItemFragment", "run: showAppropriateView notifyAll = " + notifyAll);
            // position is used only when notifyAll is false.
            if (notifyAll) {
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                //只刷新指定索引的子项
                mRecyclerAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 更新列表数据到UI
     */
    public void updateListDataAndUI() {
        LogUtil.i("DeviceListItemFragment", "run: updateListDataAndUI");
        // The database is reloaded first, so initDeviceData and the parent fragment both see the
        // result of the delete.
        DeviceManager.getInstance().loadAllDevicesFromDB();
        initDeviceData();//更新设备信息
        if (null != mDeviceListFragment) {
            mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
        }
        //检测列表是否为空，选择适合的布局
        showAppropriateView(true, 0);
        if (PushManager.isRecvMsg) {
            // Push is refreshed at most once per 120000 ms (2 minutes) since sLatestUpdateTime,
            // unless a delete just forced it.
            if (System.currentTimeMillis() - GlobalDefines.sLatestUpdateTime > 120000 || GlobalDefines.sUpdateImmediately) {
                PushManager.getInstance().updatePush(mBaseActivity);
            }
        }
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            // On the search screen the current key is applied again to the reloaded list, and
            // result 100 is set.
            searchDevice(searchKey);
            mBaseActivity.setResult(100);
        }
    }

    public void startLogin(DeviceInfo deviceInfo, int position, int clickEvent) {
        // This overload starts a login without a QR share parameter.
        startLogin(deviceInfo, position, clickEvent, null);
    }

    /**
     * 开始登录设备
     *
     * @param deviceInfo    设备信息
     * @param position      item position
     * @param nClickEvent   设备列表点击事件ID
     * @param strQRNetParam 扫码分享登录时strQRNet参数，非扫码其他类型参数为空
     */
    public void startLogin(DeviceInfo deviceInfo,
                           final int position,
                           final int nClickEvent,
                           String strQRNetParam) {
        // The trailing argument is fixed at 0 for every caller of this overload.
        startLogin(deviceInfo, position, nClickEvent, strQRNetParam, 0);
    }
}
