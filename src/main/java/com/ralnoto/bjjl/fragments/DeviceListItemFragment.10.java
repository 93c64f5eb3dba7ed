package com.ralnoto.bjjl.fragments;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.GroupManagementActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.ui.MoveDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.widgets.ClassicMoreDialog;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

// Device list page of one group: refreshes list items after device, alarm and OTA updates,
// shows the more-options dialogs with their actions, and scrolls the list.
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private int mFragmentGroupID;
    private BaseActivity mBaseActivity;
    private DeviceListFragment mDeviceListFragment;

    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private MoveDeviceDialog mMoveDeviceDialog = null;

    // 该分组的设备列表数据集
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();

    /**
     * Dispatches on refreshType. 0 reloads the group and shows it. 1 reloads, pushes the list to
     * the parent, then shows it. 2 copies status fields for one device, 3 copies its alarm flag,
     * and 4 copies its OTA flags. Any other value is ignored.
     */
    public void notifyDeviceListAdapterData(int refreshType, DeviceInfo refreshDeviceInfo) {
        LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData -> refreshType = " + refreshType + ", mFragmentGroupID = " + mFragmentGroupID);
        switch (refreshType) {
        case 0:
            initDeviceData();
            showAppropriateView(true, 0);
            break;
        case 2:
            LogUtil.d("DeviceListItemFragment", "notifyDeviceListAdapterData: size=" + (mDeviceListData == null ? null : mDeviceListData.size()) +
                        ", mFragmentGroupID = " + mFragmentGroupID);
            if (mDeviceListData != null) {
                if (mDeviceListData.size() > 0 && refreshDeviceInfo != null) {
                    int refreshIndex;
                    int refreshDeviceID = refreshDeviceInfo.getnDevID();
                    LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) 需要刷新的设备ID: " + refreshDeviceID +
                            ", onLineStatus = " + refreshDeviceInfo.getnOnLineStat() +
                            ", isAlarmOn = " + refreshDeviceInfo.getIsAlarmOn() +
                            ", canUpdate = " + refreshDeviceInfo.isCanUpdateDevice() +
                            ", isMandatoryUpdate = " + refreshDeviceInfo.isMandatoryUpdate());
                    // Device ID 0 never matches a list item. The return leaves the whole method,
                    // so nothing further is logged or refreshed.
                    if (refreshDeviceID == 0) {
                        return;
                    }
                    for (refreshIndex = 0; refreshIndex < mDeviceListData.size(); refreshIndex++) {
                        if (refreshDeviceID == mDeviceListData.get(refreshIndex).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item)  存在需要刷新的设备：" + refreshDeviceID + ", index = " + refreshIndex);
                            mDeviceListData.get(refreshIndex).setnOnLineStat(refreshDeviceInfo.getnOnLineStat());
                            // The IP is copied only when the new online status equals 101. For any
                            // other status the stored IP is kept.
                            if (refreshDeviceInfo.getnOnLineStat() == 101) {
                                mDeviceListData.get(refreshIndex).setStrIP(refreshDeviceInfo.getStrIP());
                            }
                            mDeviceListData.get(refreshIndex).setIsAlarmOn(refreshDeviceInfo.getIsAlarmOn());

                            // Platform types at or above DEVICE_PLATFORM_TYPE_NEW keep their
                            // can-update flag here. For them it changes only through case 4. The
                            // mandatory-update flag is never copied in this case.
                            if (mDeviceListData.get(refreshIndex).getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW)
                                mDeviceListData.get(refreshIndex).setCanUpdateDevice(refreshDeviceInfo.isCanUpdateDevice());
                            mDeviceListData.get(refreshIndex).setListLowPowerDeviceState(refreshDeviceInfo.getListLowPowerDeviceState());
                            mDeviceListData.get(refreshIndex).setLowPowerDeviceChargingTime(refreshDeviceInfo.getLowPowerDeviceChargingTime());
                            mDeviceListData.get(refreshIndex).setLowPowerElectricity(refreshDeviceInfo.getLowPowerElectricity());

                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) deviceID: " + mDeviceListData.get(refreshIndex).getnDevID() + ", onLineState = " + mDeviceListData.get(refreshIndex).getnOnLineStat());
                            if (mDeviceListFragment != null) {
                                // The parent receives the same list reference after each in-place
                                // edit, so it stays in step with this page.
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            // Only the first item with the matching ID is changed. Later
                            // duplicates keep their old values.
                            notifyDeviceItemChanged(refreshIndex);
                            break;
                        }
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) -> 该分组没有设备 or refreshDeviceInfo == null");
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) -> mDeviceListData == null!!");
            }

            break;
        case 3:
            if (mDeviceListData != null) {
                if (mDeviceListData.size() > 0 && refreshDeviceInfo != null) {
                    int refreshIndex = 0;
                    int refreshDeviceID = refreshDeviceInfo.getnDevID();
                    LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) 需要刷新的设备ID: " + refreshDeviceID);
                    if (refreshDeviceID == 0) return;
                    while (refreshIndex < mDeviceListData.size()) {
                        if (refreshDeviceID == mDeviceListData.get(refreshIndex).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm)  存在需要刷新的设备：" + refreshDeviceID + ", index = " + refreshIndex);
                            mDeviceListData.get(refreshIndex).setHaveAlarmMessage(refreshDeviceInfo.isHaveAlarmMessage());
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) deviceID: " + mDeviceListData.get(refreshIndex).getnDevID() + ", onLineState = " + mDeviceListData.get(refreshIndex).getnOnLineStat());
                            if (mDeviceListFragment != null) {
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            notifyDeviceItemChanged(refreshIndex);
                            break;
                        }
                        refreshIndex++;
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) -> 该分组没有设备 or refreshDeviceInfo == null");
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) -> mDeviceListData == null!!");
            }
            break;
        case 4:
            if (mDeviceListData != null) {
                if (!mDeviceListData.isEmpty() && refreshDeviceInfo != null) {
                    for (int i = 0; i < mDeviceListData.size(); i++) {
                        int refreshDeviceID = refreshDeviceInfo.getnDevID();
                        if (refreshDeviceID == 0) return;
                        if (refreshDeviceID == mDeviceListData.get(i).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(ota)  存在需要刷新的设备："
                                    + refreshDeviceID + ", isCanUpdateDevice = " + refreshDeviceInfo.isCanUpdateDevice()
                                    + ", isMandatoryUpdate = " + refreshDeviceInfo.isMandatoryUpdate());
                            mDeviceListData.get(i).setCanUpdateDevice(refreshDeviceInfo.isCanUpdateDevice());
                            mDeviceListData.get(i).setMandatoryUpdate(refreshDeviceInfo.isMandatoryUpdate());
                            if (mDeviceListFragment != null) {
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            notifyDeviceItemChanged(i);
                            break;
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(ota) -> mDeviceListData == null!!");
            }
            break;
        case 1:
            initDeviceData();
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
            }
            if (mBaseFragmentHandler != null) {
                // When a handler exists, showing the list is deferred by 200 ms after the reload.
                // Without one it runs at once.
                mBaseFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAppropriateView(true, 0);
                    }
                }, 200);
            } else {
                showAppropriateView(true, 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * A null set refreshes every row. Otherwise IDs are compared as decimal strings, so device
     * 12345 matches only "12345". Null items are skipped, and an empty or null list does nothing.
     */
    public synchronized void notifyAdapterImMsg(Set<String> notifyDids) {
        LogUtil.d("DeviceListItemFragment", "notifyAdapterImMsg: notifyDids = " + new Gson().toJson(notifyDids));
        if (mDeviceListData == null || mDeviceListData.isEmpty()) {
            return;
        }
        if (notifyDids == null) {
            notifyDeviceDataSetChanged();
        } else {
            for (int i = 0; i < mDeviceListData.size(); i++) {
                if (mDeviceListData.get(i) == null) {
                    continue;
                }
                String did = String.valueOf(mDeviceListData.get(i).getnDevID());
                if (notifyDids.contains(did)) {
                    notifyDeviceItemChanged(i);
                }
            }
        }
    }

    private void notifyDeviceDataSetChanged() {
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "notifyDeviceDataSetChanged adapter = null!!");
            // The notify call below relies on initAdapter having assigned mRecyclerAdapter.
            initAdapter();
        }
        LogUtil.i("DeviceListItemFragment", "run: notifyDeviceDataSetChanged -> 执行刷新 ");
        mRecyclerAdapter.notifyDataSetChanged();
    }

    // 刷新部分页面的数据(使用精准的操作，避免使用 notifyDataSetChanged 刷新所有控件，会造成资源浪费)
    private void notifyDeviceItemChanged(int index) {
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "notifyDeviceItemChanged adapter = null!!");
            initAdapter();
        }
        LogUtil.i("DeviceListItemFragment", "notifyDeviceItemChanged 执行刷新 position = " + index);
        mRecyclerAdapter.notifyItemChanged(index);
    }

    /**
     * This updates only the red-dot flag of the first matching device. Unlike the paths above, it
     * does not create a missing adapter and does not push the list to the parent.
     */
    public void updateAlarmMessageRedDot(int deviceID, boolean isHaveAlarmMessage) {
        LogUtil.e("DeviceListItemFragment", "run: updateAlarmMessageRedDot -> deviceId = " + deviceID + ",isHaveAlarmMessage = " + isHaveAlarmMessage);
        for (int i = 0; i < mDeviceListData.size(); i++) {
            if (deviceID == mDeviceListData.get(i).getnDevID()) {
                mDeviceListData.get(i).setHaveAlarmMessage(isHaveAlarmMessage);
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * The position is captured when the dialog is built, and delete uses that value.
     */
    public void showMoveDeviceDialog(DeviceInfoWithAlarmMessage deviceInfo, final int position) {
        mMoveDeviceDialog = new MoveDeviceDialog(mBaseActivity, new MoveDeviceDialog.IMoveDeviceDialog() {
            @Override
            public void onClickDelete() {
                deleteDevice(position);
            }

            @Override
            public void onClickShare() {
                gotoDeviceShareActivity(deviceInfo);
            }

            @Override
            public void onMoveDevice() {
                moveDevice(deviceInfo.getnDevID(), deviceInfo.getnGroupId());
            }

            @Override
            public void onClickSort() {
                GroupManagementActivity.actionStart(getActivity(), true);
            }
        });
        // The first flag is true for LAN-pass, shared and IoT LAN devices. The second holds only
        // in group 0 with a non-zero sAPPMode, and only for devices that are neither LAN-pass nor
        // IoT LAN.
        mMoveDeviceDialog.show(deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH,
                mFragmentGroupID == 0 && GlobalDefines.sAPPMode != 0
                        && !deviceInfo.isLanPassMode()
                        && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                        && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH);
    }

    private void showClassicMoreDialog(final DeviceInfo deviceInfo, final int position) {
        if (deviceInfo == null) return;
        LogUtil.i("DeviceListItemFragment", "showClassicMoreDialog: position = " + position + " ID = " + deviceInfo.getnDevID());
        // Shared devices are always excluded. For old platform types LAN mode is not checked. For
        // new ones, LAN-pass and IoT LAN devices are excluded as well.
        boolean isNotShareOrIotLan = deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE
                && (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW || !(deviceInfo.isLanPassMode()
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH));
        String spDeviceQRCode = SPUtil.getDeviceQRCode(mBaseActivity, deviceInfo.getnDevID());
        // The QR item also needs a non-empty code stored for this device ID.
        boolean isShowDeviceQRCode = isNotShareOrIotLan && !TextUtils.isEmpty(spDeviceQRCode);
        LogUtil.i("DeviceListItemFragment", "showClassicMoreDialog: isNotShareOrIotLan=" + isNotShareOrIotLan + ",isShowDeviceQRCode="
                + isShowDeviceQRCode + ",spDeviceQRCode=" + spDeviceQRCode);
        ClassicMoreDialog moreDialog = new ClassicMoreDialog(mBaseActivity)
                .setOnClickDelete(dialog -> {
                    dialog.dismiss();
                    deleteDevice(position);
                }).setIsShowShare(isNotShareOrIotLan)
                .setOnClickShare(dialog -> {
                    dialog.dismiss();
                    gotoDeviceShareActivity(deviceInfo);
                }).setIsCanUpdate(deviceInfo.isCanUpdateDevice())
                .setOnClickSetting(dialog -> {
                    dialog.dismiss();
                    onCLickSetting(deviceInfo, position);
                }).setIsShowDeviceQRCode(isShowDeviceQRCode)
                .setOnClickDeviceQRCode(dialog -> {
                    dialog.dismiss();
                    if (mBaseActivity instanceof HomePageActivity) {
                        HomePageActivity homePageActivity = (HomePageActivity) mBaseActivity;
                        homePageActivity.showSaveQRCodeTips(1, deviceInfo, spDeviceQRCode, false, false);
                    }
                });
        moreDialog.show();
        // The instruction item is set up after the dialog is shown. Its visibility can therefore
        // change while the dialog is open.
        initDialogInstruction(deviceInfo, moreDialog);
    }

    private void onCLickSetting(DeviceInfo deviceInfo, int position) {
        // A mandatory update takes precedence over every other settings path.
        if (deviceInfo.isMandatoryUpdate()) {
            checkOtaInfo(deviceInfo, null, position, null);
        } else {
            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode()
                    && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                // A new-platform LAN-pass device found by search is changed to IOT_LAN_ADD, both
                // in this object and through DeviceManager. Only then does the add flow start with
                // type 23.
                deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
            } else {
                // When the low-power tip is shown, the settings flow stops here.
                if (!showLowPowerDeviceTips(deviceInfo, position)) {
                    if (GlobalDefines.sDeviceConfigure != null) {
                        // The AI human-detect config is cleared before each login started from
                        // settings.
                        GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                    }
                    // 4G models and the "HsXMPlCD" model go through the lock-card check. Others
                    // log in directly. Both use mode 2.
                    if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel())) {
                        startCheck4GLockCardThread(deviceInfo, position, 2, null, 0);
                    } else {
                        startLogin(deviceInfo, position, 2);
                    }
                }
            }
        }
    }

    private void initDialogInstruction(DeviceInfo mDeviceInfo, ClassicMoreDialog moreDialog) {
        LogUtil.d("DeviceListItemFragment", "initDialogInstruction switch=" + InstructionManager.getInstance().getSwitch() +
                ",deviceInfo=" + mDeviceInfo);
        // With the switch off, or with a null argument, no instruction click handler is installed
        // and visibility is left as the dialog sets it.
        if (!InstructionManager.getInstance().getSwitch() || mDeviceInfo == null || moreDialog == null) {
            return;
        }
        if (GlobalConfiguration.sIsBetaMode) {
            showToast("model=" + mDeviceInfo.getModel() + ",spid=" + mDeviceInfo.getSubProductId(), 0);
        }
        String deviceId = String.valueOf(mDeviceInfo.getnDevID());
        // a missing model may be stored as the text "null"
        String model = !TextUtils.isEmpty(mDeviceInfo.getModel()) && !"null".equals(mDeviceInfo.getModel())
                ? mDeviceInfo.getModel() : null;
        // A sub-product ID of 0 is sent as null.
        String subProductId = mDeviceInfo.getSubProductId() == 0 ? null : String.valueOf(mDeviceInfo.getSubProductId());
        InstructionRequestParams params = new InstructionRequestParams(deviceId, model, subProductId);
        // This callback runs once synchronously with the immediate result and may run again later.
        // The visibility change is always posted through mBaseFragmentHandler.
        InstructionManager.FetchCallback instructionCallback = infos -> {
            LogUtil.d("DeviceListItemFragment", "instructionCallback instructionInfos=" + Arrays.toString(infos));
            if (moreDialog == null) {
                return;
            }
            // Only the first entry counts. It must be non-null and have a non-empty URL. A null or
            // empty array hides the item.
            boolean has = infos != null && infos.length != 0 && infos[0] != null
                    && !TextUtils.isEmpty(infos[0].getUrl());
            mBaseFragmentHandler.post(() -> moreDialog.setIsShowInstruction(has));
        };
        moreDialog.setOnClickInstruction(dialog -> {
            dialog.dismiss();
            // The dialog is already dismissed at this point. If no URL is available yet, nothing
            // opens.
            String instructionUrl = InstructionManager.getInstance()
                    .getInstructionUrl(mAttachActivity, instructionCallback, params);
            if (!TextUtils.isEmpty(instructionUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instructionUrl));
                startActivity(intent);
            }
        });
        InstructionInfo[] instructionInfos = InstructionManager.getInstance()
                .checkAndFetchInstruction(mAttachActivity, instructionCallback, params);
        // The immediate result goes through the same callback, so it follows the same visibility
        // rule as a later fetched result.
        instructionCallback.onResult(instructionInfos);
    }

    public void scrollToPosition(int position) {
        LogUtil.e("DeviceListItemFragment", "scrollToPosition.position = " + position + ", mFragmentGroupID = " + mFragmentGroupID);
        if (binding != null) {
            // Any exception from scrolling, such as an out-of-range position, is logged and
            // ignored.
            try {
                binding.recyclerEmptySupportRecyclerView.scrollToPosition(position);
            } catch (Exception e) {
                LogUtil.e("DeviceListItemFragment", "scrollToPosition exception: " + e.toString());
            }
        } else {
            // A null binding means there is no view to scroll, so the request is dropped.
            LogUtil.e("DeviceListItemFragment", "scrollToPosition binding == null");
        }
    }
}
