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

/**
 * Scan screen whose window styling, top bar and visible panels all depend on scannerType, which is
 * read from the KEY_SCANNER_TYPE extra in doInOnCreateMethod.
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private static final String TAG = "CaptureActivity";
    /**
     * Values accepted in KEY_SCANNER_TYPE. A missing extra falls back to TYPE_HOME_PAGE.
     */
    public static final int TYPE_HOME_PAGE = 0;
    public static final int TYPE_ADD_DEVICE = 1;
    public static final int TYPE_UCLOUD = 2;
    public static final int TYPE_ADD_DEVICE_AD_SUIT = 3;
    public static final int TYPE_ADD_DEVICE_4G = 4;
    public static final int TYPE_INSTRUCTION = 5;
    public static final int TYPE_NEW_CLOUD_STORAGE = 6;
    public static final int TYPE_AI_EVENT = 7;
    private int scannerType = TYPE_HOME_PAGE;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final String KEY_SCANNER_TYPE = "KEY_SCANNER_TYPE";
    public static final String KEY_EXCHANGE_DEVICE_ID = "KEY_EXCHANGE_DEVICE_ID";
    public static final String KEY_QR_CODE_TYPE = "KEY_QR_CODE_TYPE";
    public static final String KEY_UCLOUD_SCANNER = "KEY_UCLOUD_SCANNER";

    public static final String KEY_QR_CODE = "KEY_QR_CODE";
    public static final String KEY_REPEATER = "KEY_REPEATER";


    public static final String KEY_DEVICE_QR = "KEY_DEVICE_QR";
    public static final String KEY_INSTRUCTION_RESULT = "KEY_INSTRUCTION_RESULT";
    public static final int RESULT_CODE_DEVICE_QR = 1007;
    public static final int RESULT_CODE_INSTRUCTION = 1009;

    private static final String QRCODE = "QRCODE";
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;

    // 抖动
    private static final long VIBRATE_DURATION = 200L;

    private int loginType = 0;
    private static final int LOGIN_TYPE_VERIFY_SHARE = 1;
    private static final int LOGIN_TYPE_VERIFY_ADD = 2;

    private static final int SKIP_TYPE_WIFI_DEVICE = 0;
    private static final int SKIP_TYPE_4G_DEVICE = 1;
    private static final int SKIP_TYPE_WIRED_DEVICE = 2;
    private static final int SKIP_TYPE_LOCAL_NETWORK_DEVICE = 3;
    private static final int SKIP_TYPE_INPUT_DEVICE_ID = 4;

    private boolean vibrate;
    private FinishReceiver finishReceiver;
    private RemoteView remoteView;
    private boolean isManualLayout = false;
    private static final int HANDLE_QR_CODE_CHECK = 985;
    private static final int HANDLE_QR_CODE_CHECK_SUCCESSFUL = 211;
    private static final int HANDLE_QR_CODE_CHECK_FAILURE = 111;
    private static final int HANDLE_DEVICE_STATUS = 223;
    public static final int RESULT_CODE_PC_LOGIN = 1001;
    public static final int RESULT_CODE_COMMING_SOON = 1002;
    public static final int RESULT_CODE_ONLINE_PAY = 1003;
    public static final int RESULT_CODE_EXCHANGE_CODE = 1004;
    public static final int RESULT_CODE_LOCAL_MODE = 1005;
    public static final int RESULT_CODE_REPEATER = 1006;
    public static final int RESULT_QR_CODE_UNKNOWN = 1000;
    public static final int RESULT_CODE_NEW_DEVICE_QR = 1008;
    /**
     * Rewinds the player when a beep finishes, so the next start plays from the beginning instead
     * of from the end.
     */
    private MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;
    private int mSelectedExchangeServiceDeviceId = 0;
    private String mSelectedExchangeServiceCodeType = "";

    private CountryConfirmDialogFragment mCountryConfirmDialog;
    private DeviceSearchThread mDeviceSearchThread;
    private Runnable mDiscoveryTipsRunnable;
    private int[] mDiscoveryTipsTxtResIdArray;
    private boolean mIsSearching;
    private boolean mIsSearchingBle;
    private int mLanSearchID;
    private LoginThread mLoginThread;
    private int mLoginThreadID;
    private int mQueryDeviceBindStateId;
    private int mQueryDeviceOnlineId;
    private ScanCallback mScanCallback;
    private int mScanNearbyDeviceThreadID;
    private QueryDeviceStateThread queryDeviceStateThread;
    private SelectDeviceDialog2 selectDeviceDialog;
    private Runnable timeoutRunnable;
    /**
     * 120000 ms is two minutes; the LAN search gets 10000 ms, ten seconds.
     */
    private final int DISCOVERY_DEVICE_TIMEOUT_MS = 120000;
    private final int LAN_SEARCH_TIMEOUT_MS = 10000;
    private int mDiscoveryTipsTxtCurPos = 0;
    private boolean mIsFold = false;
    /**
     * Used only until the home-page branch replaces it with 35% of the screen height.
     */
    private int mFoldMinHeight = 810;
    private AddDeviceScanNearbyDeviceAdapter mScanNearbyDeviceAdapter = null;
    private final List<WifiScanInfo> mScanInfoAP = new ArrayList<>();
    private final List<SearchDeviceInfo> mSearchDeviceInfoList = new ArrayList<>();
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList = new ArrayList<>();
    private Runnable mDiscoveryTimeoutRunnable = null;
    private boolean mIsLanSearching = false;
    private SearchingLocalDeviceDialog mSearchingLocalDeviceDialog = null;
    private int mIntCountryCode = -1;
    private WifiManager mWifiManager = null;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), false, true);
        scannerType = getIntent().getIntExtra(KEY_SCANNER_TYPE, TYPE_HOME_PAGE);
        mSelectedExchangeServiceDeviceId = getIntent().getIntExtra(KEY_EXCHANGE_DEVICE_ID, 0);
        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null.
        mSelectedExchangeServiceCodeType = getIntent().getStringExtra(KEY_QR_CODE_TYPE);

        // Home and instruction scanners draw behind the status bar. The navigation area is laid
        // out over only when no navigation bar is visible.
        if (scannerType == TYPE_HOME_PAGE || scannerType == TYPE_INSTRUCTION) {
            int flags;
            if (hasVisibleNavigationBar) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            // Dark navigation icons are requested only in light mode, where the bar is light.
            if (!getDarkModeStatus(this)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
            setStatusBarColor(R.color.color_invariant_00000000);
            // The home page gets a white navigation bar; the instruction scanner keeps it
            // transparent over the camera preview.
            int colorId = scannerType == TYPE_HOME_PAGE? R.color.ColorWhite : R.color.color_invariant_00000000;
            SystemStatusBar.setNavigationBarColor(this, getResources().getColor(colorId));
        } else if (scannerType == TYPE_UCLOUD ||
                scannerType == TYPE_NEW_CLOUD_STORAGE ||
                scannerType == TYPE_ADD_DEVICE_AD_SUIT ||
                scannerType == TYPE_ADD_DEVICE_4G ||
                scannerType == TYPE_AI_EVENT) {
            // Cloud, suit and 4G scanners get transparent status and navigation bars.
            initFulScreenLightStatsBar();
            setStatusBarColor(R.color.color_invariant_00000000);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Reached by TYPE_ADD_DEVICE and any unlisted type value. Light status bar icons, with
            // the layout extended under both bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            setWhiteStatusBat();
        }
        initRemoteView();

        // This dereferences remoteView, so initRemoteView must run before this line and leave the
        // field set.
        remoteView.onCreate(savedInstanceState);
        initScannerBarAnimation();
        initFinishReceiver();
        LogUtil.d("exchange_code_tag", "doInOnCreateMethod scannerType = " + scannerType
                + ", mSelectedExchangeServiceDeviceId = " + mSelectedExchangeServiceDeviceId
                + ", mSelectedExchangeServiceCodeType: " + mSelectedExchangeServiceCodeType);
        // 换新扫码界面UI
        if (scannerType == TYPE_UCLOUD || scannerType == TYPE_NEW_CLOUD_STORAGE || scannerType == TYPE_AI_EVENT) {
            initUCloudScanner();
        } else if (scannerType == TYPE_HOME_PAGE) {
            // 扫码界面UI
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.qr_code_scan_add_device);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.llUcloud.setVisibility(View.GONE);
            binding.clHomepage.setVisibility(View.GONE);
            binding.clHomepageNew.setVisibility(View.VISIBLE);
        } else if (scannerType == TYPE_ADD_DEVICE_AD_SUIT) {
            // The window is laid out under the navigation bar, so bottom padding keeps the panel
            // above it.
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
            // Replaces the padding set at the top of this method, padding both edges for this type
            // only.
            setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
            // 添加设备
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.ColorWhite));
            binding.tvManualInput.setVisibility(View.GONE);
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_config_smartlink_input_device_id_hint);
        } else if (scannerType == TYPE_INSTRUCTION) {
            // 说明书扫描界面和之前的都不同
            binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
            binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_scan_for_instruction);
            binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
            binding.llUcloud.setVisibility(View.GONE);
            binding.clInstruction.setVisibility(View.VISIBLE);
        }
        int topHeight = getStatusBarHeight();
        // Below API 35, and for the full-screen types, the top bar is pushed down by the status
        // bar height. On API 35 and above, the remaining types get no extra top padding.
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
        // The manual-entry layout always gets the status bar padding, whatever the type or API
        // level.
        binding.llManualEnterCodeLayout.setPadding(0, topHeight, 0, 0);

        // Device discovery, the rotating tips, the nearby-device grid and the fold panel exist
        // only on the home page.
        if (scannerType == TYPE_HOME_PAGE) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            binding.tsDiscoveryTips.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return TextviewDiscoveryTipsBinding.inflate(getLayoutInflater()).getRoot();
                }
            });

            // The adapter is built once and holds the two result lists by reference. Changes to
            // those lists appear after the adapter is refreshed. At most 4 entries are shown.
            if (mScanNearbyDeviceAdapter == null) {
                mScanNearbyDeviceAdapter = new AddDeviceScanNearbyDeviceAdapter(mSearchDeviceInfoList, mSearchBleDeviceInfoList);
                mScanNearbyDeviceAdapter.setShowMaxSize(4);
            }
            binding.gvDiscoveredDevices.setAdapter(mScanNearbyDeviceAdapter);
            binding.gvDiscoveredDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d("CaptureActivity", "onItemClick() called with: parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
                    if (mScanNearbyDeviceAdapter == null) {
                        return;
                    }
                    // A position with no entry returns null and the click is ignored.
                    SearchDeviceInfo item = mScanNearbyDeviceAdapter.getSearchDeviceInfoWithPosition(position);
                    if (item == null) {
                        return;
                    }
                    // Per the log lines, type 1 is an access point, 2 a LAN search result and 3
                    // Bluetooth. Any other type does nothing.
                    if (item.getType() == 1) {
                        LogUtil.d("CaptureActivity", "onItemClick: type is ap");
                        // An AP-only-LAN device opens configuration only while the phone is joined
                        // to that device's own SSID. Otherwise the click has no effect.
                        if (item.getNearbyDeviceInfo().getConnectType() == 3) {
                            LogUtil.d("CaptureActivity", "onItemClick: connectType is ap lan");
                            // The result is dereferenced right away, so it must not be null.
                            String connectWiFiName = getCurrentWiFiName();
                            if (connectWiFiName.equals(item.getNearbyDeviceInfo().getScanResult().SSID)) {
                                LogUtil.d("CaptureActivity", "onItemClick: 连接了ap只能局域网的设备的ap");
                                AddDeviceActivity.actionStart(CaptureActivity.this, AddDeviceActivity.ConfigType.LAN_AP, item.getNearbyDeviceInfo().getScanResult());
                            }
                        } else {
                            AddDeviceActivity.actionStart2(CaptureActivity.this, 31, item);
                        }
                    } else if (item.getType() == 2) {
                        LogUtil.d("CaptureActivity", "onItemClick: type is search");
                        // With the global flag set, LAN results go through handleLanDeviceClick on
                        // the base handler instead of opening the add-device screen directly.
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
            initFoldListener();
            // For example, a 2400 px tall screen gives a fold height of 840 px. At density 3, the
            // light icon's bottom margin is 840 + 72 = 912 px, which keeps it 24 dp above the fold
            // panel.
            mFoldMinHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.35);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.ivLight.getLayoutParams();
            lp.bottomMargin = mFoldMinHeight + DimenUtil.dp2pxInt(this, 24.0F);
            binding.ivLight.setLayoutParams(lp);
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) binding.clFold.getLayoutParams();
            lp2.height = mFoldMinHeight;
            binding.clFold.setLayoutParams(lp2);
        }
    }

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
     * Finishes this activity on any broadcast delivered to it, without looking at the intent.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "FinishReceiver onReceive");
            finish();
        }
    }
}
