package com.ralnoto.bjjl.activities;

import android.Manifest;
import android.bluetooth.le.ScanCallback;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AddDeviceScanNearbyDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.ui.SearchingLocalDeviceDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {

    private final List<SearchDeviceInfo> mSearchDeviceInfoList;
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList;

    private Runnable mDiscoveryTimeoutRunnable;

    private ScanCallback mScanCallback;

    private boolean mIsSearchingBle;


    private boolean mIsSearching;
    private int mScanNearbyDeviceThreadID = 0;

    private void startDiscoveryTimeout() {
        LogUtil.d("CaptureActivity", "startDiscoveryTimeout() called");
        if (mDiscoveryTimeoutRunnable == null) {
            mDiscoveryTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("CaptureActivity", "run: discovery timeout");
                    // Both searches are stopped before refreshUI(true), so the found count in the
                    // final tip no longer grows afterwards.
                    stopDeviceSearchThread();
                    stopBLEDeviceSearch();
                    refreshUI(true);
                }
            };
        }
        // After two minutes (120000 ms) both the LAN and BLE searches are stopped, and the UI is
        // refreshed as finished so the final tip is shown.
        mBaseActivityHandler.postDelayed(mDiscoveryTimeoutRunnable, 120000L);
    }

    private void stopDiscoveryTimeout() {
        LogUtil.d("CaptureActivity", "stopDiscoveryTimeout() called");
        if (mDiscoveryTimeoutRunnable != null) {
            // The same Runnable instance is reused on every start, so removing it by reference
            // cancels whatever timeout is still pending.
            mBaseActivityHandler.removeCallbacks(mDiscoveryTimeoutRunnable);
        }
    }


    private boolean mIsFold;
    public boolean isHasPermissionLocation() {
        // All four must hold: both location permissions granted, GPS on, Wi-Fi on and the user
        // agreement accepted.
        boolean hasLocationPermission = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                && getGpsStatus(this)
                && checkWifiSwitchStatus(this)
                && GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        return hasLocationPermission;
    }



    private WifiManager mWifiManager;
    public String getCurrentWiFiName() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
        }
        if (mWifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        LogUtil.d("CaptureActivity", "getCurrentWiFiName: wifiInfo=" + wifiInfo);
        if (wifiInfo != null) {
            // Android returns the SSID wrapped in double quotes when it is valid UTF-8, so they
            // are stripped before prefix and equality checks.
            return wifiInfo.getSSID().replace("\"", "");
        }
        return "";
    }


    private AddDeviceScanNearbyDeviceAdapter mScanNearbyDeviceAdapter;

    public synchronized void scanWifiList() {
        // The manager is only set by getCurrentWiFiName(), so nothing is scanned until that has
        // run once.
        if (mWifiManager != null) {
            mWifiManager.startScan();
            List<ScanResult> listWifiList = null;
            try {
                listWifiList = mWifiManager.getScanResults();
            } catch (Exception e) {
                // If reading results throws, the list stays null and the previous mScanInfoAP
                // contents are kept.
                e.getStackTrace();
            }

            if (listWifiList != null) {

                // The list is rebuilt from scratch on each scan that returns results.
                mScanInfoAP.clear();
                // Keep only device access points, one entry per SSID
                for (ScanResult sr : listWifiList) {
                    LogUtil.i("CaptureActivity", "scanWifiList: " + sr.SSID + " " + sr.toString());
                    WifiScanInfo info = new WifiScanInfo();
                    info.setScanResult(sr);

                    if (sr.SSID.startsWith("MV") ||
                (GlobalConfiguration.sIsSupportNewPlatform && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(sr.SSID))) {
                        LogUtil.d("CaptureActivity", "scan result.ssid=" + sr.SSID);
                        info.setWifiType(2);
                        boolean add = true;
                        // Only the first result seen for an SSID is kept, even if a later
                        // duplicate has a stronger signal.
                        for (WifiScanInfo wifiInfo : mScanInfoAP) {
                            if (wifiInfo.getScanResult().SSID.equals(sr.SSID)) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            mScanInfoAP.add(info);
                        }
                    }
                }

                sortWifiList(mScanInfoAP);
            }
        }
    }

    private final List<WifiScanInfo> mScanInfoAP;

    private void sortWifiList(List<WifiScanInfo> data) {
        if (data != null) {
            Collections.sort(data, new Comparator<WifiScanInfo>() {
                @Override
                public int compare(WifiScanInfo o1, WifiScanInfo o2) {
                    // Strongest first: levels are negative dBm, so -40 sorts before -70.
                    return o2.getScanResult().level - o1.getScanResult().level;
                }
            });
        }

    }

    /**
     * Removes discovered devices that are already in the device list.
     *
     * @param deviceList New devices discovered through local search.
     */
    private List<SearchDeviceInfo> filterDeviceListExist(List<SearchDeviceInfo> deviceList) {
        List<SearchDeviceInfo> finalList = new ArrayList<>();
        for (SearchDeviceInfo info : deviceList) {
            // Devices with an access point entry are identified by the ID parsed from the AP name,
            // others by their device ID.
            int targetID = 0;
            if (info.getNearbyDeviceInfo() != null) {
                if (info.getNearbyDeviceInfo().getName() != null) {
                    targetID = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(info.getNearbyDeviceInfo().getName());
                }
            } else {
                if (info.getDeviceInfo() != null) {
                    targetID = info.getDeviceInfo().getnDevID();
                }
            }
            // Entries with no usable ID are dropped from the result, not kept.
            if (targetID == 0) {
                continue;
            }
            boolean bIsExist = false;
            for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : DeviceManager.getInstance().getDeviceList()) {
                if (deviceInfoWithAlarmMessage != null && targetID == deviceInfoWithAlarmMessage.getnDevID()) {
                    LogUtil.d("CaptureActivity", "filterDeviceListExist: " + info.getDeviceStrId());
                    bIsExist = true;
                    break;
                }
            }
            if (!bIsExist) {
                finalList.add(info);
            }
        }
        return finalList;
    }

    public void startDeviceSearchThread() {
        LogUtil.d("CaptureActivity", "startDeviceSearchThread() called" + " isSearching=" + mIsSearching);
        if (mIsSearching) {
            return;
        }
        // Starting and stopping both bump this counter, so the ID given to an older thread never
        // matches the current value again.
        mScanNearbyDeviceThreadID++;
        mIsSearching = true;
        mDeviceSearchThread = new DeviceSearchThread(mScanNearbyDeviceThreadID);
        mDeviceSearchThread.start();
    }

    public void stopDeviceSearchThread() {
        LogUtil.d("CaptureActivity", "stopDeviceSearchThread() called");
        // Bumped even when no search is running, so a stop always moves the current ID on.
        mScanNearbyDeviceThreadID++;
        if (mIsSearching) {
            mIsSearching = false;
            DeviceScanner.reset();
        }
        if (mDeviceSearchThread != null) {
            mDeviceSearchThread.interrupt();
            mDeviceSearchThread = null;
        }
    }

    private DeviceSearchThread mDeviceSearchThread;

    private void onNearbyDeviceFound() {
        LogUtil.d("CaptureActivity", "onNearbyDeviceFound() called");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Each BLE entry takes over the nearby and device info of the LAN entry with the
                // same ID, and that LAN entry is removed so the device is listed once.
                for (int i = 0; i < mSearchBleDeviceInfoList.size(); i++) {
                    int deviceId = BluetoothUtils.getDeviceIdFromBleName(mSearchBleDeviceInfoList.get(i).getBleDevice());
                    for (int j = 0; j < mSearchDeviceInfoList.size(); j++) {
                        if (mSearchDeviceInfoList.get(j).getDeviceStrId().equals(String.valueOf(deviceId))) {
                            mSearchBleDeviceInfoList.get(i).setNearbyDeviceInfo(mSearchDeviceInfoList.get(j).getNearbyDeviceInfo());
                            mSearchBleDeviceInfoList.get(i).setDeviceInfo(mSearchDeviceInfoList.get(j).getDeviceInfo());
                            mSearchDeviceInfoList.remove(j);
                            break;
                        }
                    }
                }
                refreshUI(false);
            }
        });
    }


    @Override
    public boolean canSearchBleDevice() {
        // BLE scanning needs the platform Bluetooth permissions plus both location permissions.
        boolean canSearchBleDevice = EasyPermissions.hasPermissions(this, concat(BluetoothUtils.getBlueToothPermissions(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                );
        boolean isBlueToothOpen = BluetoothUtils.isBlueToothOpen();
        boolean isAcceptUserAgreementAndPrivacy = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        return canSearchBleDevice && isBlueToothOpen && isAcceptUserAgreementAndPrivacy;
    }

    public void startBLEDeviceSearch() {
        LogUtil.i("CaptureActivity", "startBLEDeviceSearch \u662f\u5426\u6b63\u5728\u626b\u63cf\uff1a" + mIsSearchingBle);
        if (mIsSearchingBle) {
            // Stopping first also drops mScanCallback, so a restart always scans with a new
            // callback.
            stopBLEDeviceSearch();
        }
        // Holds whether startLeScan reported success, not just that a start was requested.
        mIsSearchingBle = BluetoothUtils.startLeScan(getScanCallback());
        LogUtil.i("CaptureActivity", "\u626b\u63cf\u84dd\u7259\u8bbe\u5907\uff1a" + (mIsSearchingBle ? "\u6210\u529f" : "\u5931\u8d25"));
    }

    public void stopBLEDeviceSearch() {
        LogUtil.i("CaptureActivity", "stopBLEDeviceSearch  \u662f\u5426\u6b63\u5728\u626b\u63cf\uff1a" + mIsSearchingBle);
        BluetoothUtils.stopLeScan(mScanCallback);
        // Cleared so the next start creates a fresh callback instead of reusing a stopped one.
        mScanCallback = null;
        mIsSearchingBle = false;
    }

    private ScanCallback getScanCallback() {
        if (mScanCallback == null) {
            mScanCallback = new BleScanCallback(this);
        }
        return mScanCallback;
    }

    private void onNearbyBleDeviceFound(SearchDeviceInfo searchDeviceInfo) {
        LogUtil.d("CaptureActivity", "onNearbyBleDeviceFound() called. " + searchDeviceInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Results delivered after the BLE scan was stopped are ignored.
                if (isFinishing() || !mIsSearchingBle) {
                    return;
                }
                // A null entry or one without a BLE device yields ID 0.
                int deviceId = (searchDeviceInfo != null && searchDeviceInfo.getBleDevice() != null) ? BluetoothUtils.getDeviceIdFromBleName(searchDeviceInfo.getBleDevice()) : 0;
                String currentWiFiName = getCurrentWiFiName();
                LogUtil.d("CaptureActivity", "onNearbyBleDeviceFound: currentWiFiName=" + currentWiFiName);
                // While the phone is connected to a device access point, only the BLE device whose
                // ID matches that AP is accepted; otherwise every result is accepted.
                boolean isAroundWiFi = currentWiFiName.startsWith("MV") ||
                        com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
                if (!isAroundWiFi || deviceId == com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(currentWiFiName)) {
                    mSearchBleDeviceInfoList.add(searchDeviceInfo);
                    for (int i = 0; i < mSearchDeviceInfoList.size(); i++) {
                        if (mSearchDeviceInfoList.get(i).getDeviceStrId().equals(String.valueOf(deviceId))) {
                            // Searched from the end so the entry just appended for this ID
                            // receives the LAN info.
                            for (int j = mSearchBleDeviceInfoList.size() - 1; j >= 0; j--) {
                                if (mSearchBleDeviceInfoList.get(j).getDeviceStrId().equals(String.valueOf(deviceId))) {
                                    mSearchBleDeviceInfoList.get(j).setNearbyDeviceInfo(mSearchDeviceInfoList.get(i).getNearbyDeviceInfo());
                                    mSearchBleDeviceInfoList.get(j).setDeviceInfo(mSearchDeviceInfoList.get(i).getDeviceInfo());
                                    break;
                                }
                            }
                            mSearchDeviceInfoList.remove(i);
                            break;
                        }
                    }
                    // The UI is only refreshed when the result was accepted.
                    refreshUI(false);
                }
            }
        });
    }

    private int mDiscoveryTipsTxtCurPos;
    private int[] mDiscoveryTipsTxtResIdArray;

    private void refreshUI(boolean discoveryFinish) {
        LogUtil.d("CaptureActivity", "refreshUI: discoveryFinish=" + discoveryFinish + ", totalSize=" + (mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()));
        if (discoveryFinish) {
            mDiscoveryTipsTxtCurPos = 0;
            // A single tip is used once discovery ends, with the position reset to its first
            // entry.
            mDiscoveryTipsTxtResIdArray = new int[]{(mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 0 ?
                    R.string.device_search_total_found_some_device : R.string.add_device_no_nearby_devices};
            setDiscoveryTips(false);
        }

        if ((mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 0) {
            int addWaysVisibility = binding.svAddWays.getVisibility();
            boolean isExpand = addWaysVisibility == View.VISIBLE;
            if (mScanNearbyDeviceAdapter != null) {
                // -1 is handed to the adapter when folded and the add-ways panel is hidden; in
                // every other case the value is 4.
                mScanNearbyDeviceAdapter.setShowMaxSize(mIsFold&&!isExpand ? -1 : 4);
            }
            binding.gvDiscoveredDevices.setVisibility(View.VISIBLE);
            if (mIsFold) {
                binding.tvMoreDevices.setText(isExpand ?
                        R.string.add_device_more_devices : R.string.add_device_see_nearby_devices);
                binding.tvMoreDevices.setPadding(0, isExpand ? DimenUtil.dp2pxInt(this, 10) : 0, 0, isExpand ? 0 : DimenUtil.dp2pxInt(this, 10));
                // The "more devices" entry appears only above four devices, e.g. at five.
                binding.tvMoreDevices.setVisibility((mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 4 ?
                        View.VISIBLE : View.GONE);
                binding.tvMoreAddWays.setVisibility(!isExpand ? View.VISIBLE : View.GONE);
                binding.tvInputDid.setVisibility(addWaysVisibility);
            } else {
                binding.svAddWays.setVisibility(View.GONE);
                binding.tvMoreDevices.setText(R.string.add_device_more_devices);
                binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(this, 10));
                binding.tvMoreDevices.setVisibility(((mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 4) ?
                        View.VISIBLE : View.GONE);
                binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                binding.tvInputDid.setVisibility(View.GONE);
            }
            binding.llBottom.setVisibility(View.VISIBLE);
        } else {
            binding.gvDiscoveredDevices.setVisibility(View.GONE);
            binding.svAddWays.setVisibility(View.VISIBLE);
            binding.tvMoreDevices.setVisibility(View.GONE);
            binding.tvMoreAddWays.setVisibility(View.GONE);
            binding.tvInputDid.setVisibility(mIsFold ? View.VISIBLE : View.GONE);
            binding.llBottom.setVisibility(mIsFold ? View.VISIBLE : View.GONE);
        }

    }

    private SearchingLocalDeviceDialog mSearchingLocalDeviceDialog;
    private int mLanSearchID = 0;
    private boolean mIsLanSearching = false;

    private int mLoginThreadID = 0;
    /**
     * Handles a click on a device found on the local network.
     *
     * @param searchDeviceInfo the clicked device
     */
    public void handleLanDeviceClick(final Handler handler, final SearchDeviceInfo searchDeviceInfo) {
        LogUtil.d("CaptureActivity", "handleLanDeviceClick() called with: searchDeviceInfo = [" + searchDeviceInfo + "]");
        ScanResult scanResult = null;
        // New-platform devices go straight to adding with the IoT LAN save type; scanResult stays
        // null when there is no nearby AP info.
        if (searchDeviceInfo.getDeviceInfo() != null && searchDeviceInfo.getDeviceInfo().getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                scanResult = searchDeviceInfo.getNearbyDeviceInfo().getScanResult();
            }
            searchDeviceInfo.getDeviceInfo().setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
            AddDeviceActivity.actionStart(this, 24, scanResult, searchDeviceInfo.getDeviceInfo());
            return;
        }
        // Old-platform devices skip login only while the phone is on the device's own AP, e.g. ID
        // 12345 needs the SSID "MV12345".
        if (searchDeviceInfo.getDeviceInfo() != null && (searchDeviceInfo.getDeviceInfo().getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW &&
                getCurrentWiFiName().equals("MV" + searchDeviceInfo.getDeviceInfo().getnDevID()))) {
            if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                scanResult = searchDeviceInfo.getNearbyDeviceInfo().getScanResult();
            }
            AddDeviceActivity.actionStart(this, 24, scanResult, searchDeviceInfo.getDeviceInfo());
            return;
        }
        // Otherwise a login is run, and cancelling the loading dialog stops the login thread.
        showLoadingDialog(false, "", this::stopLoginThread);
        loginType = 2;
        startLoginThread(handler, searchDeviceInfo.getDeviceInfo());
    }

    private void startLanSearch() {
        LogUtil.d("CaptureActivity", "startLanSearch");
        if (mSearchingLocalDeviceDialog == null) {
            mSearchingLocalDeviceDialog = new SearchingLocalDeviceDialog(this);
            mSearchingLocalDeviceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtil.d("CaptureActivity", "startLanSearch onCancel() called with: dialog = [" + dialog + "]");
                    stopLanSearch();
                }
            });
        }
        mSearchingLocalDeviceDialog.show();
        // Each LAN search gets a fresh ID, and stopLanSearch() bumps it again so the ID held by a
        // running thread goes stale.
        mLanSearchID++;
        mIsLanSearching = true;
        LanSearchThread lanSearchThread = new LanSearchThread(mLanSearchID);
        lanSearchThread.start();
    }

    public void stopLanSearch() {
        LogUtil.d("CaptureActivity", "stopLanSearch");
        mLanSearchID++;
        if (mIsLanSearching) {
            mIsLanSearching = false;
            DeviceScanner.reset();
        }
        if (mSearchingLocalDeviceDialog != null) {
            mSearchingLocalDeviceDialog.dismiss();
        }
    }


    public void startLoginThread(Handler handler, DeviceInfo deviceInfo) {
        mLoginThreadID++;
        mLoginThread = new LoginThread(handler, deviceInfo, mLoginThreadID);
        mLoginThread.start();
    }

    public void stopLoginThread() {
        mLoginThreadID++;
        if (mLoginThread != null) {
            mLoginThread.interrupt();
            mLoginThread = null;
        }
        // loginType is reset on every stop, whether or not a thread was running.
        loginType = 0;

    }

    private LoginThread mLoginThread;

    private int loginType;

    /**
     * Opens manual links in the browser with the app id appended, when instructions are enabled.
     */
    private boolean handleBrowserInstruction(String url) {
        // Only URLs containing "manual" are handled, and only while the instruction switch is on;
        // the activity then finishes and true is returned.
        if (InstructionManager.getInstance().getSwitch() && url.contains("manual")) {
            Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("app_id", String.valueOf(GlobalDefines.AD_APP_ID))
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
            return true;
        }
        return false;
    }
}
