package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import java.util.Timer;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {

    /**
     * arg1 10 carries the bound DeviceInfo in msg.obj; 11 ends the status polling and shows the
     * timeout layout. Any other code is ignored.
     */
    private void handleNewPlatformBindResult(Message msg) {
        switch (msg.arg1) {
            case 10:
                if (mActivity != null) {
                    mActivity.dismissLoadingDialog();
                    mActivity.stopBindStatusQueryThread();

                    mActivity.showCustomToast(R.string.bind_success, Toast.LENGTH_SHORT, R.drawable.adddevice_icon_tick_32);
                }

                // 绑定成功
                final DeviceInfo searchedDevice = (DeviceInfo) msg.obj;
                // Only app mode 1 registers the bound device and moves to the next fragment; other
                // modes stop after the toast.
                if (GlobalDefines.sAPPMode == 1) {
                    // 绑定完成，先查询设备是否支持预录功能
                    mActivity.queryIsSupportPreRecordService(searchedDevice.getnDevID());
                    // This activity state is set before the worker thread starts, because the next
                    // fragment is built after the wait.
                    mActivity.mIsBindDeviceToServerFinished = true;
                    mActivity.mDeviceInfo = searchedDevice;
                    searchedDevice.setDeviceTypeSync(1);
                    DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(searchedDevice);
                    DeviceManager.getInstance().deleteLanDevice(searchedDevice.getnDevID());

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 200 ms and checks nothing else, so only the flag set by
                            // the pre-record query started above lets this thread go on.
                            while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            final AddDeviceSecureLinkFragment fragment = AddDeviceSecureLinkFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("KEY_REFRESH_LIST", true);
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", searchedDevice.getnDevID());
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_DEVICE_PVER", searchedDevice.getPver());
                            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", searchedDevice.getStrUsername());
                            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", searchedDevice.getStrPassword());
                            bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
                            if (mActivity.mDeviceQR != null) {
                                bundle.putString("KEY_DEVICE_QR_CONTENT", deviceQR.getContent());
                            }
                            bundle.putInt("KEY_PLATFORM_TYPE", Defines.DEVICE_PLATFORM_TYPE_NEW);
                            fragment.setArguments(bundle);
                            // The fragment is added through the handler one second later rather
                            // than from this worker thread. By then the activity may have closed,
                            // hence the finishing check.
                            mBaseFragmentHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ((mActivity != null) && (!mActivity.isFinishing())) {
                                        mActivity.addFragmentToBackStack(fragment);
                                    }
                                }
                            }, 1000);
                        }
                    }).start();
                }
                break;
            case 11:
                if (mActivity != null) {
                    mActivity.dismissLoadingDialog();
                    mActivity.stopBindStatusQueryThread();
                }
                showBindQueryTimeoutLayout();
                break;
            default:
                break;
        }
    }

    private MediaPlayer mTipSoundPlayer;

    private void playTipSound(int type) {
        LogUtil.d("AddDeviceBleFragment", "playTipSound() called with: type = [" + type + "]");
        // Any earlier sound is stopped and released first, so at most one player is held. A type
        // outside 1 to 4 only silences the current sound.
        if (mTipSoundPlayer != null) {
            if (mTipSoundPlayer.isPlaying()) {
                mTipSoundPlayer.stop();
            }
            mTipSoundPlayer.release();
            mTipSoundPlayer = null;
        }

        if (type == 1) {
            // 配网失败
            mTipSoundPlayer = MediaPlayer.create(mActivity, R.raw.net_connect_fail);
        } else if (type == 2) {
            // 绑定失败
            mTipSoundPlayer = MediaPlayer.create(mActivity, R.raw.bind_fail);
        } else if (type == 3) {
            // 绑定超时
            mTipSoundPlayer = MediaPlayer.create(mActivity, R.raw.bind_timeout);
        } else if (type == 4) {
            // 绑定成功
            mTipSoundPlayer = MediaPlayer.create(mActivity, R.raw.bind_success);
        }
        // MediaPlayer.create returns null when the player cannot be created, and nothing plays
        // then.
        if (mTipSoundPlayer != null) {
            mTipSoundPlayer.setLooping(false);
            mTipSoundPlayer.start();
        }
    }

    private Timer scanConnectTimeoutTimer;

    /**
     * Returns early while a timer exists, so repeated calls never push back the 60 s deadline. The
     * task runs on the Timer's own thread, not the main thread.
     */
    private void startScanConnectTimeoutTimer() {
        if (scanConnectTimeoutTimer != null) {
            return;
        }
        LogUtil.d("AddDeviceBleFragment", "startScanConnectTimeoutTimer");
        scanConnectTimeoutTimer = new Timer("BleScanConnectTimeout");
        scanConnectTimeoutTimer.schedule(new ScanConnectTimeoutTimerTask(this), 60*1000);
    }

    private void stopScanConnectTimeoutTimer() {
        if (scanConnectTimeoutTimer != null) {
            LogUtil.d("AddDeviceBleFragment", "stopScanConnectTimeoutTimer");
            scanConnectTimeoutTimer.cancel();
            // Clearing the field lets a later start create a new timer, since a cancelled Timer
            // cannot schedule again.
            scanConnectTimeoutTimer = null;

        }
    }

    /**
     * Ways 1 and 2 first stop the sound, BLE search and BLE connections, then leave this fragment.
     * Only after that is the new config type set and its permission check run. Any other value
     * does nothing.
     */
    private void switchNetworkConfigWay(int way) {
        if (way == 1 || way == 2) {
            mActivity.needClearCountryCodeAfterFragmentDestroy = false;
            if (mTipSoundPlayer != null) {
                mTipSoundPlayer.stop();
                mTipSoundPlayer.release();
                mTipSoundPlayer = null;
            }

            mActivity.stopBLEDeviceSearch();
            mBleConnectManager.closeAll();

            // 退出当前Fragment
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // With an empty back stack there is nothing to pop, so the fragment is removed
                // directly. The commit runs now and is allowed after state is saved.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .remove(this)
                        .commitNowAllowingStateLoss();
            } else {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        }

        if (way == 2) {
            mActivity.setmConfigType(AddDeviceActivity.ConfigType.QR);
            mActivity.setQRConfigStartType(6);
            mActivity.checkPermissionLocationQr();
        } else if (way == 1) {
            mActivity.setmConfigType(AddDeviceActivity.ConfigType.AP);
            mActivity.setAPConfigStartType(5);
            mActivity.checkPermissionLocationAp();
        }
    }

    /**
     * A null device passes a null name to the check.
     */
    public static boolean isOldPlatformBleDevice(BluetoothDevice bluetoothDevice) {
        return BluetoothUtils.isOldPlatformBleDevice(bluetoothDevice != null ? bluetoothDevice.getName() : null);
    }

    public static boolean isNewPlatformBleDevice(BluetoothDevice bluetoothDevice) {
        return BluetoothUtils.isNewPlatformBleDevice(bluetoothDevice != null ? bluetoothDevice.getName() : null);
    }

    private CountDownTimer wanLanSearchTimeoutTimer;
    private LanSearchThread mLanSearchThread;
    private WanSearchThread mWanSearchThread;
    private long startConfigSeconds = 0;

    public void setStartConfigTime() {
        // Stored in whole seconds, e.g. 12345678 ms becomes 12345; the WAN search thread receives
        // this value.
        long current = System.currentTimeMillis();
        LogUtil.d("AddDeviceBleFragment", "setStartConfigTime: startConfigSeconds=" + startConfigSeconds + " -> " + current / 1000);
        startConfigSeconds = current / 1000;
    }

    private boolean searchDeviceInWanAndLan(int nDeviceId) {
        // A non-positive ID starts nothing and returns false.
        if (nDeviceId <= 0) {
            LogUtil.e("AddDeviceBleFragment", "searchDeviceInWanAndLan deviceId[" + nDeviceId + "]");
            return false;
        }
        // Whether to search the LAN is decided before any earlier search is stopped; it needs the
        // phone joined to the configured Wi-Fi.
        final boolean openLanSearch = isNowWifiEqual(mWifiName);

        // Stops earlier threads and the earlier timer so only one search pair and one 60 s
        // countdown run at a time.
        stopSearchDeviceInWanAndLan();
        LogUtil.d("AddDeviceBleFragment", "searchDeviceInWanAndLan openLanSearch[" + openLanSearch + "]");
        if (wanLanSearchTimeoutTimer != null) {
            wanLanSearchTimeoutTimer.cancel();
            wanLanSearchTimeoutTimer = null;
        }
        // One 60 s countdown with ticks unused. When it ends, both searches stop, the next button
        // is shown and the timeout failure is displayed.
        wanLanSearchTimeoutTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopSearchDeviceInWanAndLan();
                LogUtil.i("AddDeviceBleFragment", "searchDeviceInWanAndLan 超时了");
                ((FragmentAddDeviceBleBinding) binding).configLayout.btnCommonConfigNext.setVisibility(View.VISIBLE);
                showConnectNetworkFailLayout(getString(R.string.str_config_connect_timeout),
                        getString(R.string.str_config_connect_timeout_desc));
            }
        };
        wanLanSearchTimeoutTimer.start();

        // LAN search only runs when the phone is on the target Wi-Fi; WAN search always runs
        if (openLanSearch) {
            mLanSearchThread = new LanSearchThread(nDeviceId, mBaseFragmentHandler);
            mLanSearchThread.start();
        }
        mWanSearchThread = new WanSearchThread(nDeviceId, mBaseFragmentHandler, startConfigSeconds);
        mWanSearchThread.start();

        return true;
    }

    private void stopSearchDeviceInWanAndLan() {
        if (mLanSearchThread != null) {
            LogUtil.w("AddDeviceBleFragment", "stopLanSearchThread");
            // Threads are only interrupted, so they must end on interrupt themselves. Dropping the
            // references means the next search creates new threads.
            mLanSearchThread.interrupt();
            mLanSearchThread = null;

        }
        if (mWanSearchThread != null) {
            LogUtil.w("AddDeviceBleFragment", "stopWanSearchThread");
            mWanSearchThread.interrupt();
            mWanSearchThread = null;
        }
    }

    /**
     * EasyPermissions calls this again after permission request 108 is granted, so it must stay
     * without parameters. The scanner result comes back under request code 2.
     */
    @AfterPermissionGranted(108)
    private void checkPermissionCamera() {
        if (checkPermissionForScanDeviceQRCode(mActivity)) {
            mActivity.sendBroadcast(new Intent("RECEIVER_FINISH"));
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("KEY_SCANNER_TYPE", 1);
            startActivityForResult(intent, 2);
        }
    }

    private ScanResult mWifiScanResult;
    private String mWifiName;
    private String mWifiPassword;
    private boolean isSelectedWiFi;
    private boolean isSelectedRepeaterStationNet;
    private DeviceInfo mDeviceInfo;
    private AddDeviceActivity mActivity;
    private DeviceQR deviceQR;
    private final BleConnectManager mBleConnectManager;

    public void onNetworkStateChanged(NetworkInfo.State state) {
        LogUtil.d("AddDeviceBleFragment", "onNetworkStateChanged() called with: state = [" + state + "]");

        // Both connecting and disconnecting refresh the shown network, but only while the user has
        // not picked one by hand. Other states are ignored.
        if (state.equals(NetworkInfo.State.CONNECTED)) {
            if (!isSelectedWiFi) {
                setCurrentWiFi();
            }
        } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
            if (!isSelectedWiFi) {
                setCurrentWiFi();
            }
        }
    }

    private boolean selectedWiFiSupport5G, selectedWiFiSupport24G;

    /**
     * Fills the Wi-Fi fields from the repeater station, the user's pick, or the phone's current
     * connection, in that order of priority.
     */
    private void setCurrentWiFi() {
        LogUtil.d("AddDeviceBleFragment", "setCurrentWiFi() called");
        if (isSelectedRepeaterStationNet) {
            String repeaterStationName = "";
            String repeaterStationPwd = "";
            String repeaterStationWifiId = "";

            if (mActivity != null) {
                if (mActivity.mRepeaterStationDeviceInfo != null) {
                    String deviceName = mActivity.mRepeaterStationDeviceInfo.getStrName();
                    if (!TextUtils.isEmpty(deviceName)) {
                        repeaterStationName = deviceName;
                    } else {
                        // With no device name, the device ID is shown instead.
                        repeaterStationName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                    }
                }
                if (mActivity.mRepeaterStationAccessPointInfo != null) {
                    // The password is taken only together with a non-empty SSID.
                    if (!TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                        repeaterStationWifiId = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                        repeaterStationPwd = mActivity.mRepeaterStationAccessPointInfo.getPwd();
                    }
                }
            }
            ((FragmentAddDeviceBleBinding) binding).tvSelectedWifi.setText(repeaterStationName);
            ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText(repeaterStationWifiId);
            if (!TextUtils.isEmpty(repeaterStationPwd)) {
                ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText(repeaterStationPwd);
                ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setSelection(repeaterStationPwd.length());
            } else {
                ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText("");
            }
            ((FragmentAddDeviceBleBinding) binding).tvErrorInfo.setVisibility(View.GONE);
            ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(true);
            ((FragmentAddDeviceBleBinding) binding).llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {

            // A network the user picked wins over the current connection, and the Wi-Fi manager is
            // not consulted.
            if (isSelectedWiFi) {
                if (mWifiName != null) {
                    ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText(mWifiName);
                    set5gWifiTips(selectedWiFiSupport5G, selectedWiFiSupport24G);
                }
                if (mWifiPassword != null) {
                    ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText(mWifiPassword);
                }
                LogUtil.e("AddDeviceBleFragment", "setCurrentWiFi: is selected wifi return.");
                return;
            }

            if (mActivity != null && mActivity.getmWifiManager() != null) {
                WifiInfo currenInfo = mActivity.getmWifiManager().getConnectionInfo();
                LogUtil.d("AddDeviceBleFragment", "setCurrentWiFi: wifiInfo="
                        + (currenInfo != null ? currenInfo.toString() : null));
                if (currenInfo != null && currenInfo.getSSID() != null) {
                    // Quotes are stripped for display and for matching scan results. Android
                    // returns "<unknown ssid>" when the SSID cannot be read, and that is treated
                    // like having no Wi-Fi.
                    String currenName = currenInfo.getSSID().replace("\"", "");
                    if ("<unknown ssid>".equals(currenName)) {
                        ((FragmentAddDeviceBleBinding) binding).tvErrorInfo.setVisibility(View.VISIBLE);
                        ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText("");
                        ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText("");
                        ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(false);
                        return;
                    }
                    ((FragmentAddDeviceBleBinding) binding).tvErrorInfo.setVisibility(View.GONE);
                    ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(true);

                    // The first scan result with the same SSID sets the band flags. If none match,
                    // the flags keep their earlier values and the 5 GHz tip is left as it was.
                    mActivity.scanWifiList();
                    for (int i = 0; i < mActivity.mScanInfoWifi.size(); i++) {
                        if (mActivity.mScanInfoWifi.get(i).getScanResult().SSID.equals(currenName)) {
                            WifiScanInfo info = mActivity.mScanInfoWifi.get(i);
                            mWifiScanResult = info.getScanResult();
                            selectedWiFiSupport5G = info.isSupport5GHz();
                            selectedWiFiSupport24G = info.isSupport24GHz();
                            // Only a 5 GHz-only network reaches the 5 GHz checks; a dual-band
                            // network takes the 2.4 GHz path.
                            if (info.isSupport5GHz() && !info.isSupport24GHz()) {
                                // 当前是5G网络
                                if (mActivity.isSupport5GConfigNet()) {
                                    // 支持5G设备
                                    ((FragmentAddDeviceBleBinding) binding).llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                    ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(true);
                                    ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText(currenName);
                                } else {
                                    if (mActivity.isUnknownSupportWiFi()) {
                                        // (未知WiFi测试中)该类型设备设备可能不支持5G，可配置，但是可能不成功等，让用户自己决定
                                        ((FragmentAddDeviceBleBinding) binding).tvNonsupport5gWifiInfo.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                                        ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(true);
                                    } else {
                                        ((FragmentAddDeviceBleBinding) binding).tvNonsupport5gWifiInfo.setText(R.string.str_device_nonsupport_5g_wifi_tips);
                                        ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(false);
                                        // With no way to configure this network, the name is
                                        // cleared and confirm stays disabled.
                                        currenName = "";
                                    }
                                    ((FragmentAddDeviceBleBinding) binding).llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
                                    ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText(currenName);
                                }
                            } else {
                                // 当前是2.4G网络
                                ((FragmentAddDeviceBleBinding) binding).llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(true);
                                ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText(currenName);
                            }
                            break;
                        }
                    }

                    // Saved passwords are looked up with the shown network name as the key,
                    // falling back to an empty field.
                    SharedPreferences preferences = SPUtil.getAppSharePreferences(mActivity);
                    String currentPwd = preferences.getString(currenName, "");

                    if (!TextUtils.isEmpty(currentPwd)) {
                        ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText(currentPwd);
                        ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setSelection(currentPwd.length());
                    } else {
                        ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText("");
                    }
                } else {
                    ((FragmentAddDeviceBleBinding) binding).tvErrorInfo.setVisibility(View.VISIBLE);
                    ((FragmentAddDeviceBleBinding) binding).tvConfigQrWifiName.setText("");
                    ((FragmentAddDeviceBleBinding) binding).etConfigQrWifiPwd.setText("");
                    ((FragmentAddDeviceBleBinding) binding).btnSelectWifiConfirm.setEnabled(false);
                }
            }
        }
    }

    private boolean isNowWifiEqual(String tarName) {
        if (mActivity.getmWifiManager() != null) {
            WifiInfo currenInfo = mActivity.getmWifiManager().getConnectionInfo();
            if (currenInfo != null) {
                LogUtil.d("AddDeviceBleFragment", "handleDeviceResponse wifiName = "
                        + currenInfo.getSSID() + ", " + tarName);
                // Android reports the SSID wrapped in double quotes, so the target is quoted
                // before comparing. A target "Home" matches "\"Home\"" or the paired band name
                // "\"Home_5G\"". The phone only counts as joined once the supplicant state is
                // COMPLETED, so a connection still in progress returns false.
                if ((("\"" + tarName + "\"").equals(currenInfo.getSSID())
                        || ("\"" + tarName + "_5G\"").equals(currenInfo.getSSID()))
                        && SupplicantState.COMPLETED.equals(currenInfo.getSupplicantState())) {
                    return true;
                }
            }
        }
        return false;
    }
}
