package com.ralnoto.bjjl.activities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.SearchNearbyDeviceDialog;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private List<WifiScanInfo> mScanInfoAP;
    private List<WifiScanInfo> mScanInfoWifi;
    private List<BluetoothDevice> mScanInfoBle;
    private List<ScanResult> mScanWifiListAP;
    private List<ScanResult> mScanWifiListWifi;
    private WifiManager mWifiManager;
    private ScanCallback mScanCallback;
    private int mCurrentIndex;
    private SearchNearbyDeviceDialog mSearchNearbyDeviceDialog;

    /**
     * Runs on a background thread. It first removes partial downloads recorded in preferences,
     * then stray files in the video directory. With no stored preferences, complete is false but
     * both paths are empty, so the first stage deletes nothing.
     */
    private void deleteDamagedFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //删除未下载完成的视频文件
                SharedPreferences pref = SPUtil.getAppSharePreferences(HomePageActivity.this);
                String strPath = pref.getString("DOWNLOAD_FILE_PATH", "");
                String strPathList = pref.getString("DOWNLOAD_FILE_PATH_LIST", "");
                boolean complete = pref.getBoolean("DOWNLOAD_FILE_COMPLETE", false);
                if (!complete) {
                    if (!"".equals(strPath)) {
                        File file = new File(strPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (!"".equals(strPathList)) {
                        try {
                            JSONArray jsonArray = new JSONArray(strPathList);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String path = jsonArray.getString(i);
                                if (!"".equals(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                try {
                    String strVideoPath = GlobalDefines.getVideoFilePath();
                    // A null video path ends the thread after the first stage.
                    if (strVideoPath == null) {
                        return;
                    }
                    File dir = new File(strVideoPath);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] files = dir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // 非 mp4 文件及临时 mp4 文件
                                return !name.endsWith(".mp4") && !name.endsWith(".MP4") || name.endsWith("_temp.mp4");
                            }
                        });
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                // Subdirectories are skipped, not searched.
                                if (f.isDirectory()) {
                                    continue;
                                }
                                // A failed delete is tried once more. The result of the second
                                // attempt is ignored.
                                if (!f.delete()) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void clearNearByDialog() {
        if (mSearchNearbyDeviceDialog != null) {
            mSearchNearbyDeviceDialog.clearNearbyDevice();
        }
    }


    /**
     * Only acts while tab 0 is current. The dialog is created once and reused, and new data is
     * appended to what it already holds. It is shown only if it has at least one device and is not
     * already added or showing.
     */
    private void showNearByDialog(List<NearbyDeviceInfo> data) {
        LogUtil.i("HomePageActivity", "showNearByDialog:" + mSearchNearbyDeviceDialog + " \ncur:" + (mSearchNearbyDeviceDialog == null ? "" : mSearchNearbyDeviceDialog.nearbyDevice()) + "\nnew:" + data + "\nmCurrentIndex = " + mCurrentIndex);
        if (mCurrentIndex != 0) { //如果不是当前Tab则不显示
            return;
        }
        if (mSearchNearbyDeviceDialog == null) {
            mSearchNearbyDeviceDialog = new SearchNearbyDeviceDialog();
            mSearchNearbyDeviceDialog.setNearbyDeviceListner(new SearchNearbyDeviceDialog.NearbyDeviceListner() {
                @Override
                public void onClickToConnect(NearbyDeviceInfo deviceInfo) {
                    LogUtil.i("HomePageActivity", "点击连接：" + deviceInfo);

                    // Connect type 1 is an AP hotspot and 2 is Bluetooth. 3 is an SSID ending in
                    // _lan, as set in searchNearbyDevice. Any other value does nothing.
                    if (deviceInfo.getConnectType() == 1) {
                        //点击AP添加设备
                        clickAP(deviceInfo);
                    } else if (deviceInfo.getConnectType() == 2) {
                        //点击蓝牙WIFI配置
                        clickBle(deviceInfo);
                    } else if (deviceInfo.getConnectType() == 3) {
                        clickAPLan();
                    }
                }

                /**
                 * 点击AP热点连接设备
                 */
                private void clickAP(NearbyDeviceInfo deviceInfo) {
                    // In app mode 0, a new-platform AP requires login. All activities are finished
                    // and the login screen is opened instead of adding the device.
                    if (GlobalDefines.sAPPMode == 0
                            && GlobalDefines.sScanResult != null
                            && GlobalConfiguration.sIsSupportNewPlatform
                            && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(GlobalDefines.sScanResult.SSID)) {
                        showToast(R.string.pls_login_account_first_before_add_device);
                        ActivityManager.getActivityManager().finishAllActivity();
                        LoginActivity.actionStart(HomePageActivity.this);
                    } else {
                        GlobalDefines.sIsFromHomePage = true;
                        //新平台设备AP热点直连
                        if (GlobalConfiguration.sIsSupportNewPlatform
                                && GlobalDefines.sScanResult != null
                                && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(GlobalDefines.sScanResult.SSID)
                                && GlobalDefines.sScanResult.SSID.equals(getCurrentWiFiName())) {
                            int deviceId = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(GlobalDefines.sScanResult.SSID);
                            DeviceInfo deviceInfo1 = new DeviceInfo(-1, deviceId, String.valueOf(deviceId), "192.168.1.1", 8089, "", "", deviceId + ".ddns-device.example", 0);
                            deviceInfo1.setnOnLineStat(101);
                            deviceInfo1.setlOnLineStatChaneTime(System.currentTimeMillis());
                            deviceInfo1.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                            deviceInfo1.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            AddDeviceActivity.actionStart(HomePageActivity.this, 21,
                                    GlobalDefines.sScanResult, deviceInfo1);
                        } else if (GlobalDefines.sScanResult != null
                                && GlobalDefines.sScanResult.SSID != null
                                && GlobalDefines.sScanResult.SSID.startsWith("MV")
                                && GlobalDefines.sScanResult.SSID.equals(getCurrentWiFiName())) {
                            int deviceId = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(GlobalDefines.sScanResult.SSID);
                            DeviceInfo deviceInfo1 = new DeviceInfo(-1, deviceId, String.valueOf(deviceId), "192.168.1.1", 8800, "admin", "", deviceId + ".ddns-device.example", 0);
                            deviceInfo1.setnOnLineStat(101);
                            deviceInfo1.setlOnLineStatChaneTime(System.currentTimeMillis());
                            deviceInfo1.setPlatformType(1);
                            AddDeviceActivity.actionStart(HomePageActivity.this, 24,
                                    GlobalDefines.sScanResult, deviceInfo1);
                        } else {
                            // Fallback when not joined to the AP. deviceId and apType stay 0 if
                            // the entry or its scan result is missing.
                            int deviceId = 0;
                            int apType = 0;
                            if (deviceInfo != null) {
                                deviceId = deviceInfo.getDeviceId();
                                if (null != deviceInfo.getScanResult()) {
                                    if (com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(deviceInfo.getScanResult().SSID)) {
                                        apType = Defines.DEVICE_PLATFORM_TYPE_NEW;
                                    } else if (deviceInfo.getScanResult().SSID.startsWith("MV")) {
                                        apType = 1;
                                    }
                                }
                            }
                            AddDeviceActivity.actionStart(HomePageActivity.this, AddDeviceActivity.ConfigType.AP, deviceId, apType);
                        }
                    }
                }

                /**
                 * 点击蓝牙连接设备
                 */
                private void clickBle(NearbyDeviceInfo deviceInfo) {
                    // Mode 0 only shows a toast. Outside mode 0, an entry without a BLE device
                    // does nothing.
                    if (GlobalDefines.sAPPMode == 0) {
                        showToast(R.string.pls_login_account_first_before_add_device);
                    } else {
                        BluetoothDevice scanBleDevice = deviceInfo.getmScanBleDevice();
                        if (scanBleDevice != null) {
                            GlobalDefines.sIsFromHomePage = true;
                            AddDeviceActivity.actionStart(HomePageActivity.this, AddDeviceActivity.ConfigType.BLUETOOTH, scanBleDevice);
                        }
                    }
                }

                /**
                 * 点击APlan配网
                 */
                private void clickAPLan() {
                    LogUtil.d("HomePageActivity", "clickAPLan  GlobalDefines.sScanResult= " + GlobalDefines.sScanResult);
                    GlobalDefines.sIsFromHomePage = true;
                    // Opens LAN_AP setup only when the phone is joined to the MV AP. Otherwise the
                    // click is only logged.
                    if (GlobalDefines.sScanResult != null
                            && GlobalDefines.sScanResult.SSID != null
                            && GlobalDefines.sScanResult.SSID.startsWith("MV")
                            && GlobalDefines.sScanResult.SSID.equals(getCurrentWiFiName())) {
                        AddDeviceActivity.actionStart(HomePageActivity.this, AddDeviceActivity.ConfigType.LAN_AP, GlobalDefines.sScanResult);
                    } else {
                        LogUtil.d("HomePageActivity", "GlobalDefines.sScanResult= " + GlobalDefines.sScanResult);
                    }
                }

                @Override
                public void onClickIgnore() {

                }

            });
        }
        mSearchNearbyDeviceDialog.addNearbyDevice(data);
        LogUtil.i("HomePageActivity", "showNearByDialog " + mSearchNearbyDeviceDialog.getNearbyDeviceSize() + " " + getSupportFragmentManager().findFragmentByTag(mSearchNearbyDeviceDialog.getClass().getCanonicalName()) + " " + mSearchNearbyDeviceDialog.isAdded() + " " + mSearchNearbyDeviceDialog.isResumed() + " " + mSearchNearbyDeviceDialog.isShowing());
        if (mSearchNearbyDeviceDialog.getNearbyDeviceSize() > 0 && !mSearchNearbyDeviceDialog.isAdded() && !mSearchNearbyDeviceDialog.isShowing()) {
            mSearchNearbyDeviceDialog.show(getSupportFragmentManager(), mSearchNearbyDeviceDialog.getClass().getCanonicalName());
            // show() only commits a fragment transaction, so getDialog() can still be null here.
            // The null check skips the hide in that case instead of crashing.
            if (isUpdate && mSearchNearbyDeviceDialog.getDialog() != null) {
                mSearchNearbyDeviceDialog.getDialog().hide();
            }
        }
    }

    /**
     * 判断是否授权给应用位置权限，ACCESS_COARSE_LOCATION、ACCESS_FINE_LOCATION
     */
    @AfterPermissionGranted(0)
    public void checkPermissionLocation() {
        if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            //已经授权，执行如下代码
            if (getGpsStatus(this)) {
                // GPS 已打开
                if (checkWifiSwitchStatus(this)) {
                    //手机wifi开关已打开
                    searchNearbyDevice();
                }
            }
        }
    }

    /**
     * 判断是否授权给应用蓝牙权限
     */
    @AfterPermissionGranted(117)
    public void checkPermissionBluetooth() {
        if (EasyPermissions.hasPermissions(this, BluetoothUtils.getBlueToothPermissions())) {
            //已经授权，执行如下代码
            if (BluetoothUtils.isBlueToothOpen()) {
                //蓝牙已经打开
                startBLEDeviceSearch();
            }
        }
    }

    /**
     * 搜索附近设备
     */
    private void searchNearbyDevice() {
        LogUtil.d("WIFI_TAG", "searchNearbyDevice");
        // Cleared first, so a missing WifiManager leaves both lists empty and apCount at 0.
        mScanInfoAP.clear();
        mScanInfoWifi.clear();

        int apCount = 0;
        // Tries up to three scans and stops at the first one that yields any device AP.
        // startScan() is asynchronous, so each pass reads whatever cached results getScanResults()
        // holds.
        for (int searchCount = 0; searchCount < 3; searchCount++) {
            scanWifiList();
            if (mScanInfoAP.size() > 0) {
                apCount = mScanInfoAP.size();
                break;
            }
        }

        String currentWiFiName = null;
        boolean isNewPlatformDevice = false;
        if (GlobalConfiguration.sIsSupportNewPlatform) {
            currentWiFiName = getCurrentWiFiName();
            LogUtil.d("HomePageActivity", "searchNearbyDevice: currentWiFiName=" + currentWiFiName);
            isNewPlatformDevice = com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
        }
        List<NearbyDeviceInfo> nearbyDevices = new ArrayList<>();
        for (int i = 0; i < apCount; i++) {
            WifiScanInfo item = mScanInfoAP.get(i);
            if (GlobalConfiguration.sIsSupportNewPlatform
                    && item != null
                    && item.getScanResult() != null
                    && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(item.getScanResult().SSID)) {//是否支持新3s平台
                // A new-platform AP is listed only while the phone is joined to that same AP. In
                // every other case it is filtered out.
                if (isNewPlatformDevice) {//是新3s平台热点设备时
                    if (!item.getScanResult().SSID.equals(currentWiFiName)) {//还需要判断热点名称是否相同
                        LogUtil.d("HomePageActivity", "searchNearbyDevice: filter " + item.getScanResult().SSID);
                        continue;//热点名不一致过滤掉
                    }
                } else {//非新平台热点设备时, 过滤新3s热点设备
                    LogUtil.d("HomePageActivity", "searchNearbyDevice: filter " + item.getScanResult().SSID);
                    continue;
                }
            }

            NearbyDeviceInfo deviceInfo = new NearbyDeviceInfo();
            deviceInfo.setDeviceId(com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(item.getScanResult().SSID));
            deviceInfo.setName(item.getScanResult().SSID);
            deviceInfo.setScanResult(item.getScanResult());
            deviceInfo.setConnectType(item.getScanResult().SSID.endsWith("_lan") ? 3 : 1);
            // _lan entries are kept only when their SSID is the phone's current Wi-Fi. Without
            // new-platform support, currentWiFiName stays null and every _lan entry is dropped.
            if (deviceInfo.getConnectType() != 3 || item.getScanResult().SSID.equals(currentWiFiName)) {
                // LAN模式下，需要判断SSID是否是当前手机连接的，不是的不显示
                nearbyDevices.add(deviceInfo);
            }
        }
        // With nothing found the dialog is left untouched, so an existing dialog keeps its earlier
        // entries.
        if (nearbyDevices.size() > 0) {
            showNearByDialog(nearbyDevices);
        }
    }

    public void scanWifiList() {
        if (null == mWifiManager) {
            return;
        }
        LogUtil.d("WIFI_TAG", "scanWifiList");
        mWifiManager.startScan();
        List<ScanResult> scanResults = null;
        try {
            scanResults = mWifiManager.getScanResults();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // If the results call throws or returns null, all lists keep their previous contents.
        if (null != scanResults) {
            mScanWifiListAP.clear();
            mScanWifiListWifi.clear();
            mScanInfoAP.clear();
            mScanInfoWifi.clear();
            for (ScanResult result : scanResults) {
                boolean bSame = false;
                WifiScanInfo info = new WifiScanInfo();
                info.setScanResult(result);
                // SSIDs starting with MV, or new-platform APs when supported, go to the AP list as
                // type 2. Everything else goes to the Wi-Fi list as type 1.
                if (result.SSID.startsWith("MV") || (GlobalConfiguration.sIsSupportNewPlatform && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(result.SSID))) {
                    info.setWifiType(2);
                    // Duplicate SSIDs keep only the first result in scan order, not necessarily
                    // the strongest. Sorting happens after deduplication.
                    for (WifiScanInfo apInfo : mScanInfoAP) {
                        if (apInfo.getScanResult().SSID.equals(result.SSID)) {
                            //已经搜索到
                            bSame = true;
                            break;
                        }
                    }
                    if (!bSame) {
                        mScanInfoAP.add(info);
                    }
                } else {
                    info.setWifiType(1);
                    for (WifiScanInfo wifiInfo : mScanInfoWifi) {
                        if (wifiInfo.getScanResult().SSID.equals(result.SSID)) {
                            //已经搜索到
                            bSame = true;
                            break;
                        }
                    }
                    if (!bSame) {
                        mScanInfoWifi.add(info);
                    }
                }
            }
            sortWifiList(mScanInfoAP);
            sortWifiList(mScanInfoWifi);
        }
    }

    /**
     * 开始搜索蓝牙WIFI设备
     */
    public void startBLEDeviceSearch() {
        // The callback is reused across starts until stopBLEDeviceSearch clears it.
        if (null == mScanCallback) {
            mScanCallback = new HomePageScanCallback(this);
        }
        boolean isScanning = BluetoothUtils.startLeScan(mScanCallback);
        LogUtil.i("HomePageActivity", "扫描蓝牙设备：" + (isScanning ? "成功" : "失败"));
        // The old BLE list survives a failed start. It is cleared only when scanning actually
        // began.
        if (isScanning) {
            mScanInfoBle.clear();
        }
    }

    /**
     * 停止搜索蓝牙WIFI设备
     */
    public void stopBLEDeviceSearch() {
        if (mScanCallback != null) {
            BluetoothUtils.stopLeScan(mScanCallback);
            // Nulled so the next start creates a fresh callback.
            mScanCallback = null;
        }
    }

    private void sortWifiList(List<WifiScanInfo> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<WifiScanInfo>() {
                @Override
                public int compare(WifiScanInfo o1, WifiScanInfo o2) {
                    // level is in dBm, so larger means stronger, and this puts the stronger entry
                    // first. Example: -40 sorts before -70, because compare(-70, -40) gives 30 >
                    // 0. The small dBm range keeps the subtraction from overflowing.
                    return o2.getScanResult().level - o1.getScanResult().level;
                }
            });
        }
    }

    /**
     * 绑定AP网络
     */
    private void bindAPNetwork(Context context, ConnectivityManager connectivityManager) {
        LogUtil.d("HomePageActivity", "bindAPNetwork: " + context + " " + connectivityManager);
        if (context != null && connectivityManager != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            LogUtil.d("HomePageActivity", "bindAPNetwork: enabled = " + (wifiManager != null ? wifiManager.isWifiEnabled() : null));
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                LogUtil.d("HomePageActivity", "bindAPNetwork: ssid = " + (wifiInfo != null ? wifiInfo.getSSID() : null));
                if (wifiInfo != null && LoginHelper.checkIsAP(wifiInfo.getSSID())) {
                    bindNetwork(connectivityManager);
                } else {
                    unBindNetwork(connectivityManager);
                }
            } else {
                unBindNetwork(connectivityManager);
            }
        }
    }

    private void bindNetwork(ConnectivityManager connectivityManager) {
        LogUtil.d("HomePageActivity", "bindNetwork: ");
        try {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            // Each call registers a new callback. It binds on the first available Wi-Fi network,
            // then unregisters itself so it binds only once. If no network ever becomes available,
            // the callback stays registered.
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtil.i("HomePageActivity", "bindNetwork onAvailable: " + network.toString());
                    /* 将进程默认网络设置为此网络。仅此进程中的应用程序将默认使用此网络。*/
                    if (connectivityManager != null) {
                        connectivityManager.bindProcessToNetwork(network);
                    }
                    /*注销此网络回调*/
                    if (connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                }
            };
            if (connectivityManager != null) {
                connectivityManager.requestNetwork(request.build(), networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unBindNetwork(ConnectivityManager connectivityManager) {
        LogUtil.d("HomePageActivity", "unBindNetwork: ");
        try {
            if (connectivityManager != null) {
                /*绑定到“none”网络将撤消任何绑定*/
                connectivityManager.bindProcessToNetwork(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing flag reads as false.
     */
    public boolean isShowAppUpdateDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata",
                Context.MODE_PRIVATE);
        boolean isUpdate = sharedPreferences.getBoolean("isNew", false);
        LogUtil.i("HomePageActivity", "isShowAppUpdateDialog isUpdate = " + isUpdate);

        return isUpdate;
    }

    public boolean isCanAppUpdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata",
                Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("app_update_count", 0);
        LogUtil.i("HomePageActivity", "isCanAppUpdate count = " + count);
        // A missing count reads as 0, so it returns false.
        return count > 0;
    }
}
