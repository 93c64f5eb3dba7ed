package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConnectDeviceDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectCallback;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.utils.ble.BluetoothResponseInfo;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.bjjl.utils.ble.ErrorInfo;
import com.ralnoto.bjjl.utils.ble.LogLevel;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a device over Bluetooth LE. The callback below drives which layout is shown as the device
 * connects, receives Wi-Fi config and reports its result.
 */
public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {
    private static final String TAG = "AddDeviceBleFragment";
    private DeviceQR deviceQR;
    private ConnectDeviceDialog mConnectDeviceDialog;
    private AddDeviceActivity mActivity;

    private final int BLE_BIND_QUERY_TIMEOUT = 120;
    private int mStartType = 1;
    private final List<WifiScanInfo> mScanInfoWifi = new ArrayList<>();
    private int mCurrentLayoutType = 1;
    private String mWifiName = "", mWifiPassword = "";
    private DeviceInfo mDeviceInfo;
    private BluetoothResponseInfo curDeviceResponseInfo = null;
    private BluetoothDevice mBluetoothDevice;
    private String mBluetoothDeviceName;

    /**
     * Once true, disconnects and connect timeouts no longer show failure layouts.
     */
    private boolean isDeviceReturnFinishInfo = false;
    private boolean isDeviceRecvConfigInfo = false;
    private boolean isReselectWifiAndAutoConnect = false;
    private boolean isNeedToRecoverBleScan = false;
    private boolean isNeedToAutoConnect = false;
    private String autoConnectTargetDevice = "";
    private int gattErrorRetryTime = 0;
    private String mBindToken = null;
    private String mFastPin = null;
    private boolean isNewPlatformSendStateQuery = false;
    private BluetoothDevice targetNewPlatformDevice = null;
    private boolean isNewPlatformReconnect = false;

    private final BleConnectManager mBleConnectManager = BleConnectManager.getInstance();
    private boolean mIsBleConnectManagerReleased = false;
    private MediaPlayer mTipSoundPlayer = null;
    private boolean isNeedToShowSwitchEntry = false;

    /**
     * Starts in the disconnected state, 30002.
     */
    private int curBleState = 30002;
    private long startConfigSeconds = 0L;
    private boolean clickRedirect = false;

    private boolean isSelectedRepeaterStationNet = false;
    private boolean isSelectedWiFi = false;
    private boolean selectedWiFiSupport5G = false;
    private boolean selectedWiFiSupport24G = false;

    /**
     * Handles link changes, connect failures and config state reports for both the old and the new
     * device platform.
     */
    private final BleConnectCallback mBleConnectCallback = new BleConnectCallback() {
        @Override
        public void onConnectStateChange(BluetoothDevice device, int connectState) {
            LogUtil.w(TAG, "onConnectStateChange：" + (connectState == 30002 ? "断开连接" : "蓝牙连接") + "  "
                    + mBluetoothDevice + " " + mBluetoothDevice.getName() + " " + mBluetoothDeviceName
                    + "  " + LogUtil.getCallStackTraceInfo());

            curBleState = connectState;
            // Cancels any pending message posted with this token on every state change, both
            // connect and disconnect.
            mBaseFragmentHandler.removeCallbacksAndMessages("CLOSE_BLUETOOTH_NOTIFY_TOKEN");
            // 30002: disconnected, 30001: connected
            if (connectState == 30002) {
                LogUtil.i(TAG, "蓝牙连接断开");
                mActivity.dismissLoadingDialog();
                // After the device has reported completion, a disconnect is expected, so it is not
                // shown as a failure.
                if (!isDeviceReturnFinishInfo) {
                    showBleConnectFailLayout(getString(R.string.str_ble_connect_error_loss_connect));
                    // Marks that a state query is still due. This applies to a new-platform device
                    // that lost the link after receiving config and supports BLE query. A later
                    // connect clears the mark.
                    if (isDeviceRecvConfigInfo && isNewPlatformBleDevice(device) && mBleConnectManager.isSupportBleQuery()) {
                        isNewPlatformSendStateQuery = true;
                    }
                }
            }

            if (connectState == 30001) {
                isNewPlatformSendStateQuery = false;
            }
        }

        @Override
        public void onConnectFailed(BluetoothDevice device, ErrorInfo errorInfo) {
            int errorCode = errorInfo.code;
            LogUtil.w(TAG, "onConnectFailed：" + BluetoothUtils.parseErrorCode(errorCode));
            curBleState = 30002;
            // The connect dialog is dismissed after every failure except a pending GATT 133 retry.
            boolean isDismissConnectDialog = true;
            switch (errorCode) {
                // These codes send the user back to the configuration page.
                case -1:
                case 1107:
                case 1114:
                case 2001:
                case 10010:
                case 1117:
                case 1118:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                case 8:
                case 19:
                    if (!isDeviceReturnFinishInfo) {
                        showBleConnectFailLayout(parseErrorCode(errorCode));
                    }
                    break;
                case 133:
                    // GATT error: retry the connection a few times before reporting failure
                    int retryTime = gattErrorRetryTime;
                    LogUtil.e(TAG, "SystemErrorGattError 133错误 retryTime[" + retryTime + "]");
                    // Retries while the counter is 0 to 5, so six reconnects are tried. The
                    // seventh consecutive 133 failure shows the failure layout and resets the
                    // counter to 0. This is the only place in this class that resets it.
                    if (retryTime > 5) {
                        gattErrorRetryTime = 0;
                        showBleConnectFailLayout(parseErrorCode(errorCode));
                    } else {
                        // Closes every connection before the retry. The retry runs 50 ms later
                        // through the handler and is tagged "GattErrorReconnect" as its message
                        // object.
                        mBleConnectManager.closeAll();
                        gattErrorRetryTime++;
                        Message message = Message.obtain(mBaseFragmentHandler,
                                () -> reconnectBleDiffPlatform(device, false));
                        message.obj = "GattErrorReconnect";
                        mBaseFragmentHandler.sendMessageDelayed(message, 50);
                        // Keeps the connect dialog open during a retry, because the check after
                        // the switch only dismisses when this is true.
                        isDismissConnectDialog = false;
                    }
                    break;
                case 10000:
                    jumpToRescanBlePage();
                    break;
                case 10001:
                    if (!isDeviceReturnFinishInfo) {
                        LogUtil.e(TAG, "连接超时 (30s都没有连接上)");
                        if (mBluetoothDevice != null) {
                            // Remembers the device name so the rescan page can connect to it again
                            // automatically.
                            isNeedToAutoConnect = true;
                            autoConnectTargetDevice = mBluetoothDevice.getName();
                        }
                        // Removes the listener first so that dismissing the dialog during the page
                        // jump does not run it.
                        if (mConnectDeviceDialog != null) {
                            mConnectDeviceDialog.setOnDismissListener(null);
                        }
                        jumpToRescanBlePage();
                        mActivity.showToast(R.string.add_device_ble_connect_timeout, 1);
                    }
                    break;
                case 10006:
                    showDeviceConnectingDialog();
                    break;
                case 10007:
                case 10008:
                    showBleConnectFailLayout(parseErrorCode(errorCode));
                    // Closes just this device's connection, not all of them.
                    mBleConnectManager.close(device.getAddress());
                    break;
                default:
                    showBleConnectFailLayout(parseErrorCode(errorCode));
                    break;
            }
            if (mConnectDeviceDialog != null && isDismissConnectDialog) {
                mConnectDeviceDialog.dismiss();
                mConnectDeviceDialog = null;
            }
            // The loading dialog is dismissed on every failure path.
            mActivity.dismissLoadingDialog();
        }

        @Override
        public void onNetworkConfigStateChange(BluetoothDevice device, BluetoothResponseInfo info) {
            curDeviceResponseInfo = info;
            if (info.isNewPlatform()) {
                boolean isRecvInfo = BluetoothResponseInfo.NewPlatformState.isRecvMessageState(info.newPlatformState);
                // While data is being collected or the handshake response has arrived, the connect
                // dialog stays up. Every other new-platform state closes it.
                boolean canDismissConnectDialog = (info.newPlatformState != BluetoothResponseInfo.NewPlatformState.BLE_NC_SC_DATA_COLLECTING &&
                        info.newPlatformState != BluetoothResponseInfo.NewPlatformState.BLE_HS_RSP_RECV);
                LogUtil.i(TAG, "onNetworkConfigStateChange：code[" + (info.newPlatformParam != null ? info.newPlatformParam.code : 0) + "] isRecvInfo["
                        + isRecvInfo + "] canDismissConnectDialog[" + canDismissConnectDialog + "] " + info + "  mBluetoothDevice:" + mBluetoothDevice);
                if (canDismissConnectDialog) {
                    if (mConnectDeviceDialog != null) {
                        mConnectDeviceDialog.setOnDismissListener(null);
                        mConnectDeviceDialog.dismiss();
                        mConnectDeviceDialog = null;
                    }
                    int deviceId = BluetoothUtils.getDeviceIdFromBleName(device);
                    // The scan/connect timeout stops only when the responding device's id matches
                    // a positive id from the scanned QR code.
                    if (deviceQR != null && deviceQR.getDeviceId() > 0 && deviceId == deviceQR.getDeviceId()) {
                        stopScanConnectTimeoutTimer();
                    }
                }
                if (isRecvInfo) {
                    isDeviceRecvConfigInfo = true;
                }
                handleNpStateResponse(info);
            } else {
                LogUtil.i(TAG, "onNetworkConfigStateChange：" + info + "  mBluetoothDevice:" + mBluetoothDevice);
                // Any old-platform response counts as the device having received the config.
                isDeviceRecvConfigInfo = true;
                if (mConnectDeviceDialog != null) {
                    mConnectDeviceDialog.setOnDismissListener(null);
                    mConnectDeviceDialog.dismiss();
                    mConnectDeviceDialog = null;
                }
                int deviceId = BluetoothUtils.getDeviceIdFromBleName(device);
                if (deviceQR != null && deviceQR.getDeviceId() > 0 && deviceId == deviceQR.getDeviceId()) {
                    stopScanConnectTimeoutTimer();
                }
                if (info.type == BluetoothResponseInfo.Type.Status) {
                    handleOpStateResponse(info);
                } else if (info.type == BluetoothResponseInfo.Type.Device) {
                    handleDeviceResponse(device, info);
                }
            }
        }

        // Maps old-platform status reports to layout text, failure pages or closing the link.
        private void handleOpStateResponse(BluetoothResponseInfo info) {
            switch (info.state) {
                case ReceiveConfigInfo:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_receive_config_info);
                    showConnectingNetworkLayout();
                    boolean notSupportBtcom = info.notSupportBtcom();
                    LogUtil.i(TAG, "handleOpStateResponse ReceiveConfigInfo: notBtcom[" + info.notBtcom
                            + "] notSupportBtcom[" + info.notSupportBtcom() + "]");
                    // When the device does not support btcom, its result is looked up over WAN and
                    // LAN instead, and the BLE link is closed.
                    if (notSupportBtcom) {
                        int deviceId = BluetoothUtils.getDeviceIdFromBleName(mBluetoothDevice);
                        if (searchDeviceInWanAndLan(deviceId)) {
                            binding.configLayout.tvConfigState.setText(R.string.add_device_config_connecting);
                            binding.configLayout.tvConnectingTips.setText(R.string.add_device_config_connecting_tips);
                        }
                        mBleConnectManager.closeAll();
                    }
                    break;
                case Configuring:// 设备正在配置
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_configuring);
                    showConnectingNetworkLayout();
                    break;
                case WifiPwdWrong:// Wi-Fi密码错误
                    jumpToReConfigPage(getString(R.string.str_ble_response_wifi_wrong));
                    break;
                case ConnectingWifi:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_connecting);
                    showConnectingNetworkLayout();
                    break;
                case ConfigFinish:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_finish);
                    showConnectingNetworkLayout();
                    break;
                case CmdError:
                    showConnectNetworkFailLayout(getString(R.string.str_ble_config_failure));
                    // A command error cannot continue from here, so the next button is hidden.
                    binding.configLayout.btnCommonConfigNext.setVisibility(View.GONE);
                    mBleConnectManager.closeAll();
                    break;
                default:
                    break;
            }
        }

        // Maps new-platform states to the PIN, WPS, progress and failure screens, then checks
        // whether configuration has finished.
        private void handleNpStateResponse(BluetoothResponseInfo info) {
            switch (info.newPlatformState) {
                case BLE_NC_RSP_RECV_PINCODE_REQ_SUC:
                    changePinCodePlayView(true);
                    break;
                case BLE_NC_RSP_RECV_PINCODE_REQ_FAIL:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                case BLE_HS_RSP_RECV:
                    if (info.isPinCode()) {
                        showPinCodeLayout();
                        // The short delay lets the PIN layout appear before the keyboard is
                        // requested.
                        mBaseFragmentHandler.postDelayed(() -> binding.customPinCodeView.showKeyboard(), 100);
                    } else {
                        info.isWPS();
                    }
                    break;
                case BLE_NC_RSP_RECV_PINCODE_VERIFY_FAIL:
                    mActivity.dismissLoadingDialog();
                    handlePinCodeVerifyFail(info.getPerformCode());
                    mBaseFragmentHandler.postDelayed(() -> binding.customPinCodeView.showKeyboard(), 100);
                    break;
                case BLE_NC_SC_CFG_FIN:
                    if (info.isSupportBleQuery()) {
                        binding.configLayout.tvConfigState.setText(R.string.bind_success);
                        showConnectingNetworkLayout();
                    }
                    break;
                case BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC:
                    mActivity.dismissLoadingDialog();
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_connecting);
                    showConnectingNetworkLayout();
                    binding.customPinCodeView.hideKeyboard();
                    // Without BLE query support, no further states are awaited over BLE, so the
                    // link is closed once the PIN is accepted.
                    if (!info.isSupportBleQuery()) {
                        mBleConnectManager.closeAll();
                    }
                    break;
                case BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS:
                    showWPSLayout(!info.isFastPin());
                    // Same rule as PIN success: the link is closed when the device cannot be
                    // queried over BLE.
                    if (!info.isSupportBleQuery()) {
                        mBleConnectManager.closeAll();
                        if (info.isWPS()) {
                            binding.tvWpsTopTips.setText(R.string.ble_wps_guide_tips);
                        }
                    }
                    break;
                case BLE_NC_RSP_RECV_WPS_VERIFY_FAIL:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                case BLE_NC_SC_NET_CONNECTED:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_finish);
                    showConnectingNetworkLayout();
                    break;
                case BLE_NC_SC_BINDING:
                    binding.configLayout.tvConfigState.setText(R.string.add_device_iot_binding);
                    showConnectingNetworkLayout();
                    break;
                case BLE_NC_SC_NET_CONNECTING:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_connecting);
                    showConnectingNetworkLayout();
                    break;
                case BLE_NC_SC_NET_ERR_TIMEOUT:
                case BLE_NC_SC_NET_ERR_PWD:
                    jumpToReConfigPage(getString(R.string.str_ble_response_wifi_wrong));
                    break;
                case BLE_NC_SC_BIND_ERR_FAILED:
                    jumpToReConfigPage(getString(R.string.add_device_iot_binding_fail));
                    break;
                case BLE_NC_SC_BIND_ERR_TIMEOUT:
                    jumpToReConfigPage(getString(R.string.add_device_iot_binding_overtime));
                    break;
                case BLE_NC_SC_INVALID:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                default:
                    break;
            }
            // Decides when the BLE phase is over. Without BLE query support, a PIN or WPS verify
            // success is the end point. With it, only BLE_NC_SC_CFG_FIN counts. Either way, the
            // bind status query starts and later disconnects stop showing the failure layout.
            boolean isAlreadyConfig = !info.isSupportBleQuery() &&
                    (info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC ||
                            info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS);
            isAlreadyConfig = isAlreadyConfig || (info.isSupportBleQuery() && info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_SC_CFG_FIN);
            LogUtil.d(TAG, "onNetworkConfigStateChange supportBleQuery:" + info.isSupportBleQuery() + " state:" + info.newPlatformState);
            // Nothing is started while mBluetoothDevice is null, even if the device reported
            // completion.
            if (isAlreadyConfig && mBluetoothDevice != null) {
                startBindStatusQuery();
                isDeviceReturnFinishInfo = true;
            }
        }

        private void handlePinCodeVerifyFail(int performCode) {
            // 1119: wrong pin code
            if (performCode != 1119) {
                mActivity.showToast(R.string.send_pin_code_fail);
                binding.customPinCodeView.clearInput();
            } else {
                mActivity.showToast(R.string.pin_code_error);
                binding.customPinCodeView.clearInput();
            }
        }

        // Handles the old-platform device report that ends configuration.
        private void handleDeviceResponse(BluetoothDevice device, BluetoothResponseInfo info) {
            // 返回设备信息，判断deviceId
            if (info.deviceId <= 0 || "".equals(info.ip) || info.port <= 0) {
                LogUtil.e(TAG, "handleDeviceResponse: 设备信息错误" + info);
                onConnectFailed(device, new ErrorInfo(10008));
            } else {
                showConnectingNetworkLayout();
                isDeviceReturnFinishInfo = true;
                binding.configLayout.tvConfigState.setText(R.string.str_ble_response_query_device_state);
                // The device id doubles as the name and domain prefix, e.g. id 12345 gives domain
                // "12345.nvdvr.net".
                mDeviceInfo = new DeviceInfo(-1,
                        info.deviceId, String.valueOf(info.deviceId),
                        info.ip, info.port, "admin", "",
                        null, info.deviceId + ".nvdvr.net", 0);
                String currentSSID = mWifiName;
                boolean isNowWifiEqual = isNowWifiEqual(currentSSID);
                // Online state 101 is set only when the phone's current Wi-Fi matches the SSID
                // that was sent to the device.
                if (isNowWifiEqual) {
                    mDeviceInfo.setnOnLineStat(101);
                }
                // Waits one second before saving the device and moving to the nickname page.
                mBaseFragmentHandler.postDelayed(() -> {
                    addDeviceToDbAndNavigateToNickNameFragment(mDeviceInfo);
                }, 1000);
            }
        }

        // Record callbacks are ignored here.
        @Override
        public void onRecord(String record, LogLevel level) {
        }
    };
}
