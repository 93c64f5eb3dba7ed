package com.ralnoto.bjjl.activities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Message;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects nearby devices from three sources into lists: Wi-Fi APs (type 1), LAN search (type 2)
 * and BLE scan (type 3).
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {

    // 扫描得到的 AP 列表以及附近设备列表
    private final List<WifiScanInfo> mScanInfoAP;
    private final List<SearchDeviceInfo> mSearchDeviceInfoList;
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList;

    // 当前有效的附近设备搜索线程 ID
    private int mScanNearbyDeviceThreadID;
    // 是否向局域网发出扫描的网络信号
    private boolean mIsLanSearching;
    /**
     * BLE results are accepted only while this is true.
     */
    private boolean mIsSearchingBle;
    private WifiManager mWifiManager;

    // 扫描指定时间段内的在线 AP 上的设备的线程
    private class DeviceSearchThread extends Thread {

        private int mThreadID;

        public DeviceSearchThread(int id) {
            mThreadID = id;
        }

        @Override
        public void run() {
            final long startTimeMillis = System.currentTimeMillis();
            LogUtil.d("CaptureActivity", "DeviceSearchThread run() called ID=" + mThreadID + " "
                    + mScanNearbyDeviceThreadID);
            // Changing mScanNearbyDeviceThreadID cancels this thread at its next ID check.
            // Otherwise it repeats rounds until 120 s have passed since it started, with each
            // round ending in a 10 s pause.
            while (mThreadID == mScanNearbyDeviceThreadID
                    && System.currentTimeMillis() - startTimeMillis < 120000L) {
                //循环等待直到当前WIFI可用
                LogUtil.d("CaptureActivity", "DeviceSearchThread run: wifiState="
                        + (mWifiManager != null ? mWifiManager.getWifiState() : null));
                if (mWifiManager != null && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    int intervalCount = 0;
                    int maxSleepInterval = 100;
                    // The wait is capped by the time left in the 120 s window. For example, 120000
                    // / 100 gives 1200 polls of 100 ms, and if 30 s have already passed, 300 are
                    // taken off, leaving 900.
                    int maxContinuesSleep = 120000 / maxSleepInterval;
                    maxContinuesSleep -= (int) ((System.currentTimeMillis() - startTimeMillis) / maxSleepInterval);
                    while (mThreadID == mScanNearbyDeviceThreadID && intervalCount < maxContinuesSleep) {
                        intervalCount++;
                        // Once Wi-Fi turns enabled, the thread waits one more second before
                        // leaving the poll loop and starting the round.
                        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                // ignore
                            }
                            break;
                        }
                        try {
                            sleep(maxSleepInterval);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                }
                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                String currentWiFiName = getCurrentWiFiName();
                LogUtil.d("CaptureActivity", "DeviceSearchThread run: currentWiFiName=" + currentWiFiName);
                boolean isCurrentWiFiDevAP = currentWiFiName.startsWith("MV");
                boolean isCurrentWiFiIoTDevAP = com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                List<SearchDeviceInfo> resultList = new ArrayList<>();
                int forCount = 0;
                // The AP list is rescanned at most three times until it is non-empty. If it is
                // still empty, this round adds no AP entries.
                while (forCount < 3 && mThreadID == mScanNearbyDeviceThreadID) {
                    scanWifiList();
                    if (mScanInfoAP.size() > 0) {
                        break;
                    }
                    forCount++;
                }

                LogUtil.d("CaptureActivity", "DeviceSearchThread run: scanAPList=" + (mScanInfoAP != null ? mScanInfoAP.toString() : null));
                for (int i = 0; i < mScanInfoAP.size()
                        && mThreadID == mScanNearbyDeviceThreadID; i++) {
                    WifiScanInfo wifiScanInfo = mScanInfoAP.get(i);
                    // On a device hotspot, only the AP with the current SSID is kept. Otherwise,
                    // new-platform device APs are dropped when new-platform support is on.
                    if ((isCurrentWiFiDevAP || isCurrentWiFiIoTDevAP)) {
                        if (wifiScanInfo == null || wifiScanInfo.getScanResult() == null
                                || !currentWiFiName.equals(wifiScanInfo.getScanResult().SSID)) {
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter ap "
                                    + (wifiScanInfo != null && wifiScanInfo.getScanResult() != null ? wifiScanInfo.getScanResult().SSID : null));
                            continue;
                        }
                    } else if (GlobalConfiguration.sIsSupportNewPlatform
                            && wifiScanInfo != null
                            && wifiScanInfo.getScanResult() != null
                            && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(wifiScanInfo.getScanResult().SSID)) {
                        //手机未连接设备热点时需要过滤IOT的设备AP
                        LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter ap iot " + wifiScanInfo.getScanResult().SSID);
                        continue;
                    }
                    // An SSID ending in "_lan" is listed only while the phone is joined to that
                    // same AP. Such entries then get connect type 3.
                    if (wifiScanInfo.getScanResult().SSID.endsWith("_lan")
                            && !wifiScanInfo.getScanResult().SSID.equals(currentWiFiName)) {
                        //未连接该热点时过滤只支持局域网的设备AP
                        LogUtil.d("CaptureActivity", "DeviceSearchThread run: ap只支持局域网的设备，当前未连接设备热点，过滤 "
                                + wifiScanInfo.getScanResult().SSID);
                        continue;
                    }
                    NearbyDeviceInfo deviceInfo = new NearbyDeviceInfo();
                    deviceInfo.setName(wifiScanInfo.getScanResult().SSID);
                    deviceInfo.setScanResult(wifiScanInfo.getScanResult());

                    if (wifiScanInfo.getScanResult().SSID.endsWith("_lan")
                            && wifiScanInfo.getScanResult().SSID.equals(currentWiFiName)) {
                        deviceInfo.setConnectType(3);
                    }
                    SearchDeviceInfo searchDeviceInfo = new SearchDeviceInfo(1, deviceInfo, null);
                    // A device already listed under the same ID only has its AP details refreshed.
                    // This keeps one entry per device across rounds.
                    int index = isListExist(mSearchDeviceInfoList, searchDeviceInfo);
                    if (index == -1) {
                        resultList.add(searchDeviceInfo);
                    } else if (index >= 0
                            && index < mSearchDeviceInfoList.size()) {
                        mSearchDeviceInfoList.get(index).setNearbyDeviceInfo(deviceInfo);
                    }
                }
                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                resultList = filterDeviceListExist(resultList);
                if (mThreadID != mScanNearbyDeviceThreadID || mBaseActivityHandler == null) {
                    return;
                }
                if (resultList.size() > 0) {
                    mSearchDeviceInfoList.addAll(resultList);

                    // The list is extended on this thread, but the UI callback is posted to the
                    // handler. The callback checks the ID again so that a search cancelled in
                    // between does not notify.
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mThreadID != mScanNearbyDeviceThreadID) {
                                return;
                            }
                            onNearbyDeviceFound();
                        }
                    });
                }
                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                resultList = new ArrayList<>();
                List<DeviceAsSearch> lanDeviceList = null;
                // LAN search is skipped when Wi-Fi is not connected or mIsLanSearching is set.
                // lanDeviceList then stays null and no LAN entries are added this round.
                if (Functions.isWifiConnected(CaptureActivity.this) &&
                        !mIsLanSearching) {
                    lanDeviceList = DeviceScanner.getDeviceListFromLanByType3(2, 10);
                    LogUtil.d("CaptureActivity", "DeviceSearchThread run: lanDeviceList=" + (lanDeviceList != null ? lanDeviceList.toString() : null));
                }

                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                if (lanDeviceList != null
                        && lanDeviceList.size() > 0) {
                    // This ID is compared only when the phone is on a device hotspot, so that only
                    // the hotspot's own device passes.
                    int currentDeviceID = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(currentWiFiName);
                    for (DeviceAsSearch deviceAsSearch : lanDeviceList) {
                        if (mThreadID != mScanNearbyDeviceThreadID) {
                            return;
                        }
                        if (deviceAsSearch == null) {
                            continue;
                        }
                        if ((isCurrentWiFiDevAP || isCurrentWiFiIoTDevAP)//连接设备热点
                                && deviceAsSearch.getnDevID() != currentDeviceID) {
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice "
                                    + deviceAsSearch.getnDevID());
                            continue;
                        }
                        // New-platform base stations are never listed, whatever network the phone
                        // is on.
                        if (deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && deviceAsSearch.getSpecDevType() == IoTDevAbilityDefines._abl_spec_devtype.ABL_SPEC_DT_BASE_STATION) {
                            //iot基站不显示
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice iot station "
                                    + deviceAsSearch.getnDevID());
                            continue;
                        }
                        // Bound new-platform devices are listed only while the phone is on a
                        // new-platform device AP.
                        if (!isCurrentWiFiIoTDevAP
                                && deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && deviceAsSearch.getBindState() != 0) {
                            //未连接IOT设备热点时过滤已绑定的IOT设备
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice iot "
                                    + deviceAsSearch.getnDevID());
                            continue;
                        }

                        SearchDeviceInfo searchDeviceInfo = new SearchDeviceInfo(2, null, deviceAsSearch);
                        // Entries are matched by device ID, not by object. A match means the
                        // device is already listed from another source, so it is updated instead
                        // of added again.
                        int index = isListExist(mSearchDeviceInfoList, searchDeviceInfo);
                        if (index == -1) {
                            resultList.add(searchDeviceInfo);
                        } else if (deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            if (index >= 0 && index < mSearchDeviceInfoList.size()) {
                                mSearchDeviceInfoList.get(index).setType(2);
                                mSearchDeviceInfoList.get(index).setDeviceInfo(deviceAsSearch);
                            }
                        } else {
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice exist "
                                    + deviceAsSearch.getnDevID());
                        }
                    }
                }

                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                resultList = filterDeviceListExist(resultList);
                if (mThreadID != mScanNearbyDeviceThreadID || mBaseActivityHandler == null) {
                    return;
                }
                if (resultList.size() > 0) {
                    mSearchDeviceInfoList.addAll(resultList);

                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mThreadID != mScanNearbyDeviceThreadID) {
                                return;
                            }
                            onNearbyDeviceFound();
                        }
                    });
                }

                // The interrupt is swallowed. Interrupting the thread does not end it; only an ID
                // change or the 120 s limit does.
                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        /**
         * 判断该设备元素是否存在于设备列表中，返回其下标，不存在时返回 -1
         */
        private int isListExist(List<SearchDeviceInfo> list, SearchDeviceInfo searchDeviceInfo) {
            if (list == null || searchDeviceInfo == null) {
                return -1;
            }
            int srcDeviceID = 0;
            if (searchDeviceInfo.getType() == 1) {
                if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                    srcDeviceID = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(searchDeviceInfo.getNearbyDeviceInfo().getName());
                }
            } else if (searchDeviceInfo.getType() == 2) {
                if (searchDeviceInfo.getDeviceInfo() != null) {
                    srcDeviceID = searchDeviceInfo.getDeviceInfo().getnDevID();
                }
            }
            // If no positive ID can be parsed, the entry never matches anything, so callers always
            // treat it as new.
            if (srcDeviceID <= 0) {
                return -1;
            }
            // 其他类型的元素沿用上一个元素的设备 ID
            int dstDeviceID = 0;
            for (int i = 0; i < list.size(); i++) {
                SearchDeviceInfo dstSearchDeviceInfo = list.get(i);
                if (dstSearchDeviceInfo == null) {
                    continue;
                }
                if (dstSearchDeviceInfo.getType() == 1) {
                    if (dstSearchDeviceInfo.getNearbyDeviceInfo() != null) {
                        dstDeviceID = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(dstSearchDeviceInfo.getNearbyDeviceInfo().getName());
                    } else {
                        dstDeviceID = 0;
                    }
                } else if (dstSearchDeviceInfo.getType() == 2) {
                    if (dstSearchDeviceInfo.getDeviceInfo() != null) {
                        dstDeviceID = dstSearchDeviceInfo.getDeviceInfo().getnDevID();
                    } else {
                        dstDeviceID = 0;
                    }
                }
                // The first entry with the same ID wins. Later duplicates are never reported.
                if (srcDeviceID == dstDeviceID) {
                    LogUtil.d("CaptureActivity", "DeviceSearchThread isListExist: " + srcDeviceID);
                    return i;
                }
            }
            return -1;
        }
    }

    private static class BleScanCallback extends ScanCallback {

        /**
         * A weak reference lets a pending scan callback outlive the activity without keeping it in
         * memory. Results after the activity is collected are dropped.
         */
        private final WeakReference<CaptureActivity> mWeakReference;
        /**
         * 按地址缓存设备名
         */
        private final HashMap<String, String> addressNameMap = new HashMap<>();

        public BleScanCallback(CaptureActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            super.onScanResult(callbackType, result);
            CaptureActivity activity = mWeakReference.get();
            if (result == null || activity == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            String address = device.getAddress();
            String name;
            // The first name seen for an address is cached even when it is null. A device first
            // reported without a name stays ignored for the life of this callback, even if later
            // results carry a name.
            if (addressNameMap.containsKey(address)) {
                name = addressNameMap.get(address);
            } else {
                name = device.getName();
                addressNameMap.put(address, name);
            }
            if (name == null) {
                return;
            }
            // Only names recognised as old- or new-platform BLE devices pass. All other
            // advertisers are ignored.
            boolean isOldPlatform = BluetoothUtils.isOldPlatformBleDevice(name);
            boolean isNewPlatform = BluetoothUtils.isNewPlatformBleDevice(name);
            if (!(isOldPlatform || isNewPlatform)) {
                return;
            }
            // BLE results are deduplicated by device address against the BLE list.
            for (SearchDeviceInfo dstSearchAgent : activity.mSearchBleDeviceInfoList) {
                BluetoothDevice dstDevice = dstSearchAgent.getBleDevice();
                if (dstDevice == null) {
                    continue;
                }
                String dstAddress = dstDevice.getAddress();
                if (dstAddress.equals(address)) {
                    return;
                }
            }
            //只添加过滤后的蓝牙设备
            LogUtil.i("CaptureActivity", "BLUETOOTH 设备发现：" + activity.mIsSearchingBle + " " + name + " " + address + " rssi:" + result.getRssi());
            // Matching devices are logged even when BLE searching is off, but they are only added
            // while it is on.
            if (!activity.mIsSearchingBle) {
                return;
            }
            activity.onNearbyBleDeviceFound(new SearchDeviceInfo(3, device));
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtil.e("CaptureActivity", "onScanFailed() 蓝牙扫描出错 errorCode = [" + errorCode + "]");
        }
    }

    // 查询设备在线状态
    private static class QueryDeviceStateThread extends Thread {
        private final int deviceId;
        private final String info;
        private final WeakReference<CaptureActivity> weakReference;
        private boolean isRunning;

        public QueryDeviceStateThread(CaptureActivity activity, int deviceId, String info) {
            this.weakReference = new WeakReference<>(activity);
            this.deviceId = deviceId;
            this.info = info;
        }

        @Override
        public void run() {
            // run() only starts the network check. The status query runs on a further thread once
            // the check reports the network as available.
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean isAvail) {
                    LogUtil.i("CaptureActivity", "onNetworkAvailable: isAvail = " + isAvail + " " + isRunning);
                    if (!isRunning) {
                        return;
                    }
                    CaptureActivity activity = weakReference.get();
                    if (activity == null) {
                        return;
                    }
                    if (isAvail) {
                        // The status query blocks, so it runs off the callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceStatus stateResult = null;
                                String currentSelServer = QueryDeviceStateThread.this.info;
                                stateResult = LoginHelper.getDeviceStatus( new DeviceInfo(-1,
                                        deviceId,
                                        String.valueOf(deviceId),
                                        "192.168.1.1", 8800, "admin", "", "",
                                        deviceId + ".devices.example",
                                        Defines.SERVER_SAVE_TYPE_ADD));
                                if (stateResult != null) {
                                    LogUtil.i("CaptureActivity", "stateResult info: " + stateResult.toString());
                                }
                                // isRunning is checked after the blocking status query, so that
                                // stopSync() made during the query suppresses the message.
                                if (!isRunning) {
                                    return;
                                }
                                if (activity.mBaseActivityHandler == null) {
                                    return;
                                }
                                Message msg = activity.mBaseActivityHandler.obtainMessage();
                                msg.obj = currentSelServer;

                                // A result of 1001 is the only one whose online state is passed
                                // on. A null or any other result is reported as arg1 = -1. In both
                                // cases what is 223 and obj carries the info string.
                                if (stateResult != null &&
                                        stateResult.getnResult() == 1001) {
                                    msg.what = 223;
                                    msg.arg1 = stateResult.getnOnlineStat();
                                } else {

                                    int nResult = 0;
                                    if (stateResult != null) {
                                        nResult = stateResult.getnResult();
                                    }
                                    msg.what = 223;
                                    msg.arg1 = -1;
                                    LogUtil.i("CaptureActivity", "GetDeviceStateThread: query failed " + nResult);
                                }
                                if (isRunning) {
                                    if (activity.mBaseActivityHandler != null) {
                                        activity.mBaseActivityHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }).start();
                    } else {
                        Message msg = activity.mBaseActivityHandler.obtainMessage();
                        msg.obj = QueryDeviceStateThread.this.info;
                        msg.what = 223;
                        msg.arg1 = -1;
                        if (activity.mBaseActivityHandler != null) {
                            activity.mBaseActivityHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }

        public void setRunning(boolean running) {
            isRunning = running;
        }

        @Override
        public synchronized void start() {
            super.start();
            this.isRunning = true;
        }

        /**
         * This stops delivery of the result only. A query already in progress is not interrupted.
         */
        public synchronized void stopSync() {
            this.isRunning = false;
        }
    }

    /**
     * Closes this activity on any broadcast this receiver is registered for.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("CaptureActivity", "FinishReceiver onReceive");
            CaptureActivity.this.finish();
        }
    }

}
