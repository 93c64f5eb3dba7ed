package com.ralnoto.bjjl.fragments;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.RepeaterStationManagementActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomCheckDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.MoveDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventLoginClick;
import com.ralnoto.sdk.tools.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private BaseActivity mBaseActivity;

    private int mFragmentGroupID;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private MoveDeviceDialog mMoveDeviceDialog = null;
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();
    private DeviceListFragment mDeviceListFragment;
    // 是否有广告栏的标记
    private boolean isNativeAdViewLayoutVisible;

    private void initAdapter() {
        LogUtil.i("DeviceListItemFragment", "run: initAdapter");
        // The adapter is bound to this page's group ID when it is built.
        mRecyclerAdapter = new DeviceListRecyclerAdapter(mBaseActivity, getFragmentGroupID(), mDeviceListData,
                new DeviceListRecyclerAdapter.DeviceOnClickListener() {
                    @Override
                    public void onDevicePlayClick(DeviceInfo deviceInfo, int position, int nMode) {
                        LogUtil.d("DeviceListItemFragment", "onDevicePlayClick() called with: deviceInfo = [" + deviceInfo + "], position = [" + position + "], loginType = [" + nMode + "]");
                        // A device found by LAN search is not yet added. Its save type is set on
                        // both the local object and DeviceManager so the two agree, and it is sent
                        // to the add-device flow instead of playback.
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode() && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            // 局域网搜索到的设备：标记为已添加，并进入添加设备流程
                            deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
                        } else {
                            clickPlay(deviceInfo, position, nMode, null);
                        }
                    }

                    @Override
                    public void onDeviceCloudServiceClick(DeviceInfo deviceInfo) {
                        // Set just before opening the cloud service page. Per the log, the value 5
                        // marks entry from the device list icon.
                        GlobalDefines.sFromEnter = 5;
                        LogUtil.i("CloudClicked", "run: 点击设备列表icon -> sFromEnter = " + GlobalDefines.sFromEnter);
                        gotoCloudServiceActivity(deviceInfo);
                    }

                    @Override
                    public void onDeviceProguardClick(int position) {
                        startOneKeyAlarmSetting(position);
                    }

                    @Override
                    public void onDeviceShareClick(DeviceInfo deviceInfo) {
                        gotoDeviceShareActivity(deviceInfo);
                    }

                    @Override
                    public void onDeviceDeleteClick(int position) {
                        deleteDevice(position);
                    }

                    @Override
                    public void onDeviceSettingClick(DeviceInfo deviceInfo, int position, int nMode) {
                        // This is the same LAN-search check as the play click, so the settings tap
                        // also turns an unadded device into the add flow.
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode() && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            // 局域网搜索到的设备：标记为已添加，并进入添加设备流程
                            deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
                        } else {
                            // The low-power tip can end the tap here, before any login starts.
                            if (showLowPowerDeviceTips(deviceInfo, position)) {
                                return;
                            }
                            // 4G devices, and the one model matched by name, go through the
                            // card-lock check before login. clickPlay uses the same test.
                            if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel())) {
                                startCheck4GLockCardThread(deviceInfo, position, nMode, null, 0);
                            } else {
                                startLogin(deviceInfo, position, nMode);
                            }
                        }
                    }

                    @Override
                    public void onAlarmMsgClick(DeviceInfo deviceInfo, int position) {
                        LogUtil.d("DeviceListItemFragment", "onAlarmMsgClick() called with: deviceInfo = [" + deviceInfo + "], position = [" + position + "]");
                        if (deviceInfo != null) {
                            gotoDeviceAlarmMessageActivity(deviceInfo, position);
                        }
                    }

                    @Override
                    public void onMoreClick(DeviceInfo deviceInfo, int position) {
                        showClassicMoreDialog(deviceInfo, position);
                    }

                    @Override
                    public void onDeviceLongClick(DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage, int position) {
                        // Moving a device to another group is offered only when hosted in
                        // HomePageActivity.
                        if (mBaseActivity instanceof HomePageActivity) {
                            showMoveDeviceDialog(deviceInfoWithAlarmMessage, position);
                        }
                    }

                    @Override
                    public void onExireClick() {
                    }

                    @Override
                    public void on4GRechargeClick(DeviceInfo deviceInfo) {
                        click4GReCharge(deviceInfo);
                    }

                    @Override
                    public void on4GAddOnClick(DeviceInfo deviceInfo) {
                        click4GAddOn(deviceInfo);
                    }

                    @Override
                    public void onIoTDevLanModeSwitchClick(int position, DeviceInfo deviceInfo) {
                        // On this branch the user must log in before switching modes. Confirming
                        // finishes every activity and then starts login, and cancelling does
                        // nothing.
                        if (GlobalConfiguration.sIsSupportNewPlatform && GlobalDefines.sAPPMode == 0) {
                            new CommonBottomDialog(mBaseActivity)
                                    .setTitleText(R.string.switch_wan_mode_need_login_first)
                                    .setCancelText(R.string.str_cancel)
                                    .setConfirmText(R.string.str_confirm)
                                    .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                                        @Override
                                        public void onClickConfirm(CommonBottomDialog baseBottomDialog) {
                                            baseBottomDialog.dismiss();
                                            ActivityManager.getActivityManager().finishAllActivity();
                                            LoginActivity.actionStart(mBaseActivity);
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    })
                                    .show();
                        } else {
                            new CommonBottomCheckDialog(mBaseActivity)
                                    .setTitleText(getString(R.string.lan_mode_switch_title))
                                    .setContentText(getString(R.string.lan_mode_switch_content))
                                    .setCheckText(getString(R.string.lan_mode_switch_check_content))
                                    .setCancelText(getString(R.string.str_cancel))
                                    .setConfirmText(getString(R.string.str_confirm))
                                    .setListener(new CommonBottomCheckDialog.OnClickListener() {
                                        @Override
                                        public void onClickConfirm(DialogInterface dialog) {
                                            dialog.dismiss();
                                            // The account check runs only while the parent list
                                            // fragment is attached to this page.
                                            if (mDeviceListFragment != null) {
                                                mDeviceListFragment.checkAccountLoginStatus();
                                            }
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onIotOtaClick(DeviceInfo deviceInfo, int position) {
                        checkOtaInfo(deviceInfo, null, position, null);
                    }

                    @Override
                    public void onCloudReplayClick(DeviceInfo deviceInfo) {
                        LogUtil.d("DeviceListItemFragment", "onCloudReplayClick");
                        if (deviceInfo != null) {
                            MediaPlayerActivity.actionStartByClickedCloudReplay(mBaseActivity, deviceInfo, true, 3, null, true);
                        } else {
                            LogUtil.e("DeviceListItemFragment", "onCloudReplayClick deviceInfo is null!!");
                        }
                    }

                    @Override
                    public void nativeAdLayoutVisibleDomestic(FrameLayout mAdContainer) {
                        // Showing the domestic ad slot also sets the visibility flag that
                        // scrolling later recalculates.
                        LogUtil.d("AD_TEST", "nativeAdLayoutVisibleDomestic groupID = " + getFragmentGroupID());
                        isNativeAdViewLayoutVisible = true;
                        loadNativeAdDomestic(mAdContainer);
                    }

                    @Override
                    public void onRepeaterStationItemClick(DeviceInfo deviceInfo, int position, int nMode) {
                        RepeaterStationManagementActivity.actionStart(mBaseActivity, deviceInfo);
                        // The loading dialog is dismissed after the repeater page starts.
                        mBaseActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onImClick(DeviceInfo deviceInfo) {
                        mBaseActivity.onImClick(6, String.valueOf(deviceInfo.getnDevID()));
                    }

                    @Override
                    public void onADClick(int position) {

                    }
                });
    }

    private void initRecyclerView() {
        //修改刷新每个item刷新不闪烁
        binding.recyclerEmptySupportRecyclerView.setItemAnimator(null);
        // The list is vertical and not reversed, so position 0 is at the top.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(mBaseActivity, RecyclerView.VERTICAL, false);
        binding.recyclerEmptySupportRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created only if none exists yet, so an existing one is reused when the
        // view is rebuilt.
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "run: initRecyclerView adapter == null");
            initAdapter();
        }
        binding.recyclerEmptySupportRecyclerView.setAdapter(mRecyclerAdapter);
        binding.recyclerEmptySupportRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch while the move-device dialog is showing, so
                // the list can neither scroll nor take item taps behind it.
                return (mMoveDeviceDialog != null && mMoveDeviceDialog.isShowing());
            }
        });
        binding.recyclerEmptySupportRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.i("DeviceListItemFragment", "onScrollStateChanged.newState = " + newState);
                // Any scroll state change clears the background-switch flag.
                if (BaseActivity.isSwitchBackground) {
                    BaseActivity.isSwitchBackground = false;
                }
                LogUtil.e("DoorBellMsgTAG", "DeviceListItemFragemnt onScrollStateChanged = " + BaseActivity.isSwitchBackground);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                    // The online-state query restarts from the first visible device, but only
                    // after the list has stayed idle for 500 ms.
                    mBaseFragmentHandler.postDelayed(() -> {
                        // Every condition is checked again after the 500 ms delay. By then the
                        // fragment may be hidden, another group may be selected, or the list may
                        // have shrunk, so firstItemPos, captured when scrolling stopped, could be
                        // out of range.
                        if (isVisible() && !isHidden() && mDeviceListFragment != null && mFragmentGroupID == DeviceListFragment.mSelectedGroupID && firstItemPos >= 0 && mDeviceListData != null && firstItemPos < mDeviceListData.size()) {
                            mDeviceListFragment.resetOnlineStateQueryPos(firstItemPos);
                        }
                    }, 500);
                    // The native ad is handled only in the default group, only when ads are
                    // allowed, and only when the list has devices. Otherwise the flag keeps its
                    // previous value.
                    if (isAllowShowNativeAd(mBaseActivity) && !mDeviceListData.isEmpty() && getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT) {
                        int deviceListSize = mDeviceListData.size();
                        LogUtil.d("AD_TEST", "onScrolled deviceList size = " + deviceListSize);
                        // 设备少于2个时直接显示广告
                        if (deviceListSize < 2) {
                            isNativeAdViewLayoutVisible = true;
                        } else {
                            // 最后一个可见项的position
                            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                            LogUtil.i("AD_TEST", "lastVisibleItemPos = " + lastVisibleItemPos);
                            // The ad counts as visible only when the last visible position equals
                            // the device count, meaning an item past the last device is on screen.
                            // For example, with 5 devices (positions 0 to 4), a last visible
                            // position of 5 shows the ad, while 4 does not.
                            isNativeAdViewLayoutVisible = lastVisibleItemPos == deviceListSize;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens RepeaterStationManagementActivity for the device with the given id.
     *
     * @param did device id
     */
    public void goRepeaterManage(int did) {
        LogUtil.d("DeviceListItemFragment", "goRepeaterManage() called with: did = [" + did + "]");
        DeviceInfo deviceInfo = null;
        // Linear search that takes the first device with a matching ID. If none matches, nothing
        // opens and the loading dialog is left as it is.
        for (int i = 0; i < mDeviceListData.size(); i++) {
            LogUtil.d("DeviceListItemFragment", "goRepeaterManage: did=" + mDeviceListData.get(i).getnDevID());
            if (mDeviceListData.get(i).getnDevID() == did) {
                deviceInfo = mDeviceListData.get(i);
                break;
            }
        }

        if (deviceInfo != null) {
            RepeaterStationManagementActivity.actionStart(mBaseActivity, deviceInfo);
            mBaseActivity.dismissLoadingDialog();
        }
    }

    public void clickPlay(int position, String strQRContent) {
        LogUtil.i("DeviceListItemFragment", "run: clickPlay -> position = " + position + ", mDeviceListData.size = " + (mDeviceListData == null ? "null" : mDeviceListData.size()) + ",strQRContent=" + strQRContent);
        // A null list or an out-of-range position only logs and returns.
        if (mDeviceListData != null && position >= 0 && position < mDeviceListData.size()) {
            // This overload always uses mode 100 and passes no device list.
            MediaPlayerActivity.actionStart(mBaseActivity, mDeviceListData.get(position), null, position,
                    100, strQRContent);
        } else {
            LogUtil.e("DeviceListItemFragment", "run: clickPlay -> return");
        }
    }

    public void clickPlay3(DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfos) {
        LogUtil.i("DeviceListItemFragment", "run: clickPlay3");
        // Opens playback for a repeater set, again with mode 100.
        MediaPlayerActivity.actionStartRepeaterSets(mBaseActivity, 100, deviceInfo, deviceInfos);
    }

    public void clickPlay(DeviceInfo deviceInfo, int position, int nMode, String strQRContent) {
        if (deviceInfo != null) {
            LogUtil.e("DeviceListItemFragment", "run: onDevicePlayClick -> deviceID: " + deviceInfo.getnDevID());
        }
        // deviceInfo is dereferenced here and below without a check, so callers must pass a
        // non-null device.
        LogUtils.c("AI_TEST_CLICK_PREVIEW", deviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 点击预览");
        if (showLowPowerDeviceTips(deviceInfo, position)) {
            return;
        }
        // The preview timing start stamp is recorded only when beta mode, developer options and
        // preview timing are all on.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsOpenPreviewTime) {
            GlobalDefines.sIsShowPreviewTimeConsuming = true;
            GlobalDefines.sLoginClickTimestamp = System.currentTimeMillis();
            LogUtil.i("DeviceListItemFragment", "GlobalDefines.sLoginClickTimestamp = " + GlobalDefines.sLoginClickTimestamp);
        }

        // The click event is reported before login begins. The token returned for it is handed on
        // to the login or 4G-check path.
        EventLoginClick click = new EventLoginClick();
        click.did = deviceInfo.getnDevID();
        // This must match the 4G test used in the settings click so both paths route the same
        // devices.
        click.is4g = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel());
        click.isIoT = deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
        // isLan is true only when the online state is exactly 101.
        click.isLan = deviceInfo.getnOnLineStat() == 101;
        click.p2pId = deviceInfo.getP2pIdx();
        final int clickToken = EventReportManager.getInstance().clickDevLogin(click);
        if (click.is4g) {
            startCheck4GLockCardThread(deviceInfo, position, nMode, strQRContent, clickToken);
        } else {
            startLogin(deviceInfo, position, nMode, strQRContent, clickToken);
        }
    }

}
