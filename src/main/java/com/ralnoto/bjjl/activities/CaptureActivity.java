/*
 * Runs a camera QR scanner whose behaviour depends on a scanner type read from the launching
 * intent, and on the home-page type also finds nearby devices through Wi-Fi access points, the
 * local network and Bluetooth LE. Camera frames and gallery images both reach handleDecode, which
 * pauses scanning and passes the text to a handler for that type. The handlers set a result and
 * finish, open AddDeviceActivity, query a server, or resume scanning after a delay. Worker threads
 * and network callbacks report back through mBaseActivityHandler. Searches, logins and bind
 * queries carry a generation ID that is bumped on stop or cancel, so late results are dropped.
 */
package com.ralnoto.bjjl.activities;

import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.huawei.hms.hmsscankit.RemoteView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AddDeviceScanNearbyDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.databinding.TextviewDiscoveryTipsBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.ui.SearchingLocalDeviceDialog;
import com.ralnoto.bjjl.ui.SelectDeviceDialog2;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.sdk.GlobalConfiguration;
import java.util.ArrayList;
import java.util.List;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import java.util.Arrays;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.StringTokenizer;
import android.widget.Toast;
import com.google.gson.Gson;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.net.wifi.WifiInfo;
import android.os.Vibrator;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import pub.devrel.easypermissions.EasyPermissions;
import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ralnoto.bjjl.entities.ExchangeServiceDeviceInfo;
import com.ralnoto.bjjl.ui.ExchangeServiceSelectDeviceDialog;
import com.ralnoto.bjjl.utils.BitmapUtil;
import com.ralnoto.sdk.media.LoginHandle;
import java.util.stream.Collectors;
import android.text.Html;
import android.view.MotionEvent;
import android.widget.TextView;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import android.net.wifi.ScanResult;
import android.os.Handler;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.tools.DeviceScanner;
import java.util.Collections;
import java.util.Comparator;
import android.content.res.Resources;
import android.provider.Settings;
import android.webkit.WebSettings;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.ui.AgreeAddDeviceDialog;
import com.ralnoto.bjjl.ui.AgreeSearchNearbyDialog;
import com.ralnoto.sdk.tools.DeviceLanUDPScanner;
import com.ralnoto.sdk.tools.Functions;
import java.util.LinkedList;
import java.util.Locale;
import android.bluetooth.BluetoothDevice;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceStatus;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * binding, mBaseActivityHandler, showToast, sendMsg, sendMsgWithBundle and the loading-dialog
 * helpers are not declared in this class and come from BaseActivity, which is parameterised with
 * this screen's generated view binding.
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private static final String TAG = "CaptureActivity";
    /**
     * Values stored in scannerType. Much of the code compares scannerType with bare numbers (0, 1,
     * 2, 3, 4, 5, 6, 7) rather than these names, so the values must stay as they are or those
     * checks will no longer match.
     */
    public static final int TYPE_HOME_PAGE = 0;
    public static final int TYPE_ADD_DEVICE = 1;
    public static final int TYPE_UCLOUD = 2;
    public static final int TYPE_ADD_DEVICE_AD_SUIT = 3;
    public static final int TYPE_ADD_DEVICE_4G = 4;
    public static final int TYPE_INSTRUCTION = 5;
    public static final int TYPE_NEW_CLOUD_STORAGE = 6;
    public static final int TYPE_AI_EVENT = 7;
    /**
     * Replaced in doInOnCreateMethod by the KEY_SCANNER_TYPE extra. Every later branch on layout,
     * decoding and discovery reads this field, so it must be set before initRemoteView and
     * initScannerBarAnimation run.
     */
    private int scannerType = TYPE_HOME_PAGE;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final String KEY_SCANNER_TYPE = "KEY_SCANNER_TYPE";
    public static final String KEY_EXCHANGE_DEVICE_ID = "KEY_EXCHANGE_DEVICE_ID";
    public static final String KEY_QR_CODE_TYPE = "KEY_QR_CODE_TYPE";
    public static final String KEY_UCLOUD_SCANNER = "KEY_UCLOUD_SCANNER";

    /**
     * Result-intent keys. The handlers write the same text as literals, for example
     * intent.putExtra("KEY_QR_CODE", ...), so renaming a constant does not change what the caller
     * receives.
     */
    public static final String KEY_QR_CODE = "KEY_QR_CODE";
    public static final String KEY_REPEATER = "KEY_REPEATER";


    /**
     * KEY_DEVICE_QR carries a parcelable DeviceQR back with RESULT_CODE_DEVICE_QR or RESULT_OK.
     * KEY_INSTRUCTION_RESULT carries the JSON text built in handleWebViewInstruction back with
     * RESULT_CODE_INSTRUCTION.
     */
    public static final String KEY_DEVICE_QR = "KEY_DEVICE_QR";
    public static final String KEY_INSTRUCTION_RESULT = "KEY_INSTRUCTION_RESULT";
    public static final int RESULT_CODE_DEVICE_QR = 1007;
    public static final int RESULT_CODE_INSTRUCTION = 1009;

    /**
     * Bundle key for the scanned text. queryQRCode and handleMessage write and read it as the
     * literal "QRCODE".
     */
    private static final String QRCODE = "QRCODE";
    /**
     * Request code for the image picker. onActivityResult matches it and sends the chosen image to
     * handleAlbumPic.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;

    // 抖动
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Tells the handler of message 10407 whose login result it is: 1 routes to handleShare, 2 to
     * handleAdd, and 0 ignores the message. It is set just before a login thread starts and reset
     * to 0 after the message is handled or when stopLoginThread runs.
     */
    private int loginType = 0;
    private static final int LOGIN_TYPE_VERIFY_SHARE = 1;
    private static final int LOGIN_TYPE_VERIFY_ADD = 2;

    /**
     * Skip types matching the literal arguments 0 to 4 passed to showAddDeviceTipsDialog and
     * switched on in addDeviceSkipAction.
     */
    private static final int SKIP_TYPE_WIFI_DEVICE = 0;
    private static final int SKIP_TYPE_4G_DEVICE = 1;
    private static final int SKIP_TYPE_WIRED_DEVICE = 2;
    private static final int SKIP_TYPE_LOCAL_NETWORK_DEVICE = 3;
    private static final int SKIP_TYPE_INPUT_DEVICE_ID = 4;

    /**
     * Set to true on every onResume, so playBeepSoundAndVibrate vibrates on each decode once the
     * screen is visible.
     */
    private boolean vibrate;
    private FinishReceiver finishReceiver;
    /**
     * Camera preview and decoder from the scan kit. It is created in initRemoteView and forwarded
     * every lifecycle callback.
     */
    private RemoteView remoteView;
    /**
     * True while the manual code-entry panel is shown. In that state restart() does nothing and
     * handleDeCodeUCloud ignores camera results, so the camera stays paused behind the panel.
     */
    private boolean isManualLayout = false;
    /**
     * Message codes for mBaseActivityHandler. Only HANDLE_DEVICE_STATUS is referenced by name, and
     * it is what QueryDeviceStateThread sends.
     */
    private static final int HANDLE_QR_CODE_CHECK = 985;
    private static final int HANDLE_QR_CODE_CHECK_SUCCESSFUL = 211;
    private static final int HANDLE_QR_CODE_CHECK_FAILURE = 111;
    private static final int HANDLE_DEVICE_STATUS = 223;
    /**
     * Result codes returned to the caller. Some handlers pass the numbers directly, for example
     * setResult(1000) for unrecognised content and setResult(1003) for a "share" code, and these
     * equal RESULT_QR_CODE_UNKNOWN and RESULT_CODE_ONLINE_PAY.
     */
    public static final int RESULT_CODE_PC_LOGIN = 1001;
    public static final int RESULT_CODE_COMMING_SOON = 1002;
    public static final int RESULT_CODE_ONLINE_PAY = 1003;
    public static final int RESULT_CODE_EXCHANGE_CODE = 1004;
    public static final int RESULT_CODE_LOCAL_MODE = 1005;
    public static final int RESULT_CODE_REPEATER = 1006;
    public static final int RESULT_QR_CODE_UNKNOWN = 1000;
    public static final int RESULT_CODE_NEW_DEVICE_QR = 1008;
    /**
     * Rewinds the player to the start when the beep finishes, so the single prepared MediaPlayer
     * can be started again on the next decode without being prepared again.
     */
    private MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * initBeepSound passes the literal 0.1f rather than this constant.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Recomputed in every onResume: it is false whenever the ringer mode is not normal, so silent
     * and vibrate modes get no beep and initBeepSound does not create the player.
     */
    private boolean playBeep;
    /**
     * Created lazily by initBeepSound and released in onDestroy. It stays null when preparation
     * throws, and playBeepSoundAndVibrate checks for that.
     */
    private MediaPlayer mediaPlayer;

    //兑换存储服务时选中的设备ID
    private int mSelectedExchangeServiceDeviceId = 0;
    //兑换存储服务时所选的码类型
    private String mSelectedExchangeServiceCodeType = "";

    /**
     * Kept so showCountryConfirmDialog can tell whether a confirm dialog is already added and
     * visible, and not stack a second one.
     */
    private CountryConfirmDialogFragment mCountryConfirmDialog;
    /**
     * The running Wi-Fi/LAN discovery thread. It is nulled and interrupted by
     * stopDeviceSearchThread.
     */
    private DeviceSearchThread mDeviceSearchThread;
    /**
     * Created once by setDiscoveryTips and reposted every 3 s while a rotating tip is shown.
     * onPause removes it so tips stop cycling off screen.
     */
    private Runnable mDiscoveryTipsRunnable;
    /**
     * String resource IDs of the tips currently cycled in tsDiscoveryTips. Each search mode
     * replaces the whole array, and refreshUI(true) reduces it to a single final tip.
     */
    private int[] mDiscoveryTipsTxtResIdArray;
    /**
     * Stops startDeviceSearchThread from starting a second thread while one is active. Only
     * stopDeviceSearchThread clears it.
     */
    private boolean mIsSearching;
    /**
     * True while a BLE scan started successfully. onNearbyBleDeviceFound and BleScanCallback drop
     * results when it is false, so late callbacks after a stop add nothing.
     */
    private boolean mIsSearchingBle;
    /**
     * Generation counter for LanSearchThread. startLanSearch and stopLanSearch both increment it,
     * and a thread keeps working only while its own ID still equals this value.
     */
    private int mLanSearchID = 0;
    private LoginThread mLoginThread;

    /**
     * Generation counter for LoginThread. A thread whose ID no longer matches when the login
     * returns sends no message.
     */
    private int mLoginThreadID = 0;

    /**
     * Request tokens for the bind-state and online-status queries in handleDecodeConfigType. Each
     * callback captures the value at start and acts only if it is unchanged; cancelling the
     * loading dialog increments both, which voids every pending callback.
     */
    private int mQueryDeviceBindStateId;
    private int mQueryDeviceOnlineId;
    /**
     * Reused by getScanCallback and set to null by stopBLEDeviceSearch, so each new scan gets a
     * fresh callback with an empty name cache.
     */
    private ScanCallback mScanCallback;

    // 当前有效的附近设备搜索线程 ID
    private int mScanNearbyDeviceThreadID = 0;
    /**
     * The single pending device-state query. A new query first calls stopSync on the old one so
     * its result is not posted.
     */
    private QueryDeviceStateThread queryDeviceStateThread;
    private SelectDeviceDialog2 selectDeviceDialog;
    /**
     * Created anew on each share scan that needs it, replacing any pending one. It is posted with a
     * 30000 ms delay once the login thread starts.
     */
    private Runnable timeoutRunnable;
    /**
     * The timeout and search-window code use the literals 120000L and 10000 rather than these
     * fields.
     */
    private final int DISCOVERY_DEVICE_TIMEOUT_MS = 120000;
    private final int LAN_SEARCH_TIMEOUT_MS = 10000;
    /**
     * Index into mDiscoveryTipsTxtResIdArray of the tip on screen. onClicked reads it to decide
     * whether a tap on the tip opens the permission screen.
     */
    private int mDiscoveryTipsTxtCurPos = 0;
    /**
     * True when the bottom panel clFold has been raised to its full height (screen height under
     * the top bar), false when it sits at mFoldMinHeight. The name is kept as it stands; the code
     * treats true as the expanded state.
     */
    private boolean mIsFold = false;
    /**
     * Replaced in doInOnCreateMethod for the home type with 35% of the screen height, so the
     * starting 810 only matters if that never runs.
     */
    private int mFoldMinHeight = 810;
    private AddDeviceScanNearbyDeviceAdapter mScanNearbyDeviceAdapter = null;

    // 扫描得到的 AP 列表以及附近设备列表
    private final List<WifiScanInfo> mScanInfoAP = new ArrayList<>();
    /**
     * Entries found through Wi-Fi access points (type 1) and the local network (type 2), shown in
     * gvDiscoveredDevices together with mSearchBleDeviceInfoList. An entry is removed here once a
     * BLE entry with the same device ID takes over its data.
     */
    private final List<SearchDeviceInfo> mSearchDeviceInfoList = new ArrayList<>();
    /**
     * Bluetooth LE entries (type 3). BleScanCallback checks this list by MAC address before
     * reporting a device, so each address is added once per scan.
     */
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList = new ArrayList<>();
    /**
     * Created once, then posted for 120 s by startDiscoveryTimeout and removed by
     * stopDiscoveryTimeout.
     */
    private Runnable mDiscoveryTimeoutRunnable = null;
    // 是否向局域网发出扫描的网络信号
    private boolean mIsLanSearching = false;
    /**
     * Reused across LAN searches. Its cancel listener calls stopLanSearch.
     */
    private SearchingLocalDeviceDialog mSearchingLocalDeviceDialog = null;
    /**
     * Country code sent with the authorize-token request. -1 means unknown; queryLocation or the
     * country dialog fill it in.
     */
    private int mIntCountryCode = -1;
    /**
     * Obtained from the application context. Both WiFi-name helpers and the home-type setup create
     * it lazily, so it may still be null until one of them runs.
     */
    private WifiManager mWifiManager = null;

    /**
     * Builds the screen for the scanner type: window flags and bar colours, then the camera view
     * and its lifecycle, the scan-line animation and finish receiver, then per-type views, top-bar
     * padding, and for the home type the discovery panel. The intent extras must be read first
     * because every later step branches on scannerType.
     */
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), false, true);
        scannerType = getIntent().getIntExtra(KEY_SCANNER_TYPE, TYPE_HOME_PAGE);
        mSelectedExchangeServiceDeviceId = getIntent().getIntExtra(KEY_EXCHANGE_DEVICE_ID, 0);
        // May be null when the caller passes no code type. handleQrcodeResult then rejects every
        // service code whenever scannerType is not 0, because type.equals(null) is false.
        mSelectedExchangeServiceCodeType = getIntent().getStringExtra(KEY_QR_CODE_TYPE);

        // Home and instruction screens draw under the status and navigation bars. The navigation
        // bar is hidden from layout only when it is not visible, and dark navigation icons are
        // requested only outside dark mode.
        if (scannerType == TYPE_HOME_PAGE || scannerType == TYPE_INSTRUCTION) {
            int flags;
            if (hasVisibleNavigationBar) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (!getDarkModeStatus(this)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
            setStatusBarColor(R.color.color_invariant_00000000);
            // The home screen's bottom panel sits behind the navigation bar, so that bar is white
            // there; the instruction screen keeps it transparent over the camera.
            int colorId = scannerType == TYPE_HOME_PAGE? R.color.ColorWhite : R.color.color_invariant_00000000;
            SystemStatusBar.setNavigationBarColor(this, getResources().getColor(colorId));
        } else if (scannerType == TYPE_UCLOUD ||
                scannerType == TYPE_NEW_CLOUD_STORAGE ||
                scannerType == TYPE_ADD_DEVICE_AD_SUIT ||
                scannerType == TYPE_ADD_DEVICE_4G ||
                scannerType == TYPE_AI_EVENT) {
            // Cloud, service and 4G screens use light status icons over the camera image with
            // transparent bars.
            initFulScreenLightStatsBar();
            setStatusBarColor(R.color.color_invariant_00000000);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Remaining type (TYPE_ADD_DEVICE): dark status-bar icons over a white top bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            setWhiteStatusBat();
        }
        // initRemoteView must come before remoteView.onCreate, because the view is created there
        // and the Bundle is forwarded to it.
        initRemoteView();

        remoteView.onCreate(savedInstanceState);
        // Reads scannerType and, for the home type, view sizes after layout. It has to follow the
        // remote view being added.
        initScannerBarAnimation();
        initFinishReceiver();
        LogUtil.d("exchange_code_tag", "doInOnCreateMethod scannerType = " + scannerType
                + ", mSelectedExchangeServiceDeviceId = " + mSelectedExchangeServiceDeviceId
                + ", mSelectedExchangeServiceCodeType: " + mSelectedExchangeServiceCodeType);
        // 换新扫码界面UI
        if (scannerType == TYPE_UCLOUD || scannerType == TYPE_NEW_CLOUD_STORAGE || scannerType == TYPE_AI_EVENT) {
            // The exchange-service types (2, 6, 7) share one layout built in initUCloudScanner.
            initUCloudScanner();
        } else if (scannerType == TYPE_HOME_PAGE) {
            // 扫码界面UI
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            // Home type: white title on a transparent bar over the camera; the new home panel
            // replaces both older layouts.
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.qr_code_scan_add_device);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.llUcloud.setVisibility(View.GONE);
            binding.clHomepage.setVisibility(View.GONE);
            binding.clHomepageNew.setVisibility(View.VISIBLE);
        } else if (scannerType == TYPE_ADD_DEVICE_AD_SUIT) {
            // Bottom padding keeps the scan hint and manual-input link clear of the navigation
            // bar. Manual input on this type returns an empty code to the caller rather than
            // opening the in-place panel (see onClicked).
            binding.llUcloud.setPadding(0, 0, 0, getNavigationBarHeight());
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_qr_code_title);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.tvErCodeContent.setText(getString(R.string.str_scan_qr_code_2));
            binding.tvManualInput.setVisibility(View.VISIBLE);

        } else if (scannerType == TYPE_ADD_DEVICE_4G) {
            binding.llUcloud.setPadding(0, 0, 0, getNavigationBarHeight());
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_qr_code_title);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.tvErCodeContent.setText(getString(R.string.str_qr_code_content));
            binding.tvManualInput.setVisibility(View.VISIBLE);
        } else if (scannerType == TYPE_ADD_DEVICE) {
            // Add-device type pads the root at both top and bottom.
            setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
            // 添加设备
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.ColorWhite));
            binding.tvManualInput.setVisibility(View.GONE);
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_config_smartlink_input_device_id_hint);
        } else if (scannerType == TYPE_INSTRUCTION) {
            // 说明书扫描界面和之前的都不同
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            // Instruction type swaps in its own bottom controls (clInstruction) for light and
            // gallery.
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_scan_for_instruction);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.llUcloud.setVisibility(View.GONE);
            binding.clInstruction.setVisibility(View.VISIBLE);
        }
        // The top bar is padded by the status bar height on API levels below 35 and on the
        // full-screen types at every level. Otherwise it gets no padding, and for TYPE_ADD_DEVICE
        // the root padding set above covers the top.
        int topHeight = getStatusBarHeight();
        if (Build.VERSION.SDK_INT < 35
                || scannerType == TYPE_HOME_PAGE
                || scannerType == TYPE_INSTRUCTION
                || scannerType == TYPE_UCLOUD
                || scannerType == TYPE_NEW_CLOUD_STORAGE
                || scannerType == TYPE_AI_EVENT) {
            binding.llQrCodeCommonTopBar.setPadding(0, topHeight, 0, 0);
        } else {
            binding.llQrCodeCommonTopBar.setPadding(0, 0, 0, 0);
        }
        // The manual-entry panel always gets the status bar inset, since it is drawn full screen
        // when shown.
        binding.llManualEnterCodeLayout.setPadding(0, topHeight, 0, 0);

        if (scannerType == TYPE_HOME_PAGE) {
            // Only the home type runs discovery, so the WifiManager and the panel views are
            // prepared here.
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The TextSwitcher builds both of its child views from this factory; setDiscoveryTips
            // later sets icons on whichever child it is about to show.
            binding.tsDiscoveryTips.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return TextviewDiscoveryTipsBinding.inflate(getLayoutInflater()).getRoot();
                }
            });

            // Both lists are passed to the adapter, so it reflects later changes once it is
            // notified. The first four entries are shown until the panel is expanded to the device
            // view.
            if (mScanNearbyDeviceAdapter == null) {
                mScanNearbyDeviceAdapter = new AddDeviceScanNearbyDeviceAdapter(mSearchDeviceInfoList, mSearchBleDeviceInfoList);
                mScanNearbyDeviceAdapter.setShowMaxSize(4);
            }
            binding.gvDiscoveredDevices.setAdapter(mScanNearbyDeviceAdapter);
            // Routes a tapped device by entry type: 1 is a Wi-Fi access point, 2 a local-network
            // search result, 3 a Bluetooth LE device.
            binding.gvDiscoveredDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d("CaptureActivity", "onItemClick() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
                    // Guards against a tap arriving before the adapter exists or at a position
                    // with no entry.
                    if (mScanNearbyDeviceAdapter == null) {
                        return;
                    }
                    SearchDeviceInfo item = mScanNearbyDeviceAdapter.getSearchDeviceInfoWithPosition(position);
                    if (item == null) {
                        return;
                    }
                    if (item.getType() == 1) {
                        LogUtil.d("CaptureActivity", "onItemClick: type is ap");
                        // Connect type 3 is set by DeviceSearchThread only on a "_lan" access
                        // point the phone was connected to when found. The LAN_AP flow opens only
                        // if the phone is still on that SSID; otherwise the tap does nothing.
                        if (item.getNearbyDeviceInfo().getConnectType() == 3) {
                            LogUtil.d("CaptureActivity", "onItemClick: connectType is ap lan");
                            String connectWiFiName = getCurrentWiFiName();
                            if (connectWiFiName.equals(item.getNearbyDeviceInfo().getScanResult().SSID)) {
                                LogUtil.d("CaptureActivity", "onItemClick: 连接了ap只能局域网的设备的ap");
                                AddDeviceActivity.actionStart(CaptureActivity.this, AddDeviceActivity.ConfigType.LAN_AP, item.getNearbyDeviceInfo().getScanResult());
                            }
                        } else {
                            // Codes 31, 32 and 33 tell AddDeviceActivity which kind of discovered
                            // device it gets; the entry itself is passed along.
                            AddDeviceActivity.actionStart2(CaptureActivity.this, 31, item);
                        }
                    } else if (item.getType() == 2) {
                        LogUtil.d("CaptureActivity", "onItemClick: type is search");
                        // With the authorize guide enabled, a LAN device may be handed straight to
                        // the add flow or first logged in on a LoginThread (see
                        // handleLanDeviceClick).
                        if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                            handleLanDeviceClick(mBaseActivityHandler, item);
                        } else {
                            AddDeviceActivity.actionStart2(CaptureActivity.this, 32, item);
                        }
                    } else if (item.getType() == 3) {
                        LogUtil.d("CaptureActivity", "onItemClick: type is bluetooth");
                        AddDeviceActivity.actionStart2(CaptureActivity.this, 33, item);
                    }
                }
            });
            // Sets the collapsed panel to 35% of the screen height. For example a 2400 px screen
            // gives 840 px, and the light toggle sits 24 dp above that edge so the panel does not
            // cover it.
            initFoldListener();
            mFoldMinHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.35);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.ivLight.getLayoutParams();
            lp.bottomMargin = mFoldMinHeight + DimenUtil.dp2pxInt(this, 24.0F);
            binding.ivLight.setLayoutParams(lp);
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) binding.clFold.getLayoutParams();
            lp2.height = mFoldMinHeight;
            binding.clFold.setLayoutParams(lp2);
        }
    }

    /**
     * IDs whose clicks are delivered to onClicked; a view missing from this list gets no click
     * handling here.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.tv_manual_input,
                R.id.tv_confirm,
                R.id.iv_photo_album, R.id.iv_flashlight,
                R.id.tv_no_ucloud_card_tips,
                R.id.tv_add_device,
                R.id.tv_wifi_connect_close, R.id.cl_wifi_connect_tips,
                R.id.iv_input_id_add_device_2,

                R.id.iv_photo_album_2,
                R.id.iv_flashlight_2,
                R.id.tv_photo_album,
                R.id.tv_flashlight,
                R.id.tv_input_id_add_device,
                R.id.iv_light,
                R.id.iv_picture, R.id.iv_instruction_light, R.id.iv_instruction_picture, R.id.ts_discovery_tips,
                R.id.cl_wifi_selection,
                R.id.cl_4g_selection,
                R.id.cl_wired_selection,
                R.id.cl_local_network_selection,
                R.id.tv_more_devices,
                R.id.tv_more_add_ways,
                R.id.tv_input_did,
                R.id.tv_start_search_device,
        };
    }

    /**
     * Registered in initFinishReceiver for the "RECEIVER_FINISH" action. Any such broadcast closes
     * this screen without setting a result.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "FinishReceiver onReceive");
            finish();
        }
    }

    /**
     * Clicks within 500 ms of the previous one are dropped by CanClickUtil, so double taps cannot
     * launch two screens or two requests.
     */
    @Override
    protected void onClicked(View v) {
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = v.getId();
        // Some branches return and the rest fall through to the end; none of them run shared code
        // afterwards, so the difference has no effect.
        if (id == R.id.tv_add_device) {
            AddDeviceActivity.actionStart(this);
            return;
        } else if (id == R.id.iv_input_id_add_device_2 || id == R.id.tv_input_id_add_device) {
            // Code 12 opens AddDeviceActivity on manual device-ID entry, as addDeviceSkipAction
            // does for skip type 4.
            AddDeviceActivity.actionStart(this, 12, null);
            return;
        } else if (id == R.id.tv_no_ucloud_card_tips) {
            showToast(getString(R.string.no_ucloud_card_tips_2), 0);
            return;
        } else if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
            return;
        } else if (id == R.id.tv_manual_input) {
            // Types 3 and 4 hand manual entry back to the caller as RESULT_OK with an empty code.
            // Types 2, 6 and 7 open the in-place code panel instead; other types do nothing.
            if (scannerType == 3 || scannerType == 4) {
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", "");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_left_out);
            } else if (scannerType == 2 || scannerType == 6 || scannerType == 7) {
                showManualLayout();
            }
            return;
        } else if (id == R.id.tv_confirm) {
            // The typed series number goes through the same server check as a scanned service
            // code, and its reply is handled in handleMessage.
            String s = binding.etSeriesNumber.getText().toString();
            if (TextUtils.isEmpty(s)) {
                showToast(getResources().getString(R.string.str_top_up_vcoin_tip2), 0);
            } else {
                LogUtil.d("exchange_code_tag", "onClicked check QRCode");
                queryQRCode(s);
            }
            return;
        } else if (id == R.id.tv_photo_album || id == R.id.iv_photo_album || id == R.id.iv_photo_album_2) {
            // The light is switched off and both light icons reset before the picker opens,
            // because the camera preview is left while the picker is shown.
            setFlashLight(false);
            binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
            binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
            innerIntent.setType("image/*");
            startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
            return;
        } else if (id == R.id.tv_flashlight || id == R.id.iv_flashlight || id == R.id.iv_flashlight_2) {
            // Three different light buttons across the layouts all go to clickFlashlight, which
            // keeps every icon in step.
            clickFlashlight();
        } else if (id == R.id.cl_wifi_connect_tips) {
            // nothing to do
        } else if (id == R.id.tv_wifi_connect_close) {
            // Closing the Wi-Fi prompt ends the screen as well, because the repeater code that
            // raised it cannot go on with Wi-Fi off.
            binding.clWifiConnectTips.setVisibility(View.GONE);
            binding.llWifiConnect.setVisibility(View.GONE);
            binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_exit));
            finish();
        } else if (id == R.id.iv_light || id == R.id.iv_instruction_light) {
             // Same light toggle, for the home and instruction layouts.
             clickFlashlight();
        } else if (id == R.id.iv_picture || id == R.id.iv_instruction_picture) {
             // Gallery for the home and instruction layouts. Only ivLight is cleared here;
             // ivInstructionLight keeps its state until the next toggle.
             setFlashLight(false);
             binding.ivLight.setSelected(false);
             Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
             innerIntent.setType("image/*");
             startActivityForResult(innerIntent, REQUEST_CODE_SCAN_GALLERY);
        } else if (id == R.id.ts_discovery_tips) {
             // A tap on the tip acts only when the tip on screen is one of the two permission
             // tips, and then opens the permission screen (code 30). Other tips ignore taps.
             if (mDiscoveryTipsTxtCurPos >= 0) {
                 if (mDiscoveryTipsTxtResIdArray != null && mDiscoveryTipsTxtCurPos < mDiscoveryTipsTxtResIdArray.length) {
                     int txtResId = mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos];
                     if (txtResId == R.string.add_device_no_necessary_permissions || txtResId == R.string.add_device_open_necessary_permissions) {
                         AddDeviceActivity.actionStart(this, 30, null);
                     }
                 }
             }
         } else if (id == R.id.cl_wifi_selection) {
              // The four add-method rows and tv_input_did map to skip types 0 to 4, which go
              // through the consent check in showAddDeviceTipsDialog.
              showAddDeviceTipsDialog(0);
          } else if (id == R.id.cl_4g_selection) {
              showAddDeviceTipsDialog(1);
          } else if (id == R.id.cl_wired_selection) {
              showAddDeviceTipsDialog(2);
          } else if (id == R.id.cl_local_network_selection) {
              showAddDeviceTipsDialog(3);
          } else if (id == R.id.tv_more_devices) {
              // When the panel is already raised and showing add methods, this switches it to list
              // every nearby device. When it is raised and already listing them, the full list
              // opens in AddDeviceActivity (code 29). The casts are valid because both fields are
              // created as ArrayList.
              if (mIsFold) {
                  if (binding.svAddWays.getVisibility() == View.VISIBLE) {
                      mScanNearbyDeviceAdapter.setShowMaxSize(-1);
                      binding.svAddWays.setVisibility(View.GONE);
                      binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                      binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(this, 10));
                      binding.tvMoreDevices.setVisibility(View.VISIBLE);
                      binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                      binding.tvInputDid.setVisibility(View.GONE);
                      binding.llBottom.setVisibility(View.VISIBLE);
                  } else {
                      AddDeviceActivity.actionStart(this, 29, (ArrayList<SearchDeviceInfo>) mSearchDeviceInfoList, (ArrayList<SearchDeviceInfo>) mSearchBleDeviceInfoList);
                  }
              } else {
                  // Collapsed case: raise the panel to the full height under the top bar over 200
                  // ms and switch straight to the full device list.
                  mIsFold = true;
                  ValueAnimator anim = ValueAnimator.ofInt(binding.clFold.getHeight(), binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom());
                  anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                      @Override
                      public void onAnimationUpdate(ValueAnimator valueAnimator) {
                          int animatedValue = (int) valueAnimator.getAnimatedValue();
                          binding.clFold.getLayoutParams().height = animatedValue;
                          binding.clFold.requestLayout();
                      }
                  });
                  anim.setDuration(200);
                  anim.start();
                  mScanNearbyDeviceAdapter.setShowMaxSize(-1);
                  binding.svAddWays.setVisibility(View.GONE);
                  binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                  binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(this, 10));
                  binding.tvMoreDevices.setVisibility(View.VISIBLE);
                  binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                  binding.tvInputDid.setVisibility(View.GONE);
                  binding.llBottom.setVisibility(View.VISIBLE);
              }
          } else if (id == R.id.tv_more_add_ways) {
             // Raises the panel to show add methods with at most four devices. Vertical scrolling
             // of the methods list is enabled only while raised.
             mIsFold = true;
             binding.svAddWays.setScrollVerticallyEnable(true);
             ValueAnimator anim2 = ValueAnimator.ofInt(binding.clFold.getHeight(), binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom());
             anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                 @Override
                 public void onAnimationUpdate(ValueAnimator valueAnimator) {
                     int animatedValue2 = (int) valueAnimator.getAnimatedValue();
                     binding.clFold.getLayoutParams().height = animatedValue2;
                     binding.clFold.requestLayout();
                 }
             });
             anim2.setDuration(200);
             anim2.start();
             // "More devices" appears only when more than four devices are known. For example 3
             // Wi-Fi/LAN plus 2 BLE entries make 5, so it is shown.
             int nearbyDeviceCount2 = mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
             mScanNearbyDeviceAdapter.setShowMaxSize(4);
             binding.svAddWays.setVisibility(View.VISIBLE);
             binding.tvMoreDevices.setText(R.string.add_device_more_devices);
             binding.tvMoreDevices.setPadding(0, DimenUtil.dp2pxInt(this, 10), 0, 0);
             binding.tvMoreDevices.setVisibility(nearbyDeviceCount2 > 4 ? View.VISIBLE : View.GONE);
             binding.tvMoreAddWays.setVisibility(View.GONE);
             binding.tvInputDid.setVisibility(View.VISIBLE);
             binding.llBottom.setVisibility(View.VISIBLE);
         } else if (id == R.id.tv_input_did) {
              showAddDeviceTipsDialog(4);
          } else if (id == R.id.tv_start_search_device) {
              // Prompt type 0 asks for consent again on Chinese-language screens even if the user
              // declined earlier; other languages start at once.
              startSearchNearbyDevice(0);
          }
      }

    /**
     * switchLight returning false means the light could not change and a toast is shown. Otherwise
     * the state is read back from the view rather than assumed, and all four icons follow it.
     */
    private void clickFlashlight() {
        if (!remoteView.switchLight()) {
            showToast(R.string.can_not_open_flash, 0);
        } else {
            boolean selected = remoteView.getLightStatus();
            if (selected) {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_sel_56);
                binding.ivFlashlight2.setImageResource(R.drawable.icon_light_sel_56);
            } else {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
                binding.ivFlashlight2.setImageResource(R.drawable.icon_light_nor_56);
            }
            binding.ivLight.setSelected(selected);
            binding.ivInstructionLight.setSelected(selected);
        }
    }

    /**
     * Resumes the camera and prepares the beep. The home type also restarts discovery from empty
     * lists each time the screen returns, so devices found in an earlier visit are searched for
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal turns the beep off for this visit; vibration is not
        // affected.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        remoteView.onResume();
        // On O and above scanning resumes at once; below O it resumes after restart's 2 s delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            restart(true);
        } else {
            restart(false);
        }

        if (scannerType == 0) {
            mSearchDeviceInfoList.clear();
            mSearchBleDeviceInfoList.clear();
            // refreshUI(true) on empty lists first shows the "no nearby devices" tip.
            // startSearchNearbyDevice then replaces it with the tip set for the permissions the
            // phone has.
            refreshUI(true);
            startSearchNearbyDevice(SPUtil.getPromptsBeforeSearchDevice(this));
        }
    }

    /**
     * Forwards the lifecycle event the scan kit view needs to run its camera.
     */
    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    /**
     * Switches off a lit flash and resets its icons so the light is not left on, pauses the
     * camera, and stops everything discovery posts or runs: the timeout, the search thread, the
     * BLE scan and the tip rotation. The LAN search is stopped in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("CaptureActivity", "onPause");
        if (remoteView != null) {
            boolean lightStatus = remoteView.getLightStatus();
            if (lightStatus) {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
                binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
                setFlashLight(false);
                binding.ivLight.setSelected(false);
            }
            remoteView.onPause();
        }
        stopDiscoveryTimeout();
        stopDeviceSearchThread();
        stopBLEDeviceSearch();
        if (mDiscoveryTipsRunnable != null) {
            mBaseActivityHandler.removeCallbacks(mDiscoveryTipsRunnable);
        }
    }

    /**
     * Ends any LAN search and closes its dialog when the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
        stopLanSearch();
    }

    /**
     * The media player is released before super.onDestroy and nulled, so a late decode finds no
     * player. The receiver registered in onCreate is unregistered here.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (beepListener != null) {
            beepListener = null;
        }
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    /**
     * Creates the camera scan view and adds it full size to flRemoteViewContainer. On the home
     * type the bounding box covers only the top 65% of the screen, the part above the discovery
     * panel; for example a 2400 px screen gives a 1560 px box. Other types use the whole screen.
     */
    private void initRemoteView() {
        // 创建DisplayMetrics对象
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        Rect scanFrameRect = scannerType == 0
                ? new Rect(0, 0, screenWidth, (int) (screenHeight * 0.65))
                : new Rect(0, 0, screenWidth, screenHeight);
        // Continuous scanning keeps decoding frames until handleDecode pauses it, so every decode
        // path must call restart or finish.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(scanFrameRect).setFormat(8191).
                setContinuouslyScan(true).build();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        binding.flRemoteViewContainer.addView(remoteView, layoutParams);

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first code found is acted on; the others in the same frame are logged
                // and dropped. An empty or null result leaves scanning running.
                if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    handleDecode(result[0].getOriginalValue());
                    for (HmsScan hmsScan : result) {
                        LogUtil.i("CaptureActivity", "获取到的二维码格式：" + hmsScan.getOriginalValue());
                    }
                } else {
                    LogUtil.i("CaptureActivity", "扫码结果为空" + Arrays.toString(result));
                }
            }
        });
    }

    /**
     * Starts the repeating scan-line animation: one 1.5 s linear pass from top to bottom,
     * restarting at the top.
     */
    private void initScannerBarAnimation() {
        if (scannerType == 0) {
            binding.viewScanner.setVisibility(View.GONE);
            // Posted so the scanner frame has been laid out. Before layout its edges are 0 and the
            // travel would be 0. The travel is the frame's inner height, that is its height minus
            // its top and bottom padding.
            binding.clRootLayout.post(() -> {
                int toY = binding.clScannerNew.getBottom() - binding.clScannerNew.getPaddingBottom() - binding.clScannerNew.getTop() - binding.clScannerNew.getPaddingTop();
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
                animation.setDuration(1500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.RESTART);
                binding.viewScannerNew.setBackgroundResource(R.drawable.shape_capture_scanner_new);
                binding.viewScannerNew.startAnimation(animation);
            });
        } else {
            binding.clScannerNew.setVisibility(View.GONE);
            binding.viewScannerNew.setVisibility(View.GONE);
            boolean isWideLayout = scannerType == 2 || scannerType == 6 || scannerType == 7;
            if (isWideLayout) {
                binding.viewScanner.setBackgroundResource(R.drawable.shape_capture_scanner_new);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.viewScanner.getLayoutParams();
            if (isWideLayout) {
                layoutParams.height = DimenUtil.dp2pxInt(this, 2);
            }
            // 创建DisplayMetrics对象
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            layoutParams.width = (int) (screenWidth * (isWideLayout ? 0.78 : 0.5));
            // Removing the bottom constraint lets topMargin place the bar at startY instead of it
            // being pinned to the parent's bottom.
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            int startY = (int) (screenHeight * (isWideLayout ? 0.25 : 0.38));
            int toY = (int) (screenHeight * (isWideLayout ? 0.56 : 0.6)) - startY;
            layoutParams.topMargin = startY;
            binding.viewScanner.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
            animation.setDuration(1500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);// 动画的重复次数
            animation.setRepeatMode(Animation.RESTART);// 动画的重复模式
            animation.start();
            binding.viewScanner.setAnimation(animation);
        }
    }

    /**
     * Without the light-status flag the status icons are drawn light, for use over the camera
     * image.
     */
    private void initFulScreenLightStatsBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Adds the light-status flag so the icons turn dark on the white manual-entry panel.
     */
    private void initFulScreenDarkStatsBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    private static final String EXCHANGE_CODE_TAG = "exchange_code_tag";

    /**
     * Layout for the exchange-service types: top bar text and colour, the scan hint, and the
     * manual-input link that opens the code panel. Bottom padding keeps it above the navigation
     * bar.
     */
    private void initUCloudScanner() {
        binding.llUcloud.setPadding(0, 0, 0, getNavigationBarHeight());
        binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
        binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
        binding.tvErCodeContent.setText(getString(R.string.str_scan_qr_code));
        binding.tvManualInput.setText(getString(R.string.str_munal_input_code));
        binding.tvManualInput.setVisibility(View.VISIBLE);
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_exchange_service_title);
        binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));

        binding.llUcloud.setVisibility(View.VISIBLE);

        // measure(0, 0) measures the panel with unspecified size before the tip view is made
        // visible; no returned size is used here.
        binding.llUcloud.measure(0, 0);
        binding.tvNoUcloudCardTips.setVisibility(View.VISIBLE);

        // Binds the series-number field to its side icon. The helper object is not kept in a
        // field.
        new EditTextUtil(binding.etSeriesNumber, binding.ivSeriesNumber, null);
    }

    /**
     * 解析二维码结果
     *
     * @param result 扫描到的二维码内容
     * @return 解析的设备对象
     */
    private DeviceInfo parseResult(String result) {
        // Accepts text that starts with "QRRESULT^111" and takes the third caret-separated field
        // as both device ID and name. For example "QRRESULT^111^12345678" gives ID 12345678, name
        // "12345678" and host "12345678.nvdvr.net". Other text gives null. A non-numeric third
        // field makes Integer.parseInt throw NumberFormatException.
        DeviceInfo deviceInfo;
        if (result != null) {
            result = result.trim();
        }
        if (result.indexOf("QRRESULT^111") == 0) {
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            int deviceID = 0;
            String deviceName = "";
            boolean isOK = false;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                if (count == 2) {
                    deviceID = Integer.parseInt(value);
                    deviceName = value;
                    isOK = true;
                }
                count++;
            }

            if (isOK) {
                deviceInfo = new DeviceInfo(0, deviceID, deviceName, "192.168.1.1", 8800,
                        "admin", "", "0", deviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
            } else {
                deviceInfo = null;
            }
        } else {
            deviceInfo = null;
        }
        return deviceInfo;
    }

    /**
     * Returns the third caret-separated field as text when the string starts with "QRRESULT^111",
     * otherwise null. Fields after the third are ignored, so "QRRESULT^111^12345678^x" still gives
     * "12345678"; a string with only two fields gives null.
     */
    private String parseResultNew(String result) {
        String deviceId = null;
        if (result != null) {
            result = result.trim();
        }
        if (result.indexOf("QRRESULT^111") == 0) {
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                if (count == 2) {
                    deviceId = value;
                }
                count++;
            }
        }
        return deviceId;
    }

    /**
     * Same third-field rule for strings starting with "QRRESULT^112", the repeater form; for
     * example "QRRESULT^112^87654321" gives "87654321".
     */
    private String parseRepeaterResult(String result) {
        String deviceId = null;
        if (result != null) {
            result = result.trim();
        }
        if (result.indexOf("QRRESULT^112") == 0) {
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                if (count == 2) {
                    deviceId = value;
                }
                count++;
            }
        }
        return deviceId;
    }

    /**
     * Every scanned or gallery result enters here. Scanning is paused first so the same code is
     * not decoded again while it is handled. Each branch must later finish the screen or call
     * restart, or the camera stays paused.
     */
    public void handleDecode(String rawResult) {
        LogUtil.i(EXCHANGE_CODE_TAG, "handleDecode scannerType = " + scannerType);
        LogUtil.i(EXCHANGE_CODE_TAG, "qrcode Content = " + rawResult);
        LogUtil.i(TAG, "remote pause");
        remoteView.pauseContinuouslyScan();
        switch (scannerType) {
            // The home type first tries a manual link to open in the browser, then the
            // device-configuration formats, then falls back to the older home-page formats.
            case 0:
                if (handleBrowserInstruction(rawResult)) return;
                if (!handleDecodeConfigType(rawResult)) {
                    handleDecodeHomePage(rawResult);
                }
                break;
            // Types 1 and 3 return the scanned code to the caller; type 4 first tries the
            // device-configuration formats.
            case 1:
            case 3:
                handleDecodeAddDevice(rawResult);
                break;
            // Exchange-service types check the code with the server (see handleDeCodeUCloud).
            case 2:
            case 6:
            case 7:
                handleDeCodeUCloud(rawResult);
                break;
            case 4:
                if (!handleDecodeConfigType(rawResult)) {
                    handleDecodeAddDevice(rawResult);
                }
                break;
            // Instruction type: a manual link opens in the browser; anything else is turned into a
            // JSON result for the caller.
            case 5:
                if (handleBrowserInstruction(rawResult)) return;
                handleWebViewInstruction(rawResult);
                break;
        }
    }

    /**
     * Handles the device-configuration QR formats. It returns false only for null text or text
     * with none of its prefixes, so the caller can try other formats. Once a prefix matches it
     * returns true, even when it rejects the code, because it has already shown feedback and
     * scheduled a rescan or launched a flow.
     */
    private boolean handleDecodeConfigType(String content) {
        LogUtil.d(TAG, "handleDecodeConfigType() called with: content length = [" + (content == null ? 0 : content.length()) + "]");
        boolean handled = false;

        // Defaults used when fields are missing. type and configType left at 0 fail validation
        // later, because type 0 is not one of the accepted type values.
        int type = 0, configType = 0, deviceId = 0, modelId = 0;
        String wifiName = null;
        String strDid = "";
        int platformType = 1;

        // The beep and vibration come before the null and prefix checks, so even text this method
        // does not handle gives feedback; the fallback handlers beep again.
        playBeepSoundAndVibrate();

        if(null == content) {
            return handled;
        }

        // Older caret format. Field 1 is the device ID, field 3 the config type and field 4 the
        // type; field 2 is not used. For example fields "12345678", "x", "2", "4" give deviceId
        // 12345678, configType 2, type 4 and wifiName "MV12345678". An ID or config type that
        // cannot be parsed becomes -1 and is rejected; a bad type becomes 0.
        DeviceQR deviceQR = null;
        if(content.startsWith("V380^")) {
            deviceQR = new DeviceQR(content);
            String[] contents = content.split("\\^");
            if(contents.length>1) {
                strDid = contents[1];
                try {
                    deviceId = Integer.parseInt(contents[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceId = -1;
                }
            }

            if(contents.length>2) {
                String thirdField = contents[2];
            }

            if(contents.length>3) {
                try {
                    configType = Integer.parseInt(contents[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    configType = -1;
                }
            }

            if(contents.length>4) {
                try {
                    type = Integer.parseInt(contents[4]);
                } catch (Exception e) {
                    e.printStackTrace();
                    type = 0;
                }
            }

            // The SSID this device's own access point is expected to have; compared with the
            // current Wi-Fi name further down.
            wifiName = "MV" + deviceId;
        } else if ((GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^"))
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^"))) {
            // New-platform formats are accepted only when their configuration flag is on;
            // otherwise "HSC^" and "HSBS^" text falls to the final else and is not handled here.
            deviceQR = new DeviceQR(content);
            deviceId = deviceQR.getDeviceId();
            strDid = deviceQR.getStrDeviceId();
            platformType = deviceQR.getProductLineId();
            modelId = deviceQR.getModelId();
            String model = deviceQR.getStrModel();
            configType = deviceQR.getConfigList();

            if (content.startsWith("HSC^")) {
                type = deviceQR.getFirstConfig();

                // A zero ID or product line is turned into -1 so validation rejects it. In
                // sAPPMode 0 the ID is always forced to -1, which turns away every new-platform
                // code outside cloud login.
                deviceId = deviceId == 0 ? -1 : deviceId;
                platformType = platformType == 0 ? -1 : platformType;  // =1
                if (GlobalDefines.sAPPMode == 0) {
                    deviceId = -1;
                }

                // Only "HSC^" codes get an expected access-point name; for "HSBS^" wifiName stays
                // null.
                wifiName = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceId;
            } else {
                type = deviceQR.getFirstConfig();

                deviceId = deviceId == 0 ? -1 : deviceId;
                platformType = platformType == 0 ? -1 : platformType;  // =4
                if (GlobalDefines.sAPPMode == 0) {
                    deviceId = -1;
                }
            }
        } else if(content.startsWith("HSS^")) {
            // Share codes carry a device ID with credentials. They are handled completely inside
            // this branch and never reach the validation below.
            LogUtil.d(TAG, "content.startsWith(DEVICE_QR_CONTENT_START_SHARE)");
            ShareDeviceQrInfo deviceQrInfo = new ShareDeviceQrInfo(content);
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQrInfo.getDeviceId());
            // Known device: store the new credentials. The sync code is set to 2 unless it is
            // already 1, and only when the modify call returned 0. Devices are then reloaded from
            // the database and the share flow opens (code 14).
            if(null != deviceInfo) {
                deviceInfo.setStrUsername(deviceQrInfo.getUsername());
                deviceInfo.setStrPassword(deviceQrInfo.getPassword());

                int code = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                if(code == 0) {
                    if(DeviceManager.getInstance().getSynchronizedCode(deviceQrInfo.getDeviceId())!=1) {
                        int result = DeviceManager.getInstance().updateSynchronizedCode(deviceQrInfo.getDeviceId(), 2);
                    }
                }

                DeviceManager.getInstance().loadAllDevicesFromDB();
                AddDeviceActivity.actionStart(this, 14,deviceQrInfo.getDeviceId(), deviceQrInfo.getUsername(),deviceQrInfo.getPassword());
            } else {
                // Unknown device: build a record from the code and log in on a LoginThread. The
                // answer comes back as message 10407 and, with loginType 1, goes to handleShare. A
                // timeout and the loading dialog's cancel both end in activeShareFail.
                DeviceInfo shareDeviceInfo = new DeviceInfo(-1, deviceQrInfo.getDeviceId(),String.valueOf(deviceQrInfo.getDeviceId()),
                        "192.168.1.1",8800, deviceQrInfo.getUsername(), deviceQrInfo.getPassword(),"",
                        deviceQrInfo.getDeviceId()+".devices.example", Defines.SERVER_SAVE_TYPE_ADD);
                if(timeoutRunnable != null) {
                    mBaseActivityHandler.removeCallbacks(timeoutRunnable);
                }
                timeoutRunnable = () -> {
                    dismissLoadingDialog();
                    stopLoginThread();
                    activeShareFail(shareDeviceInfo, false);
                };
                showLoadingDialog(false, "", () -> {
                    stopLoginThread();
                    activeShareFail(shareDeviceInfo, false);
                });
                // loginType must be set before the thread starts, or a fast result would arrive
                // while it is still 0 and be ignored.
                loginType = 1;
                startLoginThread(mBaseActivityHandler, shareDeviceInfo);
                // Posted after the thread starts. handleShare removes it when the login answers
                // first.
                mBaseActivityHandler.postDelayed(timeoutRunnable, 30000);
            }
            handled = true;
            return handled;
        } else {
            return handled;
        }

        LogUtil.i(TAG, "handleDecodeConfigType: " +
                "type = " + type +
                ",configType = " + configType +
                ",deviceId = " + deviceId +
                ",strDid = " + strDid +
                ",wifiName = " + wifiName +
                ",modelId = " + modelId);

        // Rejects a code when configType or deviceId is -1, the ID text is not 8 or 9 characters
        // long, the type is not one of the listed values, the product line is not 1 for "HSC^" or
        // 4 for "HSBS^", or modelId is -1. For example an ID text of "1234567" (7 characters) is
        // rejected, and so is an empty ID text from a code with no second field.
        if (configType == -1 || deviceId == -1 || (strDid != null && (strDid.length() < 8 || strDid.length() > 9)) ||
                !(type == 1 || type == 2 || type == 4 || type == 8 || type == 0x20 || type == 0x40 || type == 0x400)
                || (GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^") && platformType != 1)
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^") && platformType != 4)
                || modelId == -1) {
            showToast(getString(R.string.qr_code_is_incorrect), Toast.LENGTH_SHORT);

            LogUtil.e(TAG, "restart camera");
            // Rejections resume scanning after 2 s, giving the toast time to be read before the
            // same code is decoded again.
            restart(false);
            handled = true;
            return handled;
        } else if (type == 2 || (configType & 0x02) == 0x02) {
            // Stores a flag when the type is 2 or config bit 0x02 is set; for example configType 3
            // sets it.
            SPUtil.getAppSharePreferences(this).edit().putBoolean(
                    "KEY_IS_SHOW_QR_CODE_ADD_DEVICE", true).apply();
        }

        // Maps the QR type to the AddDeviceActivity type: 2, 4 and 8 stay as they are, 1 and 0x20
        // both give 1, 0x40 gives 20 and 0x400 gives 38. No other type reaches this switch.
        int addDeviceType = 0;
        switch (type) {
            case 2:
                addDeviceType = 2;
                break;
            case 4:
                addDeviceType = 4;
                break;
            case 8:
                addDeviceType = 8;
                break;
            case 0x1:
                addDeviceType = 1;
                break;
            case 0x20:
                addDeviceType = 1;
                break;
            case 0x40:
                addDeviceType = 20;
                break;
            case 0x400:
                addDeviceType = 38;
                break;
        }

        // A device ID of 0 goes straight to the add flow with the mapped type and the parsed QR,
        // without a status query.
        if(deviceId == 0) {
            AddDeviceActivity.actionStart(this, addDeviceType, deviceQR);
            setNewQrCodeResult();
        } else if ((GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^"))
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^"))) {
            String curWiFiName = getCurWifiName();
            // still connected to the device's own hotspot
            if(com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(curWiFiName)){
                // Configuring needs internet access, so while the phone is on a new-platform
                // device's own access point the user is asked to switch networks. Dismissing that
                // prompt resumes scanning.
                showConnectToWorkWiFiTipDialog();
                return true;
            }

            // Copies for the anonymous callbacks, which may only capture effectively final locals.
            int finalDeviceId = deviceId;
            int finalType = addDeviceType;
            DeviceQR finalDeviceQR = deviceQR;
            // The bind-token request is sent only after a reachability check, so no request is
            // made while the phone is offline.
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean isAvail) {
                    LogUtil.d(TAG, "onNetworkAvailable() called with: isAvail = [" + isAvail + "]");
                    if (isAvail) {
                        // Both tokens advance together, so a cancel that bumps them voids every
                        // pending step of this chain.
                        final int queryDeviceBindStateId = ++mQueryDeviceBindStateId;
                        mQueryDeviceOnlineId = mQueryDeviceOnlineId + 1;
                        final int queryDeviceOnlineId = mQueryDeviceOnlineId;
                        showLoadingDialogDark(false, getResources().getString(R.string.querying_device_bind_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                ++mQueryDeviceBindStateId;
                                ++mQueryDeviceOnlineId;
                            }
                        });
                        // Asks the server for a bind token for this device and country. The
                        // result, error code and token decide which add flow opens.
                        OkHttpUtil.getAuthorizeToken(finalDeviceId, mIntCountryCode, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.d(TAG, "getAuthorizeToken-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Network failure: if this is still the current request,
                                        // hide the loading dialog, report a network error and
                                        // rescan after 2 s.
                                        if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                            dismissLoadingDialog();
                                            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                            restart(false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                LogUtil.d(TAG, "getAuthorizeToken-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                // -1 defaults mean "no answer". An unsuccessful HTTP status, an
                                // empty body or bad JSON leave them in place and end in the
                                // generic error branch.
                                int result = -1;
                                int error_code = -1;
                                String bindToken = null;

                                // do { ... } while (false) lets each check break out to the result
                                // handling without nested ifs.
                                do {
                                    if (!response.isSuccessful()) {
                                        break;
                                    }

                                    String strBody = null;
                                    if (response.body() != null) {
                                        strBody = response.body().string();
                                    }
                                    LogUtil.d(TAG, "getAuthorizeToken-onResponse: bodyLength = " + (strBody == null ? -1 : strBody.length()));

                                    if (strBody == null) {
                                        break;
                                    }

                                    try {
                                        JSONObject jsonObjectBody = new JSONObject(strBody);
                                        result = jsonObjectBody.optInt("result", -1);
                                        error_code = jsonObjectBody.optInt("error_code", -1);
                                        bindToken = jsonObjectBody.optString("bind_token", null);
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "getAuthorizeToken parse e=" + e);
                                    }
                                } while (false);

                                // Success needs result 0, error_code 0 and a token. A device
                                // already stored locally opens code 18 if it was saved as a share
                                // and 37 otherwise.
                                if (result == 0 && error_code == 0 && bindToken != null) {
                                    final String authorizeToken = bindToken;

                                    // This callback runs on an OkHttp thread, so any view work is
                                    // posted to mBaseActivityHandler.
                                    DeviceInfo deviceInfoWithAlarmMessage = DeviceManager.getInstance().
                                            getDeviceFromDBByDevID(finalDeviceId);
                                    if (deviceInfoWithAlarmMessage != null) {
                                        int showType = deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE
                                                ? 18
                                                : 37;
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, showType,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW,
                                                            10,
                                                            finalType, finalDeviceQR, authorizeToken);
                                                    dismissLoadingDialog();
                                                    setNewQrCodeResult();
                                                    finish();
                                                }
                                            }
                                        });
                                    } else {
                                        // Device not stored locally: ask whether it is online and
                                        // bound on the WAN before picking the configuration flow.
                                        // The nested callback checks mQueryDeviceOnlineId rather
                                        // than the bind-state token.
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                    OkHttpUtils.queryIotDevWanBindChnOnlineStatus(finalDeviceId, new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {
                                                            LogUtil.e(TAG, "queryIotDeviceIsInPinCodeMode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                                            // Failures are sent to doSomeOnFail with negative
                                                            // codes (-1 network, -2 HTTP status, -3 unparseable
                                                            // body) that appear only in the log.
                                                            doSomeOnFail(-1);
                                                        }

                                                        @Override
                                                        public void onResponse(Call call, Response response) throws IOException {
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                                            if (!response.isSuccessful()) {
                                                                doSomeOnFail(-2);
                                                                return;
                                                            }

                                                            // A cancelled call returns quietly, without a toast
                                                            // or rescan.
                                                            if (call.isCanceled()) {
                                                                return;
                                                            }

                                                            String strBody = null;
                                                            if (response.body() != null) {
                                                                strBody = response.body().string();
                                                            }
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-onResponse: strBody=" + strBody);

                                                            // A body Gson cannot parse leaves jsonParse null and
                                                            // goes through the -3 failure path.
                                                            IotOnlineDeviceBindJsonParse jsonParse = null;
                                                            try {
                                                                jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                                                            } catch (Exception e) {
                                                            }

                                                            if (jsonParse == null) {
                                                                doSomeOnFail(-3);
                                                                return;
                                                            }

                                                            final IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                                                            mBaseActivityHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Runs on the main thread, and only while no cancel
                                                                    // has bumped the online token since the query began.
                                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                        dismissLoadingDialog();
                                                                        // Code 7406 and 7403 each pick a flow. Type 8, type
                                                                        // 38 and repeater stations use the device-ID based
                                                                        // screens (10 with argument 1, or 11 with argument
                                                                        // 0); 7406 also routes there for codes that list AP,
                                                                        // PIN-code or WPS configuration. The rest open the
                                                                        // add flow of the mapped type. Any other code
                                                                        // reports a network error.
                                                                        if (finalJsonParse.getCode() == 7406) {
                                                                            if (finalType == 8
                                                                                    || finalType == 38
                                                                                    || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())
                                                                                    || finalDeviceQR.isSupportAPConfig() || finalDeviceQR.isSupportPinCodeConfig() || finalDeviceQR.isSupportWPSConfig()) {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this,
                                                                                        10,
                                                                                        finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 1,
                                                                                        finalType, finalDeviceQR, authorizeToken);
                                                                            } else {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this, finalType,
                                                                                        Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, authorizeToken, -1);
                                                                            }
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        } else if (finalJsonParse.getCode() == 7403) {
                                                                            if (finalType == 8
                                                                                    || finalType == 38
                                                                                    || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())) {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this,
                                                                                        11,
                                                                                        finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 0, finalType, finalDeviceQR, authorizeToken);
                                                                            } else {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this, finalType,
                                                                                        Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, authorizeToken, -1);
                                                                            }
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        } else {
                                                                            doSomeOnFail(finalJsonParse.getCode());
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // Shared by every failure path of the status query:
                                                        // on the main thread and only for the current
                                                        // request, hide the loader, report a network error
                                                        // and rescan after 2 s.
                                                        private void doSomeOnFail(int error) {
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-doSomeOnFail() called with: errorCode = [" + error + "]");
                                                            mBaseActivityHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                        dismissLoadingDialog();
                                                                        showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                                                        restart(false);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } else if (error_code == 37001) {
                                    // Error 37001 is reported as a server error rather than a
                                    // network error, followed by a rescan.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_server_error), Toast.LENGTH_SHORT);
                                                restart(false);
                                            }
                                        }
                                    });
                                } else if (error_code == 37004) {
                                    // Error 37004 finishes the add without the bind token. An
                                    // unknown device is first saved locally as an added
                                    // new-platform device with every permission bit set and empty
                                    // credentials, and its LAN-only entry is deleted. Code 36 then
                                    // opens for a new device and 9 for one already in the list.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().queryDeviceFromListByDeviceId(finalDeviceId);
                                                if (deviceInfoWithAlarmMessage == null) {
                                                    DeviceInfo deviceInfo = new DeviceInfo();
                                                    deviceInfo.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                    deviceInfo.setnDevID(finalDeviceId);
                                                    deviceInfo.setPermission(0xFFFFFFFFL);
                                                    deviceInfo.setStrName(String.valueOf(finalDeviceId));
                                                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                                    deviceInfo.setisSynchronized(0);
                                                    deviceInfo.setSubProductId(finalDeviceQR.getSubProductId());
                                                    deviceInfo.setStrUsername("");
                                                    deviceInfo.setStrPassword("");
                                                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                                                    DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());

                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 36,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                } else {
                                                    // 这台设备已经在本地设备列表中
                                                    AddDeviceActivity.actionStart(CaptureActivity.this,
                                                            9, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                }
                                                dismissLoadingDialog();
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else if (error_code == 37005) {
                                    // Error 37005 opens code 18 for a device saved as a share and
                                    // 17 otherwise; the caller is told a device QR was handled.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().
                                                        queryDeviceFromListByDeviceId(finalDeviceId);
                                                if (deviceInfoWithAlarmMessage != null
                                                        && deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 18,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                } else {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 17,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                }
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // Every other error code, including the -1 default from a
                                    // failed or unreadable reply, is treated as a network error.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                                restart(false);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Offline: report it and rescan after 2 s without contacting the server.
                        LogUtil.w(TAG, "handleDecodeConfigType: net not available.");
                        showToast(getString(R.string.str_no_network), Toast.LENGTH_SHORT);
                        restart(false);
                    }
                }
            });
        }  else {
            // Older-format device. When it is not yet in the list and the phone is on a Wi-Fi
            // whose name starts with "MV", the SSID must be exactly this device's expected access
            // point before the local add flow (code 13) opens; a different "MV" network gets a
            // mismatch toast and a rescan.
            DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceId);
            if (deviceInfoWithAlarmMessage == null) {
                String curWiFiName = getCurWifiName();
                LogUtil.i(TAG, "curWifiName = " + curWiFiName);
                if (curWiFiName.startsWith("MV")) {
                    if (curWiFiName.equals(wifiName)) {
                        AddDeviceActivity.actionStart(this, 13,
                                deviceId, 1, addDeviceType, deviceQR);
                    } else {
                        showToast(R.string.qr_code_scan_ap_mismatch_tips);
                        restart(false);
                    }
                } else {
                    // Phone on an ordinary network: ask the cloud for the device's status on a
                    // QueryDeviceStateThread. The JSON built here travels with the answer as
                    // msg.obj and is read back in handleMessage under HANDLE_DEVICE_STATUS.
                    if (null != queryDeviceStateThread) {
                        queryDeviceStateThread.stopSync();
                    }
                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.put("deviceId", deviceId);
                        extraData.put("type", addDeviceType);
                        extraData.put("configType", configType);
                        extraData.put("wifiName", wifiName);
                        extraData.put("qrContent", content);
                        extraData.put("isNewQrCode", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    queryDeviceStateThread = new QueryDeviceStateThread(this, deviceId, extraData.toString());
                    // Cancelling the loader stops the thread's result from being posted, but the
                    // camera is not resumed.
                    showLoadingDialogDark(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            if (queryDeviceStateThread != null) {
                                queryDeviceStateThread.setRunning(false);
                            }
                        }
                    });
                    queryDeviceStateThread.start();
                }

            } else {
                // Device already known: open code 9 at once and close the scanner.
                AddDeviceActivity.actionStart(this, 9,
                        deviceId, 1, addDeviceType, deviceQR);
                setNewQrCodeResult();
                finish();
            }
        }
        handled = true;
        return handled;
    }

    /**
     * Tells the caller a device QR was processed. Each launching path sets it before finishing so
     * the caller can tell this apart from a plain cancel.
     */
    private void setNewQrCodeResult() {
        setResult(RESULT_CODE_NEW_DEVICE_QR, new Intent());
    }

    /**
     * Older home-page formats, tried after the configuration formats. It covers the stored-device
     * code, the login code, the repeater code, the older device-QR form, the login-required code,
     * and finally any other text, which goes to the service-code check in cloud mode or back to
     * the caller in local mode.
     */
    private void handleDecodeHomePage(String strResult) {
        playBeepSoundAndVibrate();
        LogUtil.d("exchange_code_tag", "handleDecodeHomePage strResult: " + strResult);
        if (strResult == null)
            return;
        // contains picks the branch, but the content is handled only when the marker is at the
        // very start of the string.
        if (strResult.contains("QRRESULT^111")) {
            if (strResult.indexOf("QRRESULT^111") == 0) {
                int deviceId = 0;
                try {
                    // parseResultNew returns null for a code without a third field, and
                    // parseInt(null) throws NumberFormatException. The exception is caught and the
                    // ID stays 0, which the next check rejects.
                    deviceId = Integer.parseInt(parseResultNew(strResult));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("CaptureActivity", "handleDecodeHomePage: parseInt exception " + e.toString());
                }
                /* 设备ID小于等于0，无效，直接退出 */
                if (deviceId <= 0) {
                    showToast(getString(R.string.qr_code_is_incorrect), Toast.LENGTH_SHORT);
                    restart(false);
                    return;
                }
                /* 该设备不在设备列表中 */
                if (DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceId) == null) {
                    // Same access-point rule as for configuration codes: on an "MV" Wi-Fi the
                    // network must be "MV" followed by this ID; otherwise the cloud is asked for
                    // the device's status.
                    String curWifiName = getCurWifiName();
                    String wifiName = "MV" + deviceId;
                    LogUtil.i("CaptureActivity", "curWifiName = " + curWifiName);
                    if (curWifiName.startsWith("MV")) { /* 局域网模式获取相关设备参数 */
                        if (curWifiName.equals(wifiName)) {
                            AddDeviceActivity.actionStart(this, 13, deviceId, 1, 0, null);
                        } else {
                            showToast(R.string.qr_code_scan_ap_mismatch_tips);
                            restart(false);
                        }
                    } else { /* 广域网模式获取相关设备参数  */
                        if (queryDeviceStateThread != null) {
                            queryDeviceStateThread.stopSync();
                        }
                        // type and configType 0 and isNewQrCode false send the status answer down
                        // the older-code branch in handleMessage.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("type", 0);
                            jsonObject.put("configType", 0);
                            jsonObject.put("wifiName", wifiName);
                            jsonObject.put("qrContent", strResult);
                            jsonObject.put("isNewQrCode", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        queryDeviceStateThread = new QueryDeviceStateThread(this, deviceId, jsonObject.toString());
                        showLoadingDialogDark(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (queryDeviceStateThread != null) {
                                    queryDeviceStateThread.setRunning(false);
                                }
                            }
                        });
                        queryDeviceStateThread.start();
                    }
                } else {
                    /* 当前设备列表中，直接添加。*/
                    AddDeviceActivity.actionStart(this, 9, deviceId, 1, 0, null);
                    // The device is already in the list, so it opens straight in the add flow
                    // (code 9) with no status query.
                    setNewQrCodeResult();
                    finish();
                }
            }
        }
        else if (strResult.contains("V380LOGIN:")) {
            // Everything except the marker is returned to the caller as a computer-login code,
            // trimmed; for example " abc " after the marker becomes "abc".
            String code = strResult.replace("V380LOGIN:", "").trim();

            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", code);
            setResult(RESULT_CODE_PC_LOGIN, intent);
            finish();
        }
        /* 中继器的 */
        else if (strResult.contains("QRRESULT^112")) {
            if (strResult.indexOf("QRRESULT^112") == 0) {
                // A repeater ID needs Wi-Fi switched on. If it is off, a prompt overlay is shown
                // and the screen stays open with scanning paused until the user closes the prompt,
                // which also finishes the screen.
                String strDeviceID = parseRepeaterResult(strResult);
                LogUtil.i("CaptureActivity", "中继器 -> strDeviceID: " + strDeviceID);
                if (!TextUtils.isEmpty(strDeviceID)) {
                    if (!checkWifiSwitchStatus(this)) {
                        binding.clWifiConnectTips.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_enter));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strDeviceID);
                    setResult(RESULT_CODE_REPEATER, intent);
                    finish();
                } else {
                    // Marker present but no ID: the result is marked cancelled and the screen
                    // stays open.
                    setResult(RESULT_CANCELED);
                }
            }
        }
        else if (strResult.startsWith("V380^")) {
            // The parsed older-format QR is returned to the caller as a parcelable under
            // KEY_DEVICE_QR.
            DeviceQR deviceQR = new DeviceQR(strResult);
            Intent intent = new Intent();
            intent.putExtra("KEY_DEVICE_QR", deviceQR);
            setResult(RESULT_CODE_DEVICE_QR, intent);
            finish();
        }
        else if (strResult.startsWith("V380C")) {
            // This prefix needs cloud login. In sAPPMode 0 a login tip is shown and scanning
            // resumes after 2 s.
            if (GlobalDefines.sAPPMode == 0) {
                /* 当前是普通登录状态 */
                showToast(R.string.no_login_tips);
                restart(false);
            } else {
                /* 当前是云端登录状态 */
                if (DeviceManager.getInstance().isDeviceListEmpty()) { /* ①获取设备列表，从设备列表中是否有可用设备，若没有，提示添加设备 */

                    // With no devices, confirming closes the dialog and rescans, and cancelling
                    // closes the scanner. With devices, the user picks one for the lottery-link
                    // request.
                    new CommonBottomDialog(this).setCancelText(R.string.str_pc_login_close).setConfirmText(R.string.immediately_add)
                            .setContentText(R.string.no_device_tips).setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                                @Override
                                public void onClickConfirm(CommonBottomDialog dialog) {
                                    dialog.dismiss();
                                    restart(false);
                                }

                                @Override
                                public void onClickCancel() {
                                    finish();
                                }
                            }).show();
                } else { /* ②设备列表中可用设备 */
                    showSelectDeviceDialog(strResult);
                }
            }
        }
        else {
            // Any other text: outside cloud mode (sAPPMode not 1) it goes back to the caller as a
            // local-mode code; in cloud mode the server checks it as a service code.
            if (GlobalDefines.sAPPMode != 1) {
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", strResult);
                setResult(RESULT_CODE_LOCAL_MODE, intent);
                finish();
            } else {
                /* 当前是云端登录模式状态 */
                LogUtil.d("exchange_code_tag", "handleDecodeHomePage check QRCode");
                queryQRCode(strResult);
            }
        }
    }

    /**
     * Lists the user's devices; confirming a non-zero device ID requests a lottery link for the
     * scanned text. Dismissing the dialog by any means resumes scanning after 2 s, which also
     * happens after a confirm.
     */
    private void showSelectDeviceDialog(String strResult) {
        selectDeviceDialog = new SelectDeviceDialog2(this, DeviceManager.getInstance().getDeviceList(), new SelectDeviceDialog2.OnClickListener() {
            @Override
            public void onConfirmClick(int id) {
                LogUtil.i("CaptureActivity", "onConfirmClick.deviceID = " + id);
                if (id != 0) {
                    // Cancelling the loader cancels the pending link request through OkHttpUtil.
                    showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            OkHttpUtil.cancelGetCloudLotteryLink();
                        }
                    });
                    OkHttpUtil.getCloudLotteryLink(CaptureActivity.this, id, strResult, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.i("CaptureActivity", "strResponse = " + e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The close is posted before the body is read, so the screen finishes
                            // even when no link comes back. A link is opened only when result and
                            // error_code are both 0 and link is not empty.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    finish();
                                }
                            });
                            String strResponse = response.body().string();
                            LogUtil.i("CaptureActivity", "strResponse = " + strResponse);
                            String link = "";
                            try {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                if (jsonObject.optInt("result") == 0 && jsonObject.optInt("error_code") == 0) {
                                    link = jsonObject.optString("link");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!link.isEmpty()) {
                                H5PayActivity.actionStart(CaptureActivity.this, link, 0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        selectDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restart(false);
            }
        });
        selectDeviceDialog.show();
    }


    /**
     * Returns add-device codes to the caller. Most branches set a result and reach the final
     * finish. The exceptions are the repeater Wi-Fi prompt and unrecognised text on types 3 and 4,
     * which keep the screen open.
     */
    private void handleDecodeAddDevice(String strResult) {
        playBeepSoundAndVibrate();
        LogUtil.i("CaptureActivity", "run: handleDecodeAddDevice -> strResult: " + strResult);
        if (strResult == null)
            return;
        // Stored-device code: the ID text goes back with RESULT_OK. When the marker is not at the
        // start, no result is set, yet the screen still finishes.
        if (strResult.contains("QRRESULT^111")) {
            /* 存储的设备ID或者二维码 */
            if (strResult.indexOf("QRRESULT^111") == 0) {
                String value = parseResultNew(strResult);
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", value);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        } else if (strResult.contains("QRRESULT^112")) {
            /* 存储的中继器的设备ID或者二维码 */
            if (strResult.indexOf("QRRESULT^112") == 0) {
                // Repeater code: same Wi-Fi-on requirement as on the home page. The ID goes back
                // with KEY_REPEATER set to true so the caller can tell it apart from a camera ID.
                String strDeviceID = parseRepeaterResult(strResult);
                LogUtil.i("CaptureActivity", "中继器 -> strDeviceID: " + strDeviceID);
                if (!TextUtils.isEmpty(strDeviceID)) {
                    if (!checkWifiSwitchStatus(this)) {
                        binding.clWifiConnectTips.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_enter));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strDeviceID);
                    intent.putExtra("KEY_REPEATER", true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        } else if (strResult.startsWith("V380^")) {
            // Older device QR: both the numeric ID as text and the parsed QR go back with
            // RESULT_OK.
            DeviceQR deviceQR = new DeviceQR(strResult);
            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", String.valueOf(deviceQR.getDeviceId()));
            intent.putExtra("KEY_DEVICE_QR", deviceQR);
            setResult(RESULT_OK, intent);
            finish();
        } else if (((GlobalConfiguration.sIsSupportNewPlatform && strResult.startsWith("HSC^")) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && strResult.startsWith("HSBS^"))) && scannerType == 1) {

            // New-platform codes are handled here only on type 1. Outside cloud login the raw text
            // goes back with code 1000 for the caller to interpret.
            if (GlobalDefines.sAPPMode == 0) {
                /* 当前是普通登录状态 */
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", strResult);
                setResult(1000, intent);
            } else {
                /* 当前是云端登录状态 */
                DeviceQR deviceQR = new DeviceQR(strResult);
                // In cloud login, product type 2 on the product line matching its prefix (1 for
                // "HSC^", 4 for "HSBS^") is returned parsed with RESULT_OK; anything else goes
                // back raw with code 1000.
                if (deviceQR.getProductType() == 2
                    && ((GlobalConfiguration.sIsSupportNewPlatform && strResult.startsWith("HSC^") && deviceQR.getProductLineId() == 1) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && strResult.startsWith("HSBS^") && deviceQR.getProductLineId() == 4))) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", String.valueOf(deviceQR.getDeviceId()));
                    intent.putExtra("KEY_DEVICE_QR", deviceQR);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strResult);
                    setResult(1000, intent);
                }
            }
        } else if (scannerType == 3 || scannerType == 4) {
            // Types 3 and 4 accept only the formats above, so other text gets an "unknown code"
            // toast and a rescan.
            showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
            restart(false);
            return;
        } else {
            /* 存储的设备二维码或者号码 */
            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", strResult);
            setResult(1000, intent);
        }
        finish();
    }

    /**
     * Exchange-service handling. Device and login codes are rejected with a toast and a rescan,
     * and everything else is sent to the server as a service code. Results that arrive while the
     * manual panel is open are ignored without beeping.
     */
    private void handleDeCodeUCloud(String strResult) {
        LogUtil.d("exchange_code_tag", "handleDeCodeUCloud strResult: " + strResult);
        if (isManualLayout) {
            LogUtil.i("CaptureActivity", "当前是手动页面");
            return;
        }
        playBeepSoundAndVibrate();
        if (strResult == null)
            return;
        if (strResult.contains("QRRESULT^111")) {
            {
                showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                restart(false);
            }
        } else if (strResult.contains("V380LOGIN:")) {
            showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
            restart(false);
        } else if (!isManualLayout) {
            queryQRCode(strResult);
        }
    }


    /**
     * 获取当前连接的WiFi名字
     */
    public String getCurWifiName() {
        // Returns the connected SSID without its surrounding quotes, for example "\"MV12345678\""
        // becomes MV12345678, or "" when either location permission is missing or there is no
        // connection info. The AP-mode checks depend on this value.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            @SuppressLint("MissingPermission") WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
        return "";
    }

    /**
     * Prepares the beep played after a successful decode.
     */
    private void initBeepSound() {
        // Creates the player only once and only while beeping is allowed, on the music stream at a
        // tenth of full volume. The raw resource's descriptor is closed once the player has its
        // data.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failure to load or prepare leaves no player, so the beep is skipped for this
                // screen instance.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sound plays only if beeping is allowed and the player was prepared. The vibration lasts 200
     * ms and uses the older one-argument Vibrator call.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * Sends the code and the chosen exchange device ID to the server. The reply is not handled on
     * the OkHttp thread but sent as message 10103: arg1 10000 with a bundle holding the body and
     * the code, or arg1 10001 on failure.
     */
    private void queryQRCode(String QRCode) {
        LogUtil.i("exchange_code_tag", "queryQRCode QRCode:" + QRCode + ", mSelectedExchangeServiceDeviceId = " + mSelectedExchangeServiceDeviceId + ", scannerType = " + scannerType);
        OkHttpUtil.checkQRCode(QRCode, mSelectedExchangeServiceDeviceId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                sendMsg(10103, 10001, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cancelled calls post nothing, so the screen gets no error toast for them.
                if (call.isCanceled()) {
                    return;
                }
                String responseDatas = null;
                if (response.isSuccessful() && response.body() != null) {
                    responseDatas = response.body().string();
                }
                if (responseDatas != null) {
                    LogUtil.i("exchange_code_tag", "queryQRCode responseDatas: " + responseDatas);
                    Bundle bundle = new Bundle();
                    bundle.putString("msgData", responseDatas);
                    bundle.putString("QRCODE", QRCode);
                    sendMsgWithBundle(10103, 10000, 10000, bundle);
                } else {
                    if (call.isCanceled()) {
                        return;
                    }
                    sendMsg(10103, 10001, -1);
                }
            }
        });
    }

    /**
     * Resumes continuous scanning, either at once or after 2 s so a toast can be read and the same
     * code is not picked up again right away. While the manual panel is open it does nothing;
     * showScanLayout clears that flag before calling it.
     */
    private void restart(boolean needResume) {
        if (isManualLayout) {
            return;
        }
        if (remoteView != null) {
            if (needResume) {
                LogUtil.i("CaptureActivity", "remote restart");
                remoteView.resumeContinuouslyScan();
            } else {
                mBaseActivityHandler.postDelayed(() -> {
                    LogUtil.i("CaptureActivity", "remote restart delay");
                    remoteView.resumeContinuouslyScan();
                }, 2000);
            }
        }
    }

    /**
     * Runs on the main thread for the messages posted by queryQRCode (10103),
     * QueryDeviceStateThread (HANDLE_DEVICE_STATUS) and LoginThread (10407).
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d("CaptureActivity", "handleMessage() called with: msg = [" + msg + "]");
        switch (msg.what) {
            case 10103:
                // Reads error_code and type from the reply. Because the call is in finally, a body
                // that is not valid JSON still reaches handleQrcodeResult with -1 and "", which
                // shows the unsupported-code toast and rescans.
                if (msg.arg1 == 10000) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String qrcode = data.getString("QRCODE", "");
                        int error_code = -1;
                        String codeType = "", msgData = data.getString("msgData");
                        if (TextUtils.isEmpty(msgData)) {
                            handleQrcodeResult(error_code, codeType, qrcode);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(msgData);
                            error_code = jsonObject.optInt("error_code", -1);
                            codeType = jsonObject.optString("type", "");
                        } catch (JSONException e) {
                            LogUtil.e("exchange_code_tag", "check QRCode catch exception: " + e.toString());
                        } finally {
                            handleQrcodeResult(error_code, codeType, qrcode);
                        }
                    } else {
                        // A message with no bundle is handled like an unreadable reply.
                        handleQrcodeResult(-1, "", "");
                    }
                } else if (msg.arg1 == 10001) {
                    // Request failure. Exchange-service screens stay open with a network toast and
                    // a rescan; every other type returns code 1000 and closes.
                    switch (scannerType) {
                        case 2:
                        case 6:
                        case 7:
                            showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                            //二维码识别完，restart下
                            restart(false);
                            break;
                        default:
                            setResult(1000);
                            finish();
                            break;
                    }
                }
                break;
            // Answer of the cloud status query. arg1 is the device's online state, or -1 when the
            // query failed or the phone was offline. msg.obj is the JSON built when the code was
            // decoded, which brings back the ID, type and QR text.
            case HANDLE_DEVICE_STATUS: {
                dismissLoadingDialog();
                LogUtil.i("CaptureActivity", "Msg_Device_State: state = " + msg.arg1);
                boolean isNeedFinish = true;
                try {
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    int deviceId = jobj.optInt("deviceId");
                    int type = jobj.optInt("type");
                    int configType = jobj.optInt("configType");
                    String ssid = jobj.optString("wifiName");
                    String qrContent = jobj.optString("qrContent");
                    boolean isNewQrCode = jobj.optBoolean("isNewQrCode");
                    LogUtil.i("CaptureActivity", "Msg_Device_State: info = " + jobj.toString());
                    // The DeviceQR is rebuilt from the stored QR text, so the add flow receives
                    // the same parsed code as at decode time.
                    DeviceQR deviceQR = new DeviceQR(qrContent);
                    switch (msg.arg1) {
                        case 1:
                            // State 1 opens code 10 whatever the QR version.
                            AddDeviceActivity.actionStart(this, 10, deviceId, msg.arg1, type, deviceQR);
                            break;
                        default:
                            // Older codes: a failed query shows a toast and opens the add flow
                            // with the type (0 for these codes); any other state opens code 15
                            // with that state.
                            if (!isNewQrCode) {
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                    AddDeviceActivity.actionStart(this, type, deviceQR);
                                } else {
                                    AddDeviceActivity.actionStart(this, 15, deviceId, msg.arg1, type, deviceQR);
                                }
                            } else if (type != 8) {
                                // New codes of any type except 8 always open the add flow of their
                                // type; a failed query only adds a toast.
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                }
                                AddDeviceActivity.actionStart(this, type, deviceQR);
                            } else {
                                // Type 8: a failed query shows a toast and the screen just closes.
                                // Otherwise a CPE device goes to the 4G recharge page and keeps
                                // this screen open; other devices open code 11.
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                    break;
                                }
                                if (!GlobalDefines.isCPEDevice(deviceId)) {
                                    AddDeviceActivity.actionStart(this, 11, deviceId, msg.arg1, type, deviceQR);
                                } else {
                                    isNeedFinish = false;
                                    click4GReCharge(deviceId);
                                }
                            }
                    }
                    // Not reached when JSON parsing throws, yet finally still closes the screen in
                    // that case.
                    setNewQrCodeResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closing is skipped only for the CPE recharge path, where the pending 4G
                    // query still needs this activity.
                    if (isNeedFinish){
                        finish();
                    }
                }
                break;
            }
            case 10407: {
                LogUtil.d("CaptureActivity", "Constants.MSG_WHAT_DEVICE_LOGIN");
                dismissLoadingDialog();
                // Login result. loginType 1 is a share-code activation and 2 a LAN-device add; it
                // is cleared afterwards so a second message for the same login is ignored.
                if (loginType == 1) {
                    handleShare(msg);
                } else if (loginType == 2) {
                    handleAdd(msg);
                }
                loginType = 0;
                break;
            }
        }
    }

    /**
     * Add-after-login. Success (arg1 10000) saves the device and opens code 14 with the
     * credentials used. A login error of -260 or -261 opens AuthorizeActivity, whose result
     * arrives in onActivityResult. Anything else, or a message without device info, shows the
     * add-failed toast.
     */
    private void handleAdd(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            DeviceInfo deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            if (null != deviceInfo) {
                if (msg.arg1 == 10000) {
                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                    AddDeviceActivity.actionStart(this, 14, deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword());
                    return;
                } else {
                    if (msg.arg2 == -260 || msg.arg2 == -261) {
                        AuthorizeActivity.actionStartForResult(this, 1, deviceInfo.getnDevID());
                        return;
                    }
                }
            }
        }
        showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
    }

    /**
     * Share activation result. The pending timeout is removed first so it cannot also report
     * failure. The device is saved and the list reloaded whether or not login worked, and a model
     * name already on record is kept when the login reports a different one.
     */
    private void handleShare(Message msg) {
        if (mBaseActivityHandler != null) {
            mBaseActivityHandler.removeCallbacks(timeoutRunnable);
        }
        Bundle data = msg.getData();
        if (data != null) {
            DeviceInfo deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            LoginHandle loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");
            DeviceInfo oldDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
            if (oldDeviceInfo != null && oldDeviceInfo.getModel() != null && !oldDeviceInfo.getModel().isEmpty() && !oldDeviceInfo.getModel().equals(deviceInfo.getModel())) {
                deviceInfo.setModel(oldDeviceInfo.getModel());
            }
            DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
            DeviceManager.getInstance().loadAllDevicesFromDB();
            if (msg.arg1 == 10000) {
                activeShareSuccess(deviceInfo, loginHandle);
            } else {
                activeShareFail(deviceInfo, msg.arg2 == -260 || msg.arg2 == -261);
            }
        } else {
            showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * On non-overseas builds, an older-platform device that is a panoramic bulb, by stored flag or
     * by the login handle, is marked as one both in memory and in DeviceManager, and its setup
     * thread is started before the share flow opens.
     */
    private void activeShareSuccess(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        if (!GlobalConfiguration.sIsOversea && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW
                && (deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(loginHandle))) {
            deviceInfo.setPanoBulb(true);
            DeviceManager.getInstance().setPanoBulb(deviceInfo.getnDevID(), true);
            startSetPanoThread(mBaseActivityHandler, deviceInfo, loginHandle, null, null);
        }
        AddDeviceActivity.actionStart(this, 14, deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword());
    }


    /**
     * Error -260 or -261 picks the wrong-credentials message. The home page then opens with flags
     * to refresh its list and highlight this device, and the scanner closes.
     */
    private void activeShareFail(DeviceInfo deviceInfo, boolean isPwdError) {
        showToast(isPwdError ? R.string.str_activation_fail_error_username_or_pwd : R.string.str_activation_fail);
        Intent mIntent = new Intent(this, HomePageActivity.class);
        mIntent.putExtra("KEY_REFRESH_LIST", true);
        mIntent.putExtra("KEY_DEVICE_ID", deviceInfo.getnDevID());
        mIntent.putExtra("KEY_NEW_ADD_DEVICE", true);
        startActivity(mIntent);
        finish();
    }

    /**
     * Back from the manual panel returns to the camera. Otherwise the screen closes as cancelled;
     * super.onBackPressed runs after finish as well.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i("CaptureActivity", "run: onBackPressed");
        if (binding.llManualEnterCodeLayout.getVisibility() == View.VISIBLE) {
            LogUtil.i("CaptureActivity", "run: onBackPressed -> showScanLayout");
            showScanLayout();
        } else {
            LogUtil.i("CaptureActivity", "run: onBackPressed -> else");
            setResult(Activity.RESULT_CANCELED);
            finish();
            super.onBackPressed();
        }

    }

    /**
     * Switches to manual code entry. The camera container and hint slide out and the panel slides
     * in. The scan-line animation is cancelled and detached so it does not keep running hidden,
     * and initScannerBarAnimation sets it up again on return.
     */
    private void showManualLayout() {
        initFulScreenDarkStatsBar();
        isManualLayout = true;
        binding.llUcloud.setVisibility(View.GONE);
        binding.llUcloud.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        binding.flRemoteViewContainer.setVisibility(View.GONE);
        binding.flRemoteViewContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        binding.llManualEnterCodeLayout.setVisibility(View.VISIBLE);
        binding.llManualEnterCodeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        binding.viewScanner.setVisibility(View.GONE);
        Animation scannerAnimation = binding.viewScanner.getAnimation();
        if (scannerAnimation != null) {
            scannerAnimation.cancel();
            binding.viewScanner.setAnimation(null);
        }
    }

    /**
     * isManualLayout is cleared before restart(true), since restart does nothing while it is set.
     * The scan line is shown and its animation rebuilt after 300 ms, once the slide-in has had
     * time to run.
     */
    private void showScanLayout() {
        initFulScreenLightStatsBar();
        isManualLayout = false;
        restart(true);
        binding.llUcloud.setVisibility(View.VISIBLE);
        binding.llUcloud.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        binding.flRemoteViewContainer.setVisibility(View.VISIBLE);
        binding.flRemoteViewContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        binding.llManualEnterCodeLayout.setVisibility(View.GONE);
        binding.llManualEnterCodeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        mBaseActivityHandler.postDelayed(() -> {
            binding.viewScanner.setVisibility(View.VISIBLE);
            initScannerBarAnimation();
        }, 300);
    }

    /**
     * Acts on the server's verdict for a scanned or typed code. 401 goes to handleToken401, 27007
     * means the chosen device cannot use the service, and otherwise the code type decides between
     * returning the code, asking for a device, or rejecting it.
     */
    private void handleQrcodeResult(int errorCode, String type, String qrcode) {
        LogUtil.i("exchange_code_tag", "handleQrcodeResult errorCode = " + errorCode + ",type = " + type + ", qrCode = " + qrcode);
        switch (errorCode) {
            case 401:
                handleToken401();
                break;
            case 27007:
                showToast(R.string.str_exchange_service_device_not_support);
                restart(false);
                break;
            default:
                switch (type) {
                    //"new_cloud_free"、"ai_free"、 "disk" 选择设备
                    case "new_cloud_free":
                    // The plan and disk codes need a device. On a non-home scanner the type must
                    // equal the one the caller selected, and "ai_free" also needs the AI alert
                    // service to be enabled.
                    case "disk":
                    case "ai_free":
                        LogUtil.i("exchange_code_tag", "sUserCloudVersion = " + GlobalDefines.sUserCloudVersion
                                + ", mSelectedExchangeServiceCodeType: " + mSelectedExchangeServiceCodeType + ", type: " + type);
                        //扫码类型不为 0 时与所选兑换服务码进行类型校验
                        if ((scannerType != 0
                                && !type.equals(mSelectedExchangeServiceCodeType))
                                || ("ai_free".equals(type) && !GlobalConfiguration.sIsSupportAiAlertService)) {
                            // A rejected code keeps the screen open and resumes scanning after 2 s
                            // so another code can be tried.
                            showToast(getResources().getString(R.string.str_exchange_service_code_error), Toast.LENGTH_SHORT);
                            restart(false);
                        } else {
                            //判断存储方案的是否可用
                            if (GlobalDefines.isSupportNewCloudStorage() ? "disk".equals(type) : "new_cloud_free".equals(type)) {
                                // Only one storage scheme is accepted: with new cloud storage
                                // supported, "disk" codes are refused; without it,
                                // "new_cloud_free" codes are.
                                showToast(getResources().getString(R.string.str_unsupported_server), Toast.LENGTH_SHORT);
                                restart(false);
                            } else {
                                // The result carries the code, its type, this scanner's type and
                                // the device ID to credit.
                                Intent intent = new Intent();
                                intent.putExtra("KEY_QR_CODE", qrcode);
                                intent.putExtra("KEY_QR_CODE_TYPE", type);
                                intent.putExtra("KEY_SCANNER_TYPE", this.scannerType);
                                //如果兑换码是套餐码，且没有选择过设备，出一个选择设备的弹窗
                                if (mSelectedExchangeServiceDeviceId == 0 && (type.equals("new_cloud_free") || type.equals("ai_free"))) {
                                    // Plan codes with no device chosen yet must be tied to one of
                                    // the user's own devices; shared devices are left out. None
                                    // gives a toast and a rescan, one is used automatically, and
                                    // several open a chooser whose confirm returns the result and
                                    // whose cancel rescans.
                                    List<ExchangeServiceDeviceInfo> deviceInfoList = DeviceManager.getInstance().getDeviceList().stream()
                                            .filter(deviceInfo -> deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE)
                                            .map(deviceInfo -> new ExchangeServiceDeviceInfo(deviceInfo, false))
                                            .collect(Collectors.toList());
                                    if (deviceInfoList.isEmpty()) {
                                        showToast(getResources().getString(R.string.str_without_device_support_exchange_service), Toast.LENGTH_SHORT);
                                        restart(false);
                                        break;
                                    } else if (deviceInfoList.size() > 1) {
                                        ExchangeServiceSelectDeviceDialog selectDeviceDialog = new ExchangeServiceSelectDeviceDialog(this, deviceInfoList, new ExchangeServiceSelectDeviceDialog.OnClickedListener() {
                                            @Override
                                            public void OnConfirmClicked(DeviceInfo deviceInfo) {
                                                mSelectedExchangeServiceDeviceId = deviceInfo.getnDevID();
                                                intent.putExtra("KEY_EXCHANGE_DEVICE_ID", mSelectedExchangeServiceDeviceId);
                                                setResult(RESULT_CODE_EXCHANGE_CODE, intent);
                                                finish();
                                            }

                                            @Override
                                            public void OnCancelClicked() {
                                                restart(false);
                                            }
                                        });
                                        // Touching outside the chooser does not close it, so the
                                        // screen is never left with scanning paused and no
                                        // chooser.
                                        selectDeviceDialog.setCanceledOnTouchOutside(false);
                                        selectDeviceDialog.show();
                                        break;
                                    } else {
                                        // With exactly one eligible device its ID is filled in,
                                        // and the code goes on to the shared result below.
                                        mSelectedExchangeServiceDeviceId = deviceInfoList.get(0).getDeviceInfo().getnDevID();
                                    }
                                }
                                // "disk" codes reach here without the chooser, carrying the
                                // preselected device ID or 0.
                                intent.putExtra("KEY_EXCHANGE_DEVICE_ID", mSelectedExchangeServiceDeviceId);
                                setResult(RESULT_CODE_EXCHANGE_CODE, intent);
                                finish();
                            }
                        }
                        break;
                    case "share":
                        // Share-type codes go back to the caller with code 1003.
                        Intent intent = new Intent();
                        intent.putExtra("KEY_QR_CODE", qrcode);
                        setResult(1003, intent);
                        finish();
                        break;
                    default:
                        // Any other type, including "" from an unreadable reply, is unsupported
                        // and scanning resumes.
                        showToast(R.string.str_unsupported_qrcode);
                        restart(false);
                        break;
                }
        }
    }

    /**
     * Height from getRealMetrics, which includes the system bars, unlike
     * getResources().getDisplayMetrics() used elsewhere.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Decodes the picked image after 500 ms on the main thread, then handles it like a camera
     * result. Without the handler it runs on the UI thread at once. A null Uri or a decode with no
     * code only shows a toast.
     */
    private void handleAlbumPic(Intent data) {
        Uri uri = data.getData();
        if (mBaseActivityHandler != null) {
            mBaseActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String result = scanningImage(uri);
                    if (result != null) {
                        handleDecode(result);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    }
                }
            }, 500);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = scanningImage(uri);
                    if (result != null) {
                        handleDecode(result);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * 扫描二维码图片的方法
     *
     * @param uri 包含二维码的图片uri
     * @return 识别出的第一个二维码内容，未识别到时为 null
     */
    public String scanningImage(Uri uri) {
        // Decodes the image with BitmapUtil, asking for 500 by 500, and runs the scan kit's
        // photo-mode analyser on it with the same format mask as the camera. Only the first code
        // found is returned.
        if (uri == null) {
            return null;
        }
        Bitmap scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        if (scanBitmap == null) {
            return null;
        }
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(true)
                .setHmsScanTypes(8191).create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, scanBitmap, options);

        if (hmsScans == null || hmsScans.length <= 0 || TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            //do with no result
            return null;
        } else {
            //result handling
            for (HmsScan hmsScan : hmsScans) {
                LogUtil.i("CaptureActivity", "获取到的二维码格式：" + hmsScan.getOriginalValue());
            }
            return hmsScans[0].getOriginalValue();
        }

    }


    /**
     * Handles the gallery pick and the AuthorizeActivity answer. The authorised credentials become
     * a new locally added device, and the share flow opens (code 14) as after a successful login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("CaptureActivity", "onActivityResult=" + requestCode + " " + resultCode);
        if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
            if (resultCode == RESULT_OK) {
                // 识别相册选取的图片
                handleAlbumPic(data);
            }
        } else if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE) {
            if (resultCode == RESULT_OK && data != null) {
                int deviceId = data.getIntExtra("KEY_DEVICE_ID", 0);
                String username = data.getStringExtra("KEY_LOGIN_USERNAME");
                String password = data.getStringExtra("KEY_LOGIN_PASSWORD");
                DeviceInfo deviceInfo = new DeviceInfo(-1, deviceId, "",
                        "192.168.1.1", 8800,
                        username, password,
                        "", deviceId + ".camhost.example", Defines.SERVER_SAVE_TYPE_ADD);
                DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                AddDeviceActivity.actionStart(this, 14, deviceId, username, password);
            }
        }
    }

    /**
     * 闪光灯调整
     *
     * @param isOpen 是否开启
     * @return 是否处于所需状态
     */
    private boolean setFlashLight(boolean isOpen) {
        // Toggles only when the current state differs from the one asked for, so asking for "off"
        // with the light already off returns true without touching it.
        if (remoteView == null) {
            return false;
        }
        if (remoteView.getLightStatus() != isOpen) {
            return remoteView.switchLight();
        }
        return true;
    }

    /**
     * Shown when the phone is on a device access point during new-platform configuration.
     * Confirming opens the system Wi-Fi settings in a new task; dismissing the dialog by any means
     * resumes scanning after 2 s.
     */
    private void showConnectToWorkWiFiTipDialog() {
        CommonBottomDialog tipDialog = new CommonBottomDialog(this)
                .setTitleText(R.string.net_not_available)
                .setContentText(R.string.conect_to_dev_work_wifi_fist_before_config_net)
                .setConfirmText(R.string.str_confirm)
                .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restart(false);
            }
        });
        tipDialog.show();
    }

    /**
     * Registered for "RECEIVER_FINISH". On O and later it is registered with RECEIVER_NOT_EXPORTED
     * so broadcasts from other apps do not reach it. It is unregistered in onDestroy.
     */
    private void initFinishReceiver() {
        finishReceiver = new FinishReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(finishReceiver, new IntentFilter("RECEIVER_FINISH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, new IntentFilter("RECEIVER_FINISH"));
        }
    }

    /**
     * Loads the 4G card data for the device with a loading dialog that cannot be cancelled. The
     * recharge page opens on the main thread when the data arrives; failures show a network toast.
     */
    private void click4GReCharge(int devID) {
        showLoadingDialog(false, getResources().getString(R.string.str_loading), null);
        Query4gFlowUtils.query4GFlow(devID, new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("CaptureActivity", "run: goTo4GReCharge -> onFailure -> exception: " + e.toString());
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Device4GCardInfo result) {
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            goTo4GRecharge(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks the domestic or overseas recharge URL from the card data. CPE devices always open it
     * in the system browser. Otherwise the in-app payment page (mode 2) is used, except in
     * customised builds that support auto-renewal, which also use the browser.
     */
    public void goTo4GRecharge(Device4GCardInfo result) {
        int devId = result.getFirstData().getDev_id();
        String iccId = result.getFirstData().getIccid();
        String link2;
        if (!Query4gFlowUtils.is4GOverseas(result.getFirstData())) {
            link2 = OkHttpUtil.get4gRechargeUrl(CaptureActivity.this, devId, iccId);
        } else {
            link2 = OkHttpUtil.getOverseas4gRechargeUrl(CaptureActivity.this, devId, iccId);
        }
        LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> link: " + link2);
        // cpe设备的话，打开浏览器去购买
        if (GlobalDefines.isCPEDevice(devId)) {
            Uri uri = Uri.parse(link2);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        if (GlobalConfiguration.sIsSupport4GAutoRenew) {
            LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> 支持签约续费");
            if (!GlobalConfiguration.sIsCustomized) {
                H5PayActivity.actionStart(CaptureActivity.this, link2, 2);
            } else {
                // 定制化的app，直接去浏览器页面购买
                Uri uri = Uri.parse(link2);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> 不支持签约续费");
            H5PayActivity.actionStart(CaptureActivity.this, link2, 2);
        }
    }

    /**
     * Shows the tip at the current position, or with isLoop moves to the next tip first. The
     * position wraps with a modulo, so with three tips the sequence runs 0, 1, 2, 0; a one-tip
     * array stays at 0. The three searching tips repost mDiscoveryTipsRunnable every 3 s; the
     * static tips do not, which ends the rotation.
     */
    private void setDiscoveryTips(boolean isLoop) {
        if (mDiscoveryTipsTxtResIdArray == null) {
            return;
        }

        if (isLoop) {
            mDiscoveryTipsTxtCurPos = ++mDiscoveryTipsTxtCurPos % mDiscoveryTipsTxtResIdArray.length;
        }
        if (mDiscoveryTipsTxtCurPos < 0 || mDiscoveryTipsTxtCurPos >= mDiscoveryTipsTxtResIdArray.length) {
            return;
        }

        if (mDiscoveryTipsRunnable == null) {
            mDiscoveryTipsRunnable = new Runnable() {
                @Override
                public void run() {
                    setDiscoveryTips(true);
                }
            };
        }

        if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_no_necessary_permissions) {
            // Static tips use setCurrentText and set their icons on the view already showing, so
            // they change without the switcher's transition.
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_no_necessary_permissions));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_auto_searching_nearby_devices) {
            // When cycling, the icon is set on the next view and setText animates to it. On the
            // first call the current view is updated in place instead.
            if (isLoop) {
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_auto_searching_nearby_devices));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_auto_searching_nearby_devices));
            }
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_turn_on_or_reset_device) {
            if (isLoop) {
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_turn_on_or_reset_device));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_turn_on_or_reset_device));
            }
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_open_necessary_permissions) {
            if (isLoop) {
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_open_necessary_permissions));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_open_necessary_permissions));
            }
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_no_nearby_devices) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_no_nearby_devices));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        }else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.device_search_total_found_some_device) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            // Html.fromHtml renders the count formatted into the string, for example 5 for 3
            // Wi-Fi/LAN plus 2 BLE devices.
            binding.tsDiscoveryTips.setCurrentText(Html.fromHtml(getString(R.string.device_search_total_found_some_device, (mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()))));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.str_auto_search_nearby_device) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.str_auto_search_nearby_device));
            // Only this tip shows the start-search button, used after the user declined the search
            // prompt.
            binding.tvStartSearchDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the user drag the bottom panel between mFoldMinHeight and the full height under the top
     * bar. On release it animates for 200 ms to one end, chosen by the direction moved since the
     * finger went down, and sets which controls and how many devices are shown.
     */
    private void initFoldListener() {
        binding.svAddWays.setScrollVerticallyEnable(mIsFold);
        binding.clFold.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen Y of the finger-down point and of the last move. 0 means "no gesture in
            // progress".
            float lastDownRawY = 0;
            float lastRawY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d("CaptureActivity", "onTouch() called with: v = [" + v + "], event = [" + event + "]");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The first move is measured from here; returning true claims the gesture so
                    // later moves come to this listener.
                    lastDownRawY = lastRawY = event.getRawY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move with no recorded down event, for example when a child took the down
                    // event, records its position and starts tracking without resizing.
                    if (lastDownRawY == 0) {
                        lastRawY = lastDownRawY = event.getRawY();
                        return false;
                    }
                    // Raw Y grows downward, so a negative diffY is an upward drag that raises the
                    // panel. For example a height of 840 and a move of -30 gives 870, clamped to
                    // the maximum.
                    float diffY = event.getRawY() - lastRawY;
                    lastRawY = event.getRawY();
                    LogUtil.d("CaptureActivity", "onTouch: diffY=" + diffY);
                    if (diffY == 0) {
                        return false;
                    }
                    int clFoldHeight = binding.clFold.getHeight();
                    if (diffY < 0) {
                        int maxHeight = binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom();
                        if (clFoldHeight >= maxHeight) {
                            return false;
                        }
                        clFoldHeight -= diffY;
                        if (clFoldHeight > maxHeight) {
                            clFoldHeight = maxHeight;
                        }
                    } else {
                        // Dragging down shrinks the panel but never below mFoldMinHeight, and a
                        // move that starts at the minimum is ignored.
                        if (clFoldHeight <= mFoldMinHeight) {
                            return false;
                        }
                        clFoldHeight -= diffY;
                        if (clFoldHeight < mFoldMinHeight) {
                            clFoldHeight = mFoldMinHeight;
                        }
                    }
                    binding.clFold.getLayoutParams().height = clFoldHeight;
                    binding.clFold.requestLayout();

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The release direction is measured from the down point, not the last move, so
                    // a small reverse at the end does not change where the panel snaps.
                    float diffRawY = event.getRawY() - lastDownRawY;
                    lastDownRawY = lastRawY = 0;
                    LogUtil.d("CaptureActivity", "onTouch: diffRawY=" + diffRawY + ", mIsFold=" + mIsFold);
                    if (diffRawY == 0) {
                        return false;
                    }

                    boolean tempIsFold = mIsFold;
                    int clFoldHeightFrom = binding.clFold.getHeight();
                    int clFoldHeightTo;
                    if (diffRawY < 0) {
                        // Already fully raised and released upward: nothing to animate.
                        if (mIsFold && clFoldHeightFrom == binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom()) {
                            return false;
                        }
                        mIsFold = true;
                        binding.svAddWays.setScrollVerticallyEnable(true);
                        clFoldHeightTo = binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom();
                    } else {
                        // Dragging down scrolls the methods list back to the top before scrolling
                        // is disabled, so it does not stay part-way down when collapsed.
                        binding.svAddWays.scrollTo(0, 0);
                        if (!mIsFold && clFoldHeightFrom == mFoldMinHeight) {
                            return false;
                        }
                        mIsFold = false;
                        binding.svAddWays.setScrollVerticallyEnable(false);
                        clFoldHeightTo = mFoldMinHeight;
                    }
                    // Animates from the dragged height to the chosen end, writing layout params at
                    // each step as the click handlers do.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(clFoldHeightFrom, clFoldHeightTo);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int curValue = (int) animator.getAnimatedValue();
                            binding.clFold.getLayoutParams().height = curValue;
                            binding.clFold.requestLayout();
                        }
                    });
                    valueAnimator.setDuration(200);
                    valueAnimator.start();

                    // -1 lets the adapter show every device; 4 is the collapsed limit.
                    int maxShowSize = 4;
                    int searchDeviceCount = mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
                    // Raised with devices found: on first raising, or if methods were already
                    // showing, show methods with up to four devices; otherwise keep the full
                    // device list. With no devices only the ID-entry link is offered.
                    if (diffRawY < 0) {
                        if (binding.gvDiscoveredDevices.getVisibility() == View.VISIBLE) {
                            if (!tempIsFold || binding.svAddWays.getVisibility() == View.VISIBLE) {
                                binding.svAddWays.setVisibility(View.VISIBLE);
                                binding.tvMoreDevices.setText(R.string.add_device_more_devices);
                                binding.tvMoreDevices.setPadding(0, DimenUtil.dp2pxInt(CaptureActivity.this, 10), 0, 0);
                                binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                                binding.tvMoreAddWays.setVisibility(View.GONE);
                                binding.tvInputDid.setVisibility(View.VISIBLE);
                            } else {
                                maxShowSize = -1;
                                binding.svAddWays.setVisibility(View.GONE);
                                binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                                binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(CaptureActivity.this, 10));
                                binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                                binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                                binding.tvInputDid.setVisibility(View.GONE);
                            }
                        } else {
                            binding.tvMoreDevices.setVisibility(View.GONE);
                            binding.tvMoreAddWays.setVisibility(View.GONE);
                            binding.tvInputDid.setVisibility(View.VISIBLE);
                        }
                        binding.llBottom.setVisibility(View.VISIBLE);
                    } else {
                        // Collapsed: with devices, the grid keeps four entries plus the "more
                        // devices" and "more ways" links; with none the bottom bar is hidden.
                        if (binding.gvDiscoveredDevices.getVisibility() == View.VISIBLE) {
                            binding.svAddWays.setVisibility(View.GONE);
                            binding.tvMoreDevices.setText(R.string.add_device_more_devices);
                            binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(CaptureActivity.this, 10));
                            binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                            binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                            binding.tvInputDid.setVisibility(View.GONE);
                            binding.llBottom.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvMoreDevices.setVisibility(View.GONE);
                            binding.llBottom.setVisibility(View.GONE);
                        }
                    }
                    mScanNearbyDeviceAdapter.setShowMaxSize(maxShowSize);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * After 120 s the Wi-Fi/LAN and BLE searches stop and the final tip is shown. The runnable is
     * created once and only posted here, so a second call without stopDiscoveryTimeout leaves two
     * pending posts of it.
     */
    private void startDiscoveryTimeout() {
        LogUtil.d("CaptureActivity", "startDiscoveryTimeout() called");
        if (mDiscoveryTimeoutRunnable == null) {
            mDiscoveryTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("CaptureActivity", "run: discovery timeout");
                    stopDeviceSearchThread();
                    stopBLEDeviceSearch();
                    refreshUI(true);
                }
            };
        }
        mBaseActivityHandler.postDelayed(mDiscoveryTimeoutRunnable, 120000L);
    }

    /**
     * Removes every pending post of the timeout runnable.
     */
    private void stopDiscoveryTimeout() {
        LogUtil.d("CaptureActivity", "stopDiscoveryTimeout() called");
        if (mDiscoveryTimeoutRunnable != null) {
            mBaseActivityHandler.removeCallbacks(mDiscoveryTimeoutRunnable);
        }
    }
    /**
     * All four conditions are needed for the Wi-Fi/LAN search: both location permissions, location
     * services on, Wi-Fi on, and the user agreement accepted.
     */
    public boolean isHasPermissionLocation() {
        boolean hasLocationPermission = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                && getGpsStatus(this)
                && checkWifiSwitchStatus(this)
                && GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        return hasLocationPermission;
    }
    /**
     * Like getCurWifiName but without the permission check; it returns the SSID without quotes or
     * "".
     */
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
            return wifiInfo.getSSID().replace("\"", "");
        }
        return "";
    }

    /**
     * Synchronized because DeviceSearchThread and LanSearchThread both call it and both rebuild
     * mScanInfoAP. startScan only requests a scan; getScanResults returns the results the system
     * currently holds.
     */
    public synchronized void scanWifiList() {
        if (mWifiManager != null) {
            mWifiManager.startScan();
            List<ScanResult> listWifiList = null;
            try {
                listWifiList = mWifiManager.getScanResults();
            } catch (Exception e) {
                e.getStackTrace();
            }

            if (listWifiList != null) {

                mScanInfoAP.clear();
                // Keep only device access points, one entry per SSID
                for (ScanResult sr : listWifiList) {
                    LogUtil.i("CaptureActivity", "scanWifiList: " + sr.SSID + " " + sr.toString());
                    WifiScanInfo info = new WifiScanInfo();
                    info.setScanResult(sr);

                    // Keeps access points named with the "MV" prefix, plus new-platform device
                    // access points when that platform is enabled, and tags them as type 2.
                    if (sr.SSID.startsWith("MV") ||
                (GlobalConfiguration.sIsSupportNewPlatform && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(sr.SSID))) {
                        LogUtil.d("CaptureActivity", "scan result.ssid=" + sr.SSID);
                        info.setWifiType(2);
                        boolean add = true;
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

    private void sortWifiList(List<WifiScanInfo> data) {
        if (data != null) {
            Collections.sort(data, new Comparator<WifiScanInfo>() {
                @Override
                public int compare(WifiScanInfo o1, WifiScanInfo o2) {
                    // Sorts by signal level, strongest first. Levels are negative dBm, so -40
                    // comes before -70 because -70 - (-40) is negative.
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
        // The ID comes from the access-point name when nearby info is present, otherwise from the
        // device info. An entry with no usable ID (0) is dropped rather than kept.
        List<SearchDeviceInfo> finalList = new ArrayList<>();
        for (SearchDeviceInfo info : deviceList) {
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

    /**
     * Bumping the ID before the new thread starts means a thread from an earlier search, whose ID
     * no longer matches, stops at its next check.
     */
    public void startDeviceSearchThread() {
        LogUtil.d("CaptureActivity", "startDeviceSearchThread() called" + " isSearching=" + mIsSearching);
        if (mIsSearching) {
            return;
        }
        mScanNearbyDeviceThreadID++;
        mIsSearching = true;
        mDeviceSearchThread = new DeviceSearchThread(mScanNearbyDeviceThreadID);
        mDeviceSearchThread.start();
    }

    /**
     * The ID is bumped even when no search was marked active, so any leftover thread is
     * invalidated. DeviceScanner.reset is called to end a LAN scan in progress, and interrupt
     * wakes the thread from its sleeps.
     */
    public void stopDeviceSearchThread() {
        LogUtil.d("CaptureActivity", "stopDeviceSearchThread() called");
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

    /**
     * Runs on the UI thread after Wi-Fi/LAN entries are added. A BLE entry whose device ID equals
     * a Wi-Fi/LAN entry's takes over that entry's nearby and device info, and the Wi-Fi/LAN entry
     * is removed, so each device is listed once, as Bluetooth.
     */
    private void onNearbyDeviceFound() {
        LogUtil.d("CaptureActivity", "onNearbyDeviceFound() called");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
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


    /**
     * Overrides the base check. BLE scanning needs the Bluetooth permissions plus both location
     * permissions, Bluetooth switched on, and the user agreement accepted.
     */
    @Override
    public boolean canSearchBleDevice() {
        boolean canSearchBleDevice = EasyPermissions.hasPermissions(this, concat(BluetoothUtils.getBlueToothPermissions(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
                );
        boolean isBlueToothOpen = BluetoothUtils.isBlueToothOpen();
        boolean isAcceptUserAgreementAndPrivacy = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        return canSearchBleDevice && isBlueToothOpen && isAcceptUserAgreementAndPrivacy;
    }

    /**
     * A running scan is stopped first, which also drops the old callback, so the new scan starts
     * with a fresh callback. mIsSearchingBle reflects whether startLeScan reported success.
     */
    public void startBLEDeviceSearch() {
        LogUtil.i("CaptureActivity", "startBLEDeviceSearch \u662f\u5426\u6b63\u5728\u626b\u63cf\uff1a" + mIsSearchingBle);
        if (mIsSearchingBle) {
            stopBLEDeviceSearch();
        }
        mIsSearchingBle = BluetoothUtils.startLeScan(getScanCallback());
        LogUtil.i("CaptureActivity", "\u626b\u63cf\u84dd\u7259\u8bbe\u5907\uff1a" + (mIsSearchingBle ? "\u6210\u529f" : "\u5931\u8d25"));
    }

    /**
     * Safe to call when no scan runs; clearing the callback and the flag makes late scan results
     * be dropped.
     */
    public void stopBLEDeviceSearch() {
        LogUtil.i("CaptureActivity", "stopBLEDeviceSearch  \u662f\u5426\u6b63\u5728\u626b\u63cf\uff1a" + mIsSearchingBle);
        BluetoothUtils.stopLeScan(mScanCallback);
        mScanCallback = null;
        mIsSearchingBle = false;
    }

    private ScanCallback getScanCallback() {
        if (mScanCallback == null) {
            mScanCallback = new BleScanCallback(this);
        }
        return mScanCallback;
    }

    /**
     * Runs on the UI thread. While the phone is on a device access point, only the BLE device with
     * the same ID is kept; otherwise every reported device is kept. A matching Wi-Fi/LAN entry is
     * then merged into the newest BLE entry with that ID and removed from its list.
     */
    private void onNearbyBleDeviceFound(SearchDeviceInfo searchDeviceInfo) {
        LogUtil.d("CaptureActivity", "onNearbyBleDeviceFound() called. " + searchDeviceInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || !mIsSearchingBle) {
                    return;
                }
                int deviceId = (searchDeviceInfo != null && searchDeviceInfo.getBleDevice() != null) ? BluetoothUtils.getDeviceIdFromBleName(searchDeviceInfo.getBleDevice()) : 0;
                String currentWiFiName = getCurrentWiFiName();
                LogUtil.d("CaptureActivity", "onNearbyBleDeviceFound: currentWiFiName=" + currentWiFiName);
                boolean isAroundWiFi = currentWiFiName.startsWith("MV") ||
                        com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
                if (!isAroundWiFi || deviceId == com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(currentWiFiName)) {
                    mSearchBleDeviceInfoList.add(searchDeviceInfo);
                    for (int i = 0; i < mSearchDeviceInfoList.size(); i++) {
                        if (mSearchDeviceInfoList.get(i).getDeviceStrId().equals(String.valueOf(deviceId))) {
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
                    refreshUI(false);
                }
            }
        });
    }

    /**
     * With discoveryFinish the tips are reduced to one final message: a found count when any
     * devices exist, "no nearby devices" otherwise. The rest sets the grid and panel controls from
     * the device count and whether the panel is raised and showing methods.
     */
    private void refreshUI(boolean discoveryFinish) {
        LogUtil.d("CaptureActivity", "refreshUI: discoveryFinish=" + discoveryFinish + ", totalSize=" + (mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()));
        if (discoveryFinish) {
            mDiscoveryTipsTxtCurPos = 0;
            mDiscoveryTipsTxtResIdArray = new int[]{(mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 0 ?
                    R.string.device_search_total_found_some_device : R.string.add_device_no_nearby_devices};
            setDiscoveryTips(false);
        }

        // The adapter shows every entry only when raised without the methods list; otherwise four.
        // "More devices" needs more than four entries.
        if ((mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()) > 0) {
            int addWaysVisibility = binding.svAddWays.getVisibility();
            boolean isExpand = addWaysVisibility == View.VISIBLE;
            if (mScanNearbyDeviceAdapter != null) {
                mScanNearbyDeviceAdapter.setShowMaxSize(mIsFold&&!isExpand ? -1 : 4);
            }
            binding.gvDiscoveredDevices.setVisibility(View.VISIBLE);
            if (mIsFold) {
                binding.tvMoreDevices.setText(isExpand ?
                        R.string.add_device_more_devices : R.string.add_device_see_nearby_devices);
                binding.tvMoreDevices.setPadding(0, isExpand ? DimenUtil.dp2pxInt(this, 10) : 0, 0, isExpand ? 0 : DimenUtil.dp2pxInt(this, 10));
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
    /**
     * Handles a click on a device found on the local network.
     *
     * @param searchDeviceInfo the clicked device
     */
    public void handleLanDeviceClick(final Handler handler, final SearchDeviceInfo searchDeviceInfo) {
        // New-platform devices go straight to the LAN add flow (code 24), marked with the LAN-add
        // save type. Older devices do the same only while the phone is on their own "MV" access
        // point. Any other device is logged into first, with loginType 2, and the answer is
        // handled by handleAdd.
        LogUtil.d("CaptureActivity", "handleLanDeviceClick() called with: searchDeviceInfo = [" + searchDeviceInfo + "]");
        ScanResult scanResult = null;
        if (searchDeviceInfo.getDeviceInfo() != null && searchDeviceInfo.getDeviceInfo().getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                scanResult = searchDeviceInfo.getNearbyDeviceInfo().getScanResult();
            }
            searchDeviceInfo.getDeviceInfo().setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
            AddDeviceActivity.actionStart(this, 24, scanResult, searchDeviceInfo.getDeviceInfo());
            return;
        }
        if (searchDeviceInfo.getDeviceInfo() != null && (searchDeviceInfo.getDeviceInfo().getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW &&
                getCurrentWiFiName().equals("MV" + searchDeviceInfo.getDeviceInfo().getnDevID()))) {
            if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                scanResult = searchDeviceInfo.getNearbyDeviceInfo().getScanResult();
            }
            AddDeviceActivity.actionStart(this, 24, scanResult, searchDeviceInfo.getDeviceInfo());
            return;
        }
        // Cancelling the loader stops the login thread, which also resets loginType so a late
        // answer is ignored.
        showLoadingDialog(false, "", this::stopLoginThread);
        loginType = 2;
        startLoginThread(handler, searchDeviceInfo.getDeviceInfo());
    }

    /**
     * Shows the reusable searching dialog and starts a LanSearchThread with a fresh ID. While
     * mIsLanSearching is true the background discovery thread skips its own LAN scans.
     */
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
        mLanSearchID++;
        mIsLanSearching = true;
        LanSearchThread lanSearchThread = new LanSearchThread(mLanSearchID);
        lanSearchThread.start();
    }

    /**
     * Bumping the ID makes the running LanSearchThread return at its next check and drop its
     * posted result. The scanner is reset only if a search was marked active.
     */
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


    /**
     * A new ID makes any earlier thread drop its result when it finishes; the earlier thread is
     * not interrupted here.
     */
    public void startLoginThread(Handler handler, DeviceInfo deviceInfo) {
        mLoginThreadID++;
        mLoginThread = new LoginThread(handler, deviceInfo, mLoginThreadID);
        mLoginThread.start();
    }

    /**
     * Invalidates and interrupts the current login, and clears loginType so a 10407 message
     * already queued is ignored.
     */
    public void stopLoginThread() {
        mLoginThreadID++;
        if (mLoginThread != null) {
            mLoginThread.interrupt();
            mLoginThread = null;
        }
        loginType = 0;

    }

    /**
     * Opens manual links in the browser with the app id appended, when instructions are enabled.
     */
    private boolean handleBrowserInstruction(String url) {
        // Handled only when instructions are switched on and the text contains "manual". The app
        // ID is added as a query parameter and the screen closes after handing the link to the
        // browser.
        if (InstructionManager.getInstance().getSwitch() && url.contains("manual")) {
            Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("app_id", String.valueOf(GlobalDefines.AD_APP_ID))
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
            return true;
        }
        return false;
    }

    /**
     * 处理编码参数
     */
    private void handleWebViewInstruction(String txt) {
        // Builds the JSON returned to the instruction caller. It starts as {"code":-1} and becomes
        // code 0 with a data object when a valid device ID is found, for example
        // {"code":0,"data":{"dev_id":"12345678"}} plus model_id and sp_id when the QR holds them.
        // The result is always returned and the screen closes, even after an exception.
        String resultString = "{\"code\":-1}";
        try {
            if (InstructionManager.getInstance().getSwitch()) {
                String ret = null;
                String deviceString = null;
                String sub42String = null;
                if (txt.startsWith("QRRESULT^111")) {
                    deviceString = parseResultNew(txt);
                } else if (txt.startsWith("QRRESULT^112")) {
                    deviceString = parseRepeaterResult(txt);
                } else if (txt.startsWith("HSS^")) {
                    ShareDeviceQrInfo shareDeviceQrInfo = new ShareDeviceQrInfo(txt);
                    deviceString = String.valueOf(shareDeviceQrInfo.getDeviceId());
                } else if (txt.startsWith("V380^") || (GlobalConfiguration.sIsSupportNewPlatform && txt.startsWith("HSC^")) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && txt.startsWith("HSBS^"))) {
                    DeviceQR deviceQR = new DeviceQR(txt);
                    deviceString = String.valueOf(deviceQR.getDeviceId());
                    if (deviceQR.getModelId() != 0) {
                        sub42String = String.valueOf(deviceQR.getModelId());
                    } else if (!TextUtils.isEmpty(deviceQR.getStrModel()) && !"null".equals(deviceQR.getStrModel())) {
                        sub42String = deviceQR.getStrModel();
                    }
                    if (deviceQR.getSubProductId() != 0) {
                        ret = String.valueOf(deviceQR.getSubProductId());
                    }
                }
                JSONObject jsonObject = new JSONObject();

                int rlt = -1;
                // The ID must also pass DeviceManager's validity check, so a stored-device code
                // with an invalid ID still yields code -1.
                if (!TextUtils.isEmpty(deviceString) && DeviceManager.getInstance().isValidDeviceID(deviceString)) {
                    rlt = 0;
                }
                jsonObject.put("code", rlt);
                JSONObject data = null;
                if (rlt == 0) {
                    data = new JSONObject();
                    data.put("dev_id", deviceString);
                    if (sub42String != null) {
                        data.put("model_id", sub42String);
                    }
                    if (ret != null) {
                        data.put("sp_id", ret);
                    }
                    jsonObject.put("data", data);
                }
                resultString = jsonObject.toString();
            }
        } catch (Exception e) {
            LogUtil.e("CaptureActivity", "handleDecodeInstruction: " + e.toString());
        } finally {
            LogUtil.d("CaptureActivity", "handleDecodeInstruction: " + resultString);
            Intent intent = new Intent();
            intent.putExtra("KEY_INSTRUCTION_RESULT", resultString);
            setResult(RESULT_CODE_INSTRUCTION, intent);
            finish();
        }
    }

    /**
     * 查询地域
     */
    public void queryLocation(Runnable confirmAreaCallBack) {
        // Finds the user's country from the system locale. When the locale's two-letter code is
        // not in the country table, it asks an IP-location service, sending the WebView user
        // agent. Both routes then show the country confirm dialog, whose confirm runs
        // confirmAreaCallBack; a cancelled or failed lookup shows it with an unknown country.
        LogUtil.i("CaptureActivity", "queryLocation");
        String systemCountry = null;
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (systemLocale != null) {
            systemCountry = systemLocale.getCountry();
        } else {
            LogUtil.d("CaptureActivity", "systemLocale is null");
        }
        CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(systemCountry);
        if (country != null) {
            mIntCountryCode = country.intCountryCode;
        } else {
            mIntCountryCode = -1;
        }
        LogUtil.d("CaptureActivity", "country= " + country + "  mIntCountryCode= " + mIntCountryCode);
        if (mIntCountryCode == -1) {
            showLoadDialogWithCancelControl(false, false, getString(R.string.str_getting_area), new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetIpLocation();
                    mIntCountryCode = -1;
                    showCountryConfirmDialog(confirmAreaCallBack);
                }
            });
            String userAgent = WebSettings.getDefaultUserAgent(this);
            List<OkHttpUtil.HttpHeader> header = new LinkedList<>();
            header.add(new OkHttpUtil.HttpHeader("User-Agent", userAgent));
            OkHttpUtil.getIpLocation(header, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("CaptureActivity", "getIpLocation onFailure e= " + e);
                    mIntCountryCode = -1;
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i("CaptureActivity", "getIpLocation onResponse response= " + response);
                    String strBody;
                    // A country_code the table does not know resets the code to -1. A JSON error
                    // leaves whatever value was set before.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            strBody = response.body().string();
                        } else {
                            strBody = "";
                        }
                        LogUtil.i("CaptureActivity", "getIpLocation onResponse strBody= " + strBody);
                        try {
                            JSONObject jObject = new JSONObject(strBody);
                            String twoLetterCountryCode = jObject.optString("country_code");
                            LogUtil.i("CaptureActivity", "getIpLocation onResponse twoLetterCountryCode= " + twoLetterCountryCode);
                            CountryDefines.Country timeZoneIp2CountryCode = CountryDefines.getInstance().twoLetterKeyCountryMap.get(twoLetterCountryCode);
                            if (timeZoneIp2CountryCode != null) {
                                mIntCountryCode = timeZoneIp2CountryCode.intCountryCode;
                            } else {
                                mIntCountryCode = -1;
                            }
                        } catch (JSONException e) {
                            LogUtil.e("CaptureActivity", "getIpLocation onResponse JSONException e=" + e);
                        }
                    } else {
                        LogUtil.e("CaptureActivity", "getIpLocation onResponse not success: e=" + response.code());
                        mIntCountryCode = -1;
                    }
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                }
            });
        } else {
            showCountryConfirmDialog(confirmAreaCallBack);
        }
    }

    /**
     * 显示确认地域提示框
     */
    public void showCountryConfirmDialog(Runnable confirmAreaCallBack) {
        // Builds a new dialog only when none is added and visible, so repeated calls while it is
        // open do not stack dialogs. Confirming stores the chosen numeric code before running the
        // callback.
        if (mCountryConfirmDialog == null || !mCountryConfirmDialog.isAdded() || !mCountryConfirmDialog.isVisible()) {
            mCountryConfirmDialog = new CountryConfirmDialogFragment(GlobalDefines.getLanguageType(this), mIntCountryCode, new CountryConfirmDialogFragment.Listener() {
                @Override
                public void onConfirm(String twoLetterCountryCode, int intCountryCode, CountryConfirmDialogFragment dialog) {
                    LogUtil.d("CaptureActivity", "onConfirm twoLetterCountryCode = " + twoLetterCountryCode + "   intCountryCode = " + intCountryCode);
                    mIntCountryCode = intCountryCode;
                    dialog.dismiss();
                    confirmAreaCallBack.run();
                }
            });
            mCountryConfirmDialog.show(getSupportFragmentManager(), "CountryConfirmDialogFragment");
        }
    }

    /**
     * 开始搜索附近设备
     *
     * @param promptsType 0:需要弹框提示；1:已弹框提示，同意；2:已弹框提示，取消
     */
    private void startSearchNearbyDevice(final int promptsType) {
        // Chooses a search mode from what is allowed: Wi-Fi/LAN plus BLE, Wi-Fi/LAN only, BLE
        // only, or no search with a permission tip. On Chinese-language screens the first two
        // first need consent, asked again or remembered according to promptsType, and "don't ask
        // again" stores 1 or 2 for onResume to pass back.
        boolean hasLocationPermission = isHasPermissionLocation();
        boolean canSearchBleDevice = canSearchBleDevice();
        mDiscoveryTipsTxtCurPos = 0;
        final String language = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onResume hasPermissionLocation = " + hasLocationPermission + "\n" +
                        "canSearchBleDevice = " + canSearchBleDevice + "\n" +
                        "promptsType = " + promptsType + "\n" +
                        "language = " + language
        );
        if (hasLocationPermission && canSearchBleDevice) {
            if (language.equals("cn") || language.equals("cht")) {
                if (promptsType == 0) {
                    new AgreeSearchNearbyDialog(this, new AgreeSearchNearbyDialog.Listener() {
                        @Override
                        public void onClickAgree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickAgree isNoMorePrompts = " + isNoMorePrompts);
                            hasLocationPermissionAndCanSearchBleDevice();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 1);
                            }
                        }

                        @Override
                        public void onClickDisagree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickDisagree isNoMorePrompts = " + isNoMorePrompts);
                            showStartSearchNearbyDeviceTips();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 2);
                            }
                        }
                    }).show();
                } else if (promptsType == 1) {
                    hasLocationPermissionAndCanSearchBleDevice();
                } else {
                    showStartSearchNearbyDeviceTips();
                }
            } else {
                hasLocationPermissionAndCanSearchBleDevice();
            }
        } else if (hasLocationPermission) {
            if (language.equals("cn") || language.equals("cht")) {
                if (promptsType == 0) {
                    new AgreeSearchNearbyDialog(this, new AgreeSearchNearbyDialog.Listener() {
                        @Override
                        public void onClickAgree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickAgree isNoMorePrompts = " + isNoMorePrompts);
                            onlyHasLocationPermissionSearchDevice();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 1);
                            }
                        }

                        @Override
                        public void onClickDisagree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickDisagree isNoMorePrompts = " + isNoMorePrompts);
                            showStartSearchNearbyDeviceTips();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 2);
                            }
                        }
                    }).show();
                } else if (promptsType == 1) {
                    onlyHasLocationPermissionSearchDevice();
                } else {
                    showStartSearchNearbyDeviceTips();
                }
            } else {
                onlyHasLocationPermissionSearchDevice();
            }
        } else if (canSearchBleDevice) {
            // BLE only: the three tips include the one asking for the missing permissions, and
            // tapping it opens the permission screen.
            mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device, R.string.add_device_open_necessary_permissions};
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 00");
            setDiscoveryTips(false);
            startBLEDeviceSearch();
            startDiscoveryTimeout();
        } else {
            // No search can run, so only the no-permission tip is shown and no timeout is started.
            mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_no_necessary_permissions};
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 01");
            setDiscoveryTips(false);
        }
    }

    /**
     * 拥有位置信息权限并可搜索蓝牙设备
     */
    private void hasLocationPermissionAndCanSearchBleDevice() {
        // Starts both searches with two rotating tips. BLE is skipped while the phone is on a
        // device access point, where only that device matters and the Wi-Fi/LAN search covers it.
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "hasLocationPermissionAndCanSearchBleDevice");
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 04");
        setDiscoveryTips(false);
        startDeviceSearchThread();
        String currentWiFiName = getCurrentWiFiName();
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "startSearchDevice: currentWiFiName=" + currentWiFiName);
        boolean isSmartCfg = currentWiFiName.startsWith("MV");
        boolean isNewPlatformDeviceAP = com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
        // 连接设备热点时不进行蓝牙搜索
        if (!isSmartCfg && !isNewPlatformDeviceAP) {
            startBLEDeviceSearch();
        }
        startDiscoveryTimeout();
    }

    /**
     * 仅拥有位置信息权限并搜索设备
     */
    private void onlyHasLocationPermissionSearchDevice() {
        // Wi-Fi/LAN search only. The third tip asks for the Bluetooth permissions that are
        // missing.
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onlyHasLocationPermissionSearchDevice");
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device, R.string.add_device_open_necessary_permissions};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 05");
        setDiscoveryTips(false);
        startDeviceSearchThread();
        startDiscoveryTimeout();
    }

    /**
     * 显示开始搜索附近设备文案
     */
    private void showStartSearchNearbyDeviceTips() {
        // Shows the single tip with the start-search button, after the user declined the search
        // prompt.
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.str_auto_search_nearby_device};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 06");
        setDiscoveryTips(false);
    }

    /**
     * 显示【添加设备提示】的弹框
     */
    private void showAddDeviceTipsDialog(final int skipType) {
        // On Chinese-language screens the user must agree once before any add method runs.
        // Agreement is stored and later calls skip the dialog; declining does nothing.
        String language = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog skipType = " + skipType + ", language: " + language);
        if (language.equals("cn") || language.equals("cht")) {
            boolean isAllowAddDeviceGetInfo = SPUtil.isAllowAddDeviceGetInfo(this);
            if (isAllowAddDeviceGetInfo) {
                addDeviceSkipAction(skipType);
                return;
            }
            new AgreeAddDeviceDialog(this, new AgreeAddDeviceDialog.Listener() {
                @Override
                public void onClickAgree() {
                    LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog onClickAgree");
                    SPUtil.setAllowAddDeviceGetInfo(CaptureActivity.this, true);
                    addDeviceSkipAction(skipType);
                }

                @Override
                public void onClickDisagree() {
                    LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog onClickDisagree");
                }
            }).show();
        } else {
            addDeviceSkipAction(skipType);
        }
    }

    private void addDeviceSkipAction(final int skipType) {
        // Skip types 0, 1 and 2 open the Wi-Fi, 4G and wired add flows (codes 25, 26, 27), 4 opens
        // ID entry (code 12), and 3 starts a local-network search, which needs Wi-Fi connected.
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "addDeviceSkipAction skipType = " + skipType);
        switch (skipType) {
            case 0:
                AddDeviceActivity.actionStart(CaptureActivity.this, 25, null);
                break;
            case 1:
                AddDeviceActivity.actionStart(CaptureActivity.this, 26, null);
                break;
            case 2:
                AddDeviceActivity.actionStart(CaptureActivity.this, 27, null);
                break;
            case 3:
                if (Functions.isWifiConnected(this)) {
                    startLanSearch();
                } else {
                    showConfirmAndCancelDialog(false, true, true, getString(R.string.str_config_smartlink_open_wifi_switch), getString(R.string.add_device_local_network_open_wifi_switch), false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // From Android 10 apps cannot switch Wi-Fi on themselves, so the
                            // settings page opens and the search is not started automatically.
                            // Older versions switch Wi-Fi on and start searching at once.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // 10或以上跳转到系统WLAN页面
                                Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(panelIntent, 0);
                            } else {
                                if (mWifiManager == null) {
                                    mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                }
                                mWifiManager.setWifiEnabled(true);
                                startLanSearch();
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }
                break;
            case 4:
                AddDeviceActivity.actionStart(CaptureActivity.this, 12, null);
                break;
            default:
                break;
        }
    }

    // 扫描指定时间段内的在线 AP 上的设备的线程
    private class DeviceSearchThread extends Thread {

        /**
         * Copy of mScanNearbyDeviceThreadID at creation; every check compares the two, and a
         * mismatch means this search was stopped or replaced.
         */
        private int mThreadID;

        public DeviceSearchThread(int id) {
            mThreadID = id;
        }

        /**
         * Repeats rounds for up to 120 s. Each round waits for Wi-Fi, scans access points, posts
         * new AP entries, runs a LAN search, posts new LAN entries, then sleeps 10 s. Checks on
         * the thread ID between steps let stopDeviceSearchThread end it quickly.
         */
        @Override
        public void run() {
            final long startTimeMillis = System.currentTimeMillis();
            LogUtil.d("CaptureActivity", "DeviceSearchThread run() called ID=" + mThreadID + " "
                    + mScanNearbyDeviceThreadID);
            while (mThreadID == mScanNearbyDeviceThreadID
                    && System.currentTimeMillis() - startTimeMillis < 120000L) {
                //循环等待直到当前WIFI可用
                LogUtil.d("CaptureActivity", "DeviceSearchThread run: wifiState="
                        + (mWifiManager != null ? mWifiManager.getWifiState() : null));
                // Waits in 100 ms steps, only for the time left in the 120 s window. For example
                // after 30 s the limit is 1200 - 300 = 900 steps. Once Wi-Fi is enabled it waits
                // one more second before scanning.
                if (mWifiManager != null && mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    int intervalCount = 0;
                    int maxSleepInterval = 100;
                    int maxContinuesSleep = 120000 / maxSleepInterval;
                    maxContinuesSleep -= (int) ((System.currentTimeMillis() - startTimeMillis) / maxSleepInterval);
                    while (mThreadID == mScanNearbyDeviceThreadID && intervalCount < maxContinuesSleep) {
                        intervalCount++;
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
                // Checked again after the wait, since the search may have been stopped meanwhile.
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
                // Up to three scans, stopping at the first that finds any device access point.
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
                    // While connected to a device access point only that access point is listed.
                    // Otherwise new-platform device access points are left out, and "_lan" access
                    // points are listed only while connected to them.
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
                    // scanWifiList fills each entry with a scan result, so the earlier null checks
                    // only matter for the filters above.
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

                    // Connect type 3 marks a "_lan" access point the phone is on, which the item
                    // click routes to the LAN_AP flow.
                    if (wifiScanInfo.getScanResult().SSID.endsWith("_lan")
                            && wifiScanInfo.getScanResult().SSID.equals(currentWiFiName)) {
                        deviceInfo.setConnectType(3);
                    }
                    // An access point already listed only gets its nearby info refreshed; new ones
                    // are collected and, after dropping saved devices, added on the main thread.
                    SearchDeviceInfo searchDeviceInfo = new SearchDeviceInfo(1, deviceInfo, null);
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
                // Devices already in the user's list are removed before posting, so saved devices
                // never appear as nearby.
                resultList = filterDeviceListExist(resultList);
                if (mThreadID != mScanNearbyDeviceThreadID || mBaseActivityHandler == null) {
                    return;
                }
                if (resultList.size() > 0) {
                    final List<SearchDeviceInfo> foundList = resultList;

                    // The list is extended and the UI callback run on the handler. The callback
                    // checks the ID again so that a search cancelled in between neither adds nor
                    // notifies.
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mThreadID != mScanNearbyDeviceThreadID) {
                                return;
                            }
                            mSearchDeviceInfoList.addAll(foundList);
                            onNearbyDeviceFound();
                        }
                    });
                }
                if (mThreadID != mScanNearbyDeviceThreadID) {
                    return;
                }
                // LAN search step. It is skipped while the user's own LAN search runs, to avoid
                // two scans on the same scanner.
                resultList = new ArrayList<>();
                List<DeviceAsSearch> lanDeviceList = null;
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
                    // The device ID of the access point the phone is on, used to keep only that
                    // device while connected to it.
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
                        // New-platform base stations are never listed, and bound new-platform
                        // devices are listed only while the phone is on a new-platform device
                        // access point.
                        if (deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && deviceAsSearch.getSpecDevType() == IoTDevAbilityDefines._abl_spec_devtype.ABL_SPEC_DT_BASE_STATION) {
                            //iot基站不显示
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice iot station "
                                    + deviceAsSearch.getnDevID());
                            continue;
                        }
                        if (!isCurrentWiFiIoTDevAP
                                && deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && deviceAsSearch.getBindState() != 0) {
                            //未连接IOT设备热点时过滤已绑定的IOT设备
                            LogUtil.d("CaptureActivity", "DeviceSearchThread run: filter lanDevice iot "
                                    + deviceAsSearch.getnDevID());
                            continue;
                        }

                        // A device already listed is updated only when it is new-platform: the
                        // entry becomes a LAN entry (type 2) with the fresh device data. An
                        // older-platform device already listed is left as it is.
                        SearchDeviceInfo searchDeviceInfo = new SearchDeviceInfo(2, null, deviceAsSearch);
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
                    final List<SearchDeviceInfo> foundLanList = resultList;

                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mThreadID != mScanNearbyDeviceThreadID) {
                                return;
                            }
                            mSearchDeviceInfoList.addAll(foundLanList);
                            onNearbyDeviceFound();
                        }
                    });
                }

                // An interrupt from stopDeviceSearchThread ends the sleep early, and the loop
                // condition then ends the thread.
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
            // Compares by device ID: access-point entries take it from the SSID and LAN entries
            // from the device info. A source with no positive ID is never treated as a duplicate,
            // and the first list entry with the same ID wins.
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
                // An entry of another type (for example BLE) is compared with the ID left over
                // from the previous entry, as the comment above notes.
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
                if (srcDeviceID == dstDeviceID) {
                    LogUtil.d("CaptureActivity", "DeviceSearchThread isListExist: " + srcDeviceID);
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Static with a weak reference, so a scan still running after the screen closes does not keep
     * the activity alive; results stop once it is collected.
     */
    private static class BleScanCallback extends ScanCallback {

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
            // Results arrive on the Bluetooth callback thread. A result with no device name, or a
            // name matching neither platform's pattern, is ignored.
            CaptureActivity activity = mWeakReference.get();
            if (result == null || activity == null) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            String address = device.getAddress();
            String name;
            if (addressNameMap.containsKey(address)) {
                name = addressNameMap.get(address);
            } else {
                name = device.getName();
                addressNameMap.put(address, name);
            }
            if (name == null) {
                return;
            }
            boolean isOldPlatform = BluetoothUtils.isOldPlatformBleDevice(name);
            boolean isNewPlatform = BluetoothUtils.isNewPlatformBleDevice(name);
            if (!(isOldPlatform || isNewPlatform)) {
                return;
            }
            // An address already in the BLE list is not reported again, so each device appears
            // once per scan.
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
            // A scan stopped after this result was produced is not reported.
            if (!activity.mIsSearchingBle) {
                return;
            }
            // Reported as a BLE entry (type 3). onNearbyBleDeviceFound then applies the
            // access-point filter and the merge on the UI thread.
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
        /**
         * Device to query, and the JSON context returned unchanged as msg.obj so handleMessage can
         * rebuild the add flow.
         */
        private final int deviceId;
        private final String info;
        private final WeakReference<CaptureActivity> weakReference;
        /**
         * Cleared by setRunning(false) or stopSync. Every step checks it, and once it is false no
         * message is sent.
         */
        private boolean isRunning;

        public QueryDeviceStateThread(CaptureActivity activity, int deviceId, String info) {
            this.weakReference = new WeakReference<>(activity);
            this.deviceId = deviceId;
            this.info = info;
        }

        /**
         * Checks reachability first. Reachable: a further thread asks LoginHelper for the device
         * status. Unreachable: the failure state -1 is sent at once.
         */
        @Override
        public void run() {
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
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceStatus stateResult = null;
                                String currentSelServer = QueryDeviceStateThread.this.info;
                                // The status call gets a placeholder DeviceInfo holding only this
                                // ID; the other fields are fixed values.
                                stateResult = LoginHelper.getDeviceStatus( new DeviceInfo(-1,
                                        deviceId,
                                        String.valueOf(deviceId),
                                        "192.168.1.1", 8800, "admin", "", "",
                                        deviceId + ".devices.example",
                                        Defines.SERVER_SAVE_TYPE_ADD));
                                if (stateResult != null) {
                                    LogUtil.i("CaptureActivity", "stateResult info: " + stateResult.toString());
                                }
                                if (!isRunning) {
                                    return;
                                }
                                if (activity.mBaseActivityHandler == null) {
                                    return;
                                }
                                Message msg = activity.mBaseActivityHandler.obtainMessage();
                                msg.obj = currentSelServer;

                                // A status result code of 1001 counts as a valid answer, and its
                                // online state goes in arg1. Any other result, or none, sends -1.
                                if (stateResult != null &&
                                        stateResult.getnResult() == 1001) {
                                    msg.what = HANDLE_DEVICE_STATUS;
                                    msg.arg1 = stateResult.getnOnlineStat();
                                } else {

                                    int nResult = 0;
                                    if (stateResult != null) {
                                        nResult = stateResult.getnResult();
                                    }
                                    msg.what = HANDLE_DEVICE_STATUS;
                                    msg.arg1 = -1;
                                    LogUtil.i("CaptureActivity", "GetDeviceStateThread: query failed " + nResult);
                                }
                                // Checked again just before sending, since the query may have been
                                // cancelled while it ran.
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
                        msg.what = HANDLE_DEVICE_STATUS;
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

        /**
         * Marks the thread running as it starts, so its own callbacks, which check the flag, can
         * proceed.
         */
        @Override
        public synchronized void start() {
            super.start();
            this.isRunning = true;
        }

        /**
         * Used when a newer decode replaces this query; only the flag is cleared and the thread
         * itself keeps running.
         */
        public synchronized void stopSync() {
            this.isRunning = false;
        }
    }

    private class LanSearchThread extends Thread
    {
        /**
         * Compared with mLanSearchID; a mismatch means the search was stopped or restarted.
         */
        private final int mThreadID;
        public LanSearchThread(int i)
        {
            super();
            mThreadID = i;
        }
        /**
         * Searches the LAN for up to 10 s and stops at the first batch with any device not yet
         * saved. It then closes the searching dialog on the main thread and opens a flow: the
         * single device when the phone is on a device access point, the list (code 34) otherwise,
         * or ID entry (code 12) when none was found.
         */
        @Override
        public void run()
        {
            SearchDeviceInfo apDeviceInfo = null;
            // 搜索局域网
            long lSearchTimeStart = System.currentTimeMillis();
            String currentWiFiName = getCurrentWiFiName();
            LogUtil.d("CaptureActivity", "LanSearchThread run: currentWiFiName=" + currentWiFiName);
            // When on a device access point, its scan entry is found so the matching LAN device
            // can carry the access-point data into the add flow.
            boolean isConnectedOldPlatformDeviceAP = currentWiFiName.startsWith("MV");
            boolean isConnectedNewPlatformDeviceAP = com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
            int nDevID = 0;
            // 查找是否有当前WIFI
            if (isConnectedOldPlatformDeviceAP || isConnectedNewPlatformDeviceAP) {
                for (int i = 0; i < 3 && mThreadID == mLanSearchID; i++) {
                    scanWifiList();
                    if (mScanInfoAP.size() > 0) {
                        break;
                    }
                }
                LogUtil.d("CaptureActivity", "LanSearchThread run: scanAPList=" + (mScanInfoAP != null ? mScanInfoAP.toString() : null));
                for (int i = 0; i < mScanInfoAP.size() && mThreadID == mLanSearchID; i++) {
                    WifiScanInfo srlAP = mScanInfoAP.get(i);
                    if (srlAP != null
                            && srlAP.getScanResult() != null
                            && currentWiFiName.equals(srlAP.getScanResult().SSID)) {
                        nDevID = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(srlAP.getScanResult().SSID);
                        // 构造AP设备对象
                        NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
                        nearbyDeviceInfo.setName(srlAP.getScanResult().SSID);
                        nearbyDeviceInfo.setScanResult(srlAP.getScanResult());
                        apDeviceInfo = new SearchDeviceInfo(1, nearbyDeviceInfo, null);
                        break;
                    }
                }
            }

            final List<SearchDeviceInfo> returnSearchDeviceInfoList = new ArrayList<>();
            // Each pass asks the scanner for the time still left, rounded up. For example after 2
            // s, 10500 - 2000 = 8500 is at least 500, and (11000 - 2000) / 1000 gives 9 seconds.
            // With under about 0.5 s left no scan is started.
            while (mThreadID == mLanSearchID
                    && (System.currentTimeMillis() - lSearchTimeStart) < 10000) {
                List<SearchDeviceInfo> addSearchDeviceInfoList = new ArrayList<>();
                List<DeviceAsSearch> lanDeviceList = null;
                // 搜索局域网设备
                if (Functions.isWifiConnected(CaptureActivity.this)) {
                    long lSearchTimeProgress = System.currentTimeMillis() - lSearchTimeStart;
                    if (10500L - lSearchTimeProgress >= 500) {
                        // 确保剩余超过一定时间才搜索
                        int seconds = (int) ((11000L - lSearchTimeProgress) / 1000);
                        lanDeviceList = DeviceScanner.getDeviceListFromLanByType3(2, seconds);
                    }
                    LogUtil.d("CaptureActivity", "LanSearchThread run: lanDeviceList=" + (lanDeviceList != null ? lanDeviceList.toString() : null));
                }
                // 处理局域网搜索到的设备列表
                if (lanDeviceList != null && lanDeviceList.size() > 0) {
                    // Same LAN filters as the background search: only the connected access point's
                    // device while on one, no new-platform base stations, and bound new-platform
                    // devices only on a new-platform access point.
                    int nCurrentDevId = com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(currentWiFiName);
                    for (DeviceAsSearch lanDevice : lanDeviceList) {
                        if (lanDevice == null) {
                            continue;
                        }
                        if ((isConnectedOldPlatformDeviceAP || isConnectedNewPlatformDeviceAP)
                                && lanDevice.getnDevID() != nCurrentDevId) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice " + lanDevice.getnDevID());
                            continue;
                        }
                        if (lanDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && lanDevice.getSpecDevType() == IoTDevAbilityDefines._abl_spec_devtype.ABL_SPEC_DT_BASE_STATION) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice iot station " + lanDevice.getnDevID());
                            continue;
                        }
                        if (!isConnectedNewPlatformDeviceAP
                                && lanDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && lanDevice.getBindState() != 0) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice iot " + lanDevice.getnDevID());
                            continue;
                        }
                        SearchDeviceInfo addSearchDeviceInfo = new SearchDeviceInfo(2, null, lanDevice);
                        // The device behind the connected access point keeps the access-point info
                        // found above.
                        if (nDevID == lanDevice.getnDevID() && apDeviceInfo != null) {
                            // 设备列表中有保存当前连接WIFI的设备ID的，把AP搜索到的信息保存起来
                            addSearchDeviceInfo.setNearbyDeviceInfo(apDeviceInfo.getNearbyDeviceInfo());
                        }
                        addSearchDeviceInfoList.add(addSearchDeviceInfo);
                    }
                }
                if (mThreadID != mLanSearchID) {
                    // 停止局域网遍历
                    return;
                }
                // Saved devices are removed; the first non-empty batch ends the search.
                List<SearchDeviceInfo> filterList = filterDeviceListExist(addSearchDeviceInfoList);
                if (filterList.size() > 0) {
                    returnSearchDeviceInfoList.addAll(filterList);
                    break;
                }

                // A short 100 ms pause between passes; an empty LAN reply otherwise spins quickly
                // until time runs out.
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            if (mThreadID != mLanSearchID) {
                // 停止局域网遍历
                return;
            }
            if (mBaseActivityHandler != null) {
                final boolean finalIsConnectedOldPlatformDeviceAP = isConnectedOldPlatformDeviceAP;
                final boolean finalIsConnectedNewPlatformDeviceAP = isConnectedNewPlatformDeviceAP;
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a cancel may arrive after the
                        // post but before this runs.
                        if (mThreadID != mLanSearchID) {
                            // 停止遍历
                            return;
                        }
                        // Stopping first bumps the ID and closes the dialog before the next screen
                        // opens.
                        stopLanSearch();
                        if (returnSearchDeviceInfoList.size() > 0) {
                            if (finalIsConnectedOldPlatformDeviceAP || finalIsConnectedNewPlatformDeviceAP) {
                                // 连接设备AP热点情况下
                                if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                                    // 支持跳动到设备授权绑定引导页面
                                    handleLanDeviceClick(mBaseActivityHandler, returnSearchDeviceInfoList.get(0));
                                } else {
                                    AddDeviceActivity.actionStart2(CaptureActivity.this, 32, returnSearchDeviceInfoList.get(0));
                                }
                            } else {
                                AddDeviceActivity.actionStart(CaptureActivity.this, 34, returnSearchDeviceInfoList, null);
                            }
                        } else {
                            // 跳动到添加设备页面
                            AddDeviceActivity.actionStart(CaptureActivity.this, 12, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs into one device off the main thread and reports the outcome as message 10407 to the
     * given handler, unless a newer login has started or this one was interrupted.
     */
    private class LoginThread extends Thread
    {
        private DeviceInfo mDeviceInfo;
        private LoginHandle loginHandle = null;
        private Handler mHandler;
        private int mLoginThread;

        public LoginThread(Handler handler, DeviceInfo devInfo, int loginThread)
        {
            super();
            mHandler = handler;
            mDeviceInfo = devInfo;
            mLoginThread = loginThread;
        }

        @Override
        public void run()
        {
            try
            {
                // An IOException leaves loginHandle null, which is reported as failure -257.
                loginHandle = Functions.SettingLogin(mDeviceInfo, activity());
            } catch (IOException e)
            {
                LogUtil.e("CaptureActivity", "LoginThread e:" + e);
            }
            // A stale or interrupted login sends nothing, so only the latest login reaches
            // handleShare or handleAdd.
            if (mLoginThread != mLoginThreadID || interrupted())
            {
                return;
            }
            if (mHandler != null)
            {
                Message message = mHandler.obtainMessage();
                message.what = 10407;
                // A login result of 256 counts as success (arg1 10000). Otherwise arg1 is 10001
                // and arg2 holds the login's result code, which handleAdd and handleShare check
                // for -260 and -261.
                if ((loginHandle != null) && (loginHandle.getnResult() == 256))
                {
                    message.arg1 = 10000;
                } else
                {
                    message.arg1 = 10001;
                    message.arg2 = loginHandle != null ? loginHandle.getnResult() : -257;
                }
                // The device info and login handle travel in the bundle for handleShare and
                // handleAdd; the handle may be null.
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }
    }
}
