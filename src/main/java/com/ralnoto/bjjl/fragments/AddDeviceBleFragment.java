package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.CountDownTimer;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.adapters.AddDeviceApAdapter;
import com.ralnoto.bjjl.adapters.AddDeviceBleAdapter;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConnectDeviceDialog;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonInputDialog;
import com.ralnoto.bjjl.ui.QRConfigNetBottomDialog;
import com.ralnoto.bjjl.utils.ble.BleConnectCallback;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.utils.ble.BluetoothResponseInfo;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import java.util.List;
import java.util.Timer;
import android.os.Message;
import android.view.View;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.bjjl.utils.ble.ErrorInfo;
import com.ralnoto.bjjl.utils.ble.LogLevel;
import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.widgets.SwitchConfigNetPopupWindow;
import com.ralnoto.sdk.GlobalConfiguration;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
import com.ralnoto.bjjl.ui.MayNonsupport5gDialog;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.QRContentUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.ralnoto.bjjl.ui.CustomPinCodeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bumptech.glide.Glide;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.media.LoginHandle;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.utils.GlobalDefines;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.net.Uri;
import android.os.Handler;
import android.text.style.ClickableSpan;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.tools.DeviceScanner;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Most shared state lives on the host activity: the scanned Wi-Fi and repeater lists,
 * mSearchBleDeviceInfoList, the repeater station data, mDeviceQR and the country code are read and
 * written on mActivity. The public methods onNearbyBleDeviceFound, onBluetoothStateChange and
 * onNetworkStateChanged are the entry points for events from outside the fragment. Delayed steps
 * and results from worker threads both go through mBaseFragmentHandler from the base class.
 */
public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding>{

    private static final String TAG = "AddDeviceBleFragment";
    /**
     * Values of mStartType. initViews picks 2 when a BluetoothDevice argument is present, else 3
     * when the QR data has a string device id, else 1. onWifiSelected uses the type to decide
     * whether to connect at once, wait for the QR device to appear in the scan, or just show the
     * list. The code compares against the literals 1, 2 and 3, so these constants and those
     * literals must change together.
     */
    public static final int START_TYPE_BLE = 1;
    public static final int START_TYPE_NEARBY = 2;
    public static final int START_TYPE_QR_SCAN = 3;

    /**
     * What codes that LanSearchThread and WanSearchThread send to mBaseFragmentHandler. In both
     * messages arg1 is the device id and obj is the found DeviceInfo, which handleMessage turns
     * into the added device.
     */
    public static final int MSG_WHAT_LAN_SEARCH_RESULT_OK = 100;
    public static final int MSG_WHAT_WAN_SEARCH_RESULT_OK = 101;

    /**
     * Has the same value as the request code that checkPermissionCamera passes as a literal to
     * startActivityForResult when it opens the QR scanner.
     */
    private static final int REQUEST_CODE_FOR_QRCODE = 2;

    /**
     * Same text as the literal key under which newInstance(BluetoothDevice, String) writes, and
     * initViews reads, the Parcelable device argument.
     */
    private static final String KEY_BLE_DEVICE = "BUNDLE_KEY_BLE_DEVICE";

    /**
     * Token placed in Message.obj for the synthetic disconnect that onBluetoothStateChange posts;
     * NOTIFY_TOKEN holds the same text. Handler removes token messages by identity. Both are
     * compile-time string constants, so they are the same interned object as the literal that
     * onConnectStateChange removes.
     */
    private static final String CLOSE_BLUETOOTH_NOTIFY_TOKEN = "CLOSE_BLUETOOTH_NOTIFY_TOKEN";

    /**
     * Same text as the literal key under which newInstance(DeviceQR, String) stores the
     * Serializable QR data and initViews reads it back.
     */
    private static final String KEY_BLE_DEVICE_QR = "KEY_BLE_DEVICE_QR";

    // Layouts shown by the setup flow
    private static final int LAYOUT_TYPE_RESET_DEVICE = 1;
    /**
     * These layout constants are the values held in mCurrentLayoutType. Several are declared again
     * further down under other names with equal values. backMethod, onClicked, initViews and the
     * timeout task compare against the bare numbers, so any renumbering has to cover all of these
     * places.
     */
    private static final int LAYOUT_TYPE_CHOOSE_WIFI = 2;
    private static final int LAYOUT_TYPE_CHOOSE_BLE = 3;
    private static final int LAYOUT_TYPE_CONNECT_BLE_FAIL = 4;
    private static final int LAYOUT_TYPE_CONNECT_NETWORKING = 5;
    private static final int LAYOUT_TYPE_CONNECT_NETWORK_FAIL = 6;
    // pin码布局
    private static final int LAYOUT_TYPE_PIN_CODE = 7;
    /**
     * WPS 布局类型
     */
    private static final int LAYOUT_TYPE_WPS = 8;
    /**
     * 9 is set by showBindQueryTimeoutLayout through LAYOUT_TYPE_BIND_TIMEOUT. backMethod treats
     * it like 5 and offers the leave-configuration dialog when a device is set.
     */
    private static final int LAYOUT_TYPE_BIND_QUERY_FAIL = 9;
    /**
     * 10 is set as a literal by showManualEnterDeviceIdLayout. backMethod leaves the flow from
     * this layout the same way it does from the Wi-Fi form.
     */
    private static final int LAYOUT_TYPE_MANUAL_ADD = 10;
    /**
     * One of the START_TYPE values. initViews resets it to 1 before reading the arguments, and so
     * does the retry button; with 1, onWifiSelected only shows the BLE list.
     */
    private int mStartType = 1;
    /**
     * Final, like BLE_BIND_QUERY_TIMEOUT, mBleConnectManager and mBleConnectCallback: each is set
     * once where it is declared.
     */
    private final List<WifiScanInfo> mScanInfoWifi = new ArrayList<>();
    /**
     * Host activity, cast in onAttach. Almost every method uses it without a null check, so it
     * must be set from onAttach onwards.
     */
    private AddDeviceActivity mActivity;

    /**
     * Starts at 1. initViews shows the BLE list only when the value is 3 and the Wi-Fi form
     * otherwise, so a rebuilt view returns to the device list if that list was on screen before.
     */
    private int mCurrentLayoutType = 1;
    /**
     * Counts consecutive GATT 133 retries in onConnectFailed. connectBle resets it to 0 but
     * reconnectBle does not, so the retries scheduled from onConnectFailed keep adding to the same
     * count.
     */
    private int gattErrorRetryTime = 0;
    private static final int GATT_ERROR_RETRY_TIME_LIMIT = 5;

    private ActivateDeviceDialog activateDeviceDialog;

    // 目标设备的qr信息
    private DeviceQR deviceQR;
    /**
     * Created once in showChooseBleLayout over the activity's mSearchBleDeviceInfoList itself.
     * Clearing or re-sorting that list and then calling notifyDataSetChanged is therefore enough
     * to refresh the rows.
     */
    private AddDeviceBleAdapter mAddDeviceBleAdapter;
    private AddDeviceApAdapter mAddDeviceWifiAdapter;
    /**
     * Leave-or-stay dialog that backMethod shows while configuration runs. It is dismissed on
     * pause and whenever a failure layout replaces the progress layout.
     */
    private QRConfigNetBottomDialog mBreakConfigDialog;
    /**
     * Device built from a BLE device-info reply or from a LAN/WAN search result, then handed to
     * addDeviceToDbAndNavigateToNickNameFragment.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Set by searchDeviceInWanAndLan; stopSearchDeviceInWanAndLan interrupts and clears it. Only
     * one pair of search threads is kept at a time.
     */
    private LanSearchThread mLanSearchThread;
    private WanSearchThread mWanSearchThread;
    /**
     * String device id from the QR argument. moveCurrentBleToTop and onWifiSelected match it
     * against BLE device names with contains, and its presence selects start type 3.
     */
    private String qrDeviceId; // 1 Bluetooth search 2 given Bluetooth device 3 QR code

    /**
     * Model string from the arguments. When set, addDeviceToDbAndNavigateToNickNameFragment uses
     * it to replace the stored model, and handleMessage puts it on the logged-in device.
     */
    private String qrModel;
    private Runnable timeoutRunnable;

    // 希望自动连接的蓝牙设备名字
    private String autoConnectTargetDevice = "";

    // 是否自动连接蓝牙设备
    private boolean isNeedToAutoConnect = false;

    // 当前蓝牙设备
    private BluetoothDevice mBluetoothDevice;
    /**
     * Set once the device has shown that it received the Wi-Fi settings. If a new-platform device
     * that supports BLE query then disconnects, this flag leads to isNewPlatformSendStateQuery
     * being set for the next connectV2 call.
     */
    private boolean isDeviceRecvConfigInfo = false;
    /**
     * True after a configuration failure. It keeps mBluetoothDevice through the retry button, and
     * it makes onWifiSelected resend the new settings to the same device instead of following
     * mStartType.
     */
    private boolean isReselectWifiAndAutoConnect = false;
    /**
     * Player for the spoken hints. Each playTipSound call releases the previous player, and
     * onDestroy and switchNetworkConfigWay release it as well.
     */
    private MediaPlayer mTipSoundPlayer = null;
    // 是否需要恢复蓝牙搜索
    private boolean isNeedToRecoverBleScan = false;
    /**
     * Name kept beside mBluetoothDevice so the reconnect button can still auto-connect by name
     * when getName of the stored device returns null.
     */
    private String mBluetoothDeviceName;
    /**
     * Wi-Fi settings sent to the device. onWifiSelected fills them from the form and setWiFi sets
     * the name; connectBle, reconnectBle and isNowWifiEqual read them.
     */
    private String mWifiName = "";
    private String mWifiPassword = "";
    /**
     * Bind token from IoT server
     */
    private String mBindToken = null;
    /**
     * Fast pin taken from the activity's QR data and passed with every connectV2 call; it stays
     * null when there is no QR data.
     */
    private String mFastPin = null;
    /**
     * ScanResult of the chosen network. The confirm button hands it to onWifiSelected, which
     * replaces it when the typed name does not match its SSID.
     */
    private ScanResult mWifiScanResult;
    private CommonInputDialog mWiFiPwdInputDialog;
    /**
     * Non-null only while the 60-second scan timeout is pending; startScanConnectTimeoutTimer
     * checks it to refuse a second timer.
     */
    private Timer scanConnectTimeoutTimer;

    /**
     * 120 s is the same span as the 2 * 60 * 1000 ms passed in startBindStatusQuery.
     */
    private final int BLE_BIND_QUERY_TIMEOUT = 120;

    /**
     * Connecting dialog. Dismissing it runs the abort listener set in showDeviceConnectingDialog
     * unless that listener was cleared first, as onNetworkConfigStateChange and
     * showBleConnectFailLayout do.
     */
    private ConnectDeviceDialog mConnectDeviceDialog;
    /**
     * 60-second guard for the LAN/WAN search. It is cancelled when a search result arrives or the
     * view is destroyed; otherwise its onFinish shows the timeout failure.
     */
    private CountDownTimer wanLanSearchTimeoutTimer;

    /**
     * Set when the device has reported a finished configuration, either by a device-info reply or
     * by a state that starts bind polling. While it is set, disconnects and error codes 8, 19 and
     * 10001 no longer show a failure.
     */
    private boolean isDeviceReturnFinishInfo = false;

    // 是否显示切换入口
    private boolean isNeedToShowSwitchEntry = false;
    /**
     * Passed to connectV2. It is set when a new-platform device that supports BLE query drops the
     * link after receiving the settings, and cleared on the next successful connection.
     */
    private boolean isNewPlatformSendStateQuery = false;
    /**
     * 新平台获取Token成功，扫描到新平台设备可以尝试连接
     */
    private BluetoothDevice targetNewPlatformDevice = null;
    /**
     * Tells the getBindToken callback whether to reach targetNewPlatformDevice through
     * reconnectBle or through connectBle; that callback clears both fields after use.
     */
    private boolean isNewPlatformReconnect = false;

    /**
     * Shared singleton. This fragment releases it at most once, tracked by
     * mIsBleConnectManagerReleased, either when leaving the flow or when the view is destroyed.
     */
    private final BleConnectManager mBleConnectManager = BleConnectManager.getInstance();

    /**
     * Receives connection state, failures and configuration progress from BleConnectManager and
     * turns them into layout changes; every handler reads and writes the fragment's fields
     * directly.
     */
    private final BleConnectCallback mBleConnectCallback = new BleConnectCallback() {
        @Override
        public void onConnectStateChange(BluetoothDevice device, int connectState) {
            // The log reads mBluetoothDevice.getName(), so mBluetoothDevice has to be set by
            // connectBle or reconnectBle before any state callback arrives.
            LogUtil.w(TAG, "onConnectStateChange：" + (connectState == 30002 ? "断开连接" : "蓝牙连接") + "  "
                    + mBluetoothDevice + " " + mBluetoothDevice.getName() + " " + mBluetoothDeviceName
                    + "  " + LogUtil.getCallStackTraceInfo());

            // Kept so that onBluetoothStateChange knows whether a link was up when the adapter
            // went off.
            curBleState = connectState;
            // A real state report makes the pending synthetic disconnect from
            // onBluetoothStateChange redundant, so it is cancelled here and the disconnect is not
            // handled twice.
            mBaseFragmentHandler.removeCallbacksAndMessages("CLOSE_BLUETOOTH_NOTIFY_TOKEN");
            // 30002: disconnected, 30001: connected
            if (connectState == 30002) {
                LogUtil.i(TAG, "蓝牙连接断开");
                mActivity.dismissLoadingDialog();
                // After the device has reported completion, a dropped link is expected, so only an
                // unfinished configuration shows the lost-connection failure.
                if (!isDeviceReturnFinishInfo) {
                    showBleConnectFailLayout(getString(R.string.str_ble_connect_error_loss_connect));
                    // Records that the next connectV2 should ask for state, because this
                    // new-platform device already got the settings and can answer a BLE state
                    // query.
                    if (isDeviceRecvConfigInfo && isNewPlatformBleDevice(device) && mBleConnectManager.isSupportBleQuery()) {
                        isNewPlatformSendStateQuery = true;
                    }
                }
            }

            // Any successful link clears the state-query request.
            if (connectState == 30001) {
                isNewPlatformSendStateQuery = false;
            }
        }

        // Maps each failure code to a recovery: reconfigure, show the BLE failure layout, retry on
        // GATT error 133, or return to the scan list. In every case the loading dialog then
        // closes, and the connecting dialog closes too unless a retry was scheduled.
        @Override
        public void onConnectFailed(BluetoothDevice device, ErrorInfo errorInfo) {
            int errorCode = errorInfo.code;
            LogUtil.w(TAG, "onConnectFailed：" + BluetoothUtils.parseErrorCode(errorCode));
            // A failure always leaves the link down, which onBluetoothStateChange relies on.
            curBleState = 30002;
            boolean isDismissConnectDialog = true;
            switch (errorCode) {
                // These codes go to the configuration failure page, which sets
                // isReselectWifiAndAutoConnect, so the retry button lets the user change Wi-Fi and
                // resend to the same device.
                case -1:
                case 1107:
                case 1114:
                case 2001:
                case 10010:
                case 1117:
                case 1118:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                // For code 8 parseErrorCode gives the timeout text; for code 19 it gives the
                // generic text.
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
                    // Trace: the count starts at 0 and grows by one per retry. While it is 0 to 5
                    // a retry is scheduled and the count becomes 1 to 6. The next 133 with count 6
                    // resets it and shows the failure, so there are six retries in a row.
                    if (retryTime > 5) {
                        gattErrorRetryTime = 0;
                        showBleConnectFailLayout(parseErrorCode(errorCode));
                    } else {
                        // All links are closed before the retry so the new attempt starts from a
                        // closed GATT.
                        mBleConnectManager.closeAll();
                        gattErrorRetryTime++;
                        // The Message carries the retry as its callback and the string token as
                        // obj, which lets the connecting dialog's dismiss listener cancel a
                        // pending retry. showDialog false keeps the current dialog and reuses the
                        // bind token already held.
                        Message message = Message.obtain(mBaseFragmentHandler,
                                () -> reconnectBleDiffPlatform(device, false));
                        message.obj = "GattErrorReconnect";
                        mBaseFragmentHandler.sendMessageDelayed(message, 50);
                        // Keeps the connecting dialog open across the 50 ms wait and the retry.
                        isDismissConnectDialog = false;
                    }
                    break;
                case 10000:
                    jumpToRescanBlePage();
                    break;
                // Treated as a connection timeout. The device's name is stored for auto-connect,
                // so when the rescan finds the device again onNearbyBleDeviceFound reconnects on
                // its own.
                case 10001:
                    if (!isDeviceReturnFinishInfo) {
                        LogUtil.e(TAG, "连接超时 (30s都没有连接上)");
                        if (mBluetoothDevice != null) {
                            isNeedToAutoConnect = true;
                            autoConnectTargetDevice = mBluetoothDevice.getName();
                        }
                        if (mConnectDeviceDialog != null) {
                            // The dismiss listener would clear the isNeedToAutoConnect and
                            // autoConnectTargetDevice values set just above, so it is removed
                            // before the shared dismissal at the end of this method.
                            mConnectDeviceDialog.setOnDismissListener(null);
                        }
                        jumpToRescanBlePage();
                        mActivity.showToast(R.string.add_device_ble_connect_timeout, 1);
                    }
                    break;
                // Replaces any connecting dialog with a new one. isDismissConnectDialog stays
                // true, so the shared tail below still applies to this case.
                case 10006:
                    showDeviceConnectingDialog();
                    break;
                // handleDeviceResponse also raises 10008 for an invalid device reply. Only this
                // device's link is closed, by its address.
                case 10007:
                case 10008:
                    showBleConnectFailLayout(parseErrorCode(errorCode));
                    mBleConnectManager.close(device.getAddress());
                    break;
                default:
                    showBleConnectFailLayout(parseErrorCode(errorCode));
                    break;
            }
            // mConnectDeviceDialog is cleared here, so later paths see no dialog and
            // showDeviceConnectingDialog starts from null.
            if (mConnectDeviceDialog != null && isDismissConnectDialog) {
                mConnectDeviceDialog.dismiss();
                mConnectDeviceDialog = null;
            }
            mActivity.dismissLoadingDialog();
        }

        // Branches on the response platform. New-platform replies carry newPlatformState and go to
        // handleNpStateResponse; old-platform replies carry a type, either Status or Device.
        @Override
        public void onNetworkConfigStateChange(BluetoothDevice device, BluetoothResponseInfo info) {
            // Stored for startBindStatusQuery, which checks its BLE-query and WPS flags; it is
            // reset to null whenever a connection starts.
            curDeviceResponseInfo = info;
            if (info.isNewPlatform()) {
                boolean isRecvInfo = BluetoothResponseInfo.NewPlatformState.isRecvMessageState(info.newPlatformState);
                // While data is being collected, or just after the handshake has been answered,
                // the connecting dialog stays up. Any other new-platform state closes it without
                // triggering its abort listener.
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
                    // A reply from the device named in the QR data means that device was found, so
                    // the 60-second scan timeout is no longer needed. A QR device id of 0 or less
                    // never matches.
                    int deviceId = BluetoothUtils.getDeviceIdFromBleName(device);
                    if (deviceQR != null && deviceQR.getDeviceId() > 0 && deviceId == deviceQR.getDeviceId()) {
                        stopScanConnectTimeoutTimer();
                    }
                }
                if (isRecvInfo) {
                    isDeviceRecvConfigInfo = true;
                }
                handleNpStateResponse(info);
            } else {
                // Every old-platform reply counts as the device having received the settings.
                LogUtil.i(TAG, "onNetworkConfigStateChange：" + info + "  mBluetoothDevice:" + mBluetoothDevice);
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

        // Handles old-platform status states. Progress states update the text on the connecting
        // layout, a wrong password goes to the reconfiguration page, and CmdError shows the
        // failure layout with the next button hidden.
        private void handleOpStateResponse(BluetoothResponseInfo info) {
            switch (info.state) {
                case ReceiveConfigInfo:
                    binding.configLayout.tvConfigState.setText(R.string.str_ble_response_receive_config_info);
                    showConnectingNetworkLayout();
                    // A device that cannot report over BLE is looked for on LAN and WAN instead,
                    // and the BLE links are closed. If the device id read from the BLE name is 0
                    // or less, no search starts and the texts stay unchanged.
                    boolean notSupportBtcom = info.notSupportBtcom();
                    LogUtil.i(TAG, "handleOpStateResponse ReceiveConfigInfo: notBtcom[" + info.notBtcom
                            + "] notSupportBtcom[" + info.notSupportBtcom() + "]");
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
                    binding.configLayout.btnCommonConfigNext.setVisibility(View.GONE);
                    mBleConnectManager.closeAll();
                    break;
                default:
                    break;
            }
        }

        // New-platform states drive the pin-code, WPS and progress layouts. After the switch, a
        // state that means the settings were accepted starts bind polling.
        private void handleNpStateResponse(BluetoothResponseInfo info) {
            switch (info.newPlatformState) {
                case BLE_NC_RSP_RECV_PINCODE_REQ_SUC:
                    changePinCodePlayView(true);
                    break;
                case BLE_NC_RSP_RECV_PINCODE_REQ_FAIL:
                    jumpToReConfigPage(getString(R.string.str_ble_config_failure));
                    break;
                // The handshake reply chooses the pairing mode. For a pin code, the keyboard opens
                // 100 ms later so the pin layout is visible first.
                case BLE_HS_RSP_RECV:
                    if (info.isPinCode()) {
                        showPinCodeLayout();
                        mBaseFragmentHandler.postDelayed(() -> binding.customPinCodeView.showKeyboard(), 100);
                    } else {
                        info.isWPS();
                    }
                    break;
                // The pin layout stays; the input is cleared and the keyboard reopened for another
                // try.
                case BLE_NC_RSP_RECV_PINCODE_VERIFY_FAIL:
                    mActivity.dismissLoadingDialog();
                    handlePinCodeVerifyFail(info.getPerformCode());
                    mBaseFragmentHandler.postDelayed(() -> binding.customPinCodeView.showKeyboard(), 100);
                    break;
                case BLE_NC_SC_CFG_FIN:
                    // Only devices that answer BLE state queries act on this final state; they are
                    // shown as bound, and bind polling starts below.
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
                    // A device without BLE query has nothing more to report, so its link is
                    // closed. A device with BLE query stays connected for later states such as
                    // BLE_NC_SC_CFG_FIN.
                    if (!info.isSupportBleQuery()) {
                        mBleConnectManager.closeAll();
                    }
                    break;
                case BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS:
                    // A fast pin shows the binding animation instead of the press-key guide. For a
                    // device without BLE query the link is closed, and with WPS the top tip is
                    // replaced by the WPS guide.
                    showWPSLayout(!info.isFastPin());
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
            // Settings count as accepted at the pin or WPS success state for devices without BLE
            // query, and at BLE_NC_SC_CFG_FIN for devices with it. Example: a BLE-query device at
            // BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC gives false here and waits for BLE_NC_SC_CFG_FIN.
            boolean isAlreadyConfig = !info.isSupportBleQuery() &&
                    (info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_RSP_RECV_PINCODE_VERIFY_SUC ||
                            info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_RSP_RECV_WPS_VERIFY_SUCCESS);
            isAlreadyConfig = isAlreadyConfig || (info.isSupportBleQuery() && info.newPlatformState == BluetoothResponseInfo.NewPlatformState.BLE_NC_SC_CFG_FIN);
            LogUtil.d(TAG, "onNetworkConfigStateChange supportBleQuery:" + info.isSupportBleQuery() + " state:" + info.newPlatformState);
            // Polling needs mBluetoothDevice to get the device id. Marking the finish keeps the
            // expected disconnect from showing a failure.
            if (isAlreadyConfig && mBluetoothDevice != null) {
                startBindStatusQuery();
                isDeviceReturnFinishInfo = true;
            }
        }

        // Both paths clear the typed pin. Code 1119 picks the wrong-pin message; any other code
        // picks the send-failure message.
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

        // Accepts a reply only with a positive device id, a non-empty IP and a positive port;
        // otherwise it fails with code 10008. A valid reply builds a DeviceInfo with user admin
        // and an empty password, which checkPwd later treats as the default. The device is marked
        // online with 101 when the phone is on the configured Wi-Fi, and it is added one second
        // later.
        private void handleDeviceResponse(BluetoothDevice device, BluetoothResponseInfo info) {
            // 返回设备信息，判断deviceId
            if (info.deviceId <= 0 || "".equals(info.ip) || info.port <= 0) {
                LogUtil.e(TAG, "handleDeviceResponse: 设备信息错误" + info);
                onConnectFailed(device, new ErrorInfo(10008));
            } else {
                showConnectingNetworkLayout();
                isDeviceReturnFinishInfo = true;
                binding.configLayout.tvConfigState.setText(R.string.str_ble_response_query_device_state);
                mDeviceInfo = new DeviceInfo(-1,
                        info.deviceId, String.valueOf(info.deviceId),
                        info.ip, info.port, "admin", "",
                        null, info.deviceId + ".nvdvr.net", 0);
                String currentSSID = mWifiName;
                boolean isNowWifiEqual = isNowWifiEqual(currentSSID);
                if (isNowWifiEqual) {
                    mDeviceInfo.setnOnLineStat(101);
                }
                mBaseFragmentHandler.postDelayed(() -> {
                    addDeviceToDbAndNavigateToNickNameFragment(mDeviceInfo);
                }, 1000);
            }
        }

        // Log records from the manager are ignored.
        @Override
        public void onRecord(String record, LogLevel level) {
        }
    };
    /**
     * Ensures mBleConnectManager is released only once across onDestroyView, backMethod and the
     * leave dialog.
     */
    private boolean mIsBleConnectManagerReleased = false;
    private BluetoothResponseInfo curDeviceResponseInfo = null;

    /**
     * Starts disconnected (30002); both connection callbacks update it.
     */
    private int curBleState = 30002;
    /**
     * Seconds since the epoch, recorded by setStartConfigTime before an old-platform connection;
     * WanSearchThread receives it as startConfigTime.
     */
    private long startConfigSeconds = 0L;
    /**
     * One-shot bypass of the click debounce, set by jumpToReselectWifiPage for its programmatic
     * click.
     */
    private boolean clickRedirect = false;

    // 是否已经选择了中继器网络
    private boolean isSelectedRepeaterStationNet = false;
    /**
     * True once the user has picked a network in the selection dialog. From then on network
     * changes no longer overwrite the form, and setCurrentWiFi restores the chosen values instead.
     */
    private boolean isSelectedWiFi = false;

    //选中的wifi是否支持5g
    private boolean selectedWiFiSupport5G = false;
    /**
     * Band flags of the chosen network. Only-5 GHz means support5G is true and support24G is
     * false, which triggers the 5 GHz warnings.
     */
    private boolean selectedWiFiSupport24G = false;

    /**
     * Start type 2: the device to configure is already known.
     */
    public static AddDeviceBleFragment newInstance(BluetoothDevice bluetoothDevice, String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_KEY_BLE_DEVICE", bluetoothDevice);
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives start type 3 when the QR data has a string device id.
     */
    public static AddDeviceBleFragment newInstance(DeviceQR deviceQR, String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_BLE_DEVICE_QR", deviceQR);
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Start type 1: the user picks the device from the scan list.
     */
    public static AddDeviceBleFragment newInstance(String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts the Wi-Fi scan and BLE search before the view exists, so results may already be in
     * when the lists are shown. mActivity is set by then because onAttach runs before onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.scanWifiList();
        mActivity.startBLEDeviceSearch();
    }

    /**
     * The leave dialog does not survive a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissBreakConfigTips();
    }

    /**
     * The host must be an AddDeviceActivity; any other host fails here with ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void initViews(View rootView) {
        // By default onDestroy resets the country code. switchNetworkConfigWay turns this off so
        // the next configuration way keeps the code.
        mActivity.needClearCountryCodeAfterFragmentDestroy = true;
        Bundle arguments = getArguments();
        // The start type is worked out again each time the view is built, and a BLE device
        // argument takes precedence over QR data.
        mStartType = 1;
        BluetoothDevice bluetoothDevice;
        if (arguments != null) {
            bluetoothDevice = arguments.getParcelable("BUNDLE_KEY_BLE_DEVICE");
            this.mBluetoothDevice = bluetoothDevice;
            if (mBluetoothDevice != null) {
                mBluetoothDeviceName = mBluetoothDevice.getName();
            }
            deviceQR = (DeviceQR) arguments.getSerializable("KEY_BLE_DEVICE_QR");
            if (deviceQR != null) {
                qrDeviceId = deviceQR.getStrDeviceId();
            }
            qrModel = arguments.getString("KEY_NEW_DEVICE_MODEL");
            if (mBluetoothDevice != null) {
                LogUtil.d("AddDeviceBleFragment", "bluetoothDevice: " + mBluetoothDevice.getName() + " " + mBluetoothDeviceName + " " + mBluetoothDevice.getAddress());
                mStartType = 2;
            } else if (qrDeviceId != null) {
                mStartType = 3;
            }
        }
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);
        // The activity's repeater choice decides which form changeSelectWiFiViewByNetType and
        // setCurrentWiFi fill in.
        isSelectedRepeaterStationNet = mActivity.mIsSelectedRepeaterStationNet;
        new EditTextUtil(binding.etConfigQrWifiPwd, binding.ivPwdClean, binding.ivConfigPwdVisibility);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.rvApAndWifi.setLayoutManager(layoutManager);
        // A rebuilt view keeps the BLE list if it was showing; every other saved layout restarts
        // at the Wi-Fi form.
        if (mCurrentLayoutType == 3) {
            showChooseBleLayout();
        } else {
            showChooseWifiLayout();
        }

        // The switch menu stays hidden unless the flow started from QR and the QR data supports AP
        // or QR configuration.
        binding.commonTopBar.btnRightCommonTopBar.setVisibility(View.INVISIBLE);
        if (mActivity != null) {
            boolean isStartedFromQr = mStartType == 3;
            // 如果从二维码启动，并且当前设备支持热点配网或二维码配网，则需要显示切换配网方式的菜单，否则不需要
            if (null != mActivity.mDeviceQR) {
                mFastPin = mActivity.mDeviceQR.getStrFastPin();
                boolean showConfigSwitchMenu = mActivity.mDeviceQR.isSupportAPConfig() || mActivity.mDeviceQR.isSupportQRConfig();
                if (isStartedFromQr && showConfigSwitchMenu) {
                    binding.commonTopBar.btnRightCommonTopBar.setBackgroundResource(R.drawable.adddevice_btn_change_way);
                    binding.commonTopBar.btnRightCommonTopBar.setVisibility(View.VISIBLE);
                }
            }

            // Platform 1 uses country code 0, so the location query below is skipped.
            if (mActivity.mPlatform == 1) {
                mActivity.mIntCountryCode = 0;
            }
        }

        // Repeater configuration needs the stored devices loaded first.
        if (isSelectedRepeaterStationNet) {
            DeviceManager.getInstance().loadAllDevicesFromDB();
        }
        initInstruction();

        // -1 means there is no country code yet; onDestroy also restores this value.
        if (mActivity.mIntCountryCode == -1) {
            mActivity.queryLocation(null);
        } else {
            if (GlobalConfiguration.sIsBetaMode) {
                ToastUtils.showToast(mActivity, "国家码" + mActivity.mIntCountryCode, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Resumes a BLE search that onStop paused, but only if the activity can search now. The flag
     * is cleared either way, so a search is resumed at most once per stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("AddDeviceBleFragment", "onStart: isNeedToRecoverBleScan = " + isNeedToRecoverBleScan);
        // only resume the BLE search when the device can search for BLE devices
        boolean canSearchBleDevice = mActivity.canSearchBleDevice();
        if (isNeedToRecoverBleScan && canSearchBleDevice) {
            startBleSearch();
        }
        isNeedToRecoverBleScan = false;
    }

    /**
     * Pauses an active BLE search while the fragment is hidden and remembers to resume it in
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mActivity.mIsSearchingBle) {
            isNeedToRecoverBleScan = true;
            mActivity.stopBLEDeviceSearch();
        }
    }

    /**
     * Releases the BLE manager unless backMethod or the leave dialog already did. It also stops
     * the scan timeout, the LAN/WAN threads and their timeout, so none of them touch the destroyed
     * binding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mIsBleConnectManagerReleased) {
            mBleConnectManager.release();
            mIsBleConnectManagerReleased = true;
        }
        // 关闭可能存在的扫描超时定时器
        stopScanConnectTimeoutTimer();
        stopSearchDeviceInWanAndLan();
        if (wanLanSearchTimeoutTimer != null) {
            wanLanSearchTimeoutTimer.cancel();
            wanLanSearchTimeoutTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mBaseFragmentHandler.removeCallbacksAndMessages(null);
        if (mTipSoundPlayer != null) {
            mTipSoundPlayer.release();
            mTipSoundPlayer = null;
        }
        // Resets the country code to -1 only while this flow still owns it.
        if (mActivity.needClearCountryCodeAfterFragmentDestroy) {
            mActivity.mIntCountryCode = -1;
        }
    }

    /**
     * Every id tested in onClicked is listed here, so a new button needs an entry in both places.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.tv_step_2,
                R.id.tv_step_3,
                R.id.btn_reconnect,
                R.id.ibt_refresh_wifi,
                R.id.btn_left_common_top_bar,
                R.id.btn_right_common_top_bar,
                R.id.btn_common_config_retry,
                R.id.tv_not_search_device_tips,
                R.id.tv_not_search_device_tips_1,
                R.id.tv_connect_fail_tip,
                R.id.iv_connect_fail,
                R.id.ll_act_network_connect_fail,
                R.id.tv_bind_fail_tip,
                R.id.iv_bind_fail,
                R.id.ll_act_bind_fail,
                R.id.tv_bind_timeout_tip,
                R.id.iv_bind_timeout,
                R.id.ll_act_bind_timeout,
                R.id.tv_bind_success_tip,
                R.id.iv_bind_success,
                R.id.ll_act_bind_success,
                R.id.btn_qr_config_searching,
                R.id.btn_ap_config_searching,
                R.id.iv_scan_qrcode_manual,
                R.id.iv_clean_device_id_manual,
                R.id.btn_confirm_manual,
                R.id.btn_common_config_next,
                R.id.tv_device_not_support_5g_wifi,
                R.id.ibt_switch_wifi,
                R.id.iv_swicth_wifi,
                R.id.btn_select_wifi_confirm
        };
    }

    /**
     * Debounce: the Wi-Fi switch buttons need 1000 ms between clicks and all others 500 ms. A
     * click inside that window is dropped unless clickRedirect is set, which
     * jumpToReselectWifiPage does before its own performClick. The redirect is used up on its
     * first click.
     */
    @Override
    protected void onClicked(View v) {
        LogUtil.d("AddDeviceBleFragment", "onClicked() called with: view = [" + v + "] clickRedirect:" + clickRedirect);
        int canClickTime = v.getId() == R.id.ibt_switch_wifi || v.getId() == R.id.iv_swicth_wifi ? 1000 : 500;
        boolean canClick = CanClickUtil.isCanClick(canClickTime);
        if (!canClick && !clickRedirect) {
            LogUtil.w("AddDeviceBleFragment", "onClicked: return. view=" + v);
            return;
        }
        if (clickRedirect) {
            clickRedirect = false;
        }
        int id = v.getId();
        if (id == R.id.tv_step_2) {
            showChooseWifiLayout();
        } else if (id == R.id.tv_step_3) {
            jumpToRescanBlePage();
        } else if (id == R.id.btn_reconnect) {
            LogUtil.d("AddDeviceBleFragment", "onClick 重连 " + mBluetoothDevice + " " + (mBluetoothDevice != null ? mBluetoothDevice.getName() : null) + " " + mBluetoothDeviceName);
            // The stored device is reused when its name can be read. Otherwise the stored name
            // becomes the auto-connect target for the rescan, and with neither the list is simply
            // rescanned.
            if (mBluetoothDevice != null && mBluetoothDevice.getName() != null) {
                reconnectBleDiffPlatform(mBluetoothDevice, true);
            } else if (mBluetoothDeviceName != null) {
                isNeedToAutoConnect = true;
                autoConnectTargetDevice = mBluetoothDeviceName;
                jumpToRescanBlePage();
            } else {
                jumpToRescanBlePage();
            }
        } else if (id == R.id.ibt_refresh_wifi) {
            // Refresh acts on whichever list is showing: the Wi-Fi form rescans networks, and the
            // BLE list restarts or clears the device search. Other layouts ignore the button.
            if (mCurrentLayoutType == 2) {
                startRefreshAnimation();
                mActivity.scanWifiList();
                initWifiList();
                showChooseWifiLayout();
            } else if (mCurrentLayoutType == 3) {
                startRefreshAnimation();
                refreshBleSearch();
                showChooseBleLayout();
            }
        } else if (id == R.id.btn_common_config_retry) {
            // After a normal failure the device is forgotten and the user picks again; after a
            // reconfiguration failure it is kept so onWifiSelected can resend to it. Setting start
            // type 1 stops onWifiSelected from connecting based on the start type.
            if (!isReselectWifiAndAutoConnect) {
                mBluetoothDevice = null;
                mBluetoothDeviceName = null;
            }
            mBleConnectManager.closeAll();
            showChooseWifiLayout();
            mStartType = 1;
            // 点击重试时需要重新搜索蓝牙设备
            refreshBleSearch();
        } else if (id == R.id.btn_left_common_top_bar) {
            backMethod();
        } else if (id == R.id.btn_right_common_top_bar) {
            // Way 3 is this BLE flow itself, so choosing it leaves the popup open and does
            // nothing. Ways 1 and 2 switch to AP or QR configuration.
            mActivity.showSwitchConfigNetWayPopupWindow(binding.commonTopBar.btnRightCommonTopBar,
                    3, new SwitchConfigNetPopupWindow.IClickListener() {
                        @Override
                        public void onItemClick(PopupWindow popupWindow, int way) {
                            LogUtil.d("AddDeviceBleFragment", "onItemClick() called with: popupWindow = [" + popupWindow + "], way = [" + way + "]");
                            if (way == 3) {
                                return;
                            }
                            popupWindow.dismiss();
                            switchNetworkConfigWay(way);
                        }
                    });
        }
        // 搜索不到设备解决办法
        else if (id == R.id.tv_not_search_device_tips_1 || id == R.id.tv_not_search_device_tips) {
            NearbyDeviceHelpFragment nearbyDeviceHelpFragment = NearbyDeviceHelpFragment.newInstance();
            mActivity.addFragmentToBackStack(nearbyDeviceHelpFragment);
        } else if (id == R.id.tv_connect_fail_tip) {
            // playTipSound maps sound types 1 to 4 to network failure, bind failure, bind timeout
            // and bind success.
            playTipSound(1);
        }// 输入wifi密码并连接 连接失败
        else if (id == R.id.ll_act_network_connect_fail || id == R.id.iv_connect_fail) {
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_fail_tip) {
            playTipSound(2);
        } else if (id == R.id.ll_act_bind_fail || id == R.id.iv_bind_fail) {
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_timeout_tip) {
            playTipSound(3);
        } else if (id == R.id.ll_act_bind_timeout || id == R.id.iv_bind_timeout) {
            // 绑定超时，重新选择wifi
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_success_tip) {
            playTipSound(4);
        } else if (id == R.id.ll_act_bind_success || id == R.id.iv_bind_success) {
            // After the user confirms success on the device, polling for the bind status starts
            // again.
            startBindStatusQuery();
        } else if (id == R.id.btn_qr_config_searching) {
            switchNetworkConfigWay(2);
        } else if (id == R.id.btn_ap_config_searching) {
            switchNetworkConfigWay(1);
        } else if (id == R.id.iv_scan_qrcode_manual) {
            checkPermissionCamera();
        } else if (id == R.id.iv_clean_device_id_manual) {
            binding.enterDeviceId.etDeviceIdManual.setText("");
        } else if (id == R.id.btn_confirm_manual) {
            String deviceId = binding.enterDeviceId.etDeviceIdManual.getText().toString().trim();
            // addDeviceManually receives the trimmed text, which may be empty.
            mActivity.addDeviceManually(deviceId);
        } else if (id == R.id.btn_common_config_next) {
            showManualEnterDeviceIdLayout();
        } else if (id == R.id.tv_device_not_support_5g_wifi) {
            mActivity.show5GWifiRequestTips();
        } else if (id == R.id.ibt_switch_wifi || id == R.id.iv_swicth_wifi) {
            // This branch checks the debounce again, so a redirected click does not open the
            // dialog twice within 1000 ms.
            if(!canClick){
                return;
            }
            // The network selection dialog needs location services turned on.
            if (!mActivity.getGpsStatus()) {
                mActivity.showToast(R.string.str_gps_rationale);
                return;
            }
            mActivity.showSelectWiFiDialog(new AddDeviceActivity.OnWiFiSelectedListener() {
                @Override
                public void onWiFiSelected(boolean isSuccess, boolean isSelectedRepeaterStationNet, String strSsid, ScanResult selectWiFiScanResult,
                                           boolean isSupport5G, boolean isSupport24G) {
                    AddDeviceBleFragment.this.isSelectedWiFi = true;
                    selectedWiFiSupport5G = isSupport5G;
                    selectedWiFiSupport24G = isSupport24G;
                    AddDeviceBleFragment.this.isSelectedRepeaterStationNet = isSelectedRepeaterStationNet;
                    changeSelectWiFiViewByNetType();
                    setWiFi(strSsid, selectWiFiScanResult,isSupport5G,isSupport24G);
                }
            });
        } else if (id == R.id.btn_select_wifi_confirm) {
            // Confirms the form; canCheck5G true keeps the 5 GHz-only check active.
            onWifiSelected(mWifiScanResult, true);
        }
    }

    /**
     * Back moves one stage: the BLE list goes to the Wi-Fi form, and the failure, pin and WPS
     * layouts go to the rescan. Progress layouts show the leave dialog when a device is set and
     * leave directly without one. The Wi-Fi form and manual entry leave the flow. Leaving releases
     * the BLE manager, then pops the back stack, or finishes the activity when the stack is empty.
     * Layout 1 does nothing.
     */
    public void backMethod() {
        if (mCurrentLayoutType == 3) {
            showChooseWifiLayout();
        } else if (mCurrentLayoutType == 6) {
            jumpToRescanBlePage();
        } else if (mCurrentLayoutType == 4) {
            jumpToRescanBlePage();
        } else if (mCurrentLayoutType == 5 || mCurrentLayoutType == 9) {
            // 配网进行中时, 提示用户是否需要断开配网进程
            if (mBluetoothDevice != null) {
                showBreakConfigTips();
            } else {
                mBleConnectManager.release();
                mIsBleConnectManagerReleased = true;
                LogUtil.d("AddDeviceBleFragment", "backMethod: " + mActivity.getSupportFragmentManager().getBackStackEntryCount());
                if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            }
        } else if (mCurrentLayoutType == 2 || mCurrentLayoutType == 10) {
            mBleConnectManager.release();
            mIsBleConnectManagerReleased = true;
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        } else if (mCurrentLayoutType == 7 || mCurrentLayoutType == 8) {
            jumpToRescanBlePage();
        }
    }

    /**
     * Replaces any open leave dialog. Button id 11, continue to exit, releases the BLE manager and
     * leaves the flow; any other id only closes the dialog.
     */
    private void showBreakConfigTips() {
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
        mBreakConfigDialog = new QRConfigNetBottomDialog(requireContext())
                .setTitleText(R.string.str_connecting_exit_tips)
                .setConfirmText(R.string.str_stay_here)
                .setCancelText(R.string.str_continue_to_exit)
                .setContentText("")
                .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // 11: continue to exit
                        if (id == 11) {
                            mBleConnectManager.release();
                            mIsBleConnectManagerReleased = true;
                            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                mActivity.finish();
                            } else {
                                mActivity.getSupportFragmentManager().popBackStack();
                            }
                        }
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
        mBreakConfigDialog.show();
    }

    private void dismissBreakConfigTips() {
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
    }

    /**
     * Copies the activity's scan list, skipping null entries, entries without a ScanResult and
     * entries with an empty SSID.
     */
    private void initWifiList() {
        LogUtil.d("AddDeviceBleFragment", "initWifiList() called");
        mScanInfoWifi.clear();
        for (WifiScanInfo wifiScanInfo : mActivity.mScanInfoWifi) {
            if (wifiScanInfo == null || wifiScanInfo.getScanResult() == null || TextUtils.isEmpty(wifiScanInfo.getScanResult().SSID)) {
                continue;
            }
            mScanInfoWifi.add(wifiScanInfo);
        }
    }


    /*
     * Move the currently connected Wi-Fi to the top of the scanned Wi-Fi list.
     * */
    private void moveCurrentWiFiToTop() {
        LogUtil.d("AddDeviceBleFragment", "moveCurrentWiFiToTop() called");
        // Sorting needs at least two entries and a Wi-Fi manager. WifiInfo.getSSID returns the
        // name in double quotes when it decodes as UTF-8, so quotes are added before comparing.
        // The comparator returns -1 when its first argument is the connected network and 1
        // otherwise; any exception from Collections.sort is caught and printed.
        if (mScanInfoWifi.size() > 1 && mActivity.getmWifiManager() != null) {
            WifiInfo wifiInfo = mActivity.getmWifiManager().getConnectionInfo();
            if (wifiInfo != null) {
                try {
                    Collections.sort(mScanInfoWifi, new Comparator<WifiScanInfo>() {
                        @Override
                        public int compare(WifiScanInfo o1, WifiScanInfo o2) {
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
        // Nothing is pinned without a stored device or a QR id, or with fewer than two results.
        boolean canMove = qrDeviceId != null || mBluetoothDevice != null;
        if (mActivity.mSearchBleDeviceInfoList.size() > 1 && canMove) {
            try {
                Collections.sort(mActivity.mSearchBleDeviceInfoList, new Comparator<SearchDeviceInfo>() {
                    @Override
                    public int compare(SearchDeviceInfo o1, SearchDeviceInfo o2) {
                        // A stored device is matched by address. Without one, the QR id is matched
                        // against the name with contains, and a device without a name never
                        // matches. Matching entries compare as -1 and others as 1; with neither
                        // key every pair compares as 0.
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

    /**
     * Runs after the Bluetooth permission check; a denied permission only logs. It stops scanning,
     * shows the connecting dialog, resets every per-attempt flag including the GATT retry count
     * and the auto-connect target, then sends the settings with the call that fits the platform of
     * the device's name. A name that fits neither platform leads to no connect call.
     */
    private void connectBle(BluetoothDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        mActivity.checkPermissionBluetooth(new GetPermissionDialog.PermissionDialogState(false, false, false, R.string.permission_description_content_connect_bluetooth_and_network_configuration, R.string.str_dialog_title_ble_connect), isGet -> {
            if (isGet) {
                LogUtil.i("AddDeviceBleFragment", "connectBle device:" + bleDevice.getName() + " ssid:" + mWifiName);
                mActivity.stopBLEDeviceSearch();
                showDeviceConnectingDialog();
                // 连接设备
                isDeviceReturnFinishInfo = false;
                // Per-attempt state is reset so replies from an earlier attempt are not counted
                // for this one.
                isDeviceRecvConfigInfo = false;
                mBluetoothDevice = bleDevice;
                mBluetoothDeviceName = bleDevice.getName();
                curDeviceResponseInfo = null;
                isReselectWifiAndAutoConnect = false;
                isNeedToAutoConnect = false;
                autoConnectTargetDevice = null;
                gattErrorRetryTime = 0;
                if (isNewPlatformBleDevice(bleDevice)) {
                    // New-platform devices receive a single config string built from the Wi-Fi
                    // name, the password and mBindToken, so getBindToken must have filled the
                    // token first.
                    String deviceId = QRContentUtils.generateConfigNetQRContent(0, mWifiName, mWifiPassword, mBindToken);
                    mBleConnectManager.connectV2(requireContext(), bleDevice, deviceId, mBleConnectCallback, isNewPlatformSendStateQuery, mFastPin);
                    binding.tvStep4.setText(R.string.add_device_networking_binding);
                } else if (isOldPlatformBleDevice(bleDevice)) {
                    mBleConnectManager.connectV1(requireContext(), bleDevice, mWifiName, mWifiPassword, mBleConnectCallback);
                    binding.tvStep4.setText(R.string.add_device_networking);
                }

            } else {
                LogUtil.e("AddDeviceBleFragment", "connectBle 未授予");
            }
        });

    }

    /**
     * Entry point when a device is chosen or found automatically. On a repeater network, a device
     * on the repeater blacklist must first be released through the activity's dialog, after which
     * this method runs again. Old-platform devices connect at once after the start time is
     * recorded. New-platform devices are stored as targetNewPlatformDevice and connect only after
     * getBindToken succeeds.
     */
    private void connectBleDiffPlatform(BluetoothDevice bleDevice) {
        int deviceId = BluetoothUtils.getDeviceIdFromBleName(bleDevice);
        // A device id of 0 from the BLE name skips the blacklist check.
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
            setStartConfigTime();
            connectBle(bleDevice);
        } else if (isNewPlatform) {
            targetNewPlatformDevice = bleDevice;
            isNewPlatformReconnect = false;
            getBindToken(bleDevice);
        }
        // Reported for both platforms right away, with platform type new, 1 for old, or 0 for
        // neither; a new-platform connection is at this point still waiting for its token.
        mActivity.checkIm(deviceId, isNewPlatform ? Defines.DEVICE_PLATFORM_TYPE_NEW : (isOldPlatform ? 1 : 0));
    }

    /**
     * Old-platform devices reconnect directly. For new-platform devices, showDialog true fetches a
     * fresh bind token first, while showDialog false, used by the GATT retry, reconnects with the
     * token already held.
     */
    private void reconnectBleDiffPlatform(BluetoothDevice bleDevice, boolean showDialog) {
        boolean isNewPlatform = isNewPlatformBleDevice(bleDevice);
        boolean isOldPlatform = isOldPlatformBleDevice(bleDevice);
        LogUtil.i("AddDeviceBleFragment", "reconnectBleDiffPlatform " + " isNewPlatform[" + isNewPlatform + "] " + " isOldPlatform[" + isOldPlatform + "]"
                + " device:" + bleDevice + " " + bleDevice.getName() + " isShowConnectingDialog[" + showDialog + "]");
        if (isOldPlatform) {
            reconnectBle(bleDevice, showDialog);
        } else if (isNewPlatform) {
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
     * Works like connectBle after the permission check, except that the connecting dialog is
     * optional and isDeviceRecvConfigInfo, the GATT retry count and the auto-connect target are
     * left unchanged, so a series of retries keeps its count.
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
                    binding.tvStep4.setText(R.string.add_device_networking_binding);
                } else if (isOldPlatform) {
                    mBleConnectManager.connectV1(requireContext(), bleDevice, mWifiName, mWifiPassword, mBleConnectCallback);
                    binding.tvStep4.setText(R.string.add_device_networking);
                }
            } else {
                LogUtil.e("AddDeviceBleFragment", "reconnectBle 未授予");
            }
        });
    }

    /**
     * Validates the Wi-Fi form and starts the connection. Some steps stop here and resume by
     * calling this method again from a dialog: missing repeater access-point data is fetched
     * first, an active repeater cut-off schedule (result 256, mode not 0) can be switched off, and
     * an only-5 GHz network on a device without confirmed 5 GHz support asks the user first. When
     * all checks pass, the password is saved per SSID and the connection follows
     * isReselectWifiAndAutoConnect and mStartType.
     */
    private void onWifiSelected(ScanResult scanResult, boolean canCheck5G) {
        LogUtil.d("AddDeviceBleFragment", "onWifiSelected() called with: scanResult = [" + scanResult + "]");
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

        if (isSelectedRepeaterStationNet && mActivity.mRepeaterStationWanCutOffScheduleInfo != null && mActivity.mRepeaterStationWanCutOffScheduleInfo.getResult() == 256 && mActivity.mRepeaterStationWanCutOffScheduleInfo.getMode() != 0) {
            ScanResult finalScanResult = scanResult;
            new CommonBottomTipDialog(mActivity).setTitleResId(R.string.str_ucloud_bind_device_dialog_title).setContentResId(R.string.close_home_base_tip_content).setConfirmResId(R.string.close_and_continue).setCancelResId(R.string.str_cancel).setListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Mode 0 is set on the value returned by clone(), and the activity's field
                        // is replaced only in onSuccess.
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

        // The typed values take precedence over the scanResult argument, and an empty name stops
        // the method here.
        String ssid = binding.tvConfigQrWifiName.getText().toString();
        String pwd = binding.etConfigQrWifiPwd.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            LogUtil.e("AddDeviceBleFragment", "onWifiSelected: wifi name is null.");
            return;
        }

        // When the form name differs from the given ScanResult, the scan lists are searched by
        // SSID, starting with the selected network type. Example: on a repeater network the
        // repeater list is searched before the Wi-Fi list, and the first equal SSID supplies the
        // ScanResult and band flags.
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
            // Only a normal Wi-Fi network needs a ScanResult; a repeater network can continue
            // without one.
            if (!isSelectedRepeaterStationNet && scanResult == null) {
                LogUtil.e("AddDeviceBleFragment", "onWifiSelected: scanResult is null.");
                return;
            }
        }
        mWifiScanResult = scanResult;
        mWifiName = ssid;
        mWifiPassword = pwd;
        if (mActivity.getmWifiManager() == null) {
            return;
        }
        // Check that Wi-Fi is enabled.
        if (!mActivity.getmWifiManager().isWifiEnabled()) {
            // Wi-Fi must be enabled on the phone.
            mActivity.showToast(getString(R.string.str_config_ap_wifi_disable), Toast.LENGTH_SHORT);
            return;
        }
        // canCheck5G is false when the user has already accepted the warning; this is how the call
        // from onClickConfirmSupport skips the check.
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
        // Normal Wi-Fi needs a password of at least 8 characters: an empty one shows the
        // empty-password tip and abc1234 (7 characters) shows a toast, while abc12345 (8
        // characters) passes.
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
            // Saved with the SSID as key; setCurrentWiFi and setWiFi read it back to prefill the
            // password.
            SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString(ssid, pwd).apply();
                }
            }
        }
        // Resends to the device of the failed attempt. It connects now if the scan list still has
        // a device with that name, and otherwise waits for onNearbyBleDeviceFound to find the
        // device by name.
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
            // The normal path dispatches on mStartType: 2 connects the given device, 3 connects
            // the scanned device that matches the QR id or waits for it, and 1 only shows the
            // list.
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
    /**
     * Same text, and therefore the same interned object, as CLOSE_BLUETOOTH_NOTIFY_TOKEN, which
     * onConnectStateChange removes.
     */
    private static final String NOTIFY_TOKEN = "CLOSE_BLUETOOTH_NOTIFY_TOKEN";
    // 选择wifi布局
    private static final int LAYOUT_TYPE_WIFI = 2;
    // 选择蓝牙设备布局
    private static final int LAYOUT_TYPE_BLE = 3;

    /**
     * Reacts only while the BLE list is showing. With auto-connect on, the first found device
     * whose name contains autoConnectTargetDevice is connected. Both fields are cleared before
     * connecting, so a second match cannot start another connection. The list is refreshed in
     * either case.
     */
    public void onNearbyBleDeviceFound(SearchDeviceInfo searchDeviceInfo) {
        BluetoothDevice searchBleDevice = searchDeviceInfo.getBleDevice();
        LogUtil.i(TAG, "onNearbyBleDeviceFound() curLayout" + mCurrentLayoutType + "  called with: " + "searchDeviceInfo = [" + searchDeviceInfo + "]");
        if (mCurrentLayoutType == AddDeviceBleFragment.LAYOUT_TYPE_BLE) {
            boolean isTargetBleDevice = (searchBleDevice != null && autoConnectTargetDevice != null && searchBleDevice.getName() != null && searchBleDevice.getName().contains(autoConnectTargetDevice));
            if (isNeedToAutoConnect && isTargetBleDevice) {
                // 自动连接 设备
                isNeedToAutoConnect = false;
                autoConnectTargetDevice = null;
                connectBleDiffPlatform(searchBleDevice);
            }
            showChooseBleLayout();
        }
    }

    public void onBluetoothStateChange(boolean isBleOperationValid, boolean isGpsEnabled) {
        // A search is started only on the BLE list with no results yet: either when Bluetooth or
        // GPS is off, or when both are on and no search is running.
        boolean startSearch = mCurrentLayoutType == LAYOUT_TYPE_BLE && mActivity.mSearchBleDeviceInfoList.isEmpty() && (!isBleOperationValid || !isGpsEnabled);
        boolean continueSearch = mCurrentLayoutType == LAYOUT_TYPE_BLE && mActivity.mSearchBleDeviceInfoList.isEmpty() && (isBleOperationValid && isGpsEnabled) && !mActivity.mIsSearchingBle;
        if (startSearch || continueSearch) {
            // 扫描蓝牙设备
            startBleSearch();
            showChooseBleLayout();
        }
        // When Bluetooth turns off with a link up, a disconnect is reported to the callback one
        // second later, unless a real state report removes it first by its token.
        if (!isBleOperationValid) {
            // 蓝牙被关闭时，手动触发一次连接状态回调
            if (curBleState == 30001) {
                Message message = Message.obtain(mBaseFragmentHandler, () -> mBleConnectCallback.onConnectStateChange(mBluetoothDevice, 30002));
                message.obj = NOTIFY_TOKEN;
                // 延迟1s
                mBaseFragmentHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    /**
     * Any older dialog is dismissed before the new one is created.
     */
    private void showDeviceConnectingDialog() {
        if (mConnectDeviceDialog != null) {
            mConnectDeviceDialog.dismiss();
            mConnectDeviceDialog = null;
        }
        mConnectDeviceDialog = new ConnectDeviceDialog();
        // The user's cancel ends the attempt: it closes the BLE connection, turns off auto-connect
        // and returns to the rescan page.
        mConnectDeviceDialog.setOnDismissListener(dialog -> {
            LogUtil.w(TAG, "mConnectDeviceDialog onDismiss");
            // Cancels a GATT retry that onConnectFailed posted, found by its token.
            mBaseFragmentHandler.removeCallbacksAndMessages("GattErrorReconnect");
            // 关闭
            mBleConnectManager.closeAll();
            isNeedToAutoConnect = false;
            autoConnectTargetDevice = null;
            jumpToRescanBlePage();
        });
        mConnectDeviceDialog.show(getChildFragmentManager(), ConnectDeviceDialog.class.getCanonicalName());
    }

    /**
     * Wi-Fi form: step 1 is done, step 2 is current and later steps are off. The lists and the
     * failure, progress, pin, WPS and manual-entry views are hidden before the form is filled for
     * the network type.
     */
    private void showChooseWifiLayout() {
        LogUtil.i(TAG, "showChooseWifiLayout");
        mCurrentLayoutType = LAYOUT_TYPE_WIFI;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(false);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep3.setSelected(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);

        binding.tvSelectBleTitle.setText(R.string.add_device_pls_select_device_wifi);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.VISIBLE);
        binding.clConnectBleFail.setVisibility(View.GONE);
        binding.clSearchDevice.setVisibility(View.GONE);
        binding.clFailureBottomSearching.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);

        // 根据网络类型修改布局
        changeSelectWiFiViewByNetType();

        // 设置当前连接的wifi
        setCurrentWiFi();
    }

    private void changeSelectWiFiViewByNetType() {
        // Repeater mode hides the Wi-Fi name and password fields and shows the repeater entry.
        // Normal mode shows a 5 GHz note that depends on the activity's 5 GHz support and on
        // whether QR data exists.
        if (isSelectedRepeaterStationNet) {
            // 中继器网络的提示
            binding.tvStep2.setText(R.string.add_device_select_repeater_tips);
            binding.tvPlsSelectWifi.setText(R.string.selected_repeater_station_net);
            binding.tvDeviceNotSupport5gWifi.setText(R.string.selected_repeater_station_net_desc);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            binding.llQrWifiInfo.setVisibility(View.GONE);
            binding.ivRepeaterIcon.setVisibility(View.VISIBLE);
            binding.clCurrentWifiInfo.setVisibility(View.VISIBLE);
        } else {
            binding.tvStep2.setText(R.string.add_device_select_wifi_tips);
            binding.tvPlsSelectWifi.setText(R.string.pls_select_wifi_for_device_use);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_btn_wifitips, 0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            if (mActivity.isSupport5GConfigNet()) {
                // 支持5g
                binding.tvDeviceNotSupport5gWifi.setText(R.string.device_support_5g_wifi);
            } else {
                // 不支持5g
                if (mActivity.mDeviceQR == null) {
                    binding.tvDeviceNotSupport5gWifi.setText(R.string.device_not_support_5g_wifi_2);
                } else {
                    binding.tvDeviceNotSupport5gWifi.setText(R.string.device_not_support_5g_wifi_3);
                }
            }
            binding.llQrWifiInfo.setVisibility(View.VISIBLE);
            binding.ivRepeaterIcon.setVisibility(View.GONE);
            binding.clCurrentWifiInfo.setVisibility(View.GONE);
        }
    }

    /**
     * BLE list: step 2 is done and clickable to go back to the Wi-Fi form. The chosen or QR device
     * is moved to the top first, then either the list or the searching view is shown depending on
     * whether there are results.
     */
    private void showChooseBleLayout() {
        LogUtil.i(TAG, "showChooseBleLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setSelected(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep4.setEnabled(false);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(false);

        // 把当前蓝牙置顶
        moveCurrentBleToTop();

        if (mAddDeviceBleAdapter == null) {
            // A row without a BluetoothDevice only logs when clicked.
            mAddDeviceBleAdapter = new AddDeviceBleAdapter(mActivity.mSearchBleDeviceInfoList, new AddDeviceBleAdapter.IClickListener() {

                @Override
                public void onItemClick(int position, SearchDeviceInfo searchDeviceInfo) {
                    BluetoothDevice neabyDevice = searchDeviceInfo.getBleDevice();
                    if (neabyDevice == null) {
                        LogUtil.d(TAG, "点击蓝牙列表：" + searchDeviceInfo);
                        return;
                    }
                    LogUtil.d(TAG, "蓝牙列表，点击连接设备：" + neabyDevice.getName() + " " + neabyDevice.getAddress());
                    connectBleDiffPlatform(neabyDevice);
                }

            }
            );
        } else {
            mAddDeviceBleAdapter.notifyDataSetChanged();
        }
        binding.llSelectBleTitle.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setBackgroundColor(getResources().getColor(R.color.ColorBackground));
        binding.rvApAndWifi.setAdapter(mAddDeviceBleAdapter);

        // An empty list shows the searching view and hides the help link.
        if (mActivity.mSearchBleDeviceInfoList.isEmpty()) {
            binding.tvSelectBleTitle.setText(R.string.str_auto_search_ble_device);
            binding.clSearchDevice.setVisibility(View.VISIBLE);
            binding.nswWifiAndBle.setVisibility(View.GONE);
            binding.tvNoAp.setVisibility(View.GONE);
            binding.tvNotSearchDeviceTips.setVisibility(View.GONE);
        } else {
            binding.tvSelectBleTitle.setText(R.string.str_choose_bluetooth_title);
            binding.nswWifiAndBle.setVisibility(View.VISIBLE);
            binding.clSearchDevice.setVisibility(View.GONE);
            binding.tvNoAp.setVisibility(View.GONE);
            binding.tvNotSearchDeviceTips.setVisibility(View.VISIBLE);
        }
        // The AP/QR switch bar appears once the scan timeout task has set isNeedToShowSwitchEntry.
        binding.clFailureBottomSearching.setVisibility(isNeedToShowSwitchEntry ? View.VISIBLE : View.GONE);
        binding.ibtRefreshWifi.setVisibility(View.VISIBLE);
        binding.clConnectBleFail.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.llApAndWifiList.setVisibility(View.VISIBLE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);

        // For QR starts, the 60-second timer runs until the switch entry is shown; repeated calls
        // do not restart it.
        if (!isNeedToShowSwitchEntry && deviceQR != null) {
            // 启动扫描连接超时计时
            startScanConnectTimeoutTimer();
        }

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * pin码连接
     */
    private void showPinCodeLayout() {
        // Pin layout: the input is cleared and enabled, and a finished entry sends the pin
        // immediately.
        LogUtil.d(TAG, "showPinCodeLayout() called with");
        mCurrentLayoutType = LAYOUT_TYPE_PIN_CODE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.VISIBLE);

        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.customPinCodeView.clearInput();
        binding.customPinCodeView.setInputEnable(true);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
        binding.customPinCodeView.setOnInputChangeListener(new CustomPinCodeView.OnInputChangeListener() {
            @Override
            public void onInputChanged(String inputContent) {
            }

            @Override
            public void onInputFinish(String inputContent) {
                sendPinCode();
            }
        });
    }

    /**
     * true shows the broadcasting state with input enabled; false shows the timeout text in red
     * and locks the input.
     */
    private void changePinCodePlayView(boolean isPlay) {
        LogUtil.d(TAG, "changePinCodePlayView() called with: isPlaying = [" + isPlay + "]");
        if (isPlay) {
            //变为广播中
            binding.tvPlayPinCode.setText(R.string.broadcasting);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorSecondary));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adddevice_icon_sound_30, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(true);
        } else {
            //没有广播
            binding.tvPlayPinCode.setText(R.string.broadcast_timeout_restart);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorRed));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(false);
        }
    }
    /**
     * 蓝牙连接失败布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONNECT_FAIL = 4;
    /**
     * 蓝牙配网-连接网络中布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONFIG_CONNECTING = 5;
    /**
     * 蓝牙配网-连接网络失败布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONFIG_FAIL = 6;

    /**
     * 云平台检测超时
     */
    private static final int LAYOUT_TYPE_BIND_TIMEOUT = 9;

    /**
     * Shows the reason on the BLE failure view with the reconnect button. The connecting dialog's
     * listener is removed before dismissal so closing the dialog does not jump to the rescan page,
     * and the leave dialog is closed.
     */
    private void showBleConnectFailLayout(String reason) {
        LogUtil.i(TAG, "showBleConnectFailLayout " + LogUtil.getCallStackTraceInfo());
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONNECT_FAIL;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(false);
        binding.tvStep4.setEnabled(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(false);

        binding.llResetDevice.setVisibility(View.GONE);

        binding.llSelectBleTitle.setVisibility(View.VISIBLE);
        binding.tvSelectBleTitle.setText(R.string.str_ble_connect_fail_1);

        binding.llApAndWifiList.setVisibility(View.VISIBLE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.tvNoAp.setVisibility(View.GONE);// 数据为空
        binding.nswWifiAndBle.setVisibility(View.GONE);// 列表
        binding.tvNotSearchDeviceTips.setVisibility(View.GONE);

        binding.clConnectBleFail.setVisibility(View.VISIBLE);
        binding.tvFailReason.setText(reason);

        binding.ibtRefreshWifi.setVisibility(View.GONE);
        binding.clFailureBottomSearching.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.GONE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);

        if (mConnectDeviceDialog != null) {
            mConnectDeviceDialog.setOnDismissListener(null);
            mConnectDeviceDialog.dismiss();
        }

        dismissBreakConfigTips();
    }

    /**
     * Progress layout for layout type 5; callers set tvConfigState before or after calling it.
     */
    private void showConnectingNetworkLayout() {
        LogUtil.d(TAG, "showConnectingNetworkLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONFIG_CONNECTING;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * Uses the generic configuration failure title.
     */
    private void showConnectNetworkFailLayout(String desc) {
        showConnectNetworkFailLayout(getString(R.string.str_ble_config_failure), desc);
    }

    /**
     * Failure layout with the old-platform help section. It does not touch btnCommonConfigNext:
     * the LAN/WAN timeout shows that button, while jumpToReConfigPage and CmdError hide it.
     */
    private void showConnectNetworkFailLayout(String title, String desc) {
        LogUtil.i(TAG, "showConnectNetworkFailLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONFIG_FAIL;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.ivStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.VISIBLE);

        binding.configLayout.tvFailureTitle.setText(title);
        binding.configLayout.tvConfigTimeoutDesc.setText(desc);

        binding.configLayout.svNewPlatform.setVisibility(View.GONE);
        binding.configLayout.llOldPlatform.setVisibility(View.VISIBLE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
        dismissBreakConfigTips();
    }

    /**
     * Bind-query failure layout with the new-platform help. With BLE query only the bind-success
     * action is offered; otherwise all four actions show, each with a sound hint and a retry.
     */
    private void showBindQueryTimeoutLayout() {
        LogUtil.i(TAG, "showBindQueryTimeoutLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BIND_TIMEOUT;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(false);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.ivStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.VISIBLE);

        binding.configLayout.svNewPlatform.setVisibility(View.VISIBLE);
        binding.configLayout.llOldPlatform.setVisibility(View.GONE);


        if (mBleConnectManager.isSupportBleQuery()) {
            binding.configLayout.llActNetworkConnectFail.setVisibility(View.GONE);
            binding.configLayout.llActBindFail.setVisibility(View.GONE);
            binding.configLayout.llActBindTimeout.setVisibility(View.GONE);
            binding.configLayout.llActBindSuccess.setVisibility(View.VISIBLE);
        } else {
            binding.configLayout.llActNetworkConnectFail.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindFail.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindTimeout.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindSuccess.setVisibility(View.VISIBLE);
        }
        binding.configLayout.tvFailureTitle.setText(R.string.add_device_iot_binding_query_fail);
        binding.configLayout.tvConfigTimeoutDesc.setText(R.string.str_config_connect_timeout_desc);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * WPS layout. showPressKeyGuide true shows the bind-device guide animation at aspect ratio
     * 327:163; false shows the fast-pin binding animation at 326:273. The timeout parts stay
     * hidden either way.
     */
    private void showWPSLayout(boolean showPressKeyGuide) {
        LogUtil.d(TAG, "showWPSLayout() called with: showPressKeyGuide = [" + showPressKeyGuide + "]");
        mCurrentLayoutType = LAYOUT_TYPE_WPS;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);

        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.VISIBLE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);

        if (showPressKeyGuide) {
            binding.tvWpsTopTitle.setText(R.string.please_bind_device);
            binding.tvWpsTopTips.setText(R.string.wps_pls_bind_device_tips);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.dimensionRatio = "h,327:163";
                binding.ivWpsTips.setLayoutParams(layoutParams);
            }
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_reset5).into(binding.ivWpsTips);
            binding.clWpsTipsIv.setVisibility(View.VISIBLE);
        } else {
            binding.tvWpsTopTitle.setText(R.string.wps_device_binding_title);
            binding.tvWpsTopTips.setText(R.string.wps_device_binding_tips);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.dimensionRatio = "h,326:273";
                binding.ivWpsTips.setLayoutParams(layoutParams);
            }
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_fastpin).into(binding.ivWpsTips);
            binding.clWpsTipsIv.setVisibility(View.VISIBLE);
        }
        binding.tvWpsTimeoutDescTitle.setVisibility(View.GONE);
        binding.tvWpsTimeoutDescContent.setVisibility(View.GONE);
        binding.ivWpsTimeout.setVisibility(View.GONE);
        binding.llWpsBottom.setVisibility(View.GONE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.configLayout.tvConfigTimeoutDesc.setText(R.string.pls_confirm_device_clew_tone);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * 显示输入设备ID的布局
     */
    private void showManualEnterDeviceIdLayout() {
        LogUtil.d("AddDeviceBleFragment", "showManualEnterDeviceIdLayout() called");
        // 10 is LAYOUT_TYPE_MANUAL_ADD.
        mCurrentLayoutType = 10;

        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);
        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the sync type to 1 and stores the device. It then applies the QR model when the stored
     * model is empty, the text null or a different value, sets the sync code to 2 unless it is
     * already 1, and lets checkPwd choose the next page.
     */
    private void addDeviceToDbAndNavigateToNickNameFragment(DeviceInfo deviceInfo) {

        deviceInfo.setDeviceTypeSync(1);
        DeviceManager.getInstance().addDeviceFromApConfigSuccess(deviceInfo);
        if (qrModel != null) {
            DeviceInfo deviceInfoInDb = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
            if (deviceInfoInDb != null) {
                if (deviceInfoInDb.getModel() == null || deviceInfoInDb.getModel().isEmpty() || "null".equals(deviceInfoInDb.getModel()) || !deviceInfoInDb.getModel().equals(qrModel)) {
                    DeviceManager.getInstance().updateDeviceStrModel(deviceInfo.getnDevID(), qrModel);
                }
            }
        }
        int iSynchronizedCode = DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID());
        if (iSynchronizedCode != 1) {
            DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
        }
        checkPwd(deviceInfo);
    }

    private void startRefreshAnimation() {
        // One 500 ms turn around the button's centre, which is not kept after it ends.
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(500);//设置动画持续时间
        rotate.setRepeatCount(0);//设置重复次数
        rotate.setFillAfter(false);
        if (binding != null && binding.ibtRefreshWifi != null) {
            binding.ibtRefreshWifi.startAnimation(rotate);
        }
    }


    /**
     * Codes 8 and 10001 give the timeout text; every other code gives the generic failure text.
     */
    public String parseErrorCode(int errorCode) {
        String errorDesc;
        switch (errorCode) {
            case 8:
            case 10001: {
                errorDesc = getString(R.string.str_ble_connect_error_timeout);
                break;
            }
            default: {
                errorDesc = getString(R.string.str_ble_connect_fail);
                break;
            }
        }
        return errorDesc;
    }


    /**
     * 开始蓝牙搜索
     **/
    private boolean startBleSearch() {
        // The old results are cleared after the search is started and the adapter is refreshed;
        // the return value is the activity's start result.
        boolean isStartSearch = mActivity.startBLEDeviceSearch();
        mActivity.mSearchBleDeviceInfoList.clear();
        if (mAddDeviceBleAdapter != null) {
            mAddDeviceBleAdapter.notifyDataSetChanged();
        }
        return isStartSearch;
    }

    /**
     * 如果在搜索中 只需要刷新 未搜索到设备 需要重新搜索
     */
    private void refreshBleSearch() {
        // A running search only has its result list emptied so devices show up again; otherwise a
        // new search starts.
        if (mActivity.mIsSearchingBle) {
            mActivity.mSearchBleDeviceInfoList.clear();
            if (mAddDeviceBleAdapter != null) {
                mAddDeviceBleAdapter.notifyDataSetChanged();
            }
        } else {
            startBleSearch();
        }
    }


    /**
     * 新平台WIFI配网 获取设备绑定的token
     */
    private void getBindToken(BluetoothDevice bluetoothDevice) {
        // Shows a cancellable loading dialog and requests a bind token. On success the token is
        // stored here and on the activity, and on the UI thread targetNewPlatformDevice is
        // connected or reconnected according to isNewPlatformReconnect; both fields are then
        // cleared so a later response does nothing. Errors 37001, 37004 and 37005 get their own
        // toasts and every other failure gets the network toast.
        LogUtil.d("AddDeviceBleFragment", "getBindToken() called with");
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetAuthorizeToken();
            }
        });
        OkHttpUtil.getAuthorizeToken(0, mActivity.mIntCountryCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onFailure: " + e.toString());
                // A request cancelled from the loading dialog ends silently.
                if (call.isCanceled()) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(R.string.str_network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onResponse: " + response.toString());
                mActivity.runOnUiThread(() -> mActivity.dismissLoadingDialog());
                if (call.isCanceled()) {
                    return;
                }
                // Because these start at -1 and null, a failed request, a non-JSON body or a
                // missing field all land in the error branch. For example, an error response keeps
                // error_code at -1 and shows the generic toast.
                int result = -1;
                int error_code = -1;
                String bindToken = null;
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onResponse: " + responseData);
                    if (responseData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            result = jsonObject.getInt("result");
                            error_code = jsonObject.getInt("error_code");
                            bindToken = jsonObject.getString("bind_token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An unsuccessful response is closed here and then handled as an error.
                    response.close();
                }

                if (result == 0 && error_code == 0 && bindToken != null) {
                    String finalBindToken = bindToken;
                    mBindToken = finalBindToken;
                    mActivity.mBindToken = finalBindToken;
                    mActivity.runOnUiThread(() -> {
                        // Nothing to do when no device is waiting for the token.
                        if (targetNewPlatformDevice == null) {
                            return;
                        }
                        if (isNewPlatformReconnect) {
                            reconnectBle(targetNewPlatformDevice, true);
                        } else {
                            connectBle(targetNewPlatformDevice);
                        }
                        targetNewPlatformDevice = null;
                        isNewPlatformReconnect = false;
                    });
                } else {
                    if (error_code == 37001) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.str_server_error));
                    } else if (error_code == 37004) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.device_bound));
                    } else if (error_code == 37005) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.device_had_bound_other));
                    } else {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.net_error_connect_to_available_net_first));
                    }
                }
            }
        });
    }

    /**
     * 发送配对码
     */
    private void sendPinCode() {
        // Needs exactly four characters that parse to a non-zero number. Examples: 0000 parses to
        // 0 and is rejected; 12a4 fails to parse, stays 0 and is rejected; 0123 is sent as 123.
        // The loading dialog stays up until a verify state closes it.
        String pinCode = binding.customPinCodeView.getInputText();
        if (pinCode == null || pinCode.length() != 4) {
            mActivity.showToast(R.string.please_input_correct_pin_code);
            return;
        }
        int pinCodeValue = 0;
        try {
            pinCodeValue = Integer.parseInt(pinCode);
        } catch (Exception e) {

        }
        if (pinCodeValue == 0) {
            binding.customPinCodeView.clearInput();
            mActivity.showToast(R.string.please_input_correct_pin_code);
            return;
        }
        mActivity.showLoadingDialog(false, "", null);
        boolean b = mBleConnectManager.sendPinCode(pinCodeValue);
        LogUtil.i("AddDeviceBleFragment", "sendPinCode result:" + b);
    }

    /**
     * 跳转到重新配置的页面
     */
    private void jumpToReConfigPage(String errorInfo) {
        // Closes the link, marks a resend for the retry button, hides the manual-entry button and
        // shows the failure text.
        mBleConnectManager.closeAll();
        isReselectWifiAndAutoConnect = true;
        binding.configLayout.btnCommonConfigNext.setVisibility(View.GONE);
        showConnectNetworkFailLayout(errorInfo);
    }

    /**
     * 跳转到重新选择wifi页面
     */
    private void jumpToReselectWifiPage() {
        // Goes through the retry button's click so that its reset logic runs; clickRedirect lets
        // the click pass the debounce, and the reselect flag keeps the device.
        isReselectWifiAndAutoConnect = true;
        clickRedirect = true;
        binding.configLayout.btnCommonConfigRetry.performClick();
    }

    /**
     * 跳转到重新扫描蓝牙页面
     */
    private void jumpToRescanBlePage() {
        // Closes the links, refreshes the search and shows the list, then spins the refresh icon
        // 50 ms later.
        mBleConnectManager.closeAll();
        refreshBleSearch();
        showChooseBleLayout();
        mBaseFragmentHandler.postDelayed(this::startRefreshAnimation, 50);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d("AddDeviceBleFragment", "handleMessage() called with: msg = [" + msg + "]");
        // 34 carries the bind-status result, 100 and 101 a LAN or WAN search hit, and 10172 the
        // activation login result.
        switch (msg.what) {
            case 34: {
                handleNewPlatformBindResult(msg);
                break;
            }
            case MSG_WHAT_LAN_SEARCH_RESULT_OK:
            case MSG_WHAT_WAN_SEARCH_RESULT_OK: {
                // 100: found in LAN, 101: found in WAN
                boolean isLan = msg.what == MSG_WHAT_LAN_SEARCH_RESULT_OK;
                int nDevId = msg.arg1;
                DeviceInfo devInfo = (DeviceInfo) msg.obj;
                // The first hit from either thread stops both threads and the timeout.
                stopSearchDeviceInWanAndLan();
                if (wanLanSearchTimeoutTimer != null) {
                    wanLanSearchTimeoutTimer.cancel();
                    wanLanSearchTimeoutTimer = null;
                }
                LogUtil.i("AddDeviceBleFragment", (isLan ? "LAN" : "WAN") + "搜索成功 ：" + devInfo);
                // The added device takes its IP and port from the search result, with the default
                // user admin and an empty password.
                mDeviceInfo = new DeviceInfo(-1, nDevId, String.valueOf(nDevId),
                        devInfo.getStrIP(),
                        devInfo.getnPort(),
                        "admin", "",
                        null, nDevId + ".nvdvr.net", 0);
                // Same next step as for a BLE device-info reply.
                addDeviceToDbAndNavigateToNickNameFragment(mDeviceInfo);
                break;
            }
            case 10172: {
                Bundle b = msg.getData();
                DeviceInfo deviceInfo = b.getParcelable("KEY_LOGIN_DEVICE_INFO");
                LoginHandle loginHandle = b.getParcelable("KEY_LOGIN_HANDLE");

                if (qrModel != null) {
                    deviceInfo.setModel(qrModel);
                }

                // arg1 10000 means success. The activity keeps the device and login handle, and
                // devices below the new platform type are bound here. A background thread waits in
                // 200 ms steps for the server bind and then for the cloud-service query, and then
                // posts the next page: the pre-record offer when preRecordService is above 0,
                // otherwise the nickname page.
                if (msg.arg1 == 10000) {
                    mActivity.mDeviceInfo = deviceInfo;
                    mActivity.mLoginHandle = loginHandle;
                    if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        mActivity.startBindDevice(deviceInfo);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!mActivity.mIsBindDeviceToServerFinished) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    LogUtil.e("AddDeviceBleFragment", "run: InterruptedException");
                                }
                            }
                            mActivity.queryIsSupportPreRecordService(deviceInfo.getnDevID());

                            while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    LogUtil.e("AddDeviceBleFragment", "run: InterruptedException");
                                }
                            }
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                                    if (mActivity.preRecordService > 0) {
                                        mActivity.nextPage(new ReceiveUcloudPreRecordFragment(), mActivity.mDeviceInfo, null);
                                    } else {
                                        mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), mActivity.mDeviceInfo, null);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // Any other arg1 stops activation and passes arg2 to autoPwdFail.
                    mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                    mActivity.autoPwdFail(msg.arg2, deviceInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开始查询绑定
     */
    private void startBindStatusQuery() {
        // Polls the bind status for 2 minutes with the stored token and the device id from the BLE
        // name. The progress text switches to the query message unless the last reply was WPS from
        // a device without BLE query, in which case the WPS layout stays.
        int deviceId = BluetoothUtils.getDeviceIdFromBleName(mBluetoothDevice);
        mActivity.startBindStatusQueryThread(mBindToken, deviceId, 2 * 60 * 1000, mBaseFragmentHandler);
        if (curDeviceResponseInfo == null || curDeviceResponseInfo.isSupportBleQuery() || !curDeviceResponseInfo.isWPS()) {
            binding.configLayout.tvConfigState.setText(R.string.add_device_iot_binding_query);
            showConnectingNetworkLayout();
        }
    }

    /**
     * arg2 10 carries the bound DeviceInfo in msg.obj; 11 ends the status polling and shows the
     * timeout layout. Any other code is ignored.
     */
    private void handleNewPlatformBindResult(Message msg) {
        switch (msg.arg2) {
            case 10:
                if (mActivity != null) {
                    mActivity.dismissLoadingDialog();
                    mActivity.stopBindStatusQueryThread();

                    mActivity.showCustomToast(R.string.bind_success, Toast.LENGTH_SHORT, R.drawable.adddevice_icon_tick_32);
                }

                // 绑定成功
                final DeviceInfo searchedDevice = (DeviceInfo) msg.obj;
                // Only app mode 1 goes on to the secure-link page; other modes stop after the
                // toast.
                if (GlobalDefines.sAPPMode == 1) {
                    // 绑定完成，先查询设备是否支持预录功能
                    mActivity.queryIsSupportPreRecordService(searchedDevice.getnDevID());
                    // Marks the server bind as done for code that waits on this flag, and records
                    // this device on the activity.
                    mActivity.mIsBindDeviceToServerFinished = true;
                    mActivity.mDeviceInfo = searchedDevice;
                    searchedDevice.setDeviceTypeSync(1);
                    DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(searchedDevice);
                    DeviceManager.getInstance().deleteLanDevice(searchedDevice.getnDevID());

                    // Waits in 200 ms steps for the cloud-service query started above, then opens
                    // the secure-link page one second later if the activity is still running.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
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
                                bundle.putString("KEY_DEVICE_QR_CONTENT", mActivity.mDeviceQR.getContent());
                            }
                            bundle.putInt("KEY_PLATFORM_TYPE", Defines.DEVICE_PLATFORM_TYPE_NEW);
                            fragment.setArguments(bundle);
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
                // arg2 11 ends polling and shows the timeout layout.
                showBindQueryTimeoutLayout();
                break;
            default:
                break;
        }
    }

    private void playTipSound(int type) {
        LogUtil.d("AddDeviceBleFragment", "playTipSound() called with: type = [" + type + "]");
        // Stops and releases the previous player first; types outside 1 to 4 play nothing.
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
        if (mTipSoundPlayer != null) {
            mTipSoundPlayer.setLooping(false);
            mTipSoundPlayer.start();
        }
    }

    private void startScanConnectTimeoutTimer() {
        // Only one timer runs at a time. After 60 s, ScanConnectTimeoutTimerTask offers AP/QR
        // switching; a Timer runs tasks on its own thread, so the task posts back to the handler.
        if (scanConnectTimeoutTimer != null) {
            return;
        }
        LogUtil.d("AddDeviceBleFragment", "startScanConnectTimeoutTimer");
        scanConnectTimeoutTimer = new Timer("BleScanConnectTimeout");
        scanConnectTimeoutTimer.schedule(new ScanConnectTimeoutTimerTask(this), 60*1000);
    }

    private void stopScanConnectTimeoutTimer() {
        // cancel also ends the timer's thread, and the field is cleared so a new timer can start.
        if (scanConnectTimeoutTimer != null) {
            LogUtil.d("AddDeviceBleFragment", "stopScanConnectTimeoutTimer");
            scanConnectTimeoutTimer.cancel();
            scanConnectTimeoutTimer = null;

        }
    }

    private void switchNetworkConfigWay(int way) {
        // Ways 1 (AP) and 2 (QR) leave this flow: the country code is kept, the sound, BLE search
        // and links stop, and this fragment is removed. The activity is then set to the new way
        // with start type 5 for AP or 6 for QR and asks for location permission. Any other way
        // does nothing.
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
                // Without a back-stack entry the fragment is removed directly; otherwise the pop
                // runs immediately so it finishes before the activity starts the next way.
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

    public static boolean isOldPlatformBleDevice(BluetoothDevice bluetoothDevice) {
        // Both checks look only at the advertised name, and a null device is passed on as a null
        // name.
        return BluetoothUtils.isOldPlatformBleDevice(bluetoothDevice != null ? bluetoothDevice.getName() : null);
    }

    public static boolean isNewPlatformBleDevice(BluetoothDevice bluetoothDevice) {
        return BluetoothUtils.isNewPlatformBleDevice(bluetoothDevice != null ? bluetoothDevice.getName() : null);
    }

    public void setStartConfigTime() {
        // Stored in whole seconds, so 5,500 ms becomes 5 s.
        long current = System.currentTimeMillis();
        LogUtil.d("AddDeviceBleFragment", "setStartConfigTime: startConfigSeconds=" + startConfigSeconds + " -> " + current / 1000);
        startConfigSeconds = current / 1000;
    }

    private boolean searchDeviceInWanAndLan(int nDeviceId) {
        // Needs a positive id, else returns false. It starts a 60-second timeout, a LAN search
        // when the phone is on the configured Wi-Fi, and always a WAN search; whichever reports
        // first through handleMessage wins. Earlier threads and the earlier timeout are stopped
        // first, so repeated calls leave only one set running.
        if (nDeviceId <= 0) {
            LogUtil.e("AddDeviceBleFragment", "searchDeviceInWanAndLan deviceId[" + nDeviceId + "]");
            return false;
        }
        final boolean openLanSearch = isNowWifiEqual(mWifiName);

        stopSearchDeviceInWanAndLan();
        LogUtil.d("AddDeviceBleFragment", "searchDeviceInWanAndLan openLanSearch[" + openLanSearch + "]");
        if (wanLanSearchTimeoutTimer != null) {
            wanLanSearchTimeoutTimer.cancel();
            wanLanSearchTimeoutTimer = null;
        }
        wanLanSearchTimeoutTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopSearchDeviceInWanAndLan();
                LogUtil.i("AddDeviceBleFragment", "searchDeviceInWanAndLan 超时了");
                // The timeout shows the next button so the device id can be entered manually.
                binding.configLayout.btnCommonConfigNext.setVisibility(View.VISIBLE);
                showConnectNetworkFailLayout(getString(R.string.str_config_connect_timeout),
                        getString(R.string.str_config_connect_timeout_desc));
            }
        };
        wanLanSearchTimeoutTimer.start();

        // LAN search only runs when the phone is on the target Wi-Fi; WAN search always runs
        if (openLanSearch) {
            // The threads hold the handler weakly and post their result to it.
            mLanSearchThread = new LanSearchThread(nDeviceId, mBaseFragmentHandler);
            mLanSearchThread.start();
        }
        mWanSearchThread = new WanSearchThread(nDeviceId, mBaseFragmentHandler, startConfigSeconds);
        mWanSearchThread.start();

        return true;
    }

    private void stopSearchDeviceInWanAndLan() {
        // Interrupts both threads; each thread also bumps its own counter, so its loop ends at the
        // next check.
        if (mLanSearchThread != null) {
            LogUtil.w("AddDeviceBleFragment", "stopLanSearchThread");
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
     * EasyPermissions calls this again after permission request 108 is granted. With the
     * permission, the RECEIVER_FINISH broadcast is sent and the QR scanner opens with request code
     * 2.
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

    public void onNetworkStateChanged(NetworkInfo.State state) {
        LogUtil.d("AddDeviceBleFragment", "onNetworkStateChanged() called with: state = [" + state + "]");

        // Only connected and disconnected states refill the form, and only while the user has not
        // picked a network.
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

    private void setCurrentWiFi() {
        LogUtil.d("AddDeviceBleFragment", "setCurrentWiFi() called");
        // Fills the Wi-Fi form. In repeater mode it shows the repeater name or id and the access
        // point's SSID and password. For a picked network it restores the picked name, password
        // and 5 GHz tip. Otherwise it uses the phone's current network, applies the 5 GHz rules
        // and prefills the saved password; an unreadable SSID disables the confirm button.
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
                        // A repeater without a name is shown by its device id.
                        repeaterStationName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                    }
                }
                if (mActivity.mRepeaterStationAccessPointInfo != null) {
                    if (!TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                        repeaterStationWifiId = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                        repeaterStationPwd = mActivity.mRepeaterStationAccessPointInfo.getPwd();
                    }
                }
            }
            binding.tvSelectedWifi.setText(repeaterStationName);
            binding.tvConfigQrWifiName.setText(repeaterStationWifiId);
            if (!TextUtils.isEmpty(repeaterStationPwd)) {
                binding.etConfigQrWifiPwd.setText(repeaterStationPwd);
                binding.etConfigQrWifiPwd.setSelection(repeaterStationPwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
            binding.tvErrorInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {

            if (isSelectedWiFi) {
                if (mWifiName != null) {
                    binding.tvConfigQrWifiName.setText(mWifiName);
                    set5gWifiTips(selectedWiFiSupport5G, selectedWiFiSupport24G);
                }
                if (mWifiPassword != null) {
                    binding.etConfigQrWifiPwd.setText(mWifiPassword);
                }
                LogUtil.e("AddDeviceBleFragment", "setCurrentWiFi: is selected wifi return.");
                return;
            }

            if (mActivity != null && mActivity.getmWifiManager() != null) {
                WifiInfo currenInfo = mActivity.getmWifiManager().getConnectionInfo();
                LogUtil.d("AddDeviceBleFragment", "setCurrentWiFi: wifiInfo="
                        + (currenInfo != null ? currenInfo.toString() : null));
                if (currenInfo != null && currenInfo.getSSID() != null) {
                    // Quotes are stripped; <unknown ssid> is the text the platform returns when
                    // the SSID cannot be read.
                    String currenName = currenInfo.getSSID().replace("\"", "");
                    if ("<unknown ssid>".equals(currenName)) {
                        binding.tvErrorInfo.setVisibility(View.VISIBLE);
                        binding.tvConfigQrWifiName.setText("");
                        binding.etConfigQrWifiPwd.setText("");
                        binding.btnSelectWifiConfirm.setEnabled(false);
                        return;
                    }
                    binding.tvErrorInfo.setVisibility(View.GONE);
                    binding.btnSelectWifiConfirm.setEnabled(true);

                    // The scan is requested again, and the loop then reads the activity's current
                    // list.
                    mActivity.scanWifiList();
                    for (int i = 0; i < mActivity.mScanInfoWifi.size(); i++) {
                        // Matches the scan by exact SSID. A network that is not in the scan keeps
                        // the previous ScanResult and band flags.
                        if (mActivity.mScanInfoWifi.get(i).getScanResult().SSID.equals(currenName)) {
                            WifiScanInfo info = mActivity.mScanInfoWifi.get(i);
                            mWifiScanResult = info.getScanResult();
                            selectedWiFiSupport5G = info.isSupport5GHz();
                            selectedWiFiSupport24G = info.isSupport24GHz();
                            // Only-5 GHz networks follow the device's 5 GHz support; dual-band and
                            // 2.4 GHz networks are accepted as they are.
                            if (info.isSupport5GHz() && !info.isSupport24GHz()) {
                                // 当前是5G网络
                                if (mActivity.isSupport5GConfigNet()) {
                                    // 支持5G设备
                                    binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                    binding.btnSelectWifiConfirm.setEnabled(true);
                                    binding.tvConfigQrWifiName.setText(currenName);
                                } else {
                                    if (mActivity.isUnknownSupportWiFi()) {
                                        // (未知WiFi测试中)该类型设备设备可能不支持5G，可配置，但是可能不成功等，让用户自己决定
                                        binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                                        binding.btnSelectWifiConfirm.setEnabled(true);
                                    } else {
                                        binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_nonsupport_5g_wifi_tips);
                                        binding.btnSelectWifiConfirm.setEnabled(false);
                                        // For a device that cannot use 5 GHz the name field is
                                        // left empty, so the form cannot be confirmed with this
                                        // network.
                                        currenName = "";
                                    }
                                    binding.llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
                                    binding.tvConfigQrWifiName.setText(currenName);
                                }
                            } else {
                                // 当前是2.4G网络
                                binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                binding.btnSelectWifiConfirm.setEnabled(true);
                                binding.tvConfigQrWifiName.setText(currenName);
                            }
                            break;
                        }
                    }

                    SharedPreferences preferences = SPUtil.getAppSharePreferences(mActivity);
                    // Password that onWifiSelected saved under this SSID, if any.
                    String currentPwd = preferences.getString(currenName, "");

                    if (!TextUtils.isEmpty(currentPwd)) {
                        binding.etConfigQrWifiPwd.setText(currentPwd);
                        binding.etConfigQrWifiPwd.setSelection(currentPwd.length());
                    } else {
                        binding.etConfigQrWifiPwd.setText("");
                    }
                } else {
                    binding.tvErrorInfo.setVisibility(View.VISIBLE);
                    binding.tvConfigQrWifiName.setText("");
                    binding.etConfigQrWifiPwd.setText("");
                    binding.btnSelectWifiConfirm.setEnabled(false);
                }
            }
        }
    }

    /**
     * True when the phone has finished connecting to tarName or to tarName followed by _5G.
     * Example: for Home, the SSIDs Home and Home_5G in double quotes both match, while an unquoted
     * SSID does not.
     */
    private boolean isNowWifiEqual(String tarName) {
        if (mActivity.getmWifiManager() != null) {
            WifiInfo currenInfo = mActivity.getmWifiManager().getConnectionInfo();
            if (currenInfo != null) {
                LogUtil.d("AddDeviceBleFragment", "handleDeviceResponse wifiName = "
                        + currenInfo.getSSID() + ", " + tarName);
                if ((("\"" + tarName + "\"").equals(currenInfo.getSSID())
                        || ("\"" + tarName + "_5G\"").equals(currenInfo.getSSID()))
                        && SupplicantState.COMPLETED.equals(currenInfo.getSupplicantState())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the LAN for targetDeviceID again and again and posts message 100 on the first match.
     * interrupt bumps threadId, so the loop and the send stop once the fragment stops the search;
     * the loop also ends once the handler has been garbage-collected.
     */
    private static class LanSearchThread extends Thread {
        private final int targetDeviceID;
        private final WeakReference<Handler> weakReference;
        private final AtomicInteger threadId;
        private final int finalThreadId;

        public LanSearchThread(int targetDeviceID, Handler handler) {
            this.targetDeviceID = targetDeviceID;
            this.weakReference = new WeakReference<>(handler);
            threadId = new AtomicInteger(0);
            finalThreadId = threadId.get();
            setName("LanSearchThread");
        }

        @Override
        public void interrupt() {
            super.interrupt();
            threadId.addAndGet(1);
        }

        @Override
        public void run() {
            super.run();
            LogUtil.d("AddDeviceBleFragment", "LanSearchThread begin targetDevice[" + targetDeviceID + "]");
            boolean isSuccess = false;
            while (finalThreadId == threadId.get() && weakReference.get() != null) {
                ArrayList<DeviceInfo> deviceInfoList = DeviceScanner.getDeviceListFromLan();
                // An empty or null scan goes straight to the next scan without a pause.
                if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                    continue;
                }
                boolean isFind = false;
                DeviceInfo targetDeviceInfo = null;
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    if (deviceInfo == null) {
                        continue;
                    }
                    if (deviceInfo.getnDevID() == targetDeviceID) {
                        targetDeviceInfo = deviceInfo;
                        isFind = true;
                        break;
                    }
                }
                LogUtil.d("AddDeviceBleFragment", "局域网搜索结果：" + (isFind ? "成功" : "未找到设备"));
                // The counter is read again so a search stopped during the scan sends nothing.
                if (isFind && threadId.get() == finalThreadId) {
                    Handler handler = weakReference.get();
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = MSG_WHAT_LAN_SEARCH_RESULT_OK;
                        message.arg1 = targetDeviceID;
                        message.obj = targetDeviceInfo;
                        handler.sendMessage(message);
                        isSuccess = true;
                    }
                    break;
                }
            }
            LogUtil.d("AddDeviceBleFragment", "LanSearchThread end targetDevice[" + targetDeviceID + "] isSuccess[" + isSuccess + "]");
        }
    }

    /**
     * Waits 5 s, then asks the server every 500 ms for the device's state since startConfigTime,
     * and posts message 101 once the result is 1001 and the device is online (1). Stopping works
     * as in LanSearchThread, through threadId; an interrupt during the first wait ends the thread.
     */
    private static class WanSearchThread extends Thread {
        private final int targetDeviceID;
        private final WeakReference<Handler> weakReference;
        private final long startConfigTime;
        private final AtomicInteger threadId;
        private final int finalThreadId;

        public WanSearchThread(int targetDeviceID, Handler handler, long startConfigTime) {
            this.targetDeviceID = targetDeviceID;
            weakReference = new WeakReference<>(handler);
            this.startConfigTime = startConfigTime;
            threadId = new AtomicInteger(0);
            finalThreadId = threadId.get();
            setName("WanSearchThread");
        }

        @Override
        public void interrupt() {
            super.interrupt();
            threadId.addAndGet(1);
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                LogUtil.w("AddDeviceBleFragment", "WanSearchThread 未开始就结束了");
                return;
            }
            LogUtil.d("AddDeviceBleFragment", "WanSearchThread begin targetDevice[" + targetDeviceID + "] startConfigTime[" + startConfigTime + " s]");
            boolean isSuccess = false;
            String deviceIdStr = String.valueOf(targetDeviceID);
            // handleMessage reads this query device's IP, which is set from the search result, and
            // its port.
            DeviceInfo deviceInfo = new DeviceInfo(-1, targetDeviceID,
                    deviceIdStr, "192.168.1.1",
                    8800, "admin", "", "", deviceIdStr + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
            //尝试从广域网搜索设备信息
            while (finalThreadId == threadId.get() && weakReference.get() != null) {
                SearchStateResult searchStateResult = LoginHelper.getSearchStatFromMR(deviceInfo, startConfigTime);
                Handler handler = weakReference.get();
                // Checked again after the blocking query so a stopped search posts nothing.
                if (finalThreadId != threadId.get() || handler == null) {
                    break; //用户杀掉了这个线程
                }
                LogUtil.i("AddDeviceBleFragment", "WanSearchThread result[" + searchStateResult.getnResult() + "][exp 1001]  onLineStat[" + searchStateResult.getnOnlineStat() + "][exp 1]");
                //搜索成功之后就可以停止广域网搜索了,否则休眠一段时间继续尝试
                if (searchStateResult.getnResult() == 1001
                        && searchStateResult.getnOnlineStat() == 1) {
                    deviceInfo.setnOnLineStat(searchStateResult.getnOnlineStat());
                    deviceInfo.setStrIP(searchStateResult.getnServerIP());
                    //发送消息
                    Message message = handler.obtainMessage();
                    message.what = MSG_WHAT_WAN_SEARCH_RESULT_OK;
                    message.arg1 = targetDeviceID;
                    message.obj = deviceInfo;
                    handler.sendMessage(message);
                    isSuccess = true;
                    break;
                } else {
                    // An interrupt ends the sleep early; the loop test then sees the changed
                    // counter and stops.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        //被杀了
                    }
                }
            }
            LogUtil.d("AddDeviceBleFragment", "WanSearchThread end targetDevice[" + targetDeviceID + "] isSuccess[" + isSuccess + "]");
        }
    }

    /**
     * Puts a picked network into the form. Repeater mode shows the repeater name or id and the
     * access point's SSID and password. Normal mode shows the name, the 5 GHz tip and any saved
     * password, treating a null name as empty.
     */
    private void setWiFi(String wifiName, ScanResult scanResult, boolean hasSupport5g, boolean has24g) {
        this.mWifiScanResult = scanResult;
        this.mWifiName = wifiName;
        if (isSelectedRepeaterStationNet) {
            //中继站配网的AP热点跟无线路由器WiFi的信息，是从请求返回结果中获取的
            String accessPointName = "";
            if (mActivity != null && mActivity.mRepeaterStationDeviceInfo != null) {
                accessPointName = mActivity.mRepeaterStationDeviceInfo.getStrName();
                if (TextUtils.isEmpty(accessPointName)) {
                    accessPointName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                }
            }
            String wifiNname = "";
            String wifiPwd = "";
            if (mActivity != null && mActivity.mRepeaterStationAccessPointInfo != null) {
                if (!TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                    wifiNname = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                    wifiPwd = mActivity.mRepeaterStationAccessPointInfo.getPwd();
                }
            }
            binding.tvSelectedWifi.setText(accessPointName);
            binding.tvConfigQrWifiName.setText(wifiNname);
            if (!TextUtils.isEmpty(wifiPwd)) {
                binding.etConfigQrWifiPwd.setText(wifiPwd);
                binding.etConfigQrWifiPwd.setSelection(wifiPwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
            //hide error tips
            binding.tvErrorInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {
            //正常的WiFi
            if (TextUtils.isEmpty(wifiName)) {
                wifiName = "";
            }
            String pwd = SPUtil.getAppSharePreferences(mActivity).getString(wifiName, "");
            binding.tvConfigQrWifiName.setText(wifiName);
            set5gWifiTips(hasSupport5g, has24g);
            if (!TextUtils.isEmpty(pwd)) {
                binding.etConfigQrWifiPwd.setText(pwd);
                binding.etConfigQrWifiPwd.setSelection(pwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
        }
    }


    /**
     * 这里单独处理5g wifi的问题，有些设备不支持5g wifi
     */
    private void set5gWifiTips(boolean hasSupport5g, boolean has24g) {
        // Only-5 GHz on normal Wi-Fi gives no tip if the device supports 5 GHz, a warning with
        // confirm enabled if support is unknown, and a stronger warning with confirm disabled
        // otherwise. Example: 5 GHz true, 2.4 GHz false, unsupported and not unknown gives the
        // disabled confirm. Every other case hides the tip.
        boolean isOnly5gWifi = hasSupport5g && !has24g;
        LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isOnly5gWifi:" + isOnly5gWifi);
        if (isOnly5gWifi && !isSelectedRepeaterStationNet) {
            LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isSupport5GConfigNet:" + mActivity.isSupport5GConfigNet());
            if (mActivity.isSupport5GConfigNet()) {
                //支持5g配网
                binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                binding.btnSelectWifiConfirm.setEnabled(true);
            } else {
                //不支持5g配网
                LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isUnknownSupportWiFi:" + mActivity.isUnknownSupportWiFi());
                if (mActivity.isUnknownSupportWiFi()) {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(true);
                } else {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(false);
                }
                binding.llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
            }
        } else {
            //不是只支持5g
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
        }
    }

    /**
     * 显示安装示意图的提示入口
     */
    private void initInstruction() {
        //获取设备类型对应的安装示意图资源
        LogUtil.d("AddDeviceBleFragment", "initInstruction switch=" + InstructionManager.getInstance().getSwitch() + ",mDeviceQR=" + mActivity.mDeviceQR);
        // Runs only with the instruction switch on and QR data present. The link text is made
        // clickable, and its visibility follows whether an instruction URL exists.
        if (InstructionManager.getInstance().getSwitch() && mActivity.mDeviceQR != null) {
            //根据DeviceId、model、SubProductId获取安装示意图Url
            String deviceId = String.valueOf(mActivity.mDeviceQR.getDeviceId());
            String model = null;
            // The numeric model id is preferred; otherwise a non-empty string model other than the
            // text null is used.
            if (mActivity.mDeviceQR.getModelId() != 0) {
                model = String.valueOf(mActivity.mDeviceQR.getModelId());
            } else if (!TextUtils.isEmpty(mActivity.mDeviceQR.getStrModel()) && !"null".equals(mActivity.mDeviceQR.getStrModel())) {
                model = mActivity.mDeviceQR.getStrModel();
            }
            String spid = null;
            if (mActivity.mDeviceQR.getSubProductId() != 0) {
                spid = String.valueOf(mActivity.mDeviceQR.getSubProductId());
            }
            if (GlobalConfiguration.sIsBetaMode) {
                showToast("model=" + model + ",spid=" + spid, Toast.LENGTH_SHORT);
            }
            InstructionRequestParams instructionRequestParams = new InstructionRequestParams(deviceId, model, spid);
            // May run after the view is gone, so binding is checked; the visibility change is
            // posted to the handler.
            InstructionManager.FetchCallback instructionCallback = instructionInfos -> {
                LogUtil.d("AddDeviceBleFragment", "instructionCallback instructionInfos=" + Arrays.toString(instructionInfos));
                if (binding == null) {
                    return;
                }
                boolean showTips = false;
                if (instructionInfos != null && instructionInfos.length != 0) {
                    InstructionInfo instructionInfo = instructionInfos[0];
                    showTips = instructionInfo != null && !TextUtils.isEmpty(instructionInfo.getUrl());
                }
                boolean finalShowTips = showTips;
                mBaseFragmentHandler.post(() -> {
                    binding.tvInstructionTips.setVisibility(finalShowTips ? View.VISIBLE : View.GONE);
                });
            };
            CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvInstructionTips, getString(R.string.str_instruction_tips), getString(R.string.str_instruction_tips1), R.color.ColorBlue, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击事件回调方法，打开指定链接
                    String url = InstructionManager.getInstance().getInstructionUrl(mActivity, instructionCallback, instructionRequestParams);
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            // The stored result is checked now and fed through the same callback;
            // checkAndFetchInstruction also receives that callback.
            InstructionInfo instructionInfos = InstructionManager.getInstance().checkAndFetchInstruction(mActivity, instructionCallback, instructionRequestParams);
            instructionCallback.onResult(instructionInfos);
        }
    }

    /**
     * 检查密码是否为默认密码
     */
    private void checkPwd(DeviceInfo deviceInfo) {
        // Default credentials, user admin with an empty password, lead to the set-password page,
        // or to automatic activation when auto passwords are supported; any other credentials go
        // to the nickname page.
        LogUtil.d("AddDeviceBleFragment", "setPwd deviceInfo=" + deviceInfo);
        DeviceInfo finalDeviceInfo = deviceInfo;
        if ("admin".equals(deviceInfo.getStrUsername()) && "".equals(deviceInfo.getStrPassword())) {
            if (!GlobalConfiguration.sIsSupportAutoPwd) {
                mActivity.nextPage(AddDeviceSetPwdFragment.newInstance(), finalDeviceInfo, null);
            } else {
                mActivity.startActivateDeviceThread(mBaseFragmentHandler, finalDeviceInfo, null);
            }
        } else {
            mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), finalDeviceInfo, null);
        }
    }

    //静态内部类
    private static class ScanConnectTimeoutTimerTask extends TimerTask {

        /**
         * Weak reference, so a pending timer does not keep a destroyed fragment alive.
         */
        private final WeakReference<AddDeviceBleFragment> bleFragment;

        public ScanConnectTimeoutTimerTask(AddDeviceBleFragment addDeviceBleFragment) {
            bleFragment = new WeakReference<>(addDeviceBleFragment);
        }

        /**
         * Runs on the Timer thread and posts the UI work to the handler. If the QR data supports
         * AP or QR configuration, the matching buttons are shown and isNeedToShowSwitchEntry is
         * set. The bar itself appears at once only on the BLE list; otherwise showChooseBleLayout
         * shows it later.
         */
        @Override
        public void run() {
            AddDeviceBleFragment fragment = bleFragment.get();
            if (fragment == null) {
                return;
            }
            DeviceQR deviceQR = fragment.deviceQR;
            if (deviceQR == null) {
                return;
            }
            fragment.mBaseFragmentHandler.post(() -> {
                boolean qrconfig = deviceQR.isSupportQRConfig();
                boolean apconfig = deviceQR.isSupportAPConfig();
                LogUtil.d("AddDeviceBleFragment", "ScanConnectTimeoutTimerTask run QR[" + qrconfig + "] AP[" + apconfig + "]");
                if (apconfig || qrconfig) {
                    fragment.isNeedToShowSwitchEntry = true;
                    fragment.binding.btnQrConfigSearching.setVisibility(qrconfig ? View.VISIBLE : View.GONE);
                    fragment.binding.btnApConfigSearching.setVisibility(apconfig ? View.VISIBLE : View.GONE);
                    if (fragment.mCurrentLayoutType == 3) {
                        fragment.binding.clFailureBottomSearching.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
