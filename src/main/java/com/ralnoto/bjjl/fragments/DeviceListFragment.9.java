package com.ralnoto.bjjl.fragments;

import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding>  {
    public int mOnlineStateCheckId;
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;

    public boolean mIsLanSearching = false;
    /**
     * When set, the next device step first walks the current group list starting at
     * mOnlineStateQueryPos.
     */
    private boolean mIsResetOnlineStateQueryPos = false;
    private int mOnlineStateQueryPos = 0;

    /**
     * Filled and drained by the checker thread inside onLineStateCheck.
     */
    private final List<DeviceInfoWithAlarmMessage> mSaveUpdateList = new ArrayList<>();

    // 在线状态检查辅助类
    public class OnLineStateCheckHelper extends Thread {
        private final int mOnlineStateCheckThreadId;
        private final WeakReference<DeviceListFragment> mWeakReference;
        private int onlineState;
        private DeviceStatus deviceStatus = null;
        private List<Integer> deviceIdList = new ArrayList<>();
        private List<String> modelList = new ArrayList<>();
        private List<DeviceStatus> deviceStatusList = null;

        public OnLineStateCheckHelper(int threadNo, DeviceListFragment fragment) {
            this.mOnlineStateCheckThreadId = threadNo;
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            DeviceListFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // A thread runs only while its own id matches the fragment's mOnlineStateCheckId.
            // Assigning a new id stops it at the next check, which is why the id is re-tested
            // between blocking steps.
            while (mOnlineStateCheckId == mOnlineStateCheckThreadId) {
                if (mIsLanSearching) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }
                // This copy is iterated, so changes to the manager's list do not alter this pass.
                // The empty test reads the manager directly.
                List<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                if (DeviceManager.getInstance().getDeviceListSize() == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }
                deviceLoop:
                for (int i = 0; i < deviceList.size() && mOnlineStateCheckId == mOnlineStateCheckThreadId; i++) {
                    // The flag is cleared before the inner loop. A reset raised while the group is
                    // being walked breaks out at the check below and is picked up on the next
                    // device of the outer loop.
                    if (mIsResetOnlineStateQueryPos) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: reset query position1. pos=" + mOnlineStateQueryPos);
                        mIsResetOnlineStateQueryPos = false;
                        for (int j = mOnlineStateQueryPos; j >= 0 && mCurrentGroupDeviceListData != null
                                && j < mCurrentGroupDeviceListData.size() && mOnlineStateCheckId == mOnlineStateCheckThreadId; j++) {
                            if (mIsResetOnlineStateQueryPos) {
                                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: reset query position2. pos=" + mOnlineStateQueryPos);
                                break;
                            }
                            if (mCurrentGroupDeviceListData != null && j < mCurrentGroupDeviceListData.size()) {
                                if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                                    return;
                                }
                                int result = 0;
                                // The group list can be replaced between the bounds test and
                                // get(). An IndexOutOfBoundsException becomes -1, which ends the
                                // whole pass.
                                if (mCurrentGroupDeviceListData == null || j < 0 || j >= mCurrentGroupDeviceListData.size()) {
                                    result = 0;
                                } else {
                                    try {
                                        result = onLineStateCheck(mCurrentGroupDeviceListData.get(j));
                                    } catch (IndexOutOfBoundsException e) {
                                        LogUtil.e("DeviceListFragment", "mCurrentGroupDeviceListData.get(i) 越界，应该是执行get时因为分组切换导致list变动");
                                        result = -1;
                                    }
                                }
                                LogUtil.d("DeviceListFragment", "OnLineStateCheckHelper result = " + result);
                                // -1 aborts the pass. Any other nonzero result means a network
                                // query ran, so there is a short pause before the next device. 0
                                // means the device was skipped, served from the saved list, or its
                                // query failed.
                                if (result == -1) {
                                    break deviceLoop;
                                } else {
                                    if (result != 0) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            break deviceLoop;
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper continue");
                                continue;
                            }
                        }
                    }
                    if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                        LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: threadId changed. " + mOnlineStateCheckId + " " + mOnlineStateCheckThreadId);
                        break;
                    }
                    int result = onLineStateCheck(deviceList.get(i));
                    if (result == -1) {
                        break;
                    } else {
                        if (result != 0) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                try {
                    // Each full pass is followed by a 5 s pause. An interrupt during any sleep
                    // ends the thread.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * Returns -1 when the pass must stop, 1 when the device needed a status query, and 0
         * otherwise. Devices with pver 5 or above are never queried.
         */
        private int onLineStateCheck(DeviceInfoWithAlarmMessage device) {
            if (device == null) {
                return 0;
            }
            if (device.getPver() >= 5) {
                return 0;
            }
            if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: thread reset " + mOnlineStateCheckId + " " + mOnlineStateCheckThreadId);
                return -1;
            }
            if (mIsLanSearching) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: cur lan searching");
                return -1;
            }
            long currentTime = System.currentTimeMillis();
            int saveIndex = -1;
            // Results computed while UI updates were blocked (the check id had changed or a LAN
            // search was running) wait here. On the next visit to a device with the same id they
            // are applied instead of running a fresh query. The alarm value is applied only when
            // 30 s have passed since the device's last alarm change.
            if (!mSaveUpdateList.isEmpty()) {
                for (int i = 0; i < mSaveUpdateList.size(); i++) {
                    DeviceInfoWithAlarmMessage deviceSave = mSaveUpdateList.get(i);
                    if (deviceSave == null) {
                        continue;
                    }
                    if (device.getnDevID() == deviceSave.getnDevID()) {
                        saveIndex = i;
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: find save device " + deviceSave.getnDevID()
                                + "\nonLineStatus = " + deviceSave.getnOnLineStat()
                                + "\nisAlarmOn = " + deviceSave.getIsAlarmOn()
                                + "\nAlarm status interval = " + (currentTime - device.getlAlarmStatusChangeTime()));
                        device.setnOnLineStat(deviceSave.getnOnLineStat());
                        if (currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000) {
                            device.setIsAlarmOn(deviceSave.getIsAlarmOn());
                        }
                        break;
                    }
                }
            }
            if (saveIndex >= 0) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: find index " + saveIndex);
                if (mOnlineStateCheckId == mOnlineStateCheckThreadId && !mIsLanSearching) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: send update ui msg by save " + device.getnDevID()
                            + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn());
                    // The saved entry is removed only when it can be sent now. Otherwise it stays
                    // queued and the method still returns 0, so no network query is made for this
                    // device.
                    mSaveUpdateList.remove(saveIndex);
                    device.setlOnLineStatChaneTime(currentTime);
                    if (currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000) {
                        device.setlAlarmStatusChangeTime(currentTime);
                    }
                    sendMsg(10405, 10000, 0, device);
                }
                return 0;
            }
            // The online state is refreshed when 30 s have passed since its last change, or
            // whenever it is -1 or 0. For example, a change at 100000 ms checked at 125000 ms is
            // 25000 ms old, so it is queried only if the state is -1 or 0.
            boolean isNeedUpdateOnLineStatus = currentTime - device.getlOnLineStatChaneTime() >= 30 * 1000 ||
                    (device.getnOnLineStat() == -1 || device.getnOnLineStat() == 0);
            boolean isNeedUpdateAlarmStatus = currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000;
            LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: loop device " + device.getnDevID() + " " + device.getnOnLineStat() + " " + isNeedUpdateOnLineStatus + " " + isNeedUpdateAlarmStatus + " " + device.getlOnLineStatChaneTime() + ", hashCode=" + device.hashCode());
            if (isNeedUpdateOnLineStatus || isNeedUpdateAlarmStatus) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device start " + device.getnDevID() + ", platformType=" + device.getPlatformType());

                // Drop the status of the previously checked device so it is never applied to this one
                deviceStatus = null;
                if (device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceIdList.clear();
                    deviceIdList.add(device.getnDevID());
                    modelList.clear();
                    modelList.add(device.getModel());
                    deviceStatusList = LoginHelper.getDeviceStatusFromHttpsSync(deviceIdList, modelList, 10000);
                    // The answer is used only when the first entry carries this device's id.
                    // Otherwise deviceStatus stays null and the method returns 0.
                    if (deviceStatusList != null && deviceStatusList.size() > 0 && deviceStatusList.get(0).getDeviceId() == device.getnDevID()) {
                        deviceStatus = deviceStatusList.get(0);
                    }
                } else {
                    deviceStatus = LoginHelper.getDeviceStatus(device);
                }
                if (deviceStatus == null) {
                    return 0;
                }
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device end " + device.getnDevID() + " " + (System.currentTimeMillis() - currentTime) + " " + deviceStatus.getnResult() + " " + deviceStatus.getnOnlineStat() + " " + deviceStatus.getnAlarmStat() + ", isCanUpdate = " + deviceStatus.isCanUpdate());
                // Any result other than 1001 is treated as a failed query. Logs are submitted only
                // when the network itself is reachable.
                if (deviceStatus.getnResult() != 1001) {
                    LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: check device result error");
                    if (PingNetworkAvailable.getInstance().checkNetAvailable()) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device error net available");
                        LogCollectManager.submitOnlineStateLogInfo();
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 0;
                }
                // The update flag from the query is stored only for platforms older than
                // DEVICE_PLATFORM_TYPE_NEW.
                if (device.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    device.setCanUpdateDevice(deviceStatus.isCanUpdate());
                }
                onlineState = deviceStatus.getnOnlineStat();
                // Storing 0 here makes the next pass query this device again, because a state of 0
                // always forces an online update.
                if (onlineState == 10) {
                    LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: check device state error");
                    device.setnOnLineStat(0);
                    LogCollectManager.submitOnlineStateLogInfo();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 0;
                }
                if (isNeedUpdateOnLineStatus) {
                    // This re-reads the clock because the query above may block for up to 10000
                    // ms. If the query was forced by a -1 or 0 state within the 30 s window, the
                    // online state is left as is and the flag is cleared, so the change time is
                    // not moved. Query values other than 1 and 0 leave the stored state unchanged.
                    if (System.currentTimeMillis() - device.getlOnLineStatChaneTime() >= 30 * 1000) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: need update online state " + onlineState);
                        if (onlineState == 1) {
                            device.setnOnLineStat(102);
                            isNeedUpdateOnLineStatus = true;
                        } else if (onlineState == 0) {
                            device.setnOnLineStat(100);
                            isNeedUpdateOnLineStatus = true;
                        }
                    } else {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: not need update online state");
                        isNeedUpdateOnLineStatus = false;
                    }
                }
                // An alarm state of 0 from the query never overwrites the stored alarm value.
                if (isNeedUpdateAlarmStatus && deviceStatus.getnAlarmStat() != 0) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: update alarm state");
                    device.setIsAlarmOn(deviceStatus.getnAlarmStat());
                }
                // The alarm change time is refreshed on every send, even when the alarm value was
                // not replaced. This holds the next alarm query back for another 30 s.
                if (mOnlineStateCheckId == mOnlineStateCheckThreadId && !mIsLanSearching) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: send update ui msg " + device.getnDevID() + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn() + " isNeedUpdateOnLineStatus = " + isNeedUpdateOnLineStatus);
                    if (isNeedUpdateOnLineStatus) {
                        // 在线状态切换，更新状态更新时间
                        device.setlOnLineStatChaneTime(currentTime);
                    }
                    device.setlAlarmStatusChangeTime(currentTime);
                    // LAN-stored devices and server-stored devices are persisted through different
                    // database calls. An alarm value of 2 is saved as alarm on.
                    if (device.getIsAlarmOn() == 0) {
                        if (device.isLanPassMode() ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            DatabaseManager.updateLanDeviceOnlineStatus(device.getnDevID(), device.getnOnLineStat());
                        } else {
                            DatabaseManager.UpdateServerInfoStateAndCanUpdateInfo(device);
                        }
                    } else {
                        if (device.isLanPassMode() ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(device.getnDevID(), device.getnOnLineStat(), device.getIsAlarmOn() == 2);
                        } else {
                            DatabaseManager.UpdateServerInfoStateWithAlarmStateAndCanUpdateInfo(device);
                        }
                    }
                    sendMsg(10405, 10000, 0, device);
                } else {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: save device info " + device.getnDevID() + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn());
                    // When UI updates are blocked, the result is queued rather than sent. It is
                    // picked up by the saved-list lookup above on a later pass.
                    DeviceInfoWithAlarmMessage deviceSave = new DeviceInfoWithAlarmMessage(device, device.getAlarmMessageList());
                    mSaveUpdateList.add(deviceSave);
                }
            }
            return 1;
        }
    }
}
