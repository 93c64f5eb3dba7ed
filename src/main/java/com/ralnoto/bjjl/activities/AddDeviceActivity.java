/*
 * Runs the add-device screen. showFirstPage reads the start intent, picks the mode's first page
 * and fills the shared public fields that the pages read back. The pages call the public worker
 * methods with their own Handler, and answers come back on it as messages. Each worker takes a new
 * number from its own counter when it starts and sends nothing unless the counter still holds that
 * number, so each stop method just bumps its counter. onDestroy bumps the counters of the search,
 * login, activation, device-state, bind-state and bind-token work. Nearby-device lists reach a new
 * instance through static fields, which showFirstPage empties once read.
 */
package com.ralnoto.bjjl.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AddDeviceSelectWiFiAdapter;
import com.ralnoto.bjjl.databinding.ActivityAddDeviceBinding;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.AddDeviceAPNFragment;
import com.ralnoto.bjjl.fragments.AddDeviceBleFragment;
import com.ralnoto.bjjl.fragments.AddDeviceHomePageFragment;
import com.ralnoto.bjjl.fragments.AddDeviceManualFragment;
import com.ralnoto.bjjl.fragments.AddDeviceOnlineFragment;
import com.ralnoto.bjjl.fragments.AddDeviceQRFragment;
import com.ralnoto.bjjl.fragments.AddDeviceRepeaterStationInstallFragment;
import com.ralnoto.bjjl.fragments.AddDeviceSetPwdFragment;
import com.ralnoto.bjjl.fragments.AddDeviceStateFragment;
import com.ralnoto.bjjl.fragments.BaseFragment;
import com.ralnoto.bjjl.fragments.NearbyDeviceFragment;
import com.ralnoto.bjjl.fragments.NewDeviceSetNicknameFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.AddDeviceSelectWiFiDialog;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
import com.ralnoto.bjjl.ui.CommonInputDialog;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.bjjl.widgets.SwitchConfigNetPopupWindow;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.setting.RepeaterStationAccessPointInfo;
import com.ralnoto.sdk.setting.RepeaterStationBlockParam;
import com.ralnoto.sdk.setting.RepeaterStationBlockResult;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationInfo;
import com.ralnoto.sdk.setting.RepeaterStationSetting;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The host of the whole add-device flow. It is started with a mode (the pages and the modes are
 * listed at showFirstPage) and shows one page of the flow at a time in fl_add_device_container;
 * the pages go forward with addFragmentToBackStack and nextPage and back with popFragment. It keeps
 * what the pages share: the scanned device QR code and bind token, the nearby devices its searches
 * find (Wi-Fi access points, the LAN and BLE), the Wi-Fi networks around, the chosen network and
 * the repeater station's, and the worker threads that log in to a camera, activate it, bind it to
 * the account and wait for it to come online. Workers report to the handler the page hands them:
 * 10407 login, 10172 activation, 10182 device state, 10180 and 10181 the 4G card, 34 the bind
 * state (arg2 10 bound with the device in obj, 11 not within the time) and 35 the bind token
 * (arg2 12 with the token in obj).
 */
@SuppressLint("MissingPermission")
public class AddDeviceActivity extends BaseActivity<ActivityAddDeviceBinding> {
    private static final String TAG = "AddDeviceActivity";

    /**
     * The start intents carry this by its name, and showFirstPage turns it back with valueOf.
     * configPage and handleBluetoothDeviceClick also set it as the way changes.
     */
    public enum ConfigType {
        AP,
        BLUETOOTH,
        LAN_AP,
        OTHER,
        QR,
        REPEATER
    }

    /**
     * Gets the network chosen in the Wi-Fi picker or read from a repeater station. For the
     * station's own network, isSelectedRepeaterStationNet is true and the scan result is null.
     */
    public interface OnWiFiSelectedListener {
        void onWiFiSelected(boolean isSuccess, boolean isSelectedRepeaterStationNet, String wifiName, android.net.wifi.ScanResult scanResult,
                            boolean isSupport5G, boolean isSupport24G);
    }

    /**
     * Runs on the main thread only when the station reported 1000 for the write.
     */
    public interface HomeBaseModeSettingCallback {
        void onSuccess(RepeaterStationWanCutOffScheduleInfo info);
    }

    /**
     * Runs on the main thread after the station confirmed the release and the device left the
     * caller's list.
     */
    public interface ReleaseBlackoutCallback {
        void onSuccess();
    }

    /**
     * isGet is true when nothing needed asking, or when the dialog reports a grant and the needed
     * permissions are then held.
     */
    public interface PermissionCallback {
        void onResult(boolean isGet);
    }

    public static final int MSG_WHAT_LOGIN = 10407;
    public static final int MSG_WHAT_ACTIVATE = 10172;
    public static final int MSG_WHAT_DEVICE_STATE = 10182;
    public static final int MSG_WHAT_4G_FLOW = 10180;
    public static final int MSG_WHAT_4G_TYPE = 10181;
    public static final int MSG_WHAT_BIND_STATE = 34;
    public static final int MSG_WHAT_BIND_TOKEN = 35;
    /**
     * These are the arg2 values of the bind messages. BOUND and TIMEOUT are also put in arg1,
     * while the token message has arg1 0.
     */
    public static final int BIND_STATE_BOUND = 10;
    public static final int BIND_STATE_TIMEOUT = 11;
    public static final int BIND_STATE_TOKEN = 12;
    /**
     * arg1 of the login, activation, device-state and 4G messages; the details ride in arg2 and in
     * the data bundle.
     */
    public static final int RESULT_SUCCESS = 10000;
    public static final int RESULT_FAILURE = 10001;

    /**
     * Names of the extras showFirstPage reads. KEY_MODE picks the page, and each of the others
     * falls back to a default when absent.
     */
    private static final String KEY_MODE = "KEY_ADD_DEVICE_MODE";
    private static final String KEY_CONFIG_TYPE = "KEY_CONFIG_TYPE";
    private static final String KEY_DEVICE_QR = "KEY_DEVICE_QR";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_PLATFORM = "KEY_PLATFORM";
    private static final String KEY_SELECTED = "KEY_SELECTED";
    private static final String KEY_STATE = "KEY_STATE";
    private static final String KEY_BIND_TOKEN = "KEY_BIND_TOKEN";
    private static final String KEY_COUNTRY_CODE = "KEY_INT_COUNTRY_CODE";
    private static final String KEY_USERNAME = "KEY_LOGIN_USERNAME";
    private static final String KEY_PASSWORD = "KEY_LOGIN_PASSWORD";
    private static final String KEY_SCAN_RESULT = "KEY_SCAN_RESULT";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_BLE_DEVICE = "KEY_BLE_DEVICE";
    private static final String KEY_AP_TYPE = "KEY_AP_TYPE";
    private static final String KEY_SUPPORT_CONFIG = "KEY_SUPPORT_CONFIG";
    private static final String KEY_REPEATER_KEY = "KEY_REPEATER_KEY";
    private static final String KEY_IS_REPEATER = "KEY_IS_REPEATER";
    private static final String KEY_REPEATER_DEVICE_INFO = "KEY_REPEATER_DEVICE_INFO";
    private static final String KEY_REPEATER_ACCESS_POINT = "KEY_REPEATER_ACCESS_POINT";
    private static final String KEY_REPEATER_BLACKLIST = "KEY_REPEATER_BLACKLIST";
    private static final String KEY_REPEATER_WAN_CUT_OFF = "KEY_REPEATER_WAN_CUT_OFF";
    /**
     * onActivityResult acts on this request only when it comes back with RESULT_OK and data.
     */
    private static final int REQUEST_CODE_SCAN_DEVICE_QR = 2;
    /**
     * The mode when the intent gives none: the home page, or the repeater install step when the
     * config type is REPEATER.
     */
    private static final int MODE_HOME = -1;
    /** How long a bind state query waits between two asks of the account's devices. */
    private static final long BIND_QUERY_INTERVAL_MS = 2000;

    /** Nearby devices handed over from the scan screen, until the activity takes them. */
    private static List<SearchDeviceInfo> sPendingSearchList;
    /**
     * actionStart fills both fields with copies of the caller's lists, so later changes to those
     * lists do not reach this activity. Modes 29 and 34 read both and set both to null.
     */
    private static List<SearchDeviceInfo> sPendingBleList;
    /**
     * Set by actionStart2 and read once by modes 31 to 33; without it those modes finish at once.
     */
    private static SearchDeviceInfo sPendingSearchDeviceInfo;

    /**
     * The start mode as the pages read it. showFirstPage maps modes 8 and 26 to 4 and mode 27 to
     * 38, and configPage sets 4 for the 4G way.
     */
    public int addDeviceType;
    /**
     * Taken from the intent, else from the scanned code, else 0; a code scanned later in
     * onActivityResult replaces it.
     */
    public int mPlatform;
    /**
     * The way the result page was reached with; without the extra it equals the mode.
     */
    public int mSelected;
    /**
     * A bit set of DeviceQR config types. 0 means unknown: getSupportConfigCount counts none,
     * while the switch popup and the Wi-Fi picker allow everything.
     */
    public int mSupportConfig;
    /**
     * -1 means no country. It comes from the intent, queryLocation or the confirm dialog, and
     * startGetBindToken sends it.
     */
    public int mIntCountryCode = -1;
    /**
     * Days of cloud pre-recording. Each query resets it to 0, and only an answer whose result is 0
     * raises it.
     */
    public int preRecordService;
    /**
     * Comes from the intent, or from a successful startGetBindToken.
     */
    public String mBindToken;
    public DeviceQR mDeviceQR;
    public DeviceInfo mDeviceInfo;
    /**
     * The last successful login of startLoginThread, written on that worker thread.
     * addDeviceDirect and autoPwdFail pass it to the next page.
     */
    public LoginHandle mLoginHandle;
    /**
     * Written on OkHttp's callback thread and read by the pages, so it is volatile. It is false
     * from startBindDevice until the server answers or the call fails.
     */
    public volatile boolean mIsBindDeviceToServerFinished;
    public volatile boolean mIsQueryCloudServiceInfoFinished;
    /**
     * True from startDeviceSearchThread until that round's result reaches the main thread or
     * stopDeviceSearchThread runs. While it is true, no new round starts.
     */
    public volatile boolean mIsSearching;
    /**
     * onBleScanResult keeps found devices only while this is true.
     */
    public volatile boolean mIsSearchingBle;
    /**
     * Set from a repeater start intent, on every pick in the Wi-Fi picker (true only for type 1),
     * and by getRepeaterStationAccessPointInfo.
     */
    public boolean mIsSelectedRepeaterStationNet;
    public boolean needClearCountryCodeAfterFragmentDestroy = true;
    public final Map<Integer, Integer> mDevPlatformMap = new HashMap<>();
    /**
     * The nearby results: access-point and LAN devices in the first list, BLE devices in the
     * second. The search thread checks both lists so the same id is not added twice.
     */
    public final List<SearchDeviceInfo> mSearchDeviceInfoList = new ArrayList<>();
    public final List<SearchDeviceInfo> mSearchBleDeviceInfoList = new ArrayList<>();
    /**
     * Filled by scanWifiList: device hotspots; other networks with one entry per name, strongest
     * first; and the repeater station's network.
     */
    public final List<WifiScanInfo> mScanInfoAP = new ArrayList<>();
    public final List<WifiScanInfo> mScanInfoWifi = new ArrayList<>();
    public final List<WifiScanInfo> mScanInfoRepeater = new ArrayList<>();
    public String mSelectedWiFiName;
    public String mSelectedWiFiPassword;
    public android.net.wifi.ScanResult mSelectedWiFiScanResult;
    public DeviceInfo mRepeaterStationDeviceInfo;
    public RepeaterStationAccessPointInfo mRepeaterStationAccessPointInfo;
    public List<RepeaterStationDeviceInfo> mRepeaterStationBlacklist;
    /**
     * Blocked devices keyed by station device id. It is filled from the start intent only when
     * both the station and its list arrive.
     */
    public final Map<Integer, List<RepeaterStationDeviceInfo>> mRepeaterStationBlacklistMap = new HashMap<>();
    public RepeaterStationWanCutOffScheduleInfo mRepeaterStationWanCutOffScheduleInfo;

    private ConfigType mConfigType = ConfigType.OTHER;
    /**
     * configPage reads this for the AP and WPS ways. START_TYPE_WIFI_LOW_POWER keeps that start
     * type, and any other value gives START_TYPE_FORM_AP.
     */
    private int mAPConfigStartType;
    /**
     * configPage uses this for the QR way when the scanned code names no low-power, doorbell or
     * gun device and the value differs from the plain QR start.
     */
    private int mQRConfigStartType = AddDeviceQRFragment.START_TYPE_QR;
    private WifiManager mWifiManager;
    /**
     * Holds -1 until getScreenBrightness first reads the system setting, then keeps that first
     * value.
     */
    private int mScreenBrightness = -1;
    /**
     * The id checkIm registered, kept so dismissIm removes it only once.
     */
    private String mImDeviceId;
    private SwitchConfigNetPopupWindow mSwitchConfigNetPopupWindow;
    private CountryConfirmDialogFragment mCountryConfirmDialog;
    private ScanCallback mScanCallback;
    private DeviceSearchThread mDeviceSearchThread;
    /**
     * Generation counters, one per kind of work. A start takes ++counter and keeps the value, a
     * stop bumps the field, and a worker sends its answer only if the two still match.
     */
    private int mSearchThreadID;
    private int mLoginThreadID;
    private int mActivateThreadID;
    private int mQueryDeviceStateThreadID;
    private int mBindStatusQueryID;
    private int mGetBindTokenID;
    private int mQuery4GFlowID;
    private int mQuery4GTypeID;
    /**
     * A main-looper handler for the activity's own logins (loginAndAdd and mode 32) and for the
     * delays between bind-state queries; onDestroy empties it.
     */
    private final Handler mFlowHandler = new FlowHandler(this);
    /**
     * Registered in doInOnCreateMethod for Bluetooth state and location provider changes. Only the
     * BLE set-up page is told, with both current states.
     */
    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment fragment = currentFragment();
            if (fragment instanceof AddDeviceBleFragment) {
                ((AddDeviceBleFragment) fragment).onBluetoothStateChange(BluetoothUtils.isBlueToothOpen(), getGpsStatus());
            }
        }
    };

    // ---------------------------------------------------------------- starting the flow

    private static Intent intent(Context context, int mode) {
        // Every start intent goes through here, so each one carries a mode.
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra(KEY_MODE, mode);
        return intent;
    }

    /**
     * The add flow's home page: the nearby search and the kinds of device to add.
     */
    public static void actionStart(Context context) {
        context.startActivity(intent(context, MODE_HOME));
    }

    /**
     * A set-up mode for a scanned device (null when none was scanned).
     */
    public static void actionStart(Context context, int mode, DeviceQR deviceQR) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        context.startActivity(intent);
    }

    /**
     * Mode 19: set the network up again by another way the device supports.
     */
    public static void actionStart(Context context, int mode, int supportConfig) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_SUPPORT_CONFIG, supportConfig);
        context.startActivity(intent);
    }

    /**
     * The list of nearby devices already found (29), or the LAN search's results (34).
     */
    public static void actionStart(Context context, int mode, List<SearchDeviceInfo> searchList, List<SearchDeviceInfo> bleList) {
        // A null list stays null, and showFirstPage then adds nothing for it.
        sPendingSearchList = searchList == null ? null : new ArrayList<>(searchList);
        sPendingBleList = bleList == null ? null : new ArrayList<>(bleList);
        context.startActivity(intent(context, mode));
    }

    /**
     * A result page of the device (9, 10, 11, 13, 15 ...), with its platform and set-up way.
     */
    public static void actionStart(Context context, int mode, int deviceId, int platform, int selected, DeviceQR deviceQR) {
        // The state is filled with 0 and the bind token with null.
        actionStart(context, mode, deviceId, platform, 0, selected, deviceQR, null);
    }

    /**
     * A result page of a device the server knows, with its online state and the bind token.
     */
    public static void actionStart(Context context, int mode, int deviceId, int platform, int state, int selected,
                                   DeviceQR deviceQR, String bindToken) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_SELECTED, selected);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        context.startActivity(intent);
    }

    /**
     * A set-up mode with the bind token already fetched and the country it was fetched for.
     */
    public static void actionStart(Context context, int mode, int platform, DeviceQR deviceQR, String bindToken, int countryCode) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        intent.putExtra(KEY_COUNTRY_CODE, countryCode);
        context.startActivity(intent);
    }

    /**
     * Mode 14: a device known with its account (shared to the user, or authorized).
     */
    public static void actionStart(Context context, int mode, int deviceId, String username, String password) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_USERNAME, username);
        intent.putExtra(KEY_PASSWORD, password);
        context.startActivity(intent);
    }

    /**
     * A device met on the LAN or through its access point (21, 22, 23, 24): it is logged in to
     * and added.
     */
    public static void actionStart(Context context, int mode, android.net.wifi.ScanResult scanResult, DeviceInfo deviceInfo) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_SCAN_RESULT, scanResult);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        context.startActivity(intent);
    }

    /**
     * A device chosen nearby (31 access point, 32 LAN, 33 BLE).
     */
    public static void actionStart2(Context context, int mode, SearchDeviceInfo searchDeviceInfo) {
        // The device is not put in the intent. A second call before the first activity reads the
        // field replaces it.
        sPendingSearchDeviceInfo = searchDeviceInfo;
        context.startActivity(intent(context, mode));
    }

    /**
     * Starts mode 1, which falls to showFirstPage's default branch, so configPage gets way 1.
     */
    public static void actionStart(Context context, ConfigType configType, int deviceId, int apType) {
        Intent intent = intent(context, 1);
        intent.putExtra(KEY_CONFIG_TYPE, configType.name());
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_AP_TYPE, apType);
        context.startActivity(intent);
    }

    /**
     * Starts mode 20: the BLE page for this device.
     */
    public static void actionStart(Context context, ConfigType configType, BluetoothDevice bluetoothDevice) {
        Intent intent = intent(context, 20);
        intent.putExtra(KEY_CONFIG_TYPE, configType.name());
        intent.putExtra(KEY_BLE_DEVICE, bluetoothDevice);
        context.startActivity(intent);
    }

    /**
     * Starts mode 21 with no device info. If the SSID holds a device id, showFirstPage logs in to
     * that device.
     */
    public static void actionStart(Context context, ConfigType configType, android.net.wifi.ScanResult scanResult) {
        Intent intent = intent(context, 21);
        intent.putExtra(KEY_CONFIG_TYPE, configType.name());
        intent.putExtra(KEY_SCAN_RESULT, scanResult);
        context.startActivity(intent);
    }

    /**
     * For ConfigType.REPEATER, showFirstPage opens the station install step for the key.
     */
    public static void actionStart(Context context, ConfigType configType, String key) {
        Intent intent = intent(context, MODE_HOME);
        intent.putExtra(KEY_CONFIG_TYPE, configType.name());
        intent.putExtra(KEY_REPEATER_KEY, key);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, ConfigType configType, DeviceQR deviceQR) {
        // The mode is the scanned code's first config value, which showFirstPage's switch then
        // reads.
        Intent intent = intent(context, deviceQR != null ? deviceQR.getFirstConfig() : MODE_HOME);
        intent.putExtra(KEY_CONFIG_TYPE, configType.name());
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        context.startActivity(intent);
    }

    /**
     * A camera added through a repeater station: its set-up mode, and the station with its
     * network, blocked devices and home-base schedule, which the camera's set-up uses.
     */
    public static void actionStart(Context context, int mode, DeviceQR deviceQR, boolean isRepeater, DeviceInfo repeaterStation,
                                   RepeaterStationAccessPointInfo accessPointInfo,
                                   AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE scannerType,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        context.startActivity(repeater(intent, isRepeater, repeaterStation, accessPointInfo, scannerType, blacklist, wanCutOffScheduleInfo));
    }

    public static void actionStart(Context context, int mode, int deviceId, int platform, int selected, DeviceQR deviceQR,
                                   boolean isRepeater, DeviceInfo repeaterStation, RepeaterStationAccessPointInfo accessPointInfo,
                                   AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE scannerType,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo) {
        // The state is filled with 0 and the bind token with null, as in the shorter overload.
        actionStart(context, mode, deviceId, platform, 0, selected, deviceQR, null, isRepeater, repeaterStation, accessPointInfo,
                scannerType, blacklist, wanCutOffScheduleInfo);
    }

    public static void actionStart(Context context, int mode, int deviceId, int platform, int state, int selected, DeviceQR deviceQR,
                                   String bindToken, boolean isRepeater, DeviceInfo repeaterStation,
                                   RepeaterStationAccessPointInfo accessPointInfo,
                                   AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE scannerType,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_SELECTED, selected);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        context.startActivity(repeater(intent, isRepeater, repeaterStation, accessPointInfo, scannerType, blacklist, wanCutOffScheduleInfo));
    }

    public static void actionStart(Context context, int mode, int platform, DeviceQR deviceQR, String bindToken, boolean isRepeater,
                                   DeviceInfo repeaterStation, RepeaterStationAccessPointInfo accessPointInfo,
                                   AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE scannerType,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo,
                                   int countryCode) {
        Intent intent = intent(context, mode);
        intent.putExtra(KEY_PLATFORM, platform);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        intent.putExtra(KEY_COUNTRY_CODE, countryCode);
        context.startActivity(repeater(intent, isRepeater, repeaterStation, accessPointInfo, scannerType, blacklist, wanCutOffScheduleInfo));
    }

    /**
     * Adds the station extras; showFirstPage reads them only when isRepeater is true.
     */
    private static Intent repeater(Intent intent, boolean isRepeater, DeviceInfo repeaterStation, RepeaterStationAccessPointInfo accessPointInfo,
                                   AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE scannerType,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo) {
        intent.putExtra(KEY_IS_REPEATER, isRepeater);
        intent.putExtra(KEY_REPEATER_DEVICE_INFO, repeaterStation);
        intent.putExtra(KEY_REPEATER_ACCESS_POINT, accessPointInfo);
        intent.putParcelableArrayListExtra(KEY_REPEATER_BLACKLIST, blacklist);
        intent.putExtra(KEY_REPEATER_WAN_CUT_OFF, wanCutOffScheduleInfo);
        return intent;
    }

    // ---------------------------------------------------------------- the activity

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // Taken from the application context, which outlives this activity.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Unregistered in onDestroy.
        registerReceiver(mStateReceiver, filter);
        // On re-creation the fragment manager restores the pages and the intent is not read again,
        // so the fields showFirstPage would set keep their defaults.
        if (savedInstanceState == null) {
            showFirstPage(getIntent());
        }
    }

    @Override
    protected int[] bindClickId() {
        // The activity's own views take no clicks; the pages handle theirs.
        return new int[0];
    }

    @Override
    protected void onClicked(View view) {
    }

    @Override
    protected void onDestroy() {
        // Each stop bumps its counter, so a worker still running finds its number stale and sends
        // nothing.
        unregisterReceiver(mStateReceiver);
        stopBLEDeviceSearch();
        stopDeviceSearchThread();
        stopLoginThread();
        stopBindStatusQueryThread();
        stopGetBindToken();
        stopQueryOldDeviceStateThread();
        mActivateThreadID++;
        // Drops queued login answers and the delayed bind-state queries that queryBindState
        // posted.
        mFlowHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Five pages run their own back logic. Any other page may consume back through
        // BaseFragment.onBackPressed; otherwise popFragment goes back one page or ends the flow.
        Fragment fragment = currentFragment();
        if (fragment instanceof AddDeviceQRFragment) {
            ((AddDeviceQRFragment) fragment).backMethod();
        } else if (fragment instanceof AddDeviceBleFragment) {
            ((AddDeviceBleFragment) fragment).backMethod();
        } else if (fragment instanceof AddDeviceAPNFragment) {
            ((AddDeviceAPNFragment) fragment).backMethod();
        } else if (fragment instanceof AddDeviceOnlineFragment) {
            ((AddDeviceOnlineFragment) fragment).backMethod();
        } else if (fragment instanceof AddDeviceStateFragment) {
            ((AddDeviceStateFragment) fragment).backMethod();
        } else if (!(fragment instanceof BaseFragment) || !((BaseFragment<?>) fragment).onBackPressed()) {
            popFragment();
        }
    }

    private Fragment currentFragment() {
        // Null until showRoot's first transaction has run.
        return getSupportFragmentManager().findFragmentById(R.id.fl_add_device_container);
    }

    private String model() {
        // The scanned code's model, or null without a code; pages receive it as is.
        return mDeviceQR == null ? null : mDeviceQR.getStrModel();
    }

    /**
     * Reads the start intent and shows the page of its mode. Without a page in the mode's way the
     * activity does the mode's work itself (a login, a device chosen nearby).
     */
    private void showFirstPage(Intent intent) {
        // Every extra has a default, so a bare intent shows the home page.
        int mode = intent.getIntExtra(KEY_MODE, MODE_HOME);
        mDeviceQR = (DeviceQR) intent.getSerializableExtra(KEY_DEVICE_QR);
        mBindToken = intent.getStringExtra(KEY_BIND_TOKEN);
        mIntCountryCode = intent.getIntExtra(KEY_COUNTRY_CODE, -1);
        // The intent's platform wins over the code's; the supported ways on the next line follow
        // the same rule.
        mPlatform = intent.getIntExtra(KEY_PLATFORM, mDeviceQR != null ? mDeviceQR.getPlatformType() : 0);
        mSupportConfig = intent.getIntExtra(KEY_SUPPORT_CONFIG, mDeviceQR != null ? mDeviceQR.getConfigList() : 0);
        String configType = intent.getStringExtra(KEY_CONFIG_TYPE);
        if (configType != null) {
            // valueOf throws for a name that is not one of the ConfigType constants.
            mConfigType = ConfigType.valueOf(configType);
        }
        // Set before the switch because some cases overwrite it.
        addDeviceType = mode;
        if (intent.getBooleanExtra(KEY_IS_REPEATER, false)) {
            mIsSelectedRepeaterStationNet = true;
            mRepeaterStationDeviceInfo = intent.getParcelableExtra(KEY_REPEATER_DEVICE_INFO);
            mRepeaterStationAccessPointInfo = intent.getParcelableExtra(KEY_REPEATER_ACCESS_POINT);
            mRepeaterStationBlacklist = intent.getParcelableArrayListExtra(KEY_REPEATER_BLACKLIST);
            mRepeaterStationWanCutOffScheduleInfo = intent.getParcelableExtra(KEY_REPEATER_WAN_CUT_OFF);
            // The blacklist is stored by station id only when both the station and the list came.
            if (mRepeaterStationDeviceInfo != null && mRepeaterStationBlacklist != null) {
                mRepeaterStationBlacklistMap.put(mRepeaterStationDeviceInfo.getnDevID(), mRepeaterStationBlacklist);
            }
        }
        int deviceId = intent.getIntExtra(KEY_DEVICE_ID, mDeviceQR != null ? mDeviceQR.getDeviceId() : 0);
        // Without an explicit selected way, the mode itself is kept.
        mSelected = intent.getIntExtra(KEY_SELECTED, mode);
        LogUtil.i(TAG, "showFirstPage mode=" + mode + " configType=" + mConfigType + " deviceId=" + deviceId
                + " platform=" + mPlatform + " qr=" + mDeviceQR);
        switch (mode) {
            // Home: the repeater install step for a REPEATER config type, else the home page.
            case MODE_HOME:
            case 30:
                if (mConfigType == ConfigType.REPEATER) {
                    showRoot(repeaterStationInstall(intent.getStringExtra(KEY_REPEATER_KEY)));
                } else {
                    showRoot(AddDeviceHomePageFragment.newInstance(model()));
                }
                break;
            // Result pages: the state page gets the device, platform, way, mode, token, fast PIN,
            // model, supported ways and whether the code is a repeater station.
            case 9:
            case 10:
            case 11:
            case 13:
            case 15:
            case 17:
            case 18:
            case 36:
            case 37:
                showRoot(AddDeviceStateFragment.newInstance(deviceId, mPlatform, mSelected, mode, mBindToken,
                        mDeviceQR != null ? mDeviceQR.getStrFastPin() : null, model(), mSupportConfig,
                        mDeviceQR != null && mDeviceQR.isRepeaterStation()));
                break;
            case 12:
            case 38:
                showRoot(AddDeviceManualFragment.newInstance(model()));
                break;
            // Modes 8 and 26 show the manual page as mode 4; mode 27 shows it as mode 38.
            case 8:
            case 26:
                addDeviceType = 4;
                showRoot(AddDeviceManualFragment.newInstance(model()));
                break;
            case 27:
                addDeviceType = 38;
                showRoot(AddDeviceManualFragment.newInstance(model()));
                break;
            // Mode 14 skips the login. The stored device, or one built from the given account,
            // goes straight to naming as the root page.
            case 14: {
                DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceId);
                if (deviceInfo == null) {
                    // An unknown device gets the same fixed defaults as the other new-device paths
                    // here, with the username and password from the intent.
                    deviceInfo = new DeviceInfo(-1, deviceId, String.valueOf(deviceId), "192.168.1.1", 8800,
                            intent.getStringExtra(KEY_USERNAME), intent.getStringExtra(KEY_PASSWORD), "",
                            deviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                }
                nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, null, false);
                break;
            }
            // The BLE page for the device passed in, else for the scanned code, else a plain one.
            case 20:
                BluetoothDevice bleDevice = intent.getParcelableExtra(KEY_BLE_DEVICE);
                if (bleDevice != null) {
                    showRoot(AddDeviceBleFragment.newInstance(bleDevice, model()));
                } else if (mDeviceQR != null) {
                    showRoot(AddDeviceBleFragment.newInstance(mDeviceQR, model()));
                } else {
                    showRoot(AddDeviceBleFragment.newInstance(model()));
                }
                break;
            case 21:
            case 22:
            case 23:
            case 24: {
                DeviceInfo deviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
                android.net.wifi.ScanResult scanResult = intent.getParcelableExtra(KEY_SCAN_RESULT);
                // A device id in the SSID stands for the device when no info came. A name without
                // an id adds nothing, and only the home page shows.
                if (deviceInfo == null && scanResult != null) {
                    int apDeviceId = apDeviceId(scanResult.SSID);
                    if (apDeviceId > 0) {
                        deviceInfo = new DeviceInfo(-1, apDeviceId, String.valueOf(apDeviceId), "192.168.1.1", 8800,
                                "admin", "", "", apDeviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                        // On its hotspot the camera is reached directly, as HomePageActivity's clickAP marks it.
                        deviceInfo.setnOnLineStat(101);
                    }
                }
                // The home page stays underneath the login, so a failed login leaves the user on
                // it.
                showRoot(AddDeviceHomePageFragment.newInstance(model()));
                if (deviceInfo != null) {
                    loginAndAdd(deviceInfo);
                }
                break;
            }
            case 29:
            case 34:
                // Both lists are taken and the static fields cleared, so a later start without new
                // lists shows none of these.
                if (sPendingSearchList != null) {
                    mSearchDeviceInfoList.addAll(sPendingSearchList);
                }
                if (sPendingBleList != null) {
                    mSearchBleDeviceInfoList.addAll(sPendingBleList);
                }
                sPendingSearchList = null;
                sPendingBleList = null;
                // true tells the page it shows the LAN search's results (mode 34).
                showRoot(NearbyDeviceFragment.newInstance(mode == 34));
                break;
            case 31:
            case 32:
            case 33: {
                SearchDeviceInfo info = sPendingSearchDeviceInfo;
                sPendingSearchDeviceInfo = null;
                // With no device handed over there is nothing to show, and the activity closes.
                if (info == null) {
                    finish();
                    return;
                }
                // The home page is shown first, and the click handlers below stack their pages or
                // logins on top of it.
                showRoot(AddDeviceHomePageFragment.newInstance(model()));
                if (mode == 31) {
                    handleAPDeviceClick(info);
                } else if (mode == 32) {
                    handleLanDeviceClick(mFlowHandler, info);
                } else {
                    handleBluetoothDeviceClick(info);
                }
                break;
            }
            case 19:
            default:
                // Modes 19, 25 and 0 take the device's best supported way. Any other unlisted mode
                // is passed to configPage as the way itself.
                showRoot(configPage(mode == 19 || mode == 25 || mode == 0 ? firstSupportedWay() : mode));
                break;
        }
    }

    /**
     * The page that sets a device's network up by the given way (a DeviceQR config type).
     */
    private Fragment configPage(int way) {
        // BLE when the way has the Bluetooth bit or is 20; the page gets the scanned code when
        // there is one.
        if ((way & DeviceQR.CONFIG_TYPE_BLUETOOTH) != 0 || way == 20) {
            mConfigType = ConfigType.BLUETOOTH;
            return mDeviceQR != null ? AddDeviceBleFragment.newInstance(mDeviceQR, model()) : AddDeviceBleFragment.newInstance(model());
        }
        // The 4G way shows the manual page with addDeviceType 4.
        if (way == DeviceQR.CONFIG_TYPE_4G) {
            addDeviceType = 4;
            return AddDeviceManualFragment.newInstance(model());
        }
        // The QR page's start type. AP and WPS open it for hotspot set-up, or for low-power when
        // set so. Otherwise the code picks low-power, doorbell or gun, in that order, and then a
        // start type set earlier by a page.
        int startType = AddDeviceQRFragment.START_TYPE_QR;
        if (way == DeviceQR.CONFIG_TYPE_AP || way == DeviceQR.CONFIG_TYPE_WPS) {
            mConfigType = ConfigType.AP;
            startType = mAPConfigStartType == AddDeviceQRFragment.START_TYPE_WIFI_LOW_POWER
                    ? AddDeviceQRFragment.START_TYPE_WIFI_LOW_POWER : AddDeviceQRFragment.START_TYPE_FORM_AP;
        } else if (mDeviceQR != null && mDeviceQR.isWiFiLowPower()) {
            startType = AddDeviceQRFragment.START_TYPE_WIFI_LOW_POWER;
        } else if (mDeviceQR != null && mDeviceQR.isDoorBell()) {
            startType = AddDeviceQRFragment.START_TYPE_DOOR_BELL;
        } else if (mDeviceQR != null && mDeviceQR.isGunDevice()) {
            startType = AddDeviceQRFragment.START_TYPE_GUN_DEVICE;
        } else if (mQRConfigStartType != AddDeviceQRFragment.START_TYPE_QR) {
            startType = mQRConfigStartType;
        }
        if (mConfigType != ConfigType.AP) {
            mConfigType = ConfigType.QR;
        }
        return AddDeviceQRFragment.newInstance(startType, model());
    }

    /**
     * The device's recommended way when it supports it, else QR, BLE, then AP, else QR.
     */
    private int firstSupportedWay() {
        // Example: supported bits QR and BLE with a first config of BLE give BLE. With a first
        // config of AP, which is not supported, QR is tried next.
        if (mDeviceQR != null && (mSupportConfig & mDeviceQR.getFirstConfig()) != 0) {
            return mDeviceQR.getFirstConfig();
        }
        if ((mSupportConfig & DeviceQR.CONFIG_TYPE_QR) != 0) {
            return DeviceQR.CONFIG_TYPE_QR;
        }
        if ((mSupportConfig & DeviceQR.CONFIG_TYPE_BLUETOOTH) != 0) {
            return DeviceQR.CONFIG_TYPE_BLUETOOTH;
        }
        if ((mSupportConfig & DeviceQR.CONFIG_TYPE_AP) != 0) {
            return DeviceQR.CONFIG_TYPE_AP;
        }
        // This is also the answer when mSupportConfig is 0, whether or not a code exists.
        return DeviceQR.CONFIG_TYPE_QR;
    }

    /**
     * The first step of adding a repeater station, for the station ID its code holds (the scanner
     * hands on no more). That code carries no fast PIN, so the station binds by WPS: the install
     * step goes on by scanning the station's fast PIN code, and WPS binds it once that is refused.
     */
    private Fragment repeaterStationInstall(String stationId) {
        // Replaces any scanned code with one built from fields joined by ^: the station id, the
        // station model, then WPS in both config fields.
        mDeviceQR = new DeviceQR("^" + stationId + "^" + DeviceQR.DEVICE_MODEL_REPEATER_STATION
                + "^" + DeviceQR.CONFIG_TYPE_WPS + "^" + DeviceQR.CONFIG_TYPE_WPS);
        AddDeviceRepeaterStationInstallFragment.Param param = new AddDeviceRepeaterStationInstallFragment.Param();
        param.deviceQR = mDeviceQR;
        return AddDeviceRepeaterStationInstallFragment.newInstance(param);
    }

    // ---------------------------------------------------------------- pages

    private void showRoot(Fragment fragment) {
        // Replaces the page without a back-stack entry. commitAllowingStateLoss lets this run
        // after the state is saved, accepting that such a change may be lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_add_device_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the page above the current one; back returns to the current one.
     */
    public void addFragmentToBackStack(Fragment fragment) {
        // No page is added while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The first page goes in as root, so back from it ends the flow instead of leaving an
        // empty container.
        if (currentFragment() == null) {
            showRoot(fragment);
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_add_device_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Back one page; from the first page the flow ends.
     */
    public void popFragment() {
        // The root page has no back-stack entry, so back from it finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows the next set-up page of an added device, with the device, its account and login.
     */
    public void nextPage(Fragment fragment, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        nextPage(fragment, deviceInfo, loginHandle, true);
    }

    /**
     * Builds the arguments the set-up pages read: new-device and refresh flags, the device id,
     * account and platform, the device itself, the login (may be null) and the model. With onTop
     * false the page becomes the root.
     */
    private void nextPage(Fragment fragment, DeviceInfo deviceInfo, LoginHandle loginHandle, boolean onTop) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
        bundle.putBoolean("KEY_REFRESH_LIST", true);
        if (deviceInfo != null) {
            bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceInfo.getnDevID());
            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", deviceInfo.getStrUsername());
            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", deviceInfo.getStrPassword());
            bundle.putInt("KEY_PLATFORM_TYPE", deviceInfo.getPlatformType());
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
        }
        bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
        if (model() != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", model());
        }
        fragment.setArguments(bundle);
        if (onTop) {
            addFragmentToBackStack(fragment);
        } else {
            showRoot(fragment);
        }
    }

    public void setmConfigType(ConfigType configType) {
        mConfigType = configType;
    }

    public void setAPConfigStartType(int startType) {
        mAPConfigStartType = startType;
    }

    public void setQRConfigStartType(int startType) {
        mQRConfigStartType = startType;
    }

    /**
     * Sets the network up again by the way the result page was reached with.
     */
    public void configAgain(int selected) {
        // selected 0 means no way was chosen, so the best supported way is used.
        addFragmentToBackStack(configPage(selected == 0 ? firstSupportedWay() : selected));
    }

    /**
     * How many of the AP, QR and BLE ways the device supports.
     */
    public int getSupportConfigCount() {
        // Example: AP and BLE bits give 2; the 4G and 5 GHz bits are never counted.
        int count = 0;
        for (int way : new int[]{DeviceQR.CONFIG_TYPE_AP, DeviceQR.CONFIG_TYPE_QR, DeviceQR.CONFIG_TYPE_BLUETOOTH}) {
            if ((mSupportConfig & way) != 0) {
                count++;
            }
        }
        return count;
    }

    public boolean isSupport5GConfigNet() {
        return (mSupportConfig & DeviceQR.CONFIG_TYPE_5G_WIFI) != 0;
    }

    /**
     * Without a scanned code nobody knows which Wi-Fi bands the device takes.
     */
    public boolean isUnknownSupportWiFi() {
        return mDeviceQR == null && mSupportConfig == 0;
    }

    /**
     * Offers the other ways the device supports; way 1 AP, 2 QR, 3 BLE.
     */
    public void showSwitchConfigNetWayPopupWindow(View anchor, int currentWay, SwitchConfigNetPopupWindow.IClickListener listener) {
        dismissSwitchConfigNetWayPopupWindow();
        // With the supported ways unknown (0), all three are offered.
        boolean known = mSupportConfig != 0;
        mSwitchConfigNetPopupWindow = new SwitchConfigNetPopupWindow(this, currentWay,
                !known || (mSupportConfig & DeviceQR.CONFIG_TYPE_AP) != 0,
                !known || (mSupportConfig & DeviceQR.CONFIG_TYPE_QR) != 0,
                !known || (mSupportConfig & DeviceQR.CONFIG_TYPE_BLUETOOTH) != 0, listener);
        mSwitchConfigNetPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismissSwitchConfigNetWayPopupWindow() {
        if (mSwitchConfigNetPopupWindow != null && mSwitchConfigNetPopupWindow.isShowing()) {
            mSwitchConfigNetPopupWindow.dismiss();
        }
        mSwitchConfigNetPopupWindow = null;
    }

    // ---------------------------------------------------------------- permissions

    public boolean isHasPermissionLocation() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean getGpsStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Runs the callback with whether the permissions of the state (and BLE's) are held, asking
     * for them first through the permission dialog when they are not.
     */
    public void checkPermissionBluetooth(GetPermissionDialog.PermissionDialogState state, PermissionCallback callback) {
        // A copy of the state with the flag between location and nearbyWifi set to true; the BLE
        // permissions are checked along with the state's own.
        GetPermissionDialog.PermissionDialogState bleState = new GetPermissionDialog.PermissionDialogState(
                state.location, true, state.nearbyWifi, state.descriptionResId, state.titleResId, state.type);
        requestPermissions(bleState, BluetoothUtils.getBlueToothPermissions(), callback);
    }

    private void requestPermissions(GetPermissionDialog.PermissionDialogState state, String[] needed, PermissionCallback callback) {
        // If everything is already held, the callback runs at once and no dialog shows. This check
        // covers both the needed list and the state's own permissions.
        if (EasyPermissions.hasPermissions(this, concat(needed, state.permissions()))) {
            callback.onResult(true);
            return;
        }
        GetPermissionDialog dialog = GetPermissionDialog.newInstance(state);
        // After the dialog, only the needed list is checked again, not the state's own
        // permissions.
        dialog.setOnDismissListener((d, isGrant) -> callback.onResult(isGrant && EasyPermissions.hasPermissions(this, needed)));
        dialog.show(getSupportFragmentManager(), "GetPermissionDialog");
    }

    /**
     * Runs granted only with fine location held; otherwise a toast is shown.
     */
    private void requestLocation(int descriptionResId, int titleResId, Runnable granted) {
        requestPermissions(new GetPermissionDialog.PermissionDialogState(true, false, true, descriptionResId, titleResId),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, isGet -> {
                    if (isGet) {
                        granted.run();
                    } else {
                        showToast(R.string.add_device_no_necessary_permissions);
                    }
                });
    }

    /**
     * Hotspot set-up needs the location (to read the Wi-Fi names).
     */
    public void checkPermissionLocationAp() {
        requestLocation(R.string.str_gps_rationale, R.string.str_ap_network_config,
                () -> addFragmentToBackStack(configPage(DeviceQR.CONFIG_TYPE_AP)));
    }

    public void checkPermissionLocationQr() {
        requestLocation(R.string.str_gps_rationale, R.string.str_qr_network_config,
                () -> addFragmentToBackStack(configPage(DeviceQR.CONFIG_TYPE_QR)));
    }

    public void checkPermissionsBluetoothNetworkConfig() {
        checkPermissionBluetooth(new GetPermissionDialog.PermissionDialogState(true, true, false,
                R.string.permission_description_content_connect_bluetooth_and_network_configuration, R.string.str_bluetooth_network_config), isGet -> {
            if (isGet) {
                addFragmentToBackStack(configPage(DeviceQR.CONFIG_TYPE_BLUETOOTH));
            } else {
                showToast(R.string.add_device_no_necessary_permissions);
            }
        });
    }

    public void checkPermissionSearchNearBy() {
        checkPermissionBluetooth(new GetPermissionDialog.PermissionDialogState(true, true, true,
                R.string.add_device_open_necessary_permissions, R.string.str_add_nearby_device), isGet -> {
            if (isGet) {
                startSearchDevice();
            }
        });
    }

    /**
     * Scans the QR code on a device; the code comes back in onActivityResult.
     */
    public void checkPermissionCamera() {
        // The scan starts only when checkPermissionForScanDeviceQRCode answers true.
        if (checkPermissionForScanDeviceQRCode()) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra(CaptureActivity.KEY_SCANNER_TYPE, CaptureActivity.TYPE_ADD_DEVICE);
            startActivityForResult(intent, REQUEST_CODE_SCAN_DEVICE_QR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE && currentFragment() != null) {
            // The pages open the credential page through this activity and read its answer.
            currentFragment().onActivityResult(requestCode, resultCode, data);
        }
        // Other requests, a cancelled scan or missing data stop here.
        if (requestCode != REQUEST_CODE_SCAN_DEVICE_QR || resultCode != RESULT_OK || data == null) {
            return;
        }
        DeviceQR deviceQR = (DeviceQR) data.getSerializableExtra(CaptureActivity.KEY_DEVICE_QR);
        // A device code replaces the flow's code, supported ways and platform, then opens the best
        // way. A repeater code opens the station install step. Any other non-empty text is tried
        // as a device id.
        if (deviceQR != null) {
            mDeviceQR = deviceQR;
            mSupportConfig = deviceQR.getConfigList();
            mPlatform = deviceQR.getPlatformType();
            addFragmentToBackStack(configPage(firstSupportedWay()));
        } else if (data.getBooleanExtra(CaptureActivity.KEY_REPEATER, false)) {
            addFragmentToBackStack(repeaterStationInstall(data.getStringExtra(CaptureActivity.KEY_QR_CODE)));
        } else if (!TextUtils.isEmpty(data.getStringExtra(CaptureActivity.KEY_QR_CODE))) {
            addDeviceManually(data.getStringExtra(CaptureActivity.KEY_QR_CODE));
        }
    }

    // ---------------------------------------------------------------- screen and dialogs

    public int getScreenBrightness() {
        // Read once, with 128 used when the setting is missing.
        if (mScreenBrightness < 0) {
            mScreenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        }
        return mScreenBrightness;
    }

    /**
     * Sets this window's brightness (0 to 255); the system's brightness is left alone.
     */
    public void setAppScreenBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: 300 is capped to 255 and gives 1.0, 64 gives about 0.25, and -5 gives 0.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        getWindow().setAttributes(lp);
    }

    public void show5GWifiRequestTips() {
        new CommonBottomTipDialog(this).setTitleResId(R.string.device_support_5g_wifi)
                .setContentResId(R.string.device_not_support_5g_wifi_3)
                .setConfirmResId(R.string.str_confirm).show();
    }

    public void showEmptyPwdTips() {
        new CommonBottomTipDialog(this).setTitleResId(R.string.str_ucloud_bind_device_dialog_title)
                .setContentResId(R.string.str_empty_wifi_password_tips)
                .setConfirmResId(R.string.str_confirm).show();
    }

    /**
     * The Wi-Fi picker: the repeater's network, the networks the device can join (2.4 GHz, and 5
     * GHz when it supports it) and the others.
     */
    public void showSelectWiFiDialog(OnWiFiSelectedListener listener) {
        // Refreshes the lists before the dialog is built from them.
        scanWifiList();
        boolean support5g = isSupport5GConfigNet();
        List<AddDeviceSelectWiFiAdapter.ItemInfo> repeaterNets = new ArrayList<>();
        List<AddDeviceSelectWiFiAdapter.ItemInfo> available = new ArrayList<>();
        List<AddDeviceSelectWiFiAdapter.ItemInfo> notAvailable = new ArrayList<>();
        // Locked on this activity, like scanWifiList, so a search thread's scan cannot rebuild the
        // lists while they are copied.
        synchronized (this) {
            for (WifiScanInfo info : mScanInfoRepeater) {
                repeaterNets.add(item(info));
            }
            for (WifiScanInfo info : mScanInfoWifi) {
                AddDeviceSelectWiFiAdapter.ItemInfo itemInfo = item(info);
                // A network counts as available if it is seen on 2.4 GHz, if the device takes 5
                // GHz, or if the device's bands are unknown.
                if (itemInfo.isSupport24G || support5g || isUnknownSupportWiFi()) {
                    available.add(itemInfo);
                } else {
                    notAvailable.add(itemInfo);
                }
            }
        }
        AddDeviceSelectWiFiDialog dialog = new AddDeviceSelectWiFiDialog(this);
        dialog.setData(support5g ? 2 : 1, repeaterNets, available, notAvailable)
                .setListener(new AddDeviceSelectWiFiDialog.ClickListener() {
                    @Override
                    public void onRefreshBtnClick() {
                        // Refresh builds a new dialog from a fresh scan and closes this one.
                        showSelectWiFiDialog(listener);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemClick(DialogInterface d, int type, AddDeviceSelectWiFiAdapter.ItemInfo itemInfo) {
                        d.dismiss();
                        // An item of type 1 is taken as the repeater station's network.
                        mIsSelectedRepeaterStationNet = type == 1;
                        mSelectedWiFiName = itemInfo.name;
                        mSelectedWiFiScanResult = itemInfo.scanResult;
                        listener.onWiFiSelected(true, type == 1, itemInfo.name, itemInfo.scanResult,
                                itemInfo.isSupport5G, itemInfo.isSupport24G);
                    }
                });
        dialog.show();
    }

    private static AddDeviceSelectWiFiAdapter.ItemInfo item(WifiScanInfo info) {
        android.net.wifi.ScanResult sr = info.getScanResult();
        // ScanResult frequency is in MHz, and anything above 4900 counts as 5 GHz. Example: a
        // network seen only at 5180 MHz has type 5G, giving 2.4G false and 5G true.
        boolean is5g = sr != null && sr.frequency > 4900;
        return new AddDeviceSelectWiFiAdapter.ItemInfo(sr == null ? "" : sr.SSID, sr,
                info.getWifiType() != WifiScanInfo.WIFI_TYPE_5G || !is5g, info.getWifiType() == WifiScanInfo.WIFI_TYPE_5G || is5g);
    }

    /**
     * Asks for a LAN device's password, then checks it by logging in.
     */
    public void showInputLanPassDialog(DeviceInfo deviceInfo) {
        new CommonInputDialog(this).setDialogTitle(R.string.str_input_password)
                .setClickListener((dialog, type, text) -> {
                    // Only the positive button with at least one text value tries a login.
                    if (type == DialogInterface.BUTTON_POSITIVE && text.length > 0) {
                        verifyLanDeviceLanPass(deviceInfo, text[0], false);
                    }
                }).show();
    }

    /**
     * Logs in to a LAN device with the password; a good password stores it and adds the device.
     */
    public void verifyLanDeviceLanPass(DeviceInfo deviceInfo, String password, boolean isSaved) {
        // The password is set on the device before the login, so a failed login leaves the tried
        // password on it.
        deviceInfo.setStrPassword(password);
        showLoadingDialog(false, "", this::stopLoginThread);
        startLoginThread(new Handler(msg -> {
            dismissLoadingDialog();
            // Success stores the password and adds the device. On failure, a stored password
            // (isSaved) leads to asking again; a typed one gets a toast.
            if (msg.what == MSG_WHAT_LOGIN && msg.arg1 == RESULT_SUCCESS) {
                DeviceManager.getInstance().updateLanDevicePassword(deviceInfo.getnDevID(), password);
                addDeviceDirect(deviceInfo);
            } else if (isSaved) {
                showInputLanPassDialog(deviceInfo);
            } else {
                showToast(R.string.str_activation_fail_error_username_or_pwd);
            }
            return true;
        }), deviceInfo);
    }

    // ---------------------------------------------------------------- the user's IM entry

    public void checkIm(int deviceId, int platform) {
        // IM needs IM support and an id above 0; the id is kept for dismissIm.
        if (!GlobalConfiguration.sIsSupportIm || deviceId <= 0) {
            return;
        }
        mImDeviceId = String.valueOf(deviceId);
        addImInfo(mImDeviceId, platform, model() == null ? "" : model(), mDeviceQR == null ? 0 : mDeviceQR.getSubProductId());
    }

    public void refreshIm(String deviceId) {
        if (GlobalConfiguration.sIsSupportIm) {
            ImManager.getInstance(this).checkIm(true);
        }
    }

    public void dismissIm() {
        if (mImDeviceId != null) {
            ImManager.getInstance(this).removeImInfo(mImDeviceId);
            mImDeviceId = null;
        }
    }

    // ---------------------------------------------------------------- Wi-Fi

    public WifiManager getmWifiManager() {
        return mWifiManager;
    }

    public String getCurrentWiFiName() {
        if (mWifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // No connection or an unknown SSID gives an empty name. The system wraps names in quotes,
        // and they are removed.
        if (wifiInfo == null || wifiInfo.getSSID() == null || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            return "";
        }
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * Returns the device id in a device hotspot name, else 0. The SDK's parser is tried first,
     * then MV followed by 8 or 9 digits. Example: "MV12345678" gives 12345678 when the parser
     * finds nothing.
     */
    private static int apDeviceId(String ssid) {
        if (ssid == null) {
            return 0;
        }
        String name = ssid.replace("\"", "");
        int id = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(name);
        if (id <= 0 && name.startsWith("MV") && name.substring(2).matches("\\d{8,9}")) {
            id = Integer.parseInt(name.substring(2));
        }
        return Math.max(id, 0);
    }

    /**
     * Rebuilds the lists from the last Wi-Fi scan: the devices' access points (MV... and the new
     * platform's), and the other networks, one entry a name with the bands it was seen on.
     */
    public synchronized void scanWifiList() {
        if (mWifiManager == null) {
            return;
        }
        // startScan only requests a scan. getScanResults returns the last finished one, so a new
        // scan may show up only on the next call.
        mWifiManager.startScan();
        List<android.net.wifi.ScanResult> results;
        try {
            results = mWifiManager.getScanResults();
        } catch (Exception e) {
            LogUtil.e(TAG, "scanWifiList e=" + e);
            return;
        }
        if (results == null) {
            return;
        }
        // The lists are cleared only once results are in hand, so a failed read keeps the old
        // lists.
        mScanInfoAP.clear();
        mScanInfoWifi.clear();
        mScanInfoRepeater.clear();
        String repeaterSsid = mRepeaterStationAccessPointInfo == null ? null : mRepeaterStationAccessPointInfo.getSsid();
        Map<String, WifiScanInfo> wifiByName = new HashMap<>();
        for (android.net.wifi.ScanResult sr : results) {
            // Networks with an empty SSID are skipped.
            if (TextUtils.isEmpty(sr.SSID)) {
                continue;
            }
            WifiScanInfo info = new WifiScanInfo();
            info.setScanResult(sr);
            // Device hotspots go to the AP list marked 2.4 GHz, and never to the other lists.
            if (apDeviceId(sr.SSID) > 0) {
                info.setWifiType(WifiScanInfo.WIFI_TYPE_24G);
                mScanInfoAP.add(info);
                continue;
            }
            int band = sr.frequency > 4900 ? WifiScanInfo.WIFI_TYPE_5G : WifiScanInfo.WIFI_TYPE_24G;
            // The station's own network gets one entry per sighting, each with its band.
            if (sr.SSID.equals(repeaterSsid)) {
                info.setWifiType(band);
                mScanInfoRepeater.add(info);
                continue;
            }
            // Example: "Home" at 2412 MHz and then at 5180 MHz keeps the first entry and marks it
            // with both bands. A second sighting on the same band changes nothing.
            WifiScanInfo known = wifiByName.get(sr.SSID);
            if (known == null) {
                info.setWifiType(band);
                wifiByName.put(sr.SSID, info);
                mScanInfoWifi.add(info);
            } else if (known.getWifiType() != band) {
                known.setWifiType(WifiScanInfo.WIFI_TYPE_24G | WifiScanInfo.WIFI_TYPE_5G);
            }
        }
        // Strongest first. Levels are negative dBm, so -40 sorts before -70; each entry sorts by
        // its first sighting.
        Collections.sort(mScanInfoWifi, (o1, o2) -> o2.getScanResult().level - o1.getScanResult().level);
    }

    // ---------------------------------------------------------------- nearby devices

    public int getSearchSize() {
        return mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
    }

    /**
     * Matches the BLE name, or the device id BluetoothUtils reads from it as a string; the first
     * match wins.
     */
    public SearchDeviceInfo getBleDevice(String nameOrId) {
        if (nameOrId == null) {
            return null;
        }
        for (SearchDeviceInfo info : mSearchBleDeviceInfoList) {
            BluetoothDevice device = info.getBleDevice();
            if (device != null && (nameOrId.equals(device.getName())
                    || nameOrId.equals(String.valueOf(BluetoothUtils.getDeviceIdFromBleName(device))))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Starts the Wi-Fi and LAN search and the BLE scan; false when nothing may be searched (no
     * location permission).
     */
    public boolean startSearchDevice() {
        // Without location nothing changes: the old lists stay and no page is told.
        if (!isHasPermissionLocation()) {
            return false;
        }
        // The old results are cleared before the pages hear of the start.
        mSearchDeviceInfoList.clear();
        mSearchBleDeviceInfoList.clear();
        notifySearchStart();
        // If canSearchBleDevice answers false, only the BLE scan is skipped and the LAN search
        // still runs.
        if (canSearchBleDevice()) {
            startBLEDeviceSearch();
        }
        startDeviceSearchThread();
        return true;
    }

    private void notifySearchStart() {
        Fragment fragment = currentFragment();
        if (fragment instanceof AddDeviceHomePageFragment) {
            ((AddDeviceHomePageFragment) fragment).onNearbyDeviceSearchStart();
        } else if (fragment instanceof NearbyDeviceFragment) {
            ((NearbyDeviceFragment) fragment).onNearbyDeviceSearchStart();
        }
    }

    private void notifySearchFinish() {
        Fragment fragment = currentFragment();
        if (fragment instanceof AddDeviceHomePageFragment) {
            ((AddDeviceHomePageFragment) fragment).onDeviceSearchFinish();
        } else if (fragment instanceof NearbyDeviceFragment) {
            ((NearbyDeviceFragment) fragment).onDeviceSearchFinish();
        }
    }

    public void startDeviceSearchThread() {
        // A running search is not restarted, and its results still arrive.
        if (mIsSearching) {
            return;
        }
        mIsSearching = true;
        // The thread gets the new generation; its results are used only if no stop or later search
        // changes the counter.
        mDeviceSearchThread = new DeviceSearchThread(this, ++mSearchThreadID);
        mDeviceSearchThread.start();
    }

    public void stopDeviceSearchThread() {
        // Bumping first makes the running thread's results stale even if it keeps running.
        mSearchThreadID++;
        if (mIsSearching) {
            mIsSearching = false;
            // DeviceScanner.reset runs only when a search was marked as running.
            DeviceScanner.reset();
        }
        if (mDeviceSearchThread != null) {
            // interrupt only flags the thread, and its blocking calls may run on; the id check
            // drops their result.
            mDeviceSearchThread.interrupt();
            mDeviceSearchThread = null;
        }
    }

    /**
     * One round of the nearby search: the devices' access points from a Wi-Fi scan, then the
     * cameras answering on the LAN; devices already in the user's list are left out.
     */
    private static class DeviceSearchThread extends Thread {
        private final WeakReference<AddDeviceActivity> mActivity;
        private final int mThreadID;

        DeviceSearchThread(AddDeviceActivity activity, int threadID) {
            mActivity = new WeakReference<>(activity);
            mThreadID = threadID;
        }

        @Override
        public void run() {
            AddDeviceActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Runs on this worker thread; scanWifiList locks the activity while it rebuilds the
            // lists.
            activity.scanWifiList();
            List<SearchDeviceInfo> found = new ArrayList<>();
            // Walks a copy of the AP list.
            for (WifiScanInfo ap : new ArrayList<>(activity.mScanInfoAP)) {
                int deviceId = apDeviceId(ap.getScanResult().SSID);
                // Devices the user already has are left out, for hotspots and LAN devices alike.
                if (DeviceManager.getInstance().isDeviceExistInList(deviceId)) {
                    continue;
                }
                NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
                nearbyDeviceInfo.setName(ap.getScanResult().SSID);
                nearbyDeviceInfo.setDeviceId(deviceId);
                nearbyDeviceInfo.setScanResult(ap.getScanResult());
                nearbyDeviceInfo.setConnectType(NearbyDeviceInfo.CONNECT_TYPE_AP);
                found.add(new SearchDeviceInfo(SearchDeviceInfo.TYPE_AP, nearbyDeviceInfo, null));
            }
            List<DeviceAsSearch> lanDevices = DeviceScanner.getDeviceListFromLanByType3(0, 3);
            for (DeviceAsSearch lanDevice : lanDevices) {
                // LAN answers with an id of 0 or less are dropped.
                if (lanDevice.getnDevID() <= 0 || DeviceManager.getInstance().isDeviceExistInList(lanDevice.getnDevID())) {
                    continue;
                }
                found.add(new SearchDeviceInfo(SearchDeviceInfo.TYPE_LAN, null, lanDevice));
            }
            // Results are merged on the main thread, only if this is still the current search and
            // the activity is not finishing.
            activity.runOnUiThread(() -> {
                if (mThreadID != activity.mSearchThreadID || activity.isFinishing()) {
                    return;
                }
                for (SearchDeviceInfo info : found) {
                    boolean exists = false;
                    for (SearchDeviceInfo known : activity.mSearchDeviceInfoList) {
                        // A device already listed by id in either list is not added again.
                        // getDeviceStrId is called on every known entry, so it must not return
                        // null.
                        exists |= known.getDeviceStrId().equals(info.getDeviceStrId());
                    }
                    for (SearchDeviceInfo known : activity.mSearchBleDeviceInfoList) {
                        exists |= known.getDeviceStrId().equals(info.getDeviceStrId());
                    }
                    if (!exists) {
                        activity.mSearchDeviceInfoList.add(info);
                    }
                }
                // Clearing the flag here lets the next search start.
                activity.mIsSearching = false;
                activity.mDeviceSearchThread = null;
                activity.notifySearchFinish();
            });
        }
    }

    /**
     * Scans for cameras advertising over BLE; false when the scan could not start.
     */
    public boolean startBLEDeviceSearch() {
        // A running scan is stopped first, so this activity has one scan callback at a time.
        if (mIsSearchingBle) {
            stopBLEDeviceSearch();
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onBleScanResult(result.getDevice());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onBleScanResult(result.getDevice());
                }
            }
        };
        // Holds whether startLeScan reported a start; when false, onBleScanResult drops every
        // result.
        mIsSearchingBle = BluetoothUtils.startLeScan(mScanCallback);
        LogUtil.i(TAG, "startBLEDeviceSearch " + mIsSearchingBle);
        return mIsSearchingBle;
    }

    public void stopBLEDeviceSearch() {
        if (mScanCallback != null) {
            BluetoothUtils.stopLeScan(mScanCallback);
        }
        mScanCallback = null;
        mIsSearchingBle = false;
    }

    /**
     * A camera advertising (a BMV... or HSBC... name) joins the BLE list once, and the page on
     * show hears of it.
     */
    private void onBleScanResult(BluetoothDevice device) {
        // Moves to the main thread, where the BLE list and the pages are touched.
        runOnUiThread(() -> {
            // Results that arrive after stopBLEDeviceSearch, or while the activity is finishing,
            // are dropped.
            if (device == null || !mIsSearchingBle || isFinishing()) {
                return;
            }
            String name = device.getName();
            if (!BluetoothUtils.isOldPlatformBleDevice(name) && !BluetoothUtils.isNewPlatformBleDevice(name)) {
                return;
            }
            // The same address means the same device, so repeated adverts add nothing.
            for (SearchDeviceInfo known : mSearchBleDeviceInfoList) {
                if (known.getBleDevice() != null && device.getAddress().equals(known.getBleDevice().getAddress())) {
                    return;
                }
            }
            SearchDeviceInfo info = new SearchDeviceInfo(SearchDeviceInfo.TYPE_BLE, device);
            mSearchBleDeviceInfoList.add(info);
            // Only the three pages that list BLE devices are told; on any other page the device
            // just joins the list.
            Fragment fragment = currentFragment();
            if (fragment instanceof AddDeviceBleFragment) {
                ((AddDeviceBleFragment) fragment).onNearbyBleDeviceFound(info);
            } else if (fragment instanceof AddDeviceHomePageFragment) {
                ((AddDeviceHomePageFragment) fragment).onNearbyBleDeviceFound(info);
            } else if (fragment instanceof NearbyDeviceFragment) {
                ((NearbyDeviceFragment) fragment).onNearbyBleDeviceFound(info);
            }
        });
    }

    /**
     * A device's own access point: joined, the device is logged in to and added; not joined, its
     * network is set up by hotspot.
     */
    public void handleAPDeviceClick(SearchDeviceInfo searchDeviceInfo) {
        NearbyDeviceInfo nearby = searchDeviceInfo.getNearbyDeviceInfo();
        if (nearby == null || nearby.getScanResult() == null) {
            return;
        }
        int deviceId = apDeviceId(nearby.getScanResult().SSID);
        // The phone is joined to the device's own hotspot when the SSIDs match without quotes and
        // an id was parsed; then it logs in with the default account.
        if (getCurrentWiFiName().equals(nearby.getScanResult().SSID.replace("\"", "")) && deviceId > 0) {
            loginAndAdd(new DeviceInfo(-1, deviceId, String.valueOf(deviceId), "192.168.1.1", 8800,
                    "admin", "", "", deviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD));
        } else {
            // Not joined: the hotspot set-up page opens once location is granted.
            setAPConfigStartType(0);
            checkPermissionLocationAp();
        }
    }

    /**
     * A device on the LAN: a new-platform one is added as a LAN device, another is logged in to
     * and added.
     */
    public void handleLanDeviceClick(Handler handler, SearchDeviceInfo searchDeviceInfo) {
        DeviceInfo deviceInfo = searchDeviceInfo.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        // New-platform devices are added as LAN devices at once, except in app mode 1, where they
        // log in like the others.
        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalDefines.sAPPMode != 1) {
            deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
            addDeviceDirect(deviceInfo);
            return;
        }
        // Cancelling the loading dialog stops the login, so its answer is dropped.
        showLoadingDialog(false, "", this::stopLoginThread);
        startLoginThread(handler, deviceInfo);
    }

    /**
     * A camera advertising over BLE: its BLE set-up starts with it chosen.
     */
    public void handleBluetoothDeviceClick(SearchDeviceInfo searchDeviceInfo) {
        BluetoothDevice device = searchDeviceInfo.getBleDevice();
        if (device == null) {
            return;
        }
        // Opens the BLE page for the chosen device on top of the current page.
        mConfigType = ConfigType.BLUETOOTH;
        addFragmentToBackStack(AddDeviceBleFragment.newInstance(device, model()));
    }

    // ---------------------------------------------------------------- adding the device

    private void loginAndAdd(DeviceInfo deviceInfo) {
        // The answer goes to FlowHandler, which adds the device, asks for credentials or shows a
        // toast.
        showLoadingDialog(false, "", this::stopLoginThread);
        startLoginThread(mFlowHandler, deviceInfo);
    }

    /**
     * Stores the logged-in device and goes on to its password (the default account without one)
     * or its name.
     */
    public void addDeviceDirect(DeviceInfo deviceInfo) {
        // LAN devices go to the LAN store. The others are added as manual devices, and their sync
        // code is set to 2 unless it is already 1.
        if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) {
            DeviceManager.getInstance().addLanDevice(deviceInfo);
        } else {
            deviceInfo.setDeviceTypeSync(1);
            DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
            if (DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID()) != 1) {
                DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
            }
        }
        mDeviceInfo = deviceInfo;
        // The default account with an empty password leads to the password page; LAN devices
        // always go to naming.
        if ("admin".equals(deviceInfo.getStrUsername()) && TextUtils.isEmpty(deviceInfo.getStrPassword())
                && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) {
            nextPage(AddDeviceSetPwdFragment.newInstance(), deviceInfo, mLoginHandle);
        } else {
            nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, mLoginHandle);
        }
    }

    /**
     * A device id typed or scanned: it is logged in to with the default account and added.
     */
    public void addDeviceManually(String deviceId) {
        int id;
        try {
            // Text that is not a number becomes 0 and is refused as invalid.
            id = Integer.parseInt(deviceId.trim());
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (!DeviceManager.getInstance().isValidDeviceID(String.valueOf(id)) || id <= 0) {
            showToast(R.string.str_device_id_invalid);
            return;
        }
        if (DeviceManager.getInstance().isDeviceExistInList(id)) {
            showToast(R.string.str_device_already_exist);
            return;
        }
        loginAndAdd(new DeviceInfo(-1, id, String.valueOf(id), "192.168.1.1", 8800, "admin", "", "",
                id + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD));
    }

    /**
     * The automatic password could not be set: the user sets one.
     */
    public void autoPwdFail(int errorCode, DeviceInfo deviceInfo) {
        LogUtil.e(TAG, "autoPwdFail errorCode=" + errorCode);
        showToast(R.string.str_operation_failed);
        nextPage(AddDeviceSetPwdFragment.newInstance(), deviceInfo, mLoginHandle);
    }

    /**
     * Binds an old-platform device to the account; mIsBindDeviceToServerFinished tells when the
     * server has answered, whatever it answered.
     */
    public void startBindDevice(DeviceInfo deviceInfo) {
        // Reset before the request, so a page waiting on the flag waits for this answer.
        mIsBindDeviceToServerFinished = false;
        OkHttpUtil.commitUserDeviceList(this, deviceInfo.getnDevID(), deviceInfo.getStrUsername(),
                deviceInfo.getStrPassword(), deviceInfo.getStrName(), deviceInfo.getnGroupId(), 0, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, "startBindDevice onFailure " + e);
                        mIsBindDeviceToServerFinished = true;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read only to log it. Success and failure both just mark the
                        // bind as finished.
                        LogUtil.d(TAG, "startBindDevice " + (response.body() == null ? null : response.body().string()));
                        mIsBindDeviceToServerFinished = true;
                    }
                });
    }

    /**
     * Asks the billing system how many days of cloud pre-recording the new device comes with;
     * mIsQueryCloudServiceInfoFinished tells when it is known (0 on any failure).
     */
    public void queryIsSupportPreRecordService(int deviceId) {
        mIsQueryCloudServiceInfoFinished = false;
        // Reset before the request; a failure or a non-zero result leaves it 0.
        preRecordService = 0;
        JSONObject body = new JSONObject();
        try {
            body.put("access_token", GlobalDefines.sAccessToken).put("device_id", deviceId);
        } catch (Exception ignored) {
        }
        OkHttpUtil.postJson(OkHttpUtil.API_PREFIX + "/api/v1/device/pre-record", body.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mIsQueryCloudServiceInfoFinished = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    // Example: {"result":0,"pre_record_days":7} gives 7, while {"result":1} keeps
                    // 0.
                    if (json.optInt("result", -1) == 0) {
                        preRecordService = json.optInt("pre_record_days", 0);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "queryIsSupportPreRecordService e=" + e);
                } finally {
                    // finally marks the query done even when the body could not be parsed.
                    mIsQueryCloudServiceInfoFinished = true;
                }
            }
        });
    }

    /**
     * The country of the phone: the system's, else the one of its public IP, then confirmed by
     * the user; the callback (may be null) runs after the confirmation.
     */
    public void queryLocation(Runnable confirmAreaCallBack) {
        String systemCountry = null;
        // Uses the system's first locale, not the app's.
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (systemLocale != null) {
            systemCountry = systemLocale.getCountry();
        }
        // A two-letter code such as "US" is looked up; an empty or unknown code gives -1.
        CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(systemCountry);
        mIntCountryCode = country != null ? country.intCountryCode : -1;
        // A known country goes straight to confirmation. Otherwise the IP location is fetched
        // under a cancellable loading dialog.
        if (mIntCountryCode != -1) {
            showCountryConfirmDialog(confirmAreaCallBack);
            return;
        }
        // Cancelling drops the lookup and asks the user with no country chosen.
        showLoadDialogWithCancelControl(false, false, getString(R.string.str_getting_area), () -> {
            OkHttpUtil.cancelGetIpLocation();
            mIntCountryCode = -1;
            showCountryConfirmDialog(confirmAreaCallBack);
        });
        List<OkHttpUtil.HttpHeader> header = new LinkedList<>();
        header.add(new OkHttpUtil.HttpHeader("User-Agent", WebSettings.getDefaultUserAgent(this)));
        OkHttpUtil.getIpLocation(header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed status gives an empty body, which fails the JSON parse and gives -1.
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";
                response.close();
                try {
                    CountryDefines.Country found = CountryDefines.getInstance().twoLetterKeyCountryMap
                            .get(new JSONObject(body).optString("country_code"));
                    mIntCountryCode = found != null ? found.intCountryCode : -1;
                } catch (Exception e) {
                    mIntCountryCode = -1;
                }
                // Found or not, the user confirms, and the dialog starts from whatever code was
                // found.
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                });
            }
        });
    }

    private void showCountryConfirmDialog(Runnable confirmAreaCallBack) {
        // Only one confirm dialog at a time, since the cancel path and the lookup's answer may
        // both try to show one.
        if (isFinishing() || (mCountryConfirmDialog != null && mCountryConfirmDialog.isAdded())) {
            return;
        }
        mCountryConfirmDialog = new CountryConfirmDialogFragment(GlobalDefines.getLanguageType(this), mIntCountryCode,
                (twoLetterCountryCode, intCountryCode, dialog) -> {
                    // The user's choice overrides the located country.
                    mIntCountryCode = intCountryCode;
                    dialog.dismiss();
                    if (confirmAreaCallBack != null) {
                        confirmAreaCallBack.run();
                    }
                });
        mCountryConfirmDialog.show(getSupportFragmentManager(), "CountryConfirmDialogFragment");
    }

    // ---------------------------------------------------------------- workers

    /**
     * Logs in to the device; 10407 to the handler, arg1 10000 on success, else 10001 with the
     * login result in arg2 (-257 with no answer), the device and the login in the data.
     */
    public void startLoginThread(Handler handler, DeviceInfo deviceInfo) {
        // The new number makes any earlier login's answer stale.
        final int id = ++mLoginThreadID;
        new Thread(() -> {
            // Functions.settingLogin blocks this worker thread.
            LoginHandle loginHandle = Functions.settingLogin(AddDeviceActivity.this, deviceInfo);
            if (id != mLoginThreadID) {
                return;
            }
            Message message = handler.obtainMessage(MSG_WHAT_LOGIN);
            // 256 is the result this class treats as a successful login, here and in the other
            // workers.
            if (loginHandle != null && loginHandle.getnResult() == 256) {
                message.arg1 = RESULT_SUCCESS;
                // Written on the worker thread, before the message is sent.
                mLoginHandle = loginHandle;
            } else {
                message.arg1 = RESULT_FAILURE;
                // -257 when settingLogin returned no handle at all.
                message.arg2 = loginHandle != null ? loginHandle.getnResult() : -257;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
            bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
            message.setData(bundle);
            handler.sendMessage(message);
        }, "AddDeviceLogin").start();
    }

    public void stopLoginThread() {
        // The worker keeps running, but its answer is dropped.
        mLoginThreadID++;
    }

    /**
     * Gives the default account a random password of its own (the automatic password); 10172
     * to the handler, arg1 10000 with the device (its new password) and the login, else 10001
     * with the device's result in arg2.
     */
    public void startActivateDeviceThread(Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        final int id = ++mActivateThreadID;
        new Thread(() -> {
            LoginHandle handle = loginHandle;
            // Reuses a successful login if one was passed in; otherwise logs in again.
            if (handle == null || handle.getnResult() != 256) {
                handle = Functions.settingLogin(AddDeviceActivity.this, deviceInfo);
            }
            int result = -257;
            // A fresh password on each run, set on the device's current username.
            String password = randomPassword();
            if (handle != null && handle.getnResult() == 256) {
                AccountConfigInfo info = DeviceAccountSetting.setAccountConfig(deviceInfo, deviceInfo.getStrUsername(), password, 0, handle);
                result = info.getnResult();
            }
            if (id != mActivateThreadID) {
                return;
            }
            Message message = handler.obtainMessage(MSG_WHAT_ACTIVATE);
            // Only result 1000 counts as done, and only then does the device object take the new
            // password; on failure it keeps the old one.
            if (result == 1000) {
                deviceInfo.setStrPassword(password);
                message.arg1 = RESULT_SUCCESS;
            } else {
                message.arg1 = RESULT_FAILURE;
                message.arg2 = result;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
            bundle.putParcelable("KEY_LOGIN_HANDLE", handle);
            message.setData(bundle);
            handler.sendMessage(message);
        }, "AddDeviceActivate").start();
    }

    /**
     * Drops the running activation's answer, and with removeMessages an answer already queued.
     */
    public void stopActivateDeviceThread(Handler handler, boolean removeMessages) {
        mActivateThreadID++;
        if (removeMessages && handler != null) {
            handler.removeMessages(MSG_WHAT_ACTIVATE);
        }
    }

    private static String randomPassword() {
        // Letters and digits without I, O, l, o, 0 or 1: 56 characters, from which 12 are drawn.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * An old-platform device's online state from its server; 10182 to the handler, arg1 10000
     * with the state in arg2, else 10001 (arg2 -257 with no answer), the id in the data.
     */
    public void startQueryOldDeviceStateThread(Handler handler, String deviceId) {
        final int id = ++mQueryDeviceStateThreadID;
        new Thread(() -> {
            int did;
            try {
                // An id that is not a number becomes 0.
                did = Integer.parseInt(deviceId);
            } catch (NumberFormatException e) {
                did = 0;
            }
            // Asks about a device built from the id with the default account.
            DeviceStatus status = LoginHelper.getDeviceStatus(new DeviceInfo(-1, did, deviceId, "192.168.1.1", 8800,
                    "admin", "", "", did + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD));
            if (id != mQueryDeviceStateThreadID) {
                return;
            }
            Message message = handler.obtainMessage(MSG_WHAT_DEVICE_STATE);
            // Only result 1001 counts as an answer; the online state then goes in arg2.
            if (status != null && status.getnResult() == 1001) {
                message.arg1 = RESULT_SUCCESS;
                message.arg2 = status.getnOnlineStat();
            } else {
                message.arg1 = RESULT_FAILURE;
                message.arg2 = status == null ? -257 : status.getnResult();
            }
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DEVICE_ID", deviceId);
            message.setData(bundle);
            handler.sendMessage(message);
        }, "AddDeviceQueryState").start();
    }

    public void stopQueryOldDeviceStateThread() {
        mQueryDeviceStateThreadID++;
    }

    /**
     * The 4G card of the device; 10180 to the handler, arg1 10000 with the card in the data
     * (KEY_4G_FLOW), else 10001.
     */
    public void query4GFlow(Handler handler, String deviceId) {
        final int id = ++mQuery4GFlowID;
        int did;
        try {
            did = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            did = 0;
        }
        // The card is the first entry of the answer. No answer, or no entry, gives a failure.
        Query4gFlowUtils.query4GFlow(did, new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                send4G(handler, id, MSG_WHAT_4G_FLOW, "KEY_4G_FLOW", null);
            }

            @Override
            public void onResponse(Device4GCardInfo result) {
                send4G(handler, id, MSG_WHAT_4G_FLOW, "KEY_4G_FLOW", result == null ? null : result.getFirstData());
            }
        });
    }

    public void stopQuery4GFlow() {
        // Bumps the counter and cancels the request in flight.
        mQuery4GFlowID++;
        OkHttpUtil.cancelQuery4GFlow();
    }

    /**
     * The plan type of the 4G card; 10181 to the handler, arg1 10000 with the card in the data
     * (KEY_4G_TYPE), else 10001.
     */
    public void query4GType(Handler handler, Device4GCardInfo.DataBean dataBean) {
        final int id = ++mQuery4GTypeID;
        OkHttpUtil.query4GType(dataBean.getIccid(), dataBean.getDev_id(), Query4gFlowUtils.is4GOverseas(dataBean), this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send4G(handler, id, MSG_WHAT_4G_TYPE, "KEY_4G_TYPE", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = false;
                try {
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    // Success needs a successful HTTP status and code 1000 in the body. The card
                    // passed in is sent back as the answer; the body's data is not kept.
                    ok = response.isSuccessful() && json.optInt("code", -1) == 1000;
                } catch (Exception e) {
                    LogUtil.e(TAG, "query4GType e=" + e);
                }
                send4G(handler, id, MSG_WHAT_4G_TYPE, "KEY_4G_TYPE", ok ? dataBean : null);
            }
        });
    }

    public void stopQuery4GType() {
        mQuery4GTypeID++;
        OkHttpUtil.cancelQuery4GType();
    }

    private void send4G(Handler handler, int id, int what, String key, Device4GCardInfo.DataBean dataBean) {
        // Each kind of query checks its own counter, so only an older query of the same kind is
        // dropped.
        if ((what == MSG_WHAT_4G_FLOW && id != mQuery4GFlowID) || (what == MSG_WHAT_4G_TYPE && id != mQuery4GTypeID)) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.arg1 = dataBean != null ? RESULT_SUCCESS : RESULT_FAILURE;
        Bundle bundle = new Bundle();
        // A failure still carries the key, with a null value.
        bundle.putSerializable(key, dataBean);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void goTo4GRecharge(Device4GCardInfo.DataBean dataBean) {
        // Overseas cards get the overseas recharge link.
        String link = Query4gFlowUtils.is4GOverseas(dataBean)
                ? OkHttpUtil.getOverseas4gRechargeUrl(this, dataBean.getDev_id(), dataBean.getIccid())
                : OkHttpUtil.get4gRechargeUrl(this, dataBean.getDev_id(), dataBean.getIccid());
        H5PayActivity.actionStart(this, link, 2);
    }

    /**
     * Waits for the device to bind itself to the account with the bind token: the account's
     * devices are asked for it every two seconds until the time is up. 34 to the handler, arg2
     * 10 with the bound device in obj, or 11 when the time is up.
     */
    public void startBindStatusQueryThread(String bindToken, int deviceId, long timeoutMs, Handler handler) {
        final int id = ++mBindStatusQueryID;
        // The deadline is fixed at the start, and asking goes on until an ask ends after it.
        // Example: 60000 ms with 2000 ms gaps gives about thirty asks, fewer when each ask is
        // slow.
        final long deadline = System.currentTimeMillis() + timeoutMs;
        LogUtil.d(TAG, "startBindStatusQueryThread deviceId=" + deviceId + " timeout=" + timeoutMs);
        queryBindState(id, deviceId, deadline, handler);
    }

    private void queryBindState(int id, int deviceId, long deadline, Handler handler) {
        // Asks for the account's device list and searches each answer for the device.
        OkHttpUtil.updateUserDeviceList(this, "", GlobalConfiguration.sIsOversea, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                next();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DeviceInfo bound = null;
                try {
                    JSONArray data = new JSONObject(response.body() == null ? "" : response.body().string()).optJSONArray("data");
                    for (int i = 0; data != null && i < data.length() && bound == null; i++) {
                        JSONObject device = data.getJSONObject(i);
                        int did = device.optInt("device_id");
                        // With an id above 0, only that device counts. Otherwise the first device
                        // in the answer that is not yet in the user's list counts.
                        boolean isTarget = deviceId > 0 ? did == deviceId : !DeviceManager.getInstance().isDeviceExistInList(did);
                        if (isTarget) {
                            bound = boundDevice(device);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "queryBindState e=" + e);
                }
                if (bound != null) {
                    // A stale query finds the device but neither sends it nor goes on.
                    if (id == mBindStatusQueryID) {
                        handler.sendMessage(handler.obtainMessage(MSG_WHAT_BIND_STATE, BIND_STATE_BOUND, BIND_STATE_BOUND, bound));
                    }
                } else {
                    next();
                }
            }

            // A stale query stops here. Past the deadline the timeout is sent once; otherwise the
            // next ask is posted two seconds later on mFlowHandler, which onDestroy empties.
            private void next() {
                if (id != mBindStatusQueryID) {
                    return;
                }
                if (System.currentTimeMillis() >= deadline) {
                    handler.sendMessage(handler.obtainMessage(MSG_WHAT_BIND_STATE, BIND_STATE_TIMEOUT, BIND_STATE_TIMEOUT));
                } else {
                    // The id is checked again because a stop may come during the wait.
                    mFlowHandler.postDelayed(() -> {
                        if (id == mBindStatusQueryID) {
                            queryBindState(id, deviceId, deadline, handler);
                        }
                    }, BIND_QUERY_INTERVAL_MS);
                }
            }
        });
    }

    private static DeviceInfo boundDevice(JSONObject device) {
        int did = device.optInt("device_id");
        String password = "";
        try {
            // The password arrives Base64 encoded; a value that does not decode leaves it empty.
            password = new String(android.util.Base64.decode(device.optString("device_password"), android.util.Base64.DEFAULT),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        String name = device.optString("nickname");
        // An empty nickname falls back to the id, and an absent account field gives admin.
        DeviceInfo deviceInfo = new DeviceInfo(-1, did, TextUtils.isEmpty(name) ? String.valueOf(did) : name,
                "192.168.1.1", 8800, device.optString("device_account", "admin"), password, "",
                did + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
        // The platform defaults to the new platform when the answer has no type.
        deviceInfo.setPlatformType(device.optInt("type", Defines.DEVICE_PLATFORM_TYPE_NEW));
        deviceInfo.setPver(device.optInt("pver"));
        deviceInfo.setModel(device.optString("model"));
        return deviceInfo;
    }

    public void stopBindStatusQueryThread() {
        mBindStatusQueryID++;
    }

    /**
     * A bind token for the device the user is adding; 35 to the handler, arg2 12 with the token
     * in obj, else arg2 the server's error code (-1 with no answer).
     */
    public void startGetBindToken(Handler handler) {
        final int id = ++mGetBindTokenID;
        // The scanned code's id, or 0 without a code.
        int deviceId = mDeviceQR != null ? mDeviceQR.getDeviceId() : 0;
        OkHttpUtil.getAuthorizeToken(deviceId, mIntCountryCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (id == mGetBindTokenID) {
                    // A network failure gives arg2 -1.
                    handler.sendMessage(handler.obtainMessage(MSG_WHAT_BIND_TOKEN, 0, -1));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = -1;
                String token = null;
                try {
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    code = json.optInt("error_code", -1);
                    token = json.optString("bind_token", null);
                } catch (Exception e) {
                    LogUtil.e(TAG, "startGetBindToken e=" + e);
                }
                if (id != mGetBindTokenID) {
                    return;
                }
                // Only error_code 0 with a token counts; the token is kept for the later pages.
                if (code == 0 && token != null) {
                    mBindToken = token;
                    handler.sendMessage(handler.obtainMessage(MSG_WHAT_BIND_TOKEN, 0, BIND_STATE_TOKEN, token));
                } else {
                    // arg2 carries the server's error code, or -1 when the body could not be read.
                    handler.sendMessage(handler.obtainMessage(MSG_WHAT_BIND_TOKEN, 0, code));
                }
            }
        });
    }

    public void stopGetBindToken() {
        mGetBindTokenID++;
        OkHttpUtil.cancelGetAuthorizeToken();
    }

    // ---------------------------------------------------------------- the repeater station

    /**
     * Reads the repeater station's own network (name and password) and its blocked devices; the
     * listener gets the network as the chosen one.
     */
    public void getRepeaterStationAccessPointInfo(boolean showLoading, LoginHandle loginHandle, String ssid,
                                                  DeviceInfo repeaterStation, OnWiFiSelectedListener listener) {
        // Without a station nothing is asked.
        if (repeaterStation == null) {
            showToast(R.string.str_operation_failed);
            return;
        }
        if (showLoading) {
            showLoadingDialog(false, "", null);
        }
        new Thread(() -> {
            LoginHandle handle = loginHandle;
            if (handle == null || handle.getnResult() != 256) {
                handle = Functions.settingLogin(AddDeviceActivity.this, repeaterStation);
            }
            // Once logged in, one call reads the access point, the device list and the home-base
            // schedule.
            RepeaterStationInfo info = handle != null && handle.getnResult() == 256
                    ? RepeaterStationSetting.getAccessPointInfoAndDeviceListAndWanCutOff(repeaterStation, handle) : null;
            runOnUiThread(() -> {
                dismissLoadingDialog();
                // No login, no answer, or no network in the answer all end in the same toast.
                if (info == null || info.getAccessPointInfo() == null) {
                    showToast(R.string.str_operation_failed);
                    return;
                }
                mRepeaterStationAccessPointInfo = info.getAccessPointInfo();
                mRepeaterStationWanCutOffScheduleInfo = info.getWanCutOffScheduleInfo();
                mIsSelectedRepeaterStationNet = true;
                // The station's network has no scan result and is reported as 2.4 GHz only.
                listener.onWiFiSelected(true, true, mRepeaterStationAccessPointInfo.getSsid(), null, false, true);
            });
        }, "AddDeviceRepeaterInfo").start();
    }

    /**
     * Writes the repeater station's home-base schedule; the callback hears the schedule written.
     */
    public void startSetHomeBaseMode(DeviceInfo repeaterStation, RepeaterStationWanCutOffScheduleInfo info,
                                     HomeBaseModeSettingCallback callback) {
        showLoadingDialog(false, "", null);
        new Thread(() -> {
            // Unlike the other station calls, this one always logs in again.
            LoginHandle handle = Functions.settingLogin(AddDeviceActivity.this, repeaterStation);
            int result = handle != null && handle.getnResult() == 256
                    ? RepeaterStationSetting.setWanCutOffScheduleInfo(repeaterStation, handle, info) : -1;
            runOnUiThread(() -> {
                dismissLoadingDialog();
                if (result == 1000) {
                    callback.onSuccess(info);
                } else {
                    showToast(R.string.str_operation_failed);
                }
            });
        }, "AddDeviceHomeBaseMode").start();
    }

    /**
     * The device is on the repeater station's blacklist: the user may release it, and the
     * callback runs once the station has.
     */
    public void showReleaseBlackoutDialog(DeviceInfo repeaterStation, List<RepeaterStationDeviceInfo> blacklist,
                                          RepeaterStationDeviceInfo device, boolean showSuccessToast, LoginHandle loginHandle,
                                          ReleaseBlackoutCallback callback) {
        new CommonBottomTipDialog(this).setTitleResId(R.string.str_ucloud_bind_device_dialog_title)
                .setContentResId(R.string.str_release_blackout_tips)
                .setConfirmResId(R.string.str_confirm).setCancelResId(R.string.str_cancel)
                .setListener((dialog, which) -> {
                    dialog.dismiss();
                    // Only the confirm button releases the device.
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    showLoadingDialog(false, "", null);
                    new Thread(() -> {
                        LoginHandle handle = loginHandle;
                        if (handle == null || handle.getnResult() != 256) {
                            handle = Functions.settingLogin(AddDeviceActivity.this, repeaterStation);
                        }
                        // Sends one block entry for the device's id and MAC, with false as its
                        // third argument.
                        RepeaterStationBlockResult result = handle != null && handle.getnResult() == 256
                                ? RepeaterStationSetting.blockDevice(repeaterStation, handle,
                                Collections.singletonList(new RepeaterStationBlockParam(device.getDid(), device.getMac(), false))) : null;
                        runOnUiThread(() -> {
                            dismissLoadingDialog();
                            if (result == null || result.getResult() != 1000) {
                                showToast(R.string.str_operation_failed);
                                return;
                            }
                            if (blacklist != null) {
                                // The caller's list loses the device only after the station
                                // confirms, and the change happens on the main thread.
                                blacklist.remove(device);
                            }
                            if (showSuccessToast) {
                                showToast(R.string.str_operation_success);
                            }
                            callback.onSuccess();
                        });
                    }, "AddDeviceReleaseBlackout").start();
                }).show();
    }

    /**
     * The answers of the activity's own work (a login it started) go to this handler.
     */
    private static class FlowHandler extends Handler {
        private final WeakReference<AddDeviceActivity> mActivity;

        FlowHandler(AddDeviceActivity activity) {
            // Bound to the main looper, so its messages and posted runnables run on the UI thread
            // whichever thread created it.
            super(android.os.Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddDeviceActivity activity = mActivity.get();
            // Only login answers are handled; messages that arrive after the activity is gone or
            // finishing are ignored.
            if (activity == null || activity.isFinishing() || msg.what != MSG_WHAT_LOGIN) {
                return;
            }
            activity.dismissLoadingDialog();
            DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
            if (msg.arg1 == RESULT_SUCCESS && deviceInfo != null) {
                activity.addDeviceDirect(deviceInfo);
            } else if ((msg.arg2 == -260 || msg.arg2 == -261) && deviceInfo != null) {
                AuthorizeActivity.actionStartForResult(activity, 1, deviceInfo.getnDevID());
            } else {
                activity.showToast(R.string.str_config_manual_add_device_failed);
            }
        }
    }
}
