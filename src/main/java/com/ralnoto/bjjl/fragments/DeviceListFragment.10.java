package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    private HomePageActivity mHomePageActivity;
    /**
     * These are generation counters. Each worker keeps the value it was started with and drops its
     * result once the matching field here differs.
     */
    private int mGetUserDeviceListThreadID = 0;
    private int mBindDeviceListToServiceThreadID = 0;
    private int mUpdateDeviceThreadID = 0;
    private int mLanSearchID;

    // Periodically asks the server for the state of low-power devices in the list, in batches of up to three.
    private class LowPowerDeviceStateCheckHelper {
        private static final int Default_Interval_Time = 10;
        private Timer checkTimer;
        private long lastTimestamp;
        private int timerId;
        private int checkInterval = 10;

        public void startTimer() {
            stopTimer();
            LogUtil.i("DeviceListFragment", "LowPowerDeviceStateCheckThread startTimer: ");
            // Math.abs keeps elapsed non-negative if the wall clock moved backwards. lastTimestamp
            // starts at 0, so the first start sees a huge elapsed value and gets delay 0. With a
            // 10 s interval, a run 4 s ago gives a delay of 4000 ms, and a run 12 s ago gives 0.
            long elapsed = Math.abs(System.currentTimeMillis() - lastTimestamp);
            long delay = elapsed > checkInterval * 1000 ? 0L : elapsed;
            Timer timer = checkTimer = new Timer();
            final int curId = timerId;
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    lastTimestamp = System.currentTimeMillis();
                    // This works on a snapshot, so changes to the manager's list during the loop
                    // and the sleeps do not affect this pass.
                    List<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                    LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState: quest list size " + deviceList.size());
                    List<DeviceInfoWithAlarmMessage> questList = new ArrayList<>();
                    int questCount = 0;
                    // stop as soon as the timer has been restarted or stopped
                    for (int i = 0; curId == timerId && i < deviceList.size(); i++) {
                        DeviceInfoWithAlarmMessage device = deviceList.get(i);
                        if (device != null) {
                            if (GlobalDefines.is4GLowPowerDevice(device.getDeviceModel())
                                    || GlobalDefines.isWiFiLowPowerDevice(device.getDeviceModel())
                                    || device.getDeviceModel() == 0 && device.getPver() < 5) {
                                questList.add(device);
                            }
                            // A batch is sent once three devices are collected, or at the last
                            // index of the snapshot, whatever questList then holds.
                            if (questList.size() >= 3 || i == deviceList.size() - 1) {
                                questCount++;
                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState: quest count " + questCount);
                                OkHttpUtil.checkLowPowerDeviceState(questList, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onFailure: " + e.toString());
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String responseData = null;
                                            if (response.body() != null) {
                                                responseData = response.body().string();
                                            }
                                            if (!TextUtils.isEmpty(responseData)) {
                                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: data " + responseData);
                                                try {
                                                    JSONObject jsonObj = new JSONObject(responseData);
                                                    int code = jsonObj.optInt("code");
                                                    int interval = jsonObj.optInt("interval");
                                                    // Any code other than 2400 leaves the device states
                                                    // and checkInterval untouched.
                                                    if (code == 2400) {
                                                        JSONArray dataArray = jsonObj.optJSONArray("data");
                                                        for (int j = 0; dataArray != null && j < dataArray.length(); j++) {
                                                            JSONObject item = dataArray.optJSONObject(j);
                                                            int deviceId = item.optInt("did");
                                                            int workMode = item.optInt("wm");
                                                            int chargingTime = 0;
                                                            // When "wt" is absent, the charging time stays 0,
                                                            // and a stored non-zero value counts as a change.
                                                            if (item.has("wt")) {
                                                                chargingTime = item.optInt("wt");
                                                            }
                                                            int electricity = item.optInt("ele");
                                                            for (DeviceInfoWithAlarmMessage message : new ArrayList<>(DeviceManager.getInstance().getDeviceList())) {
                                                                if (message == null || deviceId != message.getnDevID()) {
                                                                    continue;
                                                                }
                                                                int listState;
                                                                // Work mode 4 maps to 502, work mode 5 maps to 501,
                                                                // and any other value maps to 0.
                                                                if (workMode == 4) {
                                                                    listState = 502;
                                                                } else if (workMode == 5) {
                                                                    listState = 501;
                                                                } else {
                                                                    listState = 0;
                                                                }
                                                                // The 10405 message is sent only when at least one
                                                                // of state, charging time or electricity actually
                                                                // differs, so unchanged polls post nothing.
                                                                boolean changed = false;
                                                                if (listState != message.getListLowPowerDeviceState()) {
                                                                    message.setListLowPowerDeviceState(listState);
                                                                    changed = true;
                                                                }
                                                                if (chargingTime != message.getLowPowerDeviceChargingTime()) {
                                                                    message.setLowPowerDeviceChargingTime(chargingTime);
                                                                    changed = true;
                                                                }
                                                                if (electricity != message.getLowPowerElectricity()) {
                                                                    message.setLowPowerElectricity(electricity);
                                                                    changed = true;
                                                                }
                                                                if (changed) {
                                                                    DeviceListFragment.this.sendMsg(10405, 10000, 0, message);
                                                                }
                                                                // Only the first device in the list with a matching
                                                                // ID is updated for each returned item.
                                                                break;
                                                            }
                                                        }
                                                        if (interval != checkInterval) {
                                                            checkInterval = interval;
                                                            DeviceListFragment.this.sendMsg(10417, 0, 0);
                                                        }
                                                    } else {
                                                        LogUtil.e("DeviceListFragment", "checkLowPowerDeviceState onResponse: code " + code);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.e("DeviceListFragment", "checkLowPowerDeviceState onResponse: exception " + e.toString());
                                                }
                                            } else {
                                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: body empty");
                                            }
                                        } else {
                                            LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: failed");
                                        }
                                    }
                                });
                                questList.clear();
                                try {
                                    // The sleep runs on the Timer's single thread, so batches go
                                    // out about one second apart. Under scheduleAtFixedRate, a run
                                    // that lasts longer than the period delays later runs, and
                                    // Timer then fires them back to back to catch up. For example,
                                    // ten low-power devices make batches of 3, 3, 3 and 1, which
                                    // is four requests and about four seconds of sleeping.
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, delay, checkInterval * 1000);
        }

        public void stopTimer() {
            if (checkTimer != null) {
                LogUtil.i("DeviceListFragment", "LowPowerDeviceStateCheckThread stopTimer: ");
                checkTimer.cancel();
                checkTimer = null;
                // Bumping timerId makes the task of the cancelled timer see curId != timerId and
                // leave its loop, even if it is already running. timerId only changes when a timer
                // existed.
                timerId++;
            }
        }
    }

    /**
     * This class is static and holds the fragment weakly, so a pending scan does not keep the
     * fragment alive.
     */
    private static class LanSearchThread extends Thread {
        private int mLanSearchThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;

        public LanSearchThread(int lanSearchThreadID, DeviceListFragment deviceListFragment) {
            mLanSearchThreadID = lanSearchThreadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            // The local variable holds the fragment strongly for the whole of run(), so it cannot
            // be collected partway through.
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null) {
                // The scan is tried at most twice. The first non-null list is reported as 10000,
                // and two misses are reported as 10001 with -1.
                for (int i = 0; i < 2; i ++) {
                    ArrayList<DeviceInfo> LanSearchList = DeviceScanner.getDeviceListFromLanByType(2);
                    // A null scan result counts as a miss. A list that does arrive is dropped when
                    // mLanSearchID has moved on since this thread started.
                    if (LanSearchList != null && deviceListFragment.mLanSearchID == mLanSearchThreadID) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("KEY_LAN_SEARCH_LIST", LanSearchList);
                        deviceListFragment.sendMsgWithBundle(10402, 10000, 0, bundle);
                        return;
                    }
                }
                if (deviceListFragment.mLanSearchID == mLanSearchThreadID) {
                    deviceListFragment.sendMsg(10402, 10001, -1);
                }
            }
        }
    }

    private class GetUserDeviceListThread extends Thread {
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private boolean isShowDialog;

        public GetUserDeviceListThread(int threadID, DeviceListFragment deviceListFragment, boolean isUI) {
            LogUtil.d("DeviceListFragment", "GetUserDeviceListThread() called with: threadID = [" + threadID + "], deviceListFragment = [" + deviceListFragment + "]");
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
            this.isShowDialog = isUI;
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            // A thread whose ID no longer equals mGetUserDeviceListThreadID does nothing, so only
            // the most recently started fetch proceeds.
            if (deviceListFragment != null && mThreadID == mGetUserDeviceListThreadID) {
                LogUtil.i("DeviceListFragment", "GetUserDeviceListThread 00");
                startGetUserDeviceList(GlobalDefines.sAccessToken, isShowDialog);
            }
        }
    }

    private static class BindDeviceListToServiceThread extends Thread {
        private int mDeviceID;
        private String mDeviceUsername;
        private String mDevicePwd;
        private String mNickName;
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private ArrayList<DeviceInfo> mDeviceList;
        private int mGroupID;

        public BindDeviceListToServiceThread(ArrayList<DeviceInfo> deviceList, int threadID, DeviceListFragment deviceListFragment) {
            mDeviceList = deviceList;
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            // Nothing is sent when the list is null or empty, or when a newer bind has been
            // started.
            if (deviceListFragment != null && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID
                    && mDeviceList != null && mDeviceList.size() > 0) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    DeviceInfo device = mDeviceList.get(i);
                    // The flag goes out as KEY_UPDATE_DEVICE_LIST_UI, so only the response for the
                    // final index carries true.
                    boolean isLastOne = i == mDeviceList.size() - 1;
                    LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread isLastOne = " + isLastOne);
                    // Devices saved with the share type are skipped and get no request and no
                    // message.
                    if (device.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                        mDeviceID = device.getnDevID();
                        mDeviceUsername = device.getStrUsername();
                        mDevicePwd = device.getStrPassword();
                        mNickName = device.getStrName();
                        mGroupID = device.getnGroupId();
                        // Each request reads mDeviceID from the thread's fields. The loop
                        // overwrites these fields for every device, and the callbacks read them
                        // later.
                        OkHttpUtil.commitUserDeviceList(deviceListFragment.mHomePageActivity, mDeviceID, mDeviceUsername, mDevicePwd, mNickName, mGroupID, 0, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread onFailure exception: " + e.toString());
                                // Cancelled calls, and calls from a superseded bind, send no
                                // failure message.
                                if (!call.isCanceled() && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID) {
                                    sendFailureMsg(-1);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String responseData = null;
                                    if (response.body() != null) {
                                        responseData = response.body().string();
                                    }
                                    // A null body, a cancelled call or a superseded bind skips the
                                    // success path. Only the cancelled case is also kept out of
                                    // the failure branch.
                                    if (responseData != null && !call.isCanceled() && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID) {
                                        LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread onResponse responseData: " + responseData);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msgData", responseData);
                                        bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", mDeviceID);
                                        bundle.putBoolean("KEY_UPDATE_DEVICE_LIST_UI", isLastOne);
                                        deviceListFragment.sendMsgWithBundle(10403, 10000, 0, bundle);
                                    } else if (!call.isCanceled()) {
                                        sendFailureMsg(-1);
                                    }
                                } else if (!call.isCanceled()) {
                                    sendFailureMsg(-1);
                                }
                            }

                            private void sendFailureMsg(int failureCode) {
                                deviceListFragment.sendMsg(10403, 10001, failureCode, mDeviceID);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * This class is static and holds the fragment weakly. Results are dropped when
     * mUpdateDeviceThreadID changes before they arrive.
     */
    private static class UpdateDeviceThread extends Thread {
        private String mDeviceAccount;
        private int mDeviceID;
        private int mPlatformType;
        private String mDevicePwd;
        private String mDeviceNickname;
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private int mDeviceModel;
        private int mGroupId;

        public UpdateDeviceThread(String account, int deviceID, int platformType, String pwd, String nickName, int deviceModel, int threadID, int groupId, DeviceListFragment deviceListFragment) {
            mDeviceAccount = account;
            mDeviceID = deviceID;
            mPlatformType = platformType;
            mDevicePwd = pwd;
            mDeviceNickname = nickName;
            mThreadID = threadID;
            mDeviceModel = deviceModel;
            mGroupId = groupId;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null && mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                OkHttpUtil.updateDevice(mPlatformType, mDeviceID, mDeviceAccount, mDevicePwd, mDeviceNickname, mDeviceModel, mGroupId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("DeviceListFragment", "UpdateDeviceThread onFailure exception: " + e.toString());
                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                            deviceListFragment.sendMsg(10404, 10001, -1, mDeviceID);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responseData = null;
                            if (response.body() != null) {
                                responseData = response.body().string();
                            }
                            if (responseData != null && !call.isCanceled()) {
                                LogUtil.i("DeviceListFragment", "UpdateDeviceThread onResponse responseData: " + responseData);
                                try {
                                    JSONObject jsonObj = new JSONObject(responseData);
                                    // getInt throws when "result" or "error_code" is missing or
                                    // not numeric, and that case is reported below as failure -1.
                                    final int result = jsonObj.getInt("result");
                                    final int errorCode = jsonObj.getInt("error_code");
                                    // Success needs both fields to be 0. Otherwise the server's
                                    // error_code is passed on as the failure code.
                                    if (result == 0 && errorCode == 0) {
                                        // 修改设备成功
                                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                                            Bundle dataBundle = new Bundle();
                                            dataBundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceID);
                                            dataBundle.putInt("KEY_PLATFORM_TYPE", mPlatformType);
                                            dataBundle.putString("username", mDeviceAccount);
                                            dataBundle.putString("password", mDevicePwd);
                                            dataBundle.putString("nickname", mDeviceNickname);
                                            // errorCode is always 0 on this path.
                                            deviceListFragment.sendMsgWithBundle(10404, 10000, errorCode, dataBundle);
                                        } else {
                                            LogUtil.e("DeviceListFragment", "UpdateDeviceThread thread ID not equal");
                                        }
                                    } else {
                                        // 修改设备失败
                                        sendFailureMsg(errorCode);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e("DeviceListFragment", "UpdateDeviceThread onResponse exception: " + e.toString());
                                    sendFailureMsg(-1);
                                }
                            } else if (!call.isCanceled()) {
                                // 修改设备失败
                                sendFailureMsg(-1);
                            }
                        }
                    }

                    // Failure messages are also dropped for a superseded update, so only the
                    // latest update reports back.
                    private void sendFailureMsg(int failureCode) {
                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                            deviceListFragment.sendMsg(10404, 10001, failureCode, mDeviceID);
                        } else {
                            LogUtil.e("DeviceListFragment", "UpdateDeviceThread thread ID not equal");
                        }
                    }
                });
            }
        }
    }
}
