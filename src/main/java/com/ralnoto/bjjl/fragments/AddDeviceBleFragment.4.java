package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
import com.ralnoto.bjjl.ui.MayNonsupport5gDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectCallback;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.utils.ble.BluetoothResponseInfo;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.QRContentUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {
    private AddDeviceActivity mActivity;
    private int mStartType;
    private String qrDeviceId;
    private BluetoothDevice mBluetoothDevice;
    private String mBluetoothDeviceName;
    private String mWifiName;
    private String mWifiPassword;
    private ScanResult mWifiScanResult;
    private final List<WifiScanInfo> mScanInfoWifi;
    private final BleConnectCallback mBleConnectCallback;
    private int gattErrorRetryTime;
    private BluetoothDevice targetNewPlatformDevice;
    private boolean isNewPlatformReconnect;
    private String mBindToken;
    private String mFastPin;
    private boolean isNewPlatformSendStateQuery;
    private boolean isNeedToAutoConnect;
    private String autoConnectTargetDevice;
    private final BleConnectManager mBleConnectManager;
    private boolean isDeviceReturnFinishInfo;
    private BluetoothResponseInfo curDeviceResponseInfo;

    private boolean isDeviceRecvConfigInfo;
    private boolean isReselectWifiAndAutoConnect;
    private boolean isSelectedWiFi;
    private boolean selectedWiFiSupport5G;
    private boolean selectedWiFiSupport24G;
    private boolean isSelectedRepeaterStationNet;


    /*
     * Move the currently connected Wi-Fi to the top of the scanned Wi-Fi list.
     * */
    private void moveCurrentWiFiToTop() {
        LogUtil.d("AddDeviceBleFragment", "moveCurrentWiFiToTop() called");
        // With one entry or none there is nothing to reorder, and without a WifiManager the
        // current connection cannot be read.
        if (mScanInfoWifi.size() > 1 && mActivity.getmWifiManager() != null) {
            WifiInfo wifiInfo = mActivity.getmWifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                try {
                    Collections.sort(mScanInfoWifi, new Comparator<WifiScanInfo>() {
                        @Override
                        public int compare(WifiScanInfo o1, WifiScanInfo o2) {
                            // WifiInfo.getSSID() returns a UTF-8 SSID wrapped in double quotes, so
                            // the scan SSID is quoted the same way before comparing; without the
                            // quotes the current network would never match.
                            if (("\"" + o1.getScanResult().SSID + "\"").equals(wifiInfo.getSSID())) {
                                return -1;
                            }
                            return 1;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Move target bluetooth to the top of device list by specific info.
     * */
    private void moveCurrentBleToTop() {
        LogUtil.d("AddDeviceBleFragment", "moveCurrentBleToTop() called");
        // Reordering needs either a chosen device or a QR device id to match against.
        boolean canMove = qrDeviceId != null || mBluetoothDevice != null;
        if (mActivity.mSearchBleDeviceInfoList.size() > 1 && canMove) {
            try {
                Collections.sort(mActivity.mSearchBleDeviceInfoList, new Comparator<SearchDeviceInfo>() {
                    @Override
                    public int compare(SearchDeviceInfo o1, SearchDeviceInfo o2) {
                        // A chosen device takes priority and is matched by MAC address; the QR id
                        // is used only when no device is set and is matched as a substring of the
                        // advertised name, skipping devices with no name.
                        if (mBluetoothDevice != null) {
                            if (o1.getBleDevice().getAddress().equals(mBluetoothDevice.getAddress())) {
                                return -1;
                            }
                        } else if (qrDeviceId != null) {
                            if (o1.getBleDevice().getName() != null && o1.getBleDevice().getName().contains(qrDeviceId)) {
                                return -1;
                            }
                        } else {
                            return 0;
                        }
                        return 1;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void connectBle(BluetoothDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        mActivity.checkPermissionBluetooth(new GetPermissionDialog.PermissionDialogState(false, false, false, R.string.permission_description_content_connect_bluetooth_and_network_configuration, R.string.str_dialog_title_ble_connect), isGet -> {
            if (isGet) {
                LogUtil.i("AddDeviceBleFragment", "connectBle device:" + bleDevice.getName() + " ssid:" + mWifiName);
                mActivity.stopBLEDeviceSearch();
                // Scanning is stopped before connecting, and every per-attempt flag is reset below
                // so results from an earlier device or attempt are not read as this one's.
                showDeviceConnectingDialog();
                // 连接设备
                isDeviceReturnFinishInfo = false;
                isDeviceRecvConfigInfo = false;
                mBluetoothDevice = bleDevice;
                mBluetoothDeviceName = bleDevice.getName();
                curDeviceResponseInfo = null;
                isReselectWifiAndAutoConnect = false;
                isNeedToAutoConnect = false;
                autoConnectTargetDevice = null;
                // A fresh connection starts the GATT error retry count from zero; reconnectBle
                // leaves it as is.
                gattErrorRetryTime = 0;
                if (isNewPlatformBleDevice(bleDevice)) {
                    // New-platform devices receive SSID, password and bind token packed as QR
                    // config content through connectV2; old-platform devices get the raw SSID and
                    // password through connectV1.
                    String deviceId = QRContentUtils.generateConfigNetQRContent(0, mWifiName, mWifiPassword, mBindToken);
                    mBleConnectManager.connectV2(requireContext(), bleDevice, deviceId, mBleConnectCallback, isNewPlatformSendStateQuery, mFastPin);
                    ((FragmentAddDeviceBleBinding) binding).tvStep4.setText(R.string.add_device_networking_binding);
                } else if (isOldPlatformBleDevice(bleDevice)) {
                    mBleConnectManager.connectV1(requireContext(), bleDevice, mWifiName, mWifiPassword, mBleConnectCallback);
                    ((FragmentAddDeviceBleBinding) binding).tvStep4.setText(R.string.add_device_networking);
                }

            } else {
                LogUtil.e("AddDeviceBleFragment", "connectBle 未授予");
            }
        });

    }

    private void connectBleDiffPlatform(BluetoothDevice bleDevice) {
        int deviceId = BluetoothUtils.getDeviceIdFromBleName(bleDevice);
        // The blacklist is checked only on the repeater station network and only when a nonzero id
        // is read from the BLE name.
        if (isSelectedRepeaterStationNet && deviceId != 0) {
            // Check whether the device is on the repeater station blacklist.
            RepeaterStationDeviceInfo deleteDevice = null;
            if (mActivity.mRepeaterStationBlacklist != null && !mActivity.mRepeaterStationBlacklist.isEmpty()) {
                for (RepeaterStationDeviceInfo black : mActivity.mRepeaterStationBlacklist) {
                    if (black.getDid() == deviceId) {
                        deleteDevice = black;
                        break;
                    }
                }
            }
            // A blacklisted device is not connected now; once the user releases it, this method
            // runs again from the start with the same device.
            if (deleteDevice != null) {
                mActivity.showReleaseBlackoutDialog(mActivity.mRepeaterStationDeviceInfo, mActivity.mRepeaterStationBlacklist, deleteDevice, false, null, new AddDeviceActivity.ReleaseBlackoutCallback() {
                    @Override
                    public void onSuccess() {
                        connectBleDiffPlatform(bleDevice);
                    }
                });
                return;
            }
        }

        boolean isNewPlatform = isNewPlatformBleDevice(bleDevice);
        boolean isOldPlatform = isOldPlatformBleDevice(bleDevice);
        if (isOldPlatform) {
            // Old-platform devices connect straight away. New-platform devices first go through
            // getBindToken, with the target stored and the flag marking this as a first
            // connection, not a reconnect.
            setStartConfigTime();
            connectBle(bleDevice);
        } else if (isNewPlatform) {
            targetNewPlatformDevice = bleDevice;
            isNewPlatformReconnect = false;
            getBindToken(bleDevice);
        }
        // checkIm runs for every device, including one matching neither platform, which is
        // reported as 0.
        mActivity.checkIm(deviceId, isNewPlatform ? Defines.DEVICE_PLATFORM_TYPE_NEW : (isOldPlatform ? 1 : 0));
    }

    private void reconnectBleDiffPlatform(BluetoothDevice bleDevice, boolean showDialog) {
        boolean isNewPlatform = isNewPlatformBleDevice(bleDevice);
        boolean isOldPlatform = isOldPlatformBleDevice(bleDevice);
        LogUtil.i("AddDeviceBleFragment", "reconnectBleDiffPlatform " + " isNewPlatform[" + isNewPlatform + "] " + " isOldPlatform[" + isOldPlatform + "]"
                + " device:" + bleDevice + " " + bleDevice.getName() + " isShowConnectingDialog[" + showDialog + "]");
        if (isOldPlatform) {
            reconnectBle(bleDevice, showDialog);
        } else if (isNewPlatform) {
            // A reconnect with the dialog fetches a fresh bind token first; a silent reconnect
            // reuses the current mBindToken.
            if (showDialog) {
                targetNewPlatformDevice = bleDevice;
                isNewPlatformReconnect = true;
                getBindToken(bleDevice);
            } else {
                reconnectBle(bleDevice, false);
            }
        }
    }

    /**
     * Unlike connectBle, this keeps isDeviceRecvConfigInfo, the auto-connect fields and the GATT
     * retry count, so repeated reconnects do not reset them.
     */
    private void reconnectBle(BluetoothDevice bleDevice, boolean showDialog) {
        if (bleDevice == null) {
            return;
        }
        mActivity.checkPermissionBluetooth(new GetPermissionDialog.PermissionDialogState(false, false, false, R.string.permission_description_content_connect_bluetooth_and_network_configuration, R.string.str_dialog_title_ble_connect), isGet -> {
            if (isGet) {
                if (showDialog) {
                    showDeviceConnectingDialog();
                }
                mActivity.stopBLEDeviceSearch();
                isDeviceReturnFinishInfo = false;
                mBluetoothDevice = bleDevice;
                mBluetoothDeviceName = bleDevice.getName();

                curDeviceResponseInfo = null;
                isReselectWifiAndAutoConnect = false;

                boolean isNewPlatform = isNewPlatformBleDevice(bleDevice);
                boolean isOldPlatform = isOldPlatformBleDevice(bleDevice);
                if (isNewPlatform) {
                    String deviceId = QRContentUtils.generateConfigNetQRContent(0, mWifiName, mWifiPassword, mBindToken);
                    mBleConnectManager.connectV2(requireContext(), bleDevice, deviceId, mBleConnectCallback, isNewPlatformSendStateQuery, mFastPin);
                    ((FragmentAddDeviceBleBinding) binding).tvStep4.setText(R.string.add_device_networking_binding);
                } else if (isOldPlatform) {
                    mBleConnectManager.connectV1(requireContext(), bleDevice, mWifiName, mWifiPassword, mBleConnectCallback);
                    ((FragmentAddDeviceBleBinding) binding).tvStep4.setText(R.string.add_device_networking);
                }
            } else {
                LogUtil.e("AddDeviceBleFragment", "reconnectBle 未授予");
            }
        });
    }

    private void onWifiSelected(ScanResult scanResult, boolean canCheck5G) {
        LogUtil.d("AddDeviceBleFragment", "onWifiSelected() called with: scanResult = [" + scanResult + "]");
        // On the repeater station network an SSID is needed first; after the user picks one, this
        // method runs again with 5G checking on.
        if (isSelectedRepeaterStationNet && (mActivity.mRepeaterStationAccessPointInfo == null || TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid()))) {
            LogUtil.e("AddDeviceBleFragment", "onWifiSelected: repeater net null");
            mActivity.getRepeaterStationAccessPointInfo(true, null, null, mActivity.mRepeaterStationDeviceInfo, new AddDeviceActivity.OnWiFiSelectedListener() {
                @Override
                public void onWiFiSelected(boolean isCancel, boolean isSelectedRepeaterStationNet, String wiFiName, ScanResult scanResult, boolean selectedWiFiSupport5G, boolean selectedWiFiSupport24G) {
                    AddDeviceBleFragment.this.isSelectedRepeaterStationNet = true;
                    setWiFi(wiFiName, scanResult, selectedWiFiSupport5G, selectedWiFiSupport24G);
                    onWifiSelected(scanResult, true);
                }
            });
            return;
        }

        // Home-base mode must be off before configuring over the repeater network. The schedule is
        // cloned so the activity's copy changes only after the device confirms the new mode.
        if (isSelectedRepeaterStationNet && mActivity.mRepeaterStationWanCutOffScheduleInfo != null && mActivity.mRepeaterStationWanCutOffScheduleInfo.getResult() == 256 && mActivity.mRepeaterStationWanCutOffScheduleInfo.getMode() != 0) {
            ScanResult finalScanResult = scanResult;
            new CommonBottomTipDialog(mActivity).setTitleResId(R.string.str_ucloud_bind_device_dialog_title).setContentResId(R.string.close_home_base_tip_content).setConfirmResId(R.string.close_and_continue).setCancelResId(R.string.str_cancel).setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        RepeaterStationWanCutOffScheduleInfo cutOffScheduleInfo = mActivity.mRepeaterStationWanCutOffScheduleInfo.clone();
                        cutOffScheduleInfo.setMode(0);
                        mActivity.startSetHomeBaseMode(mActivity.mRepeaterStationDeviceInfo, cutOffScheduleInfo, new AddDeviceActivity.HomeBaseModeSettingCallback() {
                            @Override
                            public void onSuccess(RepeaterStationWanCutOffScheduleInfo mRepeaterStationWanCutOffScheduleInfo) {
                                mActivity.mRepeaterStationWanCutOffScheduleInfo = mRepeaterStationWanCutOffScheduleInfo;
                                onWifiSelected(finalScanResult, true);
                            }
                        });
                    }
                }
            }).show();
            return;
        }

        String ssid = ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.getText().toString();
        String pwd = ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            LogUtil.e("AddDeviceBleFragment", "onWifiSelected: wifi name is null.");
            return;
        }

        // The typed SSID can differ from the passed scan result, so the result is looked up again
        // by exact SSID. The lists of the selected network type are searched first, and the first
        // match also sets the 5G and 2.4G flags.
        if (scanResult == null || !ssid.equals(scanResult.SSID)) {
            mActivity.scanWifiList();
            // Look the entered SSID up in the scanned networks, preferring the currently selected network type.
            List<WifiScanInfo> wifiScanInfoList = new ArrayList<>();
            wifiScanInfoList.addAll(isSelectedRepeaterStationNet ? mActivity.mScanInfoRepeater : mActivity.mScanInfoWifi);
            wifiScanInfoList.addAll(isSelectedRepeaterStationNet ? mActivity.mScanInfoWifi : mActivity.mScanInfoRepeater);
            for (WifiScanInfo wifi : wifiScanInfoList) {
                if (wifi != null && wifi.getScanResult() != null && !TextUtils.isEmpty(wifi.getScanResult().SSID)
                        && wifi.getScanResult().SSID.equals(ssid)) {
                    scanResult = wifi.getScanResult();
                    selectedWiFiSupport5G = wifi.isSupport5GHz();
                    selectedWiFiSupport24G = wifi.isSupport24GHz();
                    break;
                }
            }
            // A repeater network may continue without a scan result; a normal Wi-Fi network may
            // not.
            if (!isSelectedRepeaterStationNet && scanResult == null) {
                LogUtil.e("AddDeviceBleFragment", "onWifiSelected: scanResult is null.");
                return;
            }
        }
        // Name, password and scan result are stored before the Wi-Fi and password checks below, so
        // they keep these values even when a check stops the flow.
        mWifiScanResult = scanResult;
        mWifiName = ssid;
        mWifiPassword = pwd;
        if (mActivity.getmWifiManager() == null) {
            return;
        }
        // Check that Wi-Fi is enabled.
        if (!mActivity.getmWifiManager().isWifiEnabled()) {
            mActivity.showToast(getString(R.string.str_config_ap_wifi_disable), Toast.LENGTH_SHORT);
            return;
        }
        // A 5G-only network prompts the user when the phone may not support 5G configuration.
        // canCheck5G is false on the confirm path, so the prompt is not shown twice for the same
        // choice.
        if (!isSelectedRepeaterStationNet && canCheck5G && selectedWiFiSupport5G && !selectedWiFiSupport24G) {
            if (!mActivity.isSupport5GConfigNet() || mActivity.isUnknownSupportWiFi()) {
                ScanResult finalScanResult = scanResult;
                new MayNonsupport5gDialog(mActivity, new MayNonsupport5gDialog.OnBtnClickListener() {
                    @Override
                    public void onClickSelectOtherWifi(MayNonsupport5gDialog dialog) {
                        mActivity.showSelectWiFiDialog(new AddDeviceActivity.OnWiFiSelectedListener() {
                            @Override
                            public void onWiFiSelected(boolean isCancel, boolean isSelectedRepeaterStationNet, String wiFiName, ScanResult scanResult, boolean selectedWiFiSupport5G, boolean selectedWiFiSupport24G) {
                                isSelectedWiFi = true;
                                AddDeviceBleFragment.this.selectedWiFiSupport5G = selectedWiFiSupport5G;
                                AddDeviceBleFragment.this.selectedWiFiSupport24G = selectedWiFiSupport24G;
                                AddDeviceBleFragment.this.isSelectedRepeaterStationNet = isSelectedRepeaterStationNet;
                                changeSelectWiFiViewByNetType();
                                // Picking another network only updates the form; configuration
                                // starts on the next selection.
                                setWiFi(wiFiName, scanResult, selectedWiFiSupport5G, selectedWiFiSupport24G);
                            }
                        });

                    }

                    @Override
                    public void onClickConfirmSupport(MayNonsupport5gDialog dialog) {
                        onWifiSelected(finalScanResult, false);
                    }
                }).show();
                return;
            }

        }
        if (isSelectedRepeaterStationNet) {
            // The repeater station network skips the password checks.
        } else if (TextUtils.isEmpty(mWifiPassword)) {
            mActivity.showEmptyPwdTips();
            return;
        } else if (mWifiPassword.length() < 8) { //The password for the wifi network cannot be less than 8 characters
            mActivity.showToast(getResources().getString(R.string.str_pwd_less_than_eight), Toast.LENGTH_SHORT);
            return;
        }
        //保存密码到SP
        if (!pwd.isEmpty()) {
            SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString(ssid, pwd).apply();
                }
            }
        }
        // After the user reselects Wi-Fi, the same device is looked up by name in the current
        // search results. If it is missing, its name is kept in autoConnectTargetDevice with
        // isNeedToAutoConnect set instead of connecting.
        if (isReselectWifiAndAutoConnect && mBleConnectManager != null && mBluetoothDevice != null) {
            LogUtil.i("AddDeviceBleFragment", "马上重新发送配置信息：" + mWifiName);
            isReselectWifiAndAutoConnect = false;
            SearchDeviceInfo deviceInfo = mActivity.getBleDevice(mBluetoothDevice.getName());
            showChooseBleLayout();
            if (deviceInfo != null) {
                connectBleDiffPlatform(deviceInfo.getBleDevice());
            } else {
                isNeedToAutoConnect = true;
                autoConnectTargetDevice = mBluetoothDevice.getName();
            }
        } else {
            isReselectWifiAndAutoConnect = false;
            // Continue according to the start type
            if (mStartType == 2 && mBluetoothDevice != null) {
                showChooseBleLayout();
                connectBleDiffPlatform(mBluetoothDevice);
            } else if (mStartType == 3 && qrDeviceId != null) {
                SearchDeviceInfo deviceInfo = mActivity.getBleDevice(qrDeviceId);
                showChooseBleLayout();
                if (deviceInfo != null && deviceInfo.getBleDevice() != null) {
                    connectBleDiffPlatform(deviceInfo.getBleDevice());
                } else {
                    isNeedToAutoConnect = true;
                    autoConnectTargetDevice = qrDeviceId;
                }
            } else if (mStartType == 1) {
                showChooseBleLayout();
            }
        }

    }

}
