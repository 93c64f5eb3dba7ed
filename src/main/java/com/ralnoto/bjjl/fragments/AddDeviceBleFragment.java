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

/**
 * Fragment whose view binding is the generated FragmentAddDeviceBleBinding class; the binding type
 * is fixed by the BaseFragment type argument.
 */
public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding>{

    private static final String TAG = "AddDeviceBleFragment";
    /**
     * These are the values mStartType is meant to hold, and the three must stay distinct.
     */
    public static final int START_TYPE_BLE = 1, START_TYPE_NEARBY = 2, START_TYPE_QR_SCAN = 3;

    /**
     * Message codes for the LAN and WAN search results; keep them distinct so a receiver can tell
     * the two results apart.
     */
    public static final int MSG_WHAT_LAN_SEARCH_RESULT_OK = 100;
    public static final int MSG_WHAT_WAN_SEARCH_RESULT_OK = 101;

    private static final int REQUEST_CODE_FOR_QRCODE = 2;

    private static final String KEY_BLE_DEVICE = "BUNDLE_KEY_BLE_DEVICE";

    private static final String CLOSE_BLUETOOTH_NOTIFY_TOKEN = "CLOSE_BLUETOOTH_NOTIFY_TOKEN";

    private static final String KEY_BLE_DEVICE_QR = "KEY_BLE_DEVICE_QR";

    // Layouts shown by the setup flow
    private static final int LAYOUT_TYPE_RESET_DEVICE = 1;
    /**
     * mCurrentLayoutType holds one of these codes, and each layout needs its own value.
     */
    private static final int LAYOUT_TYPE_CHOOSE_WIFI = 2;
    private static final int LAYOUT_TYPE_CHOOSE_BLE = 3;
    private static final int LAYOUT_TYPE_CONNECT_BLE_FAIL = 4;
    private static final int LAYOUT_TYPE_CONNECT_NETWORKING = 5;
    private static final int LAYOUT_TYPE_CONNECT_NETWORK_FAIL = 6;
    private static final int LAYOUT_TYPE_PIN_CODE = 7;
    private static final int LAYOUT_TYPE_WPS = 8;
    private static final int LAYOUT_TYPE_BIND_QUERY_FAIL = 9;
    private static final int LAYOUT_TYPE_MANUAL_ADD = 10;

    private int mStartType;
    /**
     * This final field has no initializer, so every constructor must assign it or the class will
     * not compile. The same applies to BLE_BIND_QUERY_TIMEOUT, mBleConnectManager and
     * mBleConnectCallback.
     */
    private final List<WifiScanInfo> mScanInfoWifi;
    private AddDeviceActivity mActivity;
    private int mCurrentLayoutType;

    private int gattErrorRetryTime;
    /**
     * gattErrorRetryTime counts against this limit and starts at 0 as an int field default.
     */
    private static final int GATT_ERROR_RETRY_TIME_LIMIT = 5;

    private ActivateDeviceDialog activateDeviceDialog;
    private DeviceQR deviceQR;
    private AddDeviceBleAdapter mAddDeviceBleAdapter;
    private AddDeviceApAdapter mAddDeviceWifiAdapter;
    private QRConfigNetBottomDialog mBreakConfigDialog;
    private DeviceInfo mDeviceInfo;
    private LanSearchThread mLanSearchThread;
    private WanSearchThread mWanSearchThread;
    private String qrDeviceId;
    private String qrModel;
    private Runnable timeoutRunnable;

    private String autoConnectTargetDevice;
    private boolean isNeedToAutoConnect;
    private BluetoothDevice mBluetoothDevice;
    private boolean isDeviceRecvConfigInfo;
    private boolean isReselectWifiAndAutoConnect;
    /**
     * MediaPlayer keeps native resources until release() is called.
     */
    private MediaPlayer mTipSoundPlayer;
    private boolean isNeedToRecoverBleScan;
    private String mBluetoothDeviceName, mWifiName, mWifiPassword, mBindToken, mFastPin;
    private ScanResult mWifiScanResult;
    private CommonInputDialog mWiFiPwdInputDialog;
    /**
     * A cancelled java.util.Timer cannot schedule again, so each new timeout needs a fresh Timer.
     */
    private Timer scanConnectTimeoutTimer;
    private final int BLE_BIND_QUERY_TIMEOUT;
    private ConnectDeviceDialog mConnectDeviceDialog;
    private CountDownTimer wanLanSearchTimeoutTimer;
    private boolean isDeviceReturnFinishInfo, isNeedToShowSwitchEntry;
    private boolean isNewPlatformSendStateQuery;
    private BluetoothDevice targetNewPlatformDevice;
    private boolean isNewPlatformReconnect;
    private final BleConnectManager mBleConnectManager;
    private final BleConnectCallback mBleConnectCallback;
    private boolean mIsBleConnectManagerReleased;
    private BluetoothResponseInfo curDeviceResponseInfo;
    private int curBleState;
    private long startConfigSeconds;
    private boolean clickRedirect;
    private boolean isSelectedRepeaterStationNet;
    private boolean isSelectedWiFi;
    private boolean selectedWiFiSupport5G;
    private boolean selectedWiFiSupport24G;

}
