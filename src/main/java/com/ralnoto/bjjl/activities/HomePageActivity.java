/*
 * Hosts the app's main screen: a bottom bar of three tabs (device list, cloud service, profile)
 * that swaps fragments in one container, plus the network work around it. Start-up in
 * doInOnCreateMethod restores the saved login state from shared preferences, builds the tab bar,
 * managers and receivers, and starts the update, push and IM checks. onNewIntent decodes the
 * extras and deep links that other screens send back, and routes them to DeviceListFragment, the
 * tabs or the pay pages. HTTP callbacks report through sendMsg codes that handleMessage
 * dispatches, while a posted runnable polls share news between onStart and onStop. The class also
 * runs nearby-device discovery over Wi-Fi scans and BLE, merges server device lists into the local
 * database, checks OTA updates, and shows a warm-start splash ad guarded by three timeout timers.
 * Much state is shared through static GlobalDefines fields, so the order of calls matters.
 */
package com.ralnoto.bjjl.activities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DownloadInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.fragments.AssistFragment;
import com.ralnoto.bjjl.fragments.CloudServiceFragment;
import com.ralnoto.bjjl.fragments.CloudStorageFragment;
import com.ralnoto.bjjl.fragments.CommonSettingLanguageFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.MeFragment;
import com.ralnoto.bjjl.fragments.NewCloudStorageFragment;
import com.ralnoto.bjjl.fragments.NonsupportCloudServiceFragment;
import com.ralnoto.bjjl.fragments.SmartMiniatureFragment;
import com.ralnoto.bjjl.fragments.VideoSquareFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.AreaSelectionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SearchNearbyDeviceDialog;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.ImageAdDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.updata.DownloadIntentService;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.OtaInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.DeviceListItemFragment;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.NVCryptor;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Message;
import android.widget.TextView;
import com.google.gson.Gson;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.media.LoginHandle;
import okhttp3.Callback;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.tools.InfoCollectManager;
import android.content.IntentFilter;
import android.webkit.JavascriptInterface;
import com.ralnoto.bjjl.entities.AccountRegionInfo;
import com.ralnoto.bjjl.json.SetUserAreaJsonParse;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.tools.Functions;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.media.LoginHelper;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import android.content.ComponentName;
import android.util.Log;
import com.ralnoto.bjjl.entities.ServiceDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.NewVersionUpdateDialog;
import com.ralnoto.bjjl.utils.GroupManager.GroupInfoManage;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.sdk.tools.DispatchUtils;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.ui.FeedbackButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ralnoto.bjjl.entities.JsonData;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import com.ralnoto.sdk.json.BatchCheckOtaResponse;
import com.ralnoto.sdk.media.IoTDevPermission;
import java.util.ConcurrentModificationException;
import org.libpag.PAGFile;
import org.libpag.PAGView;
import com.ralnoto.bjjl.ui.AgreeSearchLANDeviceDialog;
import com.ralnoto.sdk.tools.DeviceLanUDPScanner;
import java.util.Objects;
import java.util.Set;
import android.content.BroadcastReceiver;
import android.view.ViewGroup;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.lang.ref.WeakReference;

/**
 * The binding, mBaseActivityHandler, sendMsg, showToast, the loading dialogs and flags such as
 * isXiaoMi, isUpdate and isSwitchBackground are used but not declared here, so they come from
 * BaseActivity. The binding type makes every view lookup go through binding.
 */
public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private static final String TAG = "HomePageActivity";
    /**
     * Tab positions for callers outside the class; inside it changeFragment, the tab listener and
     * getTabAt use the same 0, 1 and 2 as literals, so the tab order built in initBottomTabBar
     * must keep matching these values.
     */
    public static final int DEVICE_INDEX = 0;
    public static final int CLOUD_SERVICE_INDEX = 1;
    public static final int PROFILE_INDEX = 2;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 0;
    private static final String SHOULD_FRESH_ALARM_ITEM_KEY = "fresh_alarm_item";
    private static final String ALARM_SWITCH_KEY = "alarm_open_or_close";
    private static final String ALARM_VERSION_KEY = "alarm_version_key";
    private final int NET_FAILED = -1;
    public static final int MSG_ARG_OPEN_SERVICE = 100;
    public static final int MSG_ARG_ORDER = 200;
    private static final int PLAZA_ON = 10;
    /**
     * 60 * 1000 = 60000 ms between share-news polls. onStart schedules its first run with the
     * literal 60000L, and the runnable uses this constant for every repost after that.
     */
    private static final int LOAD_SHARE_NEWS_INTERVAL = 60 * 1000;
    private static final String TAG_LOAD_SHARE_NEWS = "TAG_LOAD_SHARE_NEWS";
    /**
     * Static, so the group list outlives a single activity instance. getGroupListFromDB clears and
     * refills this same object, and getmDeviceGroupList returns it, so any holder of the reference
     * sees later rebuilds without fetching it again.
     */
    private static ArrayList<DeviceGroupInfo> mDeviceGroupList = new ArrayList<>();
    private static final String CHINA_AREA = "cn";
    private static final String NORTH_AMERICA_AREA = "am";
    private static final String SOUTH_AMERICA_AREA = "sa";
    private static final String EUROPE_AREA = "eu";
    private static final String AFRICA_AREA = "af";
    private static final String ASIA_AREA = "as";
    /**
     * Filled by checkAppUpdate with the server's download record, and left holding the last record
     * even after a later check fails.
     */
    public static DownloadInfo sDownloadInfo = null;
    public static boolean sIsHaveAppUpdate = false;
    /**
     * While true, share offers in the share-news response are not shown; doOnHandleShareNews
     * clears it after a non-empty share list arrives and asks for the shares again.
     */
    public static boolean sIsLoginActivityAccess = false;
    /**
     * One-shot flag for the bottom cloud ad on the device list: onActivityResult shows the ad at
     * most once and then sets it false.
     */
    public static boolean sIsShowBottomAd = true;
    /**
     * Set true at each create and after a share is accepted. While true, updateListDataAndUI
     * refreshes the list even when the device tab is hidden, then clears the flag and restarts
     * online-state checks if devices exist.
     */
    public static boolean sIsFirstLoadShareMsgOrAddShareDevice = true;
    public static HashMap<Integer, Device4GCardInfo.DataBean> mDevice4GDataBeanMap = new HashMap<>();
    /**
     * Read in onActivityResult: when true and the device list is visible, the selected group is
     * reset to the default and the group list is applied again, after which the flag is cleared.
     */
    public static boolean isResetGroup = false;
    public static boolean isAddGroup = false;
    public static boolean isDeleteGroup = false;
    /**
     * Share record and device shown in the share dialog. The dialog's buttons read these fields
     * only when clicked, so they must be set before show() and stay unchanged while the dialog is
     * open.
     */
    private int mShareId;
    private int mShareDeviceId;
    /**
     * Device chosen for a cloud purchase. It is set from the KEY_CLOUD_DEVICE extra or by the
     * JavaScript bridge, used by the binding check and passed to H5PayActivity with the pay link.
     * The 10100 and 10115 results clear it when the flow ends or fails.
     */
    private DeviceInfo cloudDeviceInfo;
    /**
     * Region code last chosen or defaulted. It is sent by startSetUserPosition and replaced by the
     * server's stored value when message 10139 reports success.
     */
    private String mArea;
    private ShareNewsResponse mShareNewsResponse;
    /**
     * Arguments of the pending QR save, kept in fields because checkPermissionStorage takes no
     * arguments: EasyPermissions calls it again after request 114 is granted, and it then reads
     * these values.
     */
    private String saveQRContent;
    private String saveQRDid;
    private int saveQRType;
    /**
     * Registered in initNetworkChangeReceiver and unregistered in onDestroy. It stays null when
     * start-up returns early for a push without a login.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * False until the receiver's first broadcast. Registering for a connectivity action delivers
     * the current (sticky) state at once, so that first delivery only sets this flag and the
     * device reset is skipped.
     */
    private boolean isNetworkChange;
    /**
     * Icons indexed by tab position (0 devices, 1 cloud, 2 profile). The tab listener swaps
     * between this array and the normal one on select and unselect, so both need one entry per tab
     * in the same order.
     */
    private int[] mTabIconSelectRes = {R.drawable.nav_btn_device_sel,
            R.drawable.nav_btn_cloud_sel, R.drawable.nav_btn_profile_sel};
    private int[] mTabIconNormalRes = {R.drawable.nav_btn_device_nor,
            R.drawable.nav_btn_cloud_nor, R.drawable.nav_btn_profile_nor};
    private DownloadIntentService downloadIntentService;
    /**
     * The one BLE scan callback in use. It is created on start and set to null on stop, so each
     * new scan starts with an empty name cache.
     */
    private ScanCallback mScanCallback;
    /**
     * Wi-Fi multicast lock taken by openMulticast. onDestroy only drops the reference; release
     * happens in closeMulticast.
     */
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * Makes release happen at most once for each acquire: closeMulticast releases only if it can
     * switch this from true to false.
     */
    private AtomicBoolean isMulticastAcquired = new AtomicBoolean(false);
    /**
     * WeChat API handle. It is created only in logged-in, non-customized V380Pro builds by
     * initWeChat, and released in unsignWeChat when the activity is destroyed.
     */
    private IWXAPI mWXApi;
    /**
     * Single share-offer dialog, built on the first offer and reused. It is set to null only when
     * the message centre is opened from onNewIntent, after which the next offer builds a new one.
     */
    private CommonBottomDialog mShareDeviceDialog = null;
    /**
     * Permission dialog for nearby discovery. While it is non-null and not dismissed,
     * checkPermissionsDiscoverNearbyDevices refuses to open a second one; its dismiss listener
     * sets it back to null.
     */
    private GetPermissionDialog mGetDiscoverNearbyDevicesPermissionDialog;

    private ImageAdDialog mImageAdDialog = null;
    private AreaSelectionDialog mAreaSelectionDialog;

    /**
     * Scan results split two ways: device hotspots (AP, SSID starting MV or with a new-platform
     * name) and ordinary Wi-Fi networks. The WifiScanInfo lists keep one entry per SSID, sorted by
     * signal strength.
     */
    private List<ScanResult> mScanWifiListWifi = new ArrayList<>();
    private List<ScanResult> mScanWifiListAP = new ArrayList<>();
    private List<WifiScanInfo> mScanInfoWifi = new ArrayList<>();
    private List<WifiScanInfo> mScanInfoAP = new ArrayList<>();
    /**
     * BLE devices already reported in the current scan, compared by address so each device is
     * added to the nearby dialog once. It is cleared when a scan really starts.
     */
    private List<BluetoothDevice> mScanInfoBle = new ArrayList<>();
    /**
     * Lets the first share offer show even when the device tab is not visible; it is cleared after
     * that first show, and later offers then need the device list to be visible.
     */
    private boolean isShowShareDialog = true;
    /**
     * Set while the region dialog is forced on the user; the 10139 success clears it. It is
     * public, so other classes can read it.
     */
    public boolean isShowUserPositionDialog = false;
    public boolean isBindingService = false;
    /**
     * True while the cloud tab (position 1) is selected. A failed service-type request falls back
     * to the default cloud page only if this is still true.
     */
    private boolean isSwitchCloudService = false;
    /**
     * Last index passed to changeFragment, so it can be -1 after the fallback cloud page.
     * showNearByDialog adds devices only while it is 0.
     */
    private int mCurrentIndex = 0;
    /**
     * Sent with the share-news request: 1 until the first successful response, then 0 for the rest
     * of this instance.
     */
    private int mFirstRequest = 1;
    private WifiManager mWifiManager;
    /**
     * Shared app preferences and one editor reused across the class. initSharePreferences creates
     * both lazily, and handleMessage and the ad code write through mEditor.
     */
    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Fragments are created lazily by changeFragment and showCloudServiceFragment and kept for the
     * whole activity, so a null field means that page has never been opened.
     */
    private DeviceListFragment mDeviceListFragment = null;
    private CloudServiceFragment mCloudServiceFragment = null;
    /**
     * mUCloudFragment and mNewCloudStorageFragment are assigned the same NewCloudStorageFragment
     * instance in showCloudServiceFragment, so either name reaches the one cloud page.
     */
    private NewCloudStorageFragment mUCloudFragment = null;
    private CloudStorageFragment mCloudStorageFragment = null;
    private NewCloudStorageFragment mNewCloudStorageFragment = null;

    private SmartMiniatureFragment mSmartMiniatureFragment = null;
    private NonsupportCloudServiceFragment mNonsupportCloudServiceFragment = null;
    private VideoSquareFragment mVideoSquareFragment = null;
    private AssistFragment mAssistFragment = null;
    private MeFragment mMeFragment = null;
    /**
     * Single nearby-device dialog that grows as Wi-Fi and BLE results arrive; created on first use
     * in showNearByDialog.
     */
    private SearchNearbyDeviceDialog mSearchNearbyDeviceDialog;
    /**
     * System UI flags last set by the status-bar and full-screen helpers; each helper rebuilds it
     * in full before applying it.
     */
    private int option = 0;
    private View decorView = null;
    /**
     * Read once in onCreate from the system night mode; used whenever the window flags are
     * restored after menus, guides and ads.
     */
    private boolean isDarkMode = false;
    private boolean isDarkStatusBar = false;
    /**
     * Unread-news state from the last share-news response. refreshTabRedPot combines it with the
     * IM unread count for the profile tab's dot.
     */
    private boolean isShowNewsRedPot = false;
    /**
     * Each ad wait has a task and timer pair. The task calls closeWarmStartAd when the ad SDK's
     * callback does not arrive in time: 5 s for the ad type, 15 s for the load and 20 s for the
     * close.
     */
    private TimerTask mSdkAdTypeCallBackTask;
    private TimerTask mAdRequestCallBackTask;
    private TimerTask mAdClosedCallBackTask;
    private Timer mSdkAdTypeCallBackTimer;
    private Timer mAdRequestCallBackTimer;
    private Timer mAdClosedCallBackTimer;

    private boolean mIsLoadingInterstitialAd = false;
    private static final long INTERSTITIAL_AD_INTERVAL = 24 * 60 * 60 * 1000;
    /**
     * Devices with an update on offer. batchCheckDeviceOTA replaces its contents on a worker
     * thread, and refreshIotOtaResult reads it on another one.
     */
    public List<OtaInfo> otaInfoList = new ArrayList<>();
    /**
     * Set by other screens. onResume runs a full OTA check when isNeedRefreshOtaCheck is set,
     * otherwise only reapplies the cached list when isNeedRefreshOtaList is set, and clears only
     * the flag it acted on.
     */
    public boolean isNeedRefreshOtaList = false;
    public boolean isNeedRefreshOtaCheck = false;
    /**
     * Marks a list refresh that updateListDataAndUI skipped while the device tab was hidden;
     * changeFragment(0) runs it one second after the tab is shown again.
     */
    private boolean mNeedUpdateListDataAndUI = false;
    /**
     * Set after the message centre is opened from a push; onResume then asks the device list to
     * redraw its push tip once.
     */
    public boolean mNeedToUpdatePushTipUI = false;
    /**
     * When true together with cloudDeviceInfo, the cloud page binds that device at once instead of
     * first checking its binding status; it is cleared with the device after binding.
     */
    private boolean cloudPay = false;
    // Reloads the share news and schedules itself again after LOAD_SHARE_NEWS_INTERVAL
    private Runnable mLoadShareNewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the poll chain once the activity is finishing; otherwise the runnable would
            // keep reposting itself after the user leaves.
            if (isFinishing()) {
                return;
            }
            LogUtil.d(TAG, "run: loadShareNews 02");
            loadShareNews();
            LogUtil.e(TAG, "mLoadShareNewsRunnable loadShareNews");
            // Reposting from inside run keeps a single chain alive. onStop removes the pending
            // post and onStart starts a fresh one, so stopping and starting never leaves two
            // chains running.
            mBaseActivityHandler.postDelayed(this, LOAD_SHARE_NEWS_INTERVAL);
        }
    };
    private boolean isAppOnStart = false;
    /**
     * Request generation counter. Each service-type request captures ++value, and every tab
     * selection bumps it again, so a late response can tell that something newer has taken over.
     */
    private int mGetUserCloudServiceTypeThreadId = 0;
    /**
     * Makes token renewal single-flight: startRenewUserToken returns at once while it is set, and
     * every exit of a renewal clears it again.
     */
    public boolean isOnRenewToken = false;
    /**
     * True while a batch OTA request is in flight; both network callbacks clear it before anything
     * else.
     */
    public boolean isRequestingOta = false;

    /**
     * Index of the page last requested through changeFragment, which may differ from the tab bar's
     * selected position after a fallback to -1.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    /**
     * Hides the nearby-device and share dialogs without dismissing them, so they keep their
     * content and showOtherDialog can bring the same windows back.
     */
    public void hideOtherDialog() {
        if (mSearchNearbyDeviceDialog != null && mSearchNearbyDeviceDialog.getDialog() != null && mSearchNearbyDeviceDialog.isShowing()) {
            mSearchNearbyDeviceDialog.getDialog().hide();
        }
        if (mShareDeviceDialog != null) {
            mShareDeviceDialog.hide();
        }
    }

    /**
     * Shows again whatever hideOtherDialog hid. It runs through runOnUiThread, so callers on other
     * threads can use it. Only dialogs still referenced return; a share dialog whose field was set
     * to null stays gone.
     */
    public void showOtherDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSearchNearbyDeviceDialog != null && mSearchNearbyDeviceDialog.getDialog() != null && !mSearchNearbyDeviceDialog.getDialog().isShowing()) {
                    mSearchNearbyDeviceDialog.getDialog().show();
                }
                if (mShareDeviceDialog != null && !mShareDeviceDialog.isShowing()) {
                    mShareDeviceDialog.show();
                }
            }
        });
    }

    /**
     * Start-up sequence, and its order matters. loadDataForUserEnterApp must set sAPPMode and the
     * token before the region check, tab bar, WeChat registration and push setup read them, and
     * the tab bar must exist before a requested tab is selected.
     */
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        LogUtil.i(TAG, "run: onViewCreate");
        // A launch from an IM push is handled first. When that push needs a login and there is
        // none, handlePushIntent has already logged out through checkLogin, so none of the screen
        // is set up.
        if (entryByPushIntent(intent) && !handlePushIntent(intent)) {
            return;
        }
        // Dark mode decides which status-bar variant runs first; both make the layout extend under
        // a now transparent status bar.
        isDarkMode = getDarkModeStatus(this);
        if (isDarkMode) {
            initDarkStatusBar();
        } else {
            initLightStatusBar();
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // A new instance starts clean: the next list refresh runs even with the list hidden, and
        // any background flag left by an earlier instance no longer triggers a splash ad on the
        // first resume.
        sIsFirstLoadShareMsgOrAddShareDevice = true;
        GlobalDefines.sIsSwitchBackground = false;
        // The application context's Wi-Fi manager is kept for scans and for reading the current
        // SSID; scanWifiList and getCurrentWiFiName return early while it is null.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initSharePreferences();
        // May show the LAN consent dialog for Chinese UI languages; any other language turns IP
        // lookup on at once.
        searchLanDeviceAllowGetIPInfo(true);
        loadDataForUserEnterApp();
        initUserPosition();
        initBottomTabBar();
        initManagers();
        initWeChat();
        initUserService();
        initNetworkChangeReceiver();
        deleteDamagedFile();
        initPushClient();
        // Another screen asked for a given tab through show_index. The flag is cleared first, and
        // the select is posted so it runs after the rest of start-up, when the fragments have been
        // set up.
        if (intent != null && GlobalDefines.isChangeFragment) {
            GlobalDefines.isChangeFragment = false;
            int index = intent.getIntExtra("show_index", 0);
            LogUtil.e("LoadingTAG", "run: gettab select 02-1");
            mBaseActivityHandler.post(() -> {
                binding.bottomTabBar.getTabAt(index).select();
            });
        }

        LogUtil.i(TAG, "run: doInOnCreateMethod");
        // A deep link whose text contains the notification keys n_extras, type and method is
        // treated as a clicked notification payload and parsed by clickPushEvent.
        if (intent != null && intent.getData() != null) {
            LogUtil.e(TAG, "run: HomePageActivity -> data: " + intent.getData().toString());
            String InsertedPath = intent.getData().toString();
            if (InsertedPath.contains("n_extras") && InsertedPath.contains("type") && InsertedPath.contains("method")) {
                clickPushEvent(InsertedPath);
            }
        }
        // A pending AI storage push opens the disk-vip pay page once; the flag is cleared first so
        // a later create or new intent does not repeat it.
        if (GlobalDefines.sIsAIDiskPushClick) {
            GlobalDefines.sIsAIDiskPushClick = false;
            startGetH5PayLink("disk-vip");
        }
        PushManager.getInstance().setJPushTag(this);

        LogUtil.i("WXEntryActivity", "doInOnCreateMethod 微信公众号消息处理");
        // A WeChat public-account message passed in the wx_extinfo extra may open the doorbell
        // call screen through openPublicMsg.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String wxPublicMsg = bundle.getString("wx_extinfo", "");
                if (!TextUtils.isEmpty(wxPublicMsg)) {
                    openPublicMsg(wxPublicMsg);
                }
            }
        }
        // Doorbell, update and IM checks start last, after the managers and preferences they read
        // are ready.
        startCheckDoorBellMsg();
        checkAppUpdate();
        initIm();
    }

    /**
     * Views whose clicks the base class delivers to onClicked below.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.cl_third_ad_layout, R.id.cl_more_menu_layout};
    }

    @Override
    protected void onClicked(View v) {
        // Clicks on the ad background are consumed with only a log line; a click on the menu
        // backdrop closes the menu.
        int id = v.getId();
        if (id == R.id.cl_third_ad_layout) {
            LogUtil.i(TAG, "run: 点击了热启动广告背景");
        } else if (id == R.id.cl_more_menu_layout) {
            hideMoreMenu();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A language change in settings sets this flag. recreate rebuilds the activity with the
        // new resources, and the flag is cleared first so the new instance does not recreate
        // again.
        if (CommonSettingLanguageFragment.sSettingLanguage) {
            CommonSettingLanguageFragment.sSettingLanguage = false;
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doInOnResume();
    }

    /**
     * On Xiaomi devices a pause followed by a resume within 250 ms counts as a system switch and
     * is ignored. Example: pause at 1000 and resume at 1180 gives 180 < 250, so isSystemSwitch is
     * set and no ad or refresh runs. Otherwise the warm-start ad, OTA refresh and push-tip checks
     * follow.
     */
    private void doInOnResume() {
        LogUtil.i("SytemSwitchTest", "run: HomePage -> doInOnResume -> isXiaoMi = " + isXiaoMi);
        if (isXiaoMi) {
            long onResumeTimestamp = System.currentTimeMillis();
            LogUtil.e("SytemSwitchTest", "run: HomePage -> onResume xiaomi -> onResumeTimestamp = " + onResumeTimestamp);
            long intervalTimestamp = onResumeTimestamp - mOnPauseTimestamp;
            LogUtil.e("SytemSwitchTest", "间隔时间：" + intervalTimestamp);
            if (intervalTimestamp < 250) {
                LogUtil.e("SytemSwitchTest", "run: HomePage -> onResume xiaomi -> 忽略处理");
                isSystemSwitch = true;
                return;
            }
        }

        boolean isOpenAdSwitch = SPUtil.getSplashAdSwitch(this);
        LogUtil.i("AD_TEST", "HomePageActivity onResume \n" +
                "sIsSwitchBackground = " + GlobalDefines.sIsSwitchBackground + "\n" +
                "sThirdAdHotStartInterval = " + GlobalDefines.sThirdAdHotStartInterval + "\n" +
                "isShowingAd = " + isShowingAd + "\n" +
                "sThirdAdType = " + GlobalDefines.sThirdAdType + "\n" +
                "sNeedInitTopOn = " + GlobalDefines.sNeedInitTopOn + "\n" +
                "sIsCustomizedAdInterval = " + GlobalConfiguration.sIsCustomizedAdInterval + "\n" +
                "sCustomizedAdInterval = " + GlobalConfiguration.sCustomizedAdInterval + "\n" +
                "sFreeAD = " + GlobalDefines.sFreeAD + "\n" +
                "sIsInterstitialAdSwitchON = " + GlobalDefines.sIsInterstitialAdSwitchON + "\n" +
                "sInterstitialAdShowCount = " + GlobalDefines.sInterstitialAdShowMaxCount + "\n" +
                "sInterstitialAdShowInterval = " + GlobalDefines.sInterstitialAdShowInterval + "\n" +
                "sBackFromFunction = " + GlobalDefines.getBackFromFunction() + "\n" +
                "isOpenAdSwitch = " + isOpenAdSwitch + "\n" +
                "sNeedInitBelviRexAdSdk = " + GlobalDefines.sNeedInitBelviRexAdSdk
        );
        // Ads run only for ad type 115, when no ad is showing, the account is not ad-free, the
        // saved ad switch is on and the ad SDK needs no init. Coming back from a function screen
        // (flag 1) tries an interstitial and clears the flag; coming back from the background
        // tries the splash ad.
        if (GlobalDefines.sThirdAdType == 115 && !isShowingAd && !GlobalDefines.sFreeAD && isOpenAdSwitch && !GlobalDefines.sNeedInitBelviRexAdSdk) {
            if (GlobalDefines.getBackFromFunction() == 1) {
                GlobalDefines.setBackFromFunction(0);
                startShowBelviRexInterstitialAd();
            } else if (GlobalDefines.sIsSwitchBackground) {
                showSplashAd();
            }
        }

        // Cleared after use, so the next resume from an in-app screen is not taken for a return
        // from the background.
        GlobalDefines.sIsSwitchBackground = false;
        // A full check takes precedence over the cached refresh. Its response calls
        // refreshIotOtaResult itself, so one resume never does both.
        if (isNeedRefreshOtaCheck) {
            isNeedRefreshOtaCheck = false;
            batchCheckDeviceOTA();
        } else if (isNeedRefreshOtaList) {
            isNeedRefreshOtaList = false;
            refreshIotOtaResult();
        }

        // The tip flag is cleared only when the fragment exists to redraw it; otherwise it waits
        // for a later resume.
        if (mNeedToUpdatePushTipUI && mDeviceListFragment != null) {
            mNeedToUpdatePushTipUI = false;
            mDeviceListFragment.showAppropriateView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "HomePageActivity onPause");
        doInOnPause();
    }

    /**
     * Records the pause time for the Xiaomi check. 250 ms later the posted task clears
     * isSystemSwitch if a quick resume set it, so only that one resume is skipped.
     */
    private void doInOnPause() {
        LogUtil.i("SytemSwitchTest", "run: doInOnPause -> isXiaoMi = " + isXiaoMi);
        if (isXiaoMi) {
            mOnPauseTimestamp = System.currentTimeMillis();
            LogUtil.i("SytemSwitchTest", "run: xiaomi onPause -> mOnPauseTimestamp = " + mOnPauseTimestamp);
            mBaseActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSystemSwitch) {
                        LogUtil.i("SytemSwitchTest", "run: onPause xiaomi -> 忽略处理");
                        isSystemSwitch = false;
                    } else {
                        LogUtil.i("SytemSwitchTest", "run: onPause xiaomi -> 正常执行");
                    }
                }
            }, 250);
        }
    }


    /**
     * Push is initialised again with the current receive setting after every configuration change
     * the activity handles itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG, "run: onConfigurationChanged " + newConfig.toString());
        PushManager.getInstance().initPush(this, PushManager.isRecvMsg);
    }

    /**
     * Intent keys and type for push launches; handlePushIntent reads the same strings as literals,
     * so a change here must be made there too.
     */
    private final String KEY_pushMsgType = "pushMsgType";
    private final String KEY_pushMsgParam_imMsgDid = "pushMsgParam_imMsgDid";
    private final String KEY_pushMsgParam_userId = "pushMsgParam_userId";
    private final int PUSH_MSG_TYPE_IM = 1;
    /**
     * Kept in a field so onDestroy removes the very listener initIm added; a new method reference
     * would be a different object and would not match.
     */
    private final ImManager.ImCallback imCallback = this::notifyImMsg;
    /**
     * True from the start of a splash or interstitial until closeWarmStartAd or the ad's end
     * callback; onResume starts no new ad while it is set.
     */
    private boolean isShowingAd = false;
    /**
     * Each flag is set by its timer task when the wait runs out. Late SDK callbacks check the
     * matching flag and do nothing, so the page is not closed twice.
     */
    private boolean isSdkAdTypeCallBackTimeOut = false;
    private boolean isAdRequestCallBackTimeOut = false;
    private boolean isAdClosedCallBackTimeOut = false;


    /**
     * Re-entry point for screens that bring this activity back with result extras. Every extra is
     * read first; list changes are applied only when the device list fragment is visible; then
     * come cloud-pay deep links, tab switches, notification payloads, auto-login and WeChat
     * messages.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("HomePageActivity", "onNewIntent invoke");
        if (entryByPushIntent(intent) && !handlePushIntent(intent)) {
            return;
        }

        // Defaults used when the intent is null or an extra is missing: position -1, platform type
        // 1 and device id 0 all mean "nothing to do" in the checks below.
        boolean isAcceptShareDevice = false, newAddDevice = false, refreshList = false, refreshItem = false, isDeleteItem = false, isModifyItem = false, isFreshAlarmItem = false, bf = false;
        boolean isNewVersion = false, isAddRepeaterSuit = false, goRepeaterGroup = false, goRepeaterManage = false;
        int refreshItemPosition = -1, platformType = 1, deviceID = 0, deviceModel = 0,
                groupId = 0, autoLoginType = 1, refreshAlarmStatusDeviceID = 0;
        String deviceUsername = null, devicePwd = null, deviceNickname = null, qrContent = null;
        ArrayList<DeviceInfo> repeaterSets = null;
        boolean isLanPassMode = false;
        DeviceInfo otaDevice = null;
        boolean isAutoLoginAfterModifyPwd = false;
        if (intent != null) {
            isAcceptShareDevice = intent.getBooleanExtra("KEY_ACCEPT_SHARE_DEVICE", false);
            newAddDevice = intent.getBooleanExtra("KEY_NEW_ADD_DEVICE", false);
            refreshList = intent.getBooleanExtra("KEY_REFRESH_LIST", false);
            refreshItem = intent.getBooleanExtra("KEY_REFRESH_LIST_SINGLE_ITEM", false);
            isDeleteItem = intent.getBooleanExtra("KEY_REFRESH_LIST_AFTER_DETELE_DEVICE", false);
            isModifyItem = intent.getBooleanExtra("KEY_REFRESH_LIST_AFTER_MODIFY_DEVICE", false);
            isNewVersion = intent.getBooleanExtra("alarm_version_key", false);
            refreshAlarmStatusDeviceID = intent.getIntExtra("KEY_REFRESH_ALARM_STATUS_DEVICE_ID", 0);
            refreshItemPosition = intent.getIntExtra("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", -1);
            platformType = intent.getIntExtra("KEY_PLATFORM_TYPE", 1);
            deviceID = intent.getIntExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", 0);
            deviceUsername = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME");
            devicePwd = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD");
            deviceNickname = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME");
            deviceModel = intent.getIntExtra("KEY_REFRESH_LIST_DEVICE_MODEL", 0);
            groupId = intent.getIntExtra("KEY_REFRESH_LIST_GROUP_ID", 0);
            boolean isOpenPlayer = intent.getBooleanExtra("KEY_IS_OPEN_PLAYER", false);
            isLanPassMode = intent.getBooleanExtra("KEY_REFRESH_LIST_IS_LAN_PASS_MODE", false);
            otaDevice = intent.getParcelableExtra("KEY_OTA_DEVICE");
            isAutoLoginAfterModifyPwd = intent.getBooleanExtra("KEY_AUTO_LOGIN_DEVICE", false);
            autoLoginType = intent.getIntExtra("KEY_AUTO_LOGIN_DEVICE_TYPE", 1);
            qrContent = intent.getStringExtra("KEY_DEVICE_QR_CONTENT");
            LogUtil.i("HomePageActivity", "deviceModel = " + deviceModel + ", isModifyItem" + isModifyItem);
            // Devices configured together in one smart-link session; bound to the server as a
            // batch further down.
            ArrayList<DeviceInfo> deviceList = intent.getParcelableArrayListExtra("KEY_REFRESH_LIST_SMARTLINK_DEVICE_LIST");
            LogUtil.i("setNickNames", "deviceID = " + deviceID + " deviceUsername = " + deviceUsername + " devicePwd = "
                    + (devicePwd == null ? null : "***") + " deviceNickname = " + deviceNickname);
            isFreshAlarmItem = intent.getBooleanExtra("fresh_alarm_item", false);
            bf = intent.getBooleanExtra("alarm_open_or_close", false);
            isAddRepeaterSuit = intent.getBooleanExtra("KEY_IS_ADD_REPEATER_SUIT", false);
            repeaterSets = intent.getParcelableArrayListExtra("KEY_REPEATER_SETS");
            goRepeaterGroup = intent.getBooleanExtra("KEY_GO_REPEATER_GROUP", false);
            goRepeaterManage = intent.getBooleanExtra("KEY_GO_REPEATER_MANAGE", false);
            cloudDeviceInfo = intent.getParcelableExtra("KEY_CLOUD_DEVICE");
            cloudPay = intent.getBooleanExtra("KEY_CLOUD_PAY", false);
            LogUtil.i("HomePageActivity", "onNewIntent\nisAcceptShareDevice = " + isAcceptShareDevice
                    + "\nnewAddDevice = " + newAddDevice
                    + "\nrefreshList = " + refreshList
                    + "\nrefreshItem = " + refreshItem
                    + "\nisDeleteItem = " + isDeleteItem
                    + "\nisModifyItem = " + isModifyItem
                    + "\nrefreshItemPosition = " + refreshItemPosition
                    + "\nplatformType = " + platformType
                    + "\ndeviceID = " + deviceID
                    + "\ndeviceUsername = " + deviceUsername
                    + "\ndevicePwd = " + (devicePwd == null ? null : "***")
                    + "\ndeviceNickname = " + deviceNickname
                    + "\ndeviceModel = " + deviceModel
                    + "\ngroupId = " + groupId
                    + "\nisOpenPlayer = " + isOpenPlayer
                    + "\nisAutoLoginAfterModifyPwd = " + isAutoLoginAfterModifyPwd
                    + "\nautoLoginType = " + autoLoginType
                    + "\nqrContent = " + qrContent
                    + "\nisFreshAlarmItem = " + isFreshAlarmItem
                    + "\nbf = " + bf
                    + "\nisNewVersion = " + isNewVersion
                    + "\nrefreshAlarmStatusDeviceID = " + refreshAlarmStatusDeviceID
                    + "\nisAddRepeaterSuit = " + isAddRepeaterSuit
                    + "\ngoRepeaterGroup = " + goRepeaterGroup
                    + "\ngoRepeaterManage = " + goRepeaterManage
                    + "\notaDevice = " + otaDevice
            );

            // All list updates below run only while the device tab is visible; with it hidden
            // these extras are not applied later.
            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                LogUtil.i("HomePageActivity", "refreshList = " + refreshList + ",refreshItem = " + refreshItem);
                //new added
                if (refreshList && !refreshItem) {
                    // Whole-list refresh: a new device first has its type queried, then the list
                    // is reloaded from local data before any server sync.
                    LogUtil.i("HomePageActivity", "newAddDevice = " + newAddDevice);
                    if (newAddDevice) {
                        if (deviceID != 0) {
                            List<Integer> deviceIdList = new ArrayList<>();
                            deviceIdList.add(deviceID);
                            queryDeviceType(deviceIdList, false);
                        }
                    }
                    mDeviceListFragment.updateListDataAndUI(false);
                    LogUtil.i("HomePageActivity", "updateListDataAndUI_6");

                    // Server sync runs only in logged-in mode (sAPPMode 1); logged-out users keep
                    // devices locally.
                    if (GlobalDefines.sAPPMode == 1) {
                        if (isDeleteItem && deviceID != 0) {
                            LogUtil.i("del_device_tag", "//是否有删除数据操作");
                            // For a delete, a device already gone from the local DB is replaced by
                            // a placeholder carrying just its id, so the unbind request can still
                            // name it.
                            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                            if (deviceInfo == null) {
                                LogUtil.e("del_device_tag", "isDeleteItem deviceInfo is null !!!");
                                deviceInfo = new DeviceInfo(-1, deviceID, String.valueOf(deviceID), "192.168.1.1", 8800,
                                        "admin", "", "", deviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                            }
                            LogUtil.i("del_device_tag", "HomePageActivity isDeleteItem");
                            startUnbindDevice(deviceInfo, true, true);
                        }

                        // An edit of an existing device sends the new credentials, name, model and
                        // group to the server, except for LAN pass-mode devices.
                        if (deviceID != 0 && deviceUsername != null && devicePwd != null && deviceNickname != null && isModifyItem) {
                            if (!isLanPassMode) {
                                LogUtil.i("HomePageActivity", "//是否有修改数据操作");
                                mDeviceListFragment.startUpdateDeviceThread(deviceUsername, deviceID, platformType,
                                        devicePwd, deviceNickname, deviceModel, groupId);
                            }
                        }

                        // An add (credentials present and not an edit) forces the sub-dispatch
                        // list to be fetched again. Old-platform devices are committed with their
                        // credentials; new-platform devices first have their per-device key
                        // fetched into the DB, while the update thread is started at once.
                        if (deviceID != 0 && deviceUsername != null && devicePwd != null && !isModifyItem) {
                            GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
                            LogUtil.i("HomePageActivity", "//是否有添加数据操作");
                            LogUtil.i("HomePageActivity", "run: HomePageActivity -> onNewIntent -> 同步绑定设备到服务器, GlobalDefines.sIsSynchronizeDeviceFormLocalData = " + GlobalDefines.sIsSynchronizeDeviceFormLocalData);
                            LogUtil.e("HomePageActivity", "run: startBindDeviceToService");
                            if (deviceNickname == null) {
                                deviceNickname = "";
                            }
                            if (platformType < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                mDeviceListFragment.startCommitUserDeviceList(deviceID, deviceUsername, devicePwd, deviceNickname, groupId);
                            } else {
                                // Copy for the anonymous callback: deviceID is assigned more than
                                // once in this method, so it cannot be captured directly.
                                int finalDeviceID = deviceID;
                                OkHttpUtils.getDevicePKey(deviceID, new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                        String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                        // When no key is returned, the DB row is left unchanged
                                        // and the failure is only logged.
                                        if (pKey != null) {
                                            boolean rst = DatabaseManager.updateDevicePKey(finalDeviceID, pKey);
                                            LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onResponse: updateDevicePKey=" + rst);
                                        }
                                    }
                                });
                                mDeviceListFragment.startUpdateDeviceThread(deviceUsername, deviceID, platformType, devicePwd, deviceNickname, deviceModel, groupId);
                            }
                        } else if (GlobalDefines.sAPPMode == 1 && deviceList != null && deviceList.size() > 0) {
                            // Batch add from smart link: the whole list is bound in one thread.
                            // When the extras also mark an edit, each device's current record from
                            // DeviceManager is sent again.
                            GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
                            LogUtil.e("HomePageActivity", "run: startBindDeviceListToService");
                            mDeviceListFragment.startBindDeviceListToServiceThread(deviceList);
                            LogUtil.i("HomePageActivity", "startBindDeviceListToService.isModifyItem = " + isModifyItem);
                            if (isModifyItem) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    LogUtil.i("HomePageActivity", "deviceList.get(i).toString() = " + deviceList.get(i).getnDevID() + "," +
                                            deviceList.get(i).getStrName() + "," + deviceList.get(i).getnGroupId() + "," + deviceList.get(i).getDeviceModel());
                                    DeviceInfoWithAlarmMessage devInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceList.get(i).getnDevID());
                                    mDeviceListFragment.startUpdateDeviceThread(devInfo.getStrUsername(), devInfo.getnDevID(), devInfo.getPlatformType(), devInfo.getStrPassword(),
                                            devInfo.getStrName(), devInfo.getDeviceModel(), devInfo.getnGroupId());
                                }
                            }
                        }
                    }
                } else if (!refreshList && refreshItem) {
                    // Single-item refresh: one row is redrawn unless it was an edit. For an alarm
                    // toggle the new state is written to the device's DB row and the full list
                    // reloaded.
                    LogUtil.i("HomePageActivity", "refreshItem.isModifyItem = " + isModifyItem + ",isFreshAlarmItem = " + isFreshAlarmItem);
                    if (!isModifyItem) {
                        mDeviceListFragment.updateListDataAndUIAtPosition(refreshItemPosition);
                    }
                    if (isFreshAlarmItem) {
                        if (refreshAlarmStatusDeviceID != 0) {
                            // isNewVersion selects which alarm setting the toggle writes; both
                            // calls take the device id and the on/off value bf.
                            if (isNewVersion) {
                                DatabaseManager.updateServerInfoOneKeyAlarmSetting(refreshAlarmStatusDeviceID, bf);
                            } else {
                                DatabaseManager.updateServerInfoOneKeyDeviceAlarmAndPromptSetting(refreshAlarmStatusDeviceID, bf);
                            }
                            LogUtil.i("DeviceListTest", "run: HomePagerActivity -> onNewIntent -2 -> updateListDataAndUI");
                            mDeviceListFragment.updateListDataAndUI(false);
                            LogUtil.i("LYQ_TEST", "updateListDataAndUI_7");
                        }
                    }
                }

                // After adding a repeater set, local devices are synced to the server unless a
                // sync has already run in this session.
                if (isAddRepeaterSuit) {
                    if (mDeviceListFragment != null) {
                        if (GlobalDefines.sAPPMode == 1) {
                            if (!GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                                mDeviceListFragment.SynchronizeDeviceFormLocalData();
                            }
                        }
                    }
                }

                if (qrContent != null) {
                    // The QR text is stored per device id. A doorbell QR then forces model 5 and a
                    // gun-ball QR model 80, first on the server through the update thread and 800
                    // ms later in the local DB, before the list is reloaded.
                    SPUtil.saveQrContentToLocal(this, String.valueOf(deviceID), qrContent);
                    DeviceQR deviceQR = new DeviceQR(qrContent);
                    if (deviceQR.isDoorBell()) {
                        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQR.getDeviceId());
                        if (deviceInfo != null && mDeviceListFragment != null) {
                            mDeviceListFragment.startUpdateDeviceThread(deviceInfo.getStrUsername(), deviceInfo.getnDevID(), deviceInfo.getPlatformType(),
                                    deviceInfo.getStrPassword(), deviceInfo.getStrName(), 5, deviceInfo.getnGroupId());
                            if (mBaseActivityHandler != null) {
                                mBaseActivityHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The write is delayed, so the check stops it once the
                                        // activity is closing.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        boolean dbResult = DatabaseManager.updateDeviceType(deviceInfo.getnDevID(), 5);
                                        LogUtil.i("HomePageActivity", "update qrcode device dbResult = " + dbResult);
                                        mDeviceListFragment.updateListDataAndUI(false);
                                    }
                                }, 800);
                            }
                        }
                    } else if (deviceQR.isGunBallDevice4G() || deviceQR.isGunBallDeviceWiFi() || deviceQR.isGunBallDeviceThreeCam()) {
                        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQR.getDeviceId());
                        if (deviceInfo != null && mDeviceListFragment != null) {
                            mDeviceListFragment.startUpdateDeviceThread(deviceInfo.getStrUsername(), deviceInfo.getnDevID(), deviceInfo.getPlatformType(),
                                    deviceInfo.getStrPassword(), deviceInfo.getStrName(), 80, deviceInfo.getnGroupId());
                            if (mBaseActivityHandler != null) {
                                mBaseActivityHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        boolean dbResult = DatabaseManager.updateDeviceType(deviceInfo.getnDevID(), 80);
                                        LogUtil.i("HomePageActivity", "update qrcode gun ball device dbResult = " + dbResult);
                                        mDeviceListFragment.updateListDataAndUI(false);
                                    }
                                }, 800);
                            }
                        }
                    }
                }

                // After adding a device by QR without going straight to the player, offer to save
                // the QR. For an old-platform device whose credentials are not the default admin
                // with an empty password, the share QR follows. Example: user admin with password
                // "" gives flag false, so only the device QR dialog appears.
                LogUtil.i("HomePageActivity", "showSaveQRCodeTips newAddDevice=" + newAddDevice + ",isOpenPlayer=" + isOpenPlayer + ",qrContent=" + qrContent);
                //新增加设备后弹出提示是否保存二维码
                if (newAddDevice && !isOpenPlayer && !TextUtils.isEmpty(qrContent)) {
                    DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                    LogUtil.i("HomePageActivity", "showSaveQRCodeTips deviceInfo=" + deviceInfo);
                    if (deviceInfo != null) {
                        boolean flag = deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW;
                        flag = flag && (!"admin".equals(deviceInfo.getStrUsername()) || !"".equals(deviceInfo.getStrPassword()));
                        showSaveQRCodeTips(1, deviceInfo, qrContent, flag, true);
                    }
                }

                //跳转ota升级
                if (otaDevice != null && mDeviceListFragment != null && !mDeviceListFragment.getGroupItemFragmentList().isEmpty()) {
                    // The OTA flow is opened through the first group page; it is skipped when no
                    // group pages exist.
                    DeviceListItemFragment deviceListItemFragment = mDeviceListFragment.getGroupItemFragmentList().get(0);
                    deviceListItemFragment.checkOtaInfo(otaDevice, "KEY_GOTO_OTA", -1, null);
                }
            }

            if (mMeFragment != null && mMeFragment.isVisible()) {
                LogUtil.i("HomePageActivity", "MeFragment");
                // A share accepted while on the profile tab switches back to the device tab so the
                // new device can be seen.
                if (isAcceptShareDevice) {
                    LogUtil.i("LoadingTAG", "changerFragment 01");
                    changeFragment(0);
                }
            }

            //绑定微信返回
            boolean isBindWeChat = intent.getBooleanExtra("KEY_BIND_WECHAT", false);
            // Return from WeChat authorization: isChangeFragment is cleared so the tab-switch
            // block below is skipped, then the returned ids are bound to the account.
            LogUtil.e("WECHAT_TEST", "run: homepage -> bindwechat = " + isBindWeChat);
            if (isBindWeChat) {
                GlobalDefines.isChangeFragment = false;
                startBindWeChat(intent.getStringExtra("wx_openid"), intent.getStringExtra("wx_unionid"));
            }

            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                // KEY_DEVICE_ID carries the id of a device that was added again. For a repeater
                // set, the first entry's id is passed together with the list, and a zero id is
                // sent when that entry is null.
                int accountMode = intent.getIntExtra("KEY_DEVICE_ID", 0);
                if (accountMode != 0) {
                    mDeviceListFragment.addRepetitionDeviceUpdatePosition2(accountMode, isOpenPlayer, qrContent);
                }
                if (repeaterSets != null && !repeaterSets.isEmpty()) {
                    DeviceInfo deviceInfo = repeaterSets.get(0);
                    int FwnDevId = deviceInfo != null ? deviceInfo.getnDevID() : 0;
                    mDeviceListFragment.addRepetitionDeviceUpdatePosition3(FwnDevId, isOpenPlayer, repeaterSets);
                }
                if (goRepeaterGroup || goRepeaterManage) {
                    mDeviceListFragment.goRepeaterGroup(goRepeaterManage, accountMode);
                }
            }
        }
        // Payment return links from the browser are handled only in non-customized builds. A
        // scheme-specific part of 0 just opens the cloud tab; any other value is decoded with
        // NVCryptor into JSON whose type picks the follow-up.
        if (!GlobalConfiguration.sIsCustomized) {
            //客户端信息交互
            if (intent != null) {
                //获取浏览器intent
                Uri uri = intent.getData();
                if (uri != null) {
                    String uriStr = uri.toString();
                    LogUtil.i("HomePageActivity", "get intent data url: " + uriStr);
                    String conStr = "gzhsv380pay";
                    String conStr1 = "gzhsv380propay";
                    if (uriStr.contains(conStr) || uriStr.contains(conStr1)) {
                        String intenStr = uri.getEncodedSchemeSpecificPart();
                        LogUtil.i("HomePageActivity", "get intent data SchemeSpecificPart: " + intenStr);
                        GlobalDefines.sIsSwitchBackground = false;
                        // Plain return without a payload: the cloud tab is selected directly, and
                        // isChangeFragment is cleared so the later tab block does not also run.
                        if (intenStr.equals("0")) {
                            GlobalDefines.isChangeFragment = false;
                            LogUtil.e("LoadingTAG", "run: gettab select 00");
                            binding.bottomTabBar.getTabAt(1).select();
                        } else {
                            //解码
                            String intentStrDecode = NVCryptor.Decode(intenStr);
                            // An empty or failed decode ends handling here without a message to
                            // the user.
                            LogUtil.i("HomePageActivity", "get intent data SchemeSpecificPart: " + intentStrDecode);
                            if (intentStrDecode != null && !intentStrDecode.equals("")) {
                                try {
                                    //转换json 获取支付相关信息
                                    JSONObject jsonObject = new JSONObject(intentStrDecode);
                                    //获取信息类型
                                    String intentStrType = jsonObject.getString("type");
                                    //判断4G充值
                                    if (intentStrType.equals("4G")) {
                                        // 4G top-up: the recharge page opens for the card, and the
                                        // device tab is selected behind it.
                                        int deviceId = jsonObject.getInt("dev_id");
                                        String iccid = jsonObject.getString("iccid");
                                        goTo4GRecharge(HomePageActivity.this, new Device4GCardInfo.DataBean(deviceId, iccid, 1));
                                        binding.bottomTabBar.getTabAt(0).select();
                                        LogUtil.e("LoadingTAG", "run: gettab select 00");
                                    } else {
                                        //获取订单类型
                                        int orderType = jsonObject.getInt("order_type");
                                        // type is mapped to a local code: disk 1, disk-vip 2,
                                        // service 0, summary 3. Any other type stays -1 and does
                                        // nothing. A payload without order_type throws here and is
                                        // only logged.
                                        int type = -1;
                                        switch (intentStrType) {
                                            case "disk":
                                                type = 1;
                                                break;
                                            case "disk-vip":
                                                type = 2;
                                                break;
                                            case "service":
                                                type = 0;
                                                break;
                                            case "summary":
                                                type = 3;
                                                break;
                                        }
                                        switch (type) {
                                            case 1:
                                            case 2:
                                                // Disk purchases mark cloud data and the service
                                                // type for reload, then open the cloud tab.
                                                GlobalDefines.sIsNeedRefreshUCloudData = true;
                                                //刷新服务数据
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                LogUtil.e("LoadingTAG", "run: gettab select 01");
                                                binding.bottomTabBar.getTabAt(1).select();
                                                break;
                                            case 0:
                                                // A service order with order_type 10 keeps its id so
                                                // the cloud page can offer to bind it; other orders
                                                // only ask for the plan info to be refreshed. Both
                                                // reload the device list from the server.
                                                if (orderType == 10) {
                                                    GlobalDefines.sShowBindCloudStorageServiceTips = true;
                                                    GlobalDefines.sCloudStorageOrderID = jsonObject.getString("id");
                                                } else {
                                                    GlobalDefines.sShowBindCloudStorageServiceTips = false;
                                                    GlobalDefines.sRefreshPlanInfo = true;
                                                }
                                                GlobalDefines.sShowBindServiceDialog = false;
                                                GlobalDefines.sIsGetDeviceListFromService = true;
                                                //刷新服务数据
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                LogUtil.e("LoadingTAG", "run: gettab select 01");
                                                binding.bottomTabBar.getTabAt(1).select();
                                                break;
                                            case 3:
                                                // A missing device_id gives 0 from optInt;
                                                // goAiAlarmServiceHomePage then stops if the DB has
                                                // no such device.
                                                int aiDiskDeviceId = jsonObject.optInt("device_id");
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                goAiAlarmServiceHomePage(aiDiskDeviceId);
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e("HomePageActivity", "get intent data catch exception: " + e.toString());
                                }
                            }
                        }
                    } else {
                        LogUtil.i("HomePageActivity", "run: 非外部浏览器交互信息");
                    }
                } else {
                    LogUtil.e("HomePageActivity", "run: uri == null");
                }
            } else {
                LogUtil.e("HomePageActivity", "run: intent == null");
            }
        }

        // Tab switch asked for by another screen. Selecting the tab that is already selected would
        // fire onTabReselected, not onTabSelected, so when the index matches and a cloud scroll is
        // wanted, the page is scrolled instead.
        if (intent != null && GlobalDefines.isChangeFragment) {
            GlobalDefines.isChangeFragment = false;
            int index = intent.getIntExtra("show_index", 0);
            LogUtil.e("LoadingTAG", "run: gettab select 02");
            int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
            LogUtil.e("HomePageActivity", "run: onNewIntent -> changefragment -> index = " + index + ", currentIndex = " + currentIndex);
            if (index == currentIndex && GlobalDefines.sIsCloud) {
                scrollToCloud();
            } else {
                binding.bottomTabBar.getTabAt(index).select();
            }
            // One-shot scroll requests: each is cleared before use, and ignored when the cloud
            // service fragment was never created.
            if (GlobalDefines.sIsScrollToTimeAlbum) {
                GlobalDefines.sIsScrollToTimeAlbum = false;
                if (mCloudServiceFragment != null) {
                    mCloudServiceFragment.scrollToTimeAlbum();
                }
            }
            if (GlobalDefines.sIsScrollToNewCloudStorage) {
                GlobalDefines.sIsScrollToNewCloudStorage = false;
                if (mCloudServiceFragment != null) {
                    mCloudServiceFragment.scrollToNewCloudStorage();
                }
            }

            // Opening the scanner or the message centre first removes a SettingFailToLoginDialog
            // left on screen. The message route also closes the share dialog and flags the push
            // tip to be redrawn on the next resume.
            boolean goMineMsg = intent.getBooleanExtra("KEY_OPEN_MSG", false);
            boolean goAddScan = intent.getBooleanExtra("KEY_OPEN_SCAN", false);
            LogUtil.d("HomePageActivity", "changeFragment goMineMsg = " + goMineMsg + ",goAddScan = " + goAddScan);
            if (goAddScan && mDeviceListFragment != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingFailToLoginDialog");
                if (fragment != null) {
                    FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
                    bt.remove(fragment);
                    bt.commit();
                }
                mDeviceListFragment.checkAccountLoginStatus();
            } else if (goMineMsg && mMeFragment != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingFailToLoginDialog");
                if (fragment != null) {
                    FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
                    bt.remove(fragment);
                    bt.commit();
                }
                if (mShareDeviceDialog != null && mShareDeviceDialog.isShowing()) {
                    mShareDeviceDialog.dismiss();
                    mShareDeviceDialog = null;
                }
                Intent intent1 = new Intent(HomePageActivity.this, MyMessageActivity.class);
                startActivity(intent1);
                mNeedToUpdatePushTipUI = true;
            }
        }

        if (GlobalDefines.sIsAIDiskPushClick) {
            GlobalDefines.sIsAIDiskPushClick = false;
            startGetH5PayLink("disk-vip");
        }

        // A notification payload can also arrive on a new intent; the same key test as in onCreate
        // decides whether it is parsed.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String dataStr = data.toString();
            LogUtil.e("HomePageActivity", "run: HomePageActivity -> onNewIntent -> data: " + dataStr);
            if (dataStr.contains("n_extras") && dataStr.contains("type") && dataStr.contains("method")) {
                clickPushEvent(dataStr);
            }
        }
        LogUtil.i("HomePageActivity", "newIntent isAutoLoginAfterModifyPwd = " + isAutoLoginAfterModifyPwd
                + ", autoLoginType = " + autoLoginType + ", deviceID: " + deviceID);
        // Auto-login after a password change runs only while the device list is visible; otherwise
        // the request is dropped.
        if (isAutoLoginAfterModifyPwd && mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
            mDeviceListFragment.autoLoginDeviceAfterModifyPwd(deviceID, autoLoginType);
        }
        LogUtil.i("WXEntryActivity", "onNewIntent 微信公众号消息处理");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String wx_extinfo = extras.getString("wx_extinfo", "");
                if (!TextUtils.isEmpty(wx_extinfo)) {
                    openPublicMsg(wx_extinfo);
                }
            }
        }
    }

    /**
     * Picks the domestic or overseas recharge URL from the card data, then opens it. CPE devices,
     * and customized builds when auto-renew is supported, use the external browser; everyone else
     * gets H5PayActivity with page type 2.
     */
    public void goTo4GRecharge(Context mContext, Device4GCardInfo.DataBean sData) {
        int devID = sData.getDev_id();
        String iccid = sData.getIccid();
        String rechargeLink;

        if (!Query4gFlowUtils.is4GOverseas(sData)) {//国内
            rechargeLink = OkHttpUtil.get4gRechargeUrl(mContext, devID, iccid);
        } else {//海外
            rechargeLink = OkHttpUtil.getOverseas4gRechargeUrl(mContext, devID, iccid);
        }

        LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> link: " + rechargeLink);
        if (GlobalDefines.isCPEDevice(devID)) {//CPE的流量充值单独配
            Uri uri = Uri.parse(rechargeLink);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            if (GlobalConfiguration.sIsSupport4GAutoRenew) {//支持签约自动续费
                LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> 支持签约续费");
                if (!GlobalConfiguration.sIsCustomized) {
                    // 自身项目
                    H5PayActivity.actionStart(mContext, rechargeLink, 2);
                } else {
                    //客户定制
                    Uri uri = Uri.parse(rechargeLink);
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else {//不支持签约自动续费
                LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> 不支持签约续费");
                H5PayActivity.actionStart(mContext, rechargeLink, 2);
            }
        }
    }

    /**
     * Creates the preferences and the shared editor once. Calling it again does nothing, so
     * methods call it before reading to cover paths that may run before onCreate's call.
     */
    private void initSharePreferences() {
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(HomePageActivity.this);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    /****
     * 绑定微信
     */
    private void startBindWeChat(String pOpenId, String pUnionId) {
        // Binds the WeChat openid and unionid to the account. Every outcome ends in message 10123
        // (arg1 10000 for success, 10001 with the server error code for failure) unless the call
        // was cancelled; handleMessage then closes the loading dialog and shows a toast.
        LogUtil.e("WECHAT_TEST", "run: homepage -> openid = " + pOpenId + ", unionID = " + pUnionId);
        showLoadDialogWithCancelControl(false, false, getResources().getString(R.string.str_binding_device), null);

        OkHttpUtil.startBindWeChat(pOpenId, pUnionId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so no toast appears for it.
                if (call.isCanceled()) {
                    return;
                }
                sendFailureMsg(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String responseData = response.body() != null ? response.body().string() : null;
                    LogUtil.e("WECHAT_TEST", "run: homepage -> startBindWeChat -> responseData = " + responseData);
                    if (responseData == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                        return;
                    }

                    try {
                        JSONObject o = new JSONObject(responseData);

                        int result = o.getInt("result");
                        int error_code = o.getInt("error_code");

                        // result and error_code both 0 mean success for every JSON reply parsed in
                        // this class.
                        if (result == 0 && error_code == 0) {
                            sendMsg(10123, 10000, error_code);
                        } else {
                            sendFailureMsg(error_code);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailureMsg(-1);
                    }


                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                    return;
                }
            }

            private void sendFailureMsg(int error_code) {
                sendMsg(10123, 10001, error_code);
            }
        });

    }

    /**
     * Result hub for the HTTP callbacks. arg1 10000 means success and 10001 failure, arg2 holds a
     * status or server error code, and some messages carry a link in the data bundle. Most cases
     * dismiss their loading dialog first.
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);

        /******************
         * arg1 -> result
         * arg2 -> error code
         * data(Bundle) -> link -> string
         ************/
        switch (message.what) {

            /***************
             * 获取测试用云存储
             ***************/
            case 10100:
                // Binding status of the device picked for a cloud purchase, from
                // startCheckDeviceBindingStatus. Status 1000 (the server's 10005/25003 reply)
                // continues to the pay link, 1001 means another user holds the device, and 1002
                // opens cloud management.
                dismissLoadingDialog();
                if (message.arg1 == 10000) {
                    switch (message.arg2) {
                        case 1000: // 获取测试用云存储正常
                            // Renew id -2 with type new-disk makes getH5PayLink send arg2 200
                            // instead of 100, so the link opens in H5PayActivity rather than in
                            // the embedded cloud web view.
                            startGetH5PayLink("new-disk", -2, true);
                            break;

                        case 1001://设备已绑定其他用户
                            showToast(getResources().getString(R.string.device_had_bound_other), 0);
                            cloudDeviceInfo = null;
                            break;

                        case 1002://设备已绑定当前用户
                            UCloudManagerActivity.actionStart(HomePageActivity.this);
                            cloudDeviceInfo = null;
                            break;
                    }

                } else if (message.arg1 == 10001) {
                    // 401 means the token was rejected and goes to the base class's token
                    // handling; 37003 gets its own toast; any other failure is shown as a network
                    // error.
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else if (message.arg2 == 37003) {//cpe设备不支持云服务
                        showToast(getString(R.string.str_device_bind_service_fail_not_support), 0);
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                    cloudDeviceInfo = null;
                }
                break;


            // Pay-link result. arg2 100 loads the link into whichever cloud fragment sits in the
            // container; any other value opens H5PayActivity with the chosen device and then
            // clears that device.
            case 10115:
                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 0");

                dismissLoadingDialog();

                if (message.arg1 == 10000) {

                    Bundle data = message.getData();
                    if (data != null) {

                        String url = data.getString("link");
                        String serviceName = data.getString("type");

                        if (!TextUtils.isEmpty(url)) {

                            if (message.arg2 == 100) {
                                LogUtil.i("xdt_test_20210526", "MSG_ARG_OPEN_SERVICE = " + url);
                                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl_container);

                                if (f instanceof NewCloudStorageFragment) {
                                    ((NewCloudStorageFragment) f).initWebView(url);
                                } else if (f instanceof CloudServiceFragment) {
                                    ((CloudServiceFragment) f).initWebView(url);
                                }

                            } else {

                                // The disk-vip page is marked as the AI-including page when the
                                // cached plan shows brain days below 0 or brain type 10, and
                                // unmarked otherwise, including when no plan is cached.
                                if ("disk-vip".equals(serviceName)
                                        && (GlobalDefines.sUCloudPlanInfoListJsonParse != null
                                        && (GlobalDefines.sUCloudPlanInfoListJsonParse.getBrain_last_days() < 0
                                        || GlobalDefines.sUCloudPlanInfoListJsonParse.getBrain_type() == 10))) {
                                    H5PayActivity.isAIServiceIncludingPage = true;
                                } else {
                                    H5PayActivity.isAIServiceIncludingPage = false;
                                }

                                H5PayActivity.actionStart(HomePageActivity.this,
                                        url, 1, cloudDeviceInfo);
                                cloudDeviceInfo = null;
                            }

                        } else {
                            showToast(getResources().getString(R.string.str_network_error), 0);
                            cloudDeviceInfo = null;
                        }

                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                        cloudDeviceInfo = null;
                    }

                } else if (message.arg1 == 10001) {
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                    cloudDeviceInfo = null;
                }
                break;

            // Region saved on the server: the dialog closes, the returned code is stored (null
            // stored as empty), copied into GlobalDefines, and share news is reloaded.
            case 10139:
                dismissLoadingDialog();

                if (message.arg1 == 10000) {
                    isShowUserPositionDialog = false;
                    if (mAreaSelectionDialog != null) {
                        mAreaSelectionDialog.dismiss();
                    }

                    mArea = (String) message.obj;
                    LogUtil.i("HomePageActivity", "run: handlemessage -> userPosition = " + mArea);
                    if (mArea == null) {
                        mEditor.putString("login_user_area", "");
                    } else {
                        mEditor.putString("login_user_area", mArea);
                    }
                    mEditor.commit();
                    // Reading back through mSP after commit keeps GlobalDefines.sArea equal to
                    // exactly what was stored.
                    GlobalDefines.sArea = mSP.getString("login_user_area", GlobalDefines.sArea);

                    LogUtil.d("HomePageActivity", "run: loadShareNews 00");
                    loadShareNews();
                } else {
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                }
                break;

            // Reports the WeChat binding started by startBindWeChat.
            case 10123://绑定微信结果
                dismissLoadingDialog();
                showToast(getString(message.arg1 == 10000 ? R.string.bind_success : R.string.bind_fail), Toast.LENGTH_SHORT);
                break;
            // Share accept or refuse result. On success the first-load flag is raised so the next
            // list update runs even when hidden, and the list is reloaded from the server.
            case 10135://共享设备的接受/拒绝结果
                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 02");
                dismissLoadingDialog();
                if (mShareDeviceDialog != null) {
                    mShareDeviceDialog.dismiss();
                }
                if (message.arg1 == 10000) {
                    /**
                     * 共享消息设置为true
                     */
                    sIsFirstLoadShareMsgOrAddShareDevice = true;
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.startRefreshDeviceListData(mDeviceListFragment.isVisible());
                    }
                } else {
                    handleShareOperationFailure(message.arg2);
                }
                break;
            // Device login finished for a settings screen. Setting type 1 stops here; other types
            // open DeviceConfigSettingActivity only when a device configuration has been loaded.
            case 10179:
                dismissLoadingDialog();

                DeviceInfo deviceInfo;
                if (message.arg1 == 10000) {
                    Bundle data = message.getData();
                    if (data != null) {
                        int lastSettingType = data.getInt("KEY_LOGIN_SETTING_TYPE");
                        deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
                        LoginHandle loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");

                        if (lastSettingType == 1) {
                            return;
                        }

                        if (GlobalDefines.sDeviceConfigure != null) {
                            DeviceConfigSettingActivity.actionStart(HomePageActivity.this, deviceInfo, 0
                                    , lastSettingType, loginHandle);
                        }

                    }

                } else {
                    showToast(R.string.str_no_network, 0);
                }
                break;
            // Success reloads the device list and share news; a 401 goes to token handling; other
            // failures are silent.
            case 10401:
                if (message.arg1 == 10000) {
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.startRefreshDeviceListData(false);
                    }
                    loadShareNews();
                } else if (message.arg2 == 401) {//token失效
                    handleToken401();
                }
                break;
            case 10412:
                LogUtil.e("HomePageActivity", "run: load share/news handlemessage");
                doOnHandleShareNews(message);
                break;
            // Broker state messages are passed to DeviceListFragment with the same codes.
            case 10418:
                sendMqDeviceOnlineStateMessage(message.obj);
                break;
            case 10419:
                sendMqLowPowerStateMessage(message.arg1, message.arg2);
                break;
            case 10420:
                sendMqDeviceAlarmStateMessage(message.obj);
                break;
        }
    }

    /**
     * Passes a broker message to the device list with the same code; it is dropped when the
     * fragment has not been created yet.
     */
    public void sendMqDeviceOnlineStateMessage(Object obj) {
        if (mDeviceListFragment != null) {
            LogUtil.d("HomePageActivity", "checkMqttSInfo Homepage Send");
            mDeviceListFragment.sendMsg(10418, 0, 0, obj);
        }
    }

    public void sendMqLowPowerStateMessage(int devId, int arg2) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.sendMsg(10419, devId, arg2);
        }
    }

    public void sendMqDeviceAlarmStateMessage(Object obj) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.sendMsg(10420, 0, 0, obj);
        }
    }

    /**
     * Parses share/news and applies its parts in order: preview flag and discount, notice, tips
     * and the cloud-tab mark, then by result either the unread dot and share offers (0) or a token
     * renewal (401). Any other result is only logged.
     */
    private void doOnHandleShareNews(Message msg) {
        /**
         * msg.arg1 -> result => 是否请求到消息
         * data bundle -> msgData => 发现页显示内容
         */
        if (msg.arg1 == 10000) {

            Bundle data = msg.getData();
            String strResponse = null;
            if (data != null) {
                strResponse = data.getString("msgData");
            }

            if (strResponse == null) {
                return;
            }

            LogUtil.i("HomePageActivity", "run: share/news -> handlemessage -> strResponse: " + strResponse);

            /****
             * 解析share/news
             */
            String mark = null;
            // The notice type is blanked before parsing, so a response that cannot be parsed or
            // carries no notice clears the old one.
            GlobalDefines.getsNoticeBean().setType("");

            ShareNewsResponse shareNewsResponse = null;
            try {
                shareNewsResponse = new Gson().fromJson(strResponse, ShareNewsResponse.class);
            } catch (Exception e) {
                LogUtil.e("HomePageActivity", "run: share/new exception1: " + e.toString());
                e.printStackTrace();
            }

            if (shareNewsResponse == null) {
                return;
            }

            /*******
             * 使用折扣
             *******/
            GlobalDefines.sPreviewPM = shareNewsResponse.getPreview_pm();
            int newDiscount = shareNewsResponse.getDiscount();
            // The old discount is compared before being overwritten, so the change can be seen in
            // the log.
            boolean isNeedRefreshDeviceList = GlobalDefines.sCloudStorageDiscount != newDiscount;

            LogUtil.d("HomePageActivity", "handle share news newDiscount = " + newDiscount + "\noldDiscount = " + GlobalDefines.sCloudStorageDiscount
                    + "\nisNeedRefreshDeviceList = " + isNeedRefreshDeviceList);

            GlobalDefines.sCloudStorageDiscount = newDiscount;

            if (shareNewsResponse.getNotice() != null) {
                GlobalDefines.getsNoticeBean().setType(shareNewsResponse.getNotice().getType());
                GlobalDefines.getsNoticeBean().setExpire_time(shareNewsResponse.getNotice().getExpire_time());
            }

            //缓存到本地
            GlobalDefines.setShareTips(shareNewsResponse.getTips());
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setRightTopRedDot();
            }

            mark = shareNewsResponse.getMark();
            GlobalDefines.mark = mark;

            /*************
             * 更新发现tab上的新消息提示
             ************/
            final TextView markTv = binding != null && binding.bottomTabBar != null
                    && binding.bottomTabBar.getTabAt(1) != null && binding.bottomTabBar.getTabAt(1).getCustomView() != null ?
                    binding.bottomTabBar.getTabAt(1).getCustomView().findViewById(R.id.tv_mark) : null;
            // Every link from binding to the cloud tab's custom view may be null before the tab
            // bar is built, so the mark view is looked up only when all exist.
            if (markTv != null) {
                if (!TextUtils.isEmpty(GlobalDefines.mark)) {
                    markTv.setVisibility(View.VISIBLE);
                    markTv.setText(GlobalDefines.mark);
                } else {
                    markTv.setVisibility(View.GONE);
                }
            }

            mShareNewsResponse = shareNewsResponse;

            // Result 0 carries messages and shares, 401 asks for a token renewal, anything else is
            // logged.
            switch (shareNewsResponse.getResult()) {
                case 0: //接口请求成功
                    List<ShareNewsResponse.ShareNewBean> shareNewBeanList = shareNewsResponse.getData();
                    int msg_ver = shareNewsResponse.getMsg_ver();
                    initSharePreferences();
                    // A server msg_ver above the stored version means unread messages. Example:
                    // local 12 and server 14 show the dot in logged-in mode. A pending push tip
                    // with the notification switch on also shows it.
                    int localMsgVer = mSP.getInt("KEY_MY_MESSAGE_MSG_VER", 0);

                    // 有新消息或有推送提示时显示小红点
                    if ((localMsgVer < msg_ver && GlobalDefines.sAPPMode == 1)
                            || (SPUtil.isPushSwitchNotificationON(this) && PushManager.sIsShowPushMsgTips)) {
                        isShowNewsRedPot = true;
                    } else {
                        isShowNewsRedPot = false;
                    }

                    showNewsRedPot(isShowNewsRedPot);

                    if (shareNewBeanList != null) {

                        LogUtil.i("xdt_test_20211012", "shareNewBeanList.size() = " + shareNewBeanList.size());

                        if (shareNewBeanList.size() > 0) {
                            for (int index = 0; index < shareNewBeanList.size(); index++) {
                                ShareNewsResponse.ShareNewBean shareNewBean = shareNewBeanList.get(index);
                                // A share is offered only for a valid device id that is not
                                // already in the list, and not while the login-entry flag is set.
                                boolean b1 = DeviceManager.getInstance().isValidDeviceID(String.valueOf(shareNewBean.getDevice_id()));
                                boolean b2 = !DeviceManager.getInstance().isDeviceExistInList(shareNewBean.getDevice_id());
                                LogUtil.i("xdt_test_20211012", "shareNewBean.getStatus() = " + shareNewBean.getStatus() + ",isLoginActivityAccess = " + sIsLoginActivityAccess + ",b1 = " + b1 + ",b2 = " + b2);
                                if (!sIsLoginActivityAccess
                                        && b1
                                        && b2) {


                                    LogUtil.i("xdt_test_20211012", "shareDeviceDialog == null? = " + (mShareDeviceDialog == null));
                                    // Built once. Confirm dismisses it; refuse leaves dismissal to
                                    // the 10135 result, which closes the dialog whichever way the
                                    // request ends.
                                    if (mShareDeviceDialog == null) {
                                        mShareDeviceDialog = new CommonBottomDialog(HomePageActivity.this)
                                                .setTopIconId(R.drawable.share_icon_device)
                                                .setCancelTextColor(R.color.ColorRed)
                                                .setConfirmTextColor(R.color.ColorBlue)
                                                .setConfirmText(R.string.str_accept)
                                                .setCancelText(R.string.str_refuse)
                                                .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                                    @Override
                                                    public void onClickConfirm() {
                                                        LogUtil.i("xdt_test_20201104", "shareId = " + mShareId + ",shareDeviceId = " + mShareDeviceId);
                                                        shareHander("add", mShareId, String.valueOf(mShareDeviceId));
                                                        mShareDeviceDialog.dismiss();

                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                        shareHander("del", mShareId, String.valueOf(mShareDeviceId));
                                                    }
                                                });
                                    }
                                    LogUtil.i("xdt_test_20201028", "show = " + mShareDeviceDialog.isShowing());

                                    // Shown when the device list is visible and the dialog is not
                                    // showing, or on the very first offer. Once it is showing,
                                    // later entries in the same response do not replace its text
                                    // or ids.
                                    if (((mDeviceListFragment != null && mDeviceListFragment.isVisible()) && !mShareDeviceDialog.isShowing()) || isShowShareDialog) {
                                        isShowShareDialog = false;
                                        mShareDeviceDialog.setContentText(getString(R.string.share_device_content, shareNewBean.getFrom_username()));
                                        mShareDeviceDialog.setTitleText(getString(R.string.str_save_qrcode_device_id, "" + shareNewBean.getDevice_id()));
                                        mShareDeviceId = shareNewBean.getDevice_id();
                                        mShareId = shareNewBean.getShare_id();
                                        LogUtil.i("xdt_test_20201104", "shareId = " + mShareId + ",shareDeviceId = " + mShareDeviceId);
                                        mShareDeviceDialog.show();
                                        // When isUpdate is set the dialog is filled and shown,
                                        // then hidden at once; showOtherDialog can bring it back.
                                        if (isUpdate) {
                                            mShareDeviceDialog.hide();
                                        }
                                    }

                                }
                            }
                            // The login-entry flag is reset only after a non-empty share list, so
                            // it keeps suppressing share dialogs until such a list arrives; the
                            // shares it held back are asked for again at once, not a poll later.
                            if (sIsLoginActivityAccess) {
                                sIsLoginActivityAccess = false;
                                loadShareNews();
                            }
                        }

                    }

                    if (shareNewBeanList != null || isNeedRefreshDeviceList) {
                        LogUtil.d("HomePageActivity", "handle share news updateListDataAndUI");
                    }
                    break;
                case 401: //token失效

                    String requestToken = "";
                    // Renewal compares the token the request was sent with against the current
                    // one, so a 401 for a token that has already been replaced does not start
                    // another renewal.
                    if (data != null) {
                        requestToken = data.getString("request_token", "");
                    }

                    LogUtil.i("REFRESH_TOKEN", "run: HomepageActivity -> share/news -> 401 -> isOnRenewToken = " + isOnRenewToken);
                    startRenewUserToken(requestToken);

                    break;
                default:
                    LogUtil.e("HomePageActivity", "run: load share/news failure");
                    break;
            }

        }

    }

    /**
     * Asks the server who holds a device; every caller here passes a device id. The outcome
     * becomes message 10100: 1000 for the 10005/25003 reply, 1001 when another user holds it, 1002
     * or 1003 when the logged-in user does. Without network it fails at once.
     */
    public void startCheckDeviceBindingStatus(int userId) {
        LogUtil.d("HomePageActivity", "36");
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            showLoadDialogWithCancelControl(false, false, getResources().getString(R.string.str_binding_device), null);
            OkHttpUtil.checkDeviceBindingStatusNew(userId, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    if (!call.isCanceled()) {
                        sendFailureMsg(101, -1, -1000);
                    }
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    if (response.isSuccessful()) {
                        String responseDatas = null;
                        try {
                            if (response.body() != null) {
                                responseDatas = response.body().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendFailureMsg(102, -1, -1001);
                        }
                        LogUtil.i("HomePageActivity", "run: 步骤1 -> responseDatas = " + responseDatas);
                        if (responseDatas != null && !call.isCanceled()) {
                            try {

                                JSONObject resultJson = new JSONObject(responseDatas);
                                int result = resultJson.getInt("result");
                                int errorCode = resultJson.getInt("error_code");
                                LogUtil.i("HomePageActivity", "步骤1：result = " + result + ", errorCode = " + errorCode);
                                if (result == 10005 && errorCode == 25003) {
                                    sendSuccessfulMsg(1000);
                                } else if (result == 0 && errorCode == 0) {
                                    int queryUserID = resultJson.getInt("userid");
                                    String queryType = resultJson.getString("type");
                                    int recordType = resultJson.optInt("record_type");
                                    LogUtil.i("HomePageActivity", "步骤1查询结果：已绑定，userID = ," +
                                            "type = " + queryType + ", recordType=" + recordType);
                                    if (queryUserID == GlobalDefines.sLoginUserId) {
                                        // record_type is read as bits: value 4 wins over 1, then
                                        // 2. Example: 6 contains 4 and gives 1003; 3 gives 1002; a
                                        // value with none of the three bits is a failure.
                                        boolean isFix = (recordType & 4) == 4;
                                        boolean isScan = (recordType & 1) == 1;
                                        boolean isService = (recordType & 2) == 2;
                                        if (isFix) {
                                            sendSuccessfulMsg(1003);
                                        } else if (isScan) {
                                            sendSuccessfulMsg(1002);
                                        } else if (isService) {
                                            sendSuccessfulMsg(1002);
                                        } else {
                                            sendFailureMsg(103, -1, -1004);
                                        }
                                    } else {
                                        // Bound to a different user id than the logged-in one.
                                        sendSuccessfulMsg(1001);
                                    }
                                } else {
                                    sendFailureMsg(103,
                                            result,
                                            errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendFailureMsg(102, -1, -1001);
                            }
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(102, -1, -1002);
                            }
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(102, -1, -1003);
                        }
                    }
                }

                // The first argument tells which step failed (101 transport, 102 reading or
                // parsing the body, 103 a server result); the handler itself only sees a failure
                // with arg2 -1.
                private void sendFailureMsg(int msgId, int resultCode, int errorCode) {
                    InfoCollectManager.saveCloudServiceInfo(0, msgId, resultCode, errorCode);
                    LogCollectManager.submitCloudServiceLogInfo();
                    HomePageActivity.this.sendMsg(10100, 10001, -1);
                }

                private void sendSuccessfulMsg(int status) {
                    HomePageActivity.this.sendMsg(10100, 10000, status);
                }
            });
        } else {
            sendMsg(10100, 10001, -1);
        }
    }

    /**
     * 401 goes to token handling, 28005 shows the record-not-found text, anything else the generic
     * failure text.
     */
    private void handleShareOperationFailure(int errorCode) {
        switch (errorCode) {
            case 401:
                handleToken401();
                break;
            case 28005:
                showToast(getResources().getString(R.string.str_my_message_handle_record_not_found), Toast.LENGTH_SHORT);
                break;
            default:
                showToast(getResources().getString(R.string.str_my_message_handle_failed), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 设备列表页可见或首次加载时更新列表数据到 UI 上，否则标记为待更新
     */
    private void updateListDataAndUI() {
        // Refreshes right away when the list is visible or on first load. The first-load flag also
        // restarts online-state checks once when the list is not empty; otherwise the refresh is
        // deferred through mNeedUpdateListDataAndUI.
        if ((mDeviceListFragment != null && mDeviceListFragment.isVisible()) || sIsFirstLoadShareMsgOrAddShareDevice) {
            LogUtil.i("xdt_test_20211014", "updateListDataAndUI = true");
            LogUtil.i("HomePageActivity", "run: HomePagerActivity -> updateListDataAndUI -> sIsFirstLoadShareMsgOrAddShareDevice = " + sIsFirstLoadShareMsgOrAddShareDevice);
            mDeviceListFragment.updateListDataAndUI(false);
            if (sIsFirstLoadShareMsgOrAddShareDevice) {
                sIsFirstLoadShareMsgOrAddShareDevice = false;
                if (mDeviceListFragment != null && !DeviceManager.getInstance().isDeviceListEmpty()) {
                    LogUtil.e("HomePageActivity", "run: HomePagerActivity -> updateListDataAndUI -> 重新开启在线状态查询");
                    mDeviceListFragment.reStartOnlineStateCheck();
                }
            }
            LogUtil.i("LYQ_TEST","updateListDataAndUI_8");
        } else {
            LogUtil.i("xdt_test_20211014", "updateListDataAndUI = false");
            mNeedUpdateListDataAndUI = true;
        }
    }

    /**
     * Accepts (add) or refuses (del) a share; any other state string does nothing. Accepting a
     * device already in the list is refused locally with a toast and never sent. The result
     * arrives as message 10135.
     */
    private void shareHander(String state, int id, String deviceID) {
        if ("del".equals(state) || "add".equals(state)) {
            if (("add".equals(state) && DeviceManager.getInstance().isValidDeviceID(deviceID) && DeviceManager.getInstance().isDeviceExistInList(Integer.parseInt(deviceID)))) {
                showToast(getString(R.string.str_my_message_handle_failed_exist, deviceID), Toast.LENGTH_SHORT);
                return;
            }
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 0");
            // Cancelling the loading dialog cancels the request, whose callbacks then stay silent.
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelHandleShareDevice();
                }
            });
            OkHttpUtil.handleShareDevice(state, id, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("HomePageActivity", "run: handleShareDevice -> onFailure -> exception: " + e.toString());
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (responseData != null && !call.isCanceled()) {
                            LogUtil.i("HomePageActivity", "run: handleShareDevice -> onResponse -> responseData: " + responseData);
                            try {
                                JSONObject object = new JSONObject(responseData);
                                int result = object.getInt("result");
                                int errorCode = object.getInt("error_code");
                                if (result == 0 && errorCode == 0) {
                                    sendMsg(10135, 10000, errorCode);
                                } else {
                                    sendFailureMsg(errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e("HomePageActivity", "run: shareHander -> onResponse -> exception: " + e.toString());
                                sendFailureMsg(-1);
                            }
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(-1);
                            }
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int errorCode) {
                    sendMsg(10135, 10001, errorCode);
                }
            });
        }
    }

    /**
     * 刷新底部切换控件中的红点，并同步个人中心页的红点
     *
     * @param isShow 为 true 时展示红点
     */
    private void showNewsRedPot(boolean isShow) {
        // The tab's dot is computed by refreshTabRedPot, which also counts unread IM, so isShow
        // alone decides only the profile page's own dot. The page in the container is tried first,
        // then the field if it is visible.
        refreshTabRedPot();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (currentFragment != null && currentFragment instanceof MeFragment) {
            MeFragment currentMeFragment = (MeFragment) currentFragment;
            currentMeFragment.showRedPot(isShow);
        } else if (mMeFragment != null && mMeFragment.isVisible()) {
            mMeFragment.showRedPot(isShow);
        }
    }

    /**
     * 判断底部最后一个 Tab 上的红点是否正在显示
     *
     * @return 红点可见时为 true
     */
    public boolean getRedPotShowStatus() {
        // Reads the dot on the last tab (profile), so it reflects both news and unread IM.
        boolean isShow = false;
        if (binding != null && binding.bottomTabBar != null) {
            View v = binding.bottomTabBar.getTabAt(binding.bottomTabBar.getTabCount() - 1).getCustomView();
            ImageView imageView = ((ImageView) v.findViewById(R.id.iv_red_pot));
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * Cancelling all three ad timers first stops a pending timeout from calling closeWarmStartAd
     * on a destroyed activity; the IM listener is removed with the same object that was added.
     */
    @Override
    protected void onDestroy() {
        mMulticastLock = null;
        // The receiver is unregistered before super.onDestroy (a start that ended early, as a push
        // without a login, registered none), and the global sync flag is reset so a new instance
        // starts from local data again.
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;

        isNeedConnectMQ = false;
        LogUtil.i("HomePageActivity", "HomePageActivity onDestroy");
        cancelSdkAdTypeCallBackTimer();
        cancelAdRequestCallBackTimer();
        cancelAdClosedCallBackTimer();
        unsignWeChat();
        stopChcekDoorBellMsg();
        ImManager.getInstance(this).removeListener(imCallback);

        super.onDestroy();
    }

    /**
     * Content is laid out under the status bar, with dark icons on light bars. On Android 15 and
     * later the tab bar is padded by the navigation-bar inset so it sits above that bar. Each call
     * replaces the previous inset listener instead of adding another.
     */
    private void initLightStatusBar() {
        option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (null == decorView) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    // 获取导航条的高度
                    int navHeight = bars.bottom;
                    binding.bottomTabBar.setPadding(0, 0, 0, navHeight);
                    return insets;
                }
            });

            setStatusBarTextColor(decorView, true);
        }
        isDarkStatusBar = false;
    }

    /**
     * Same layout flags as the light variant but without the light-bar flags, so the system icons
     * stay light; the same inset padding applies on Android 15 and later.
     */
    private void initDarkStatusBar() {
        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (null == decorView) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    // 获取导航条的高度
                    int navHeight = bars.bottom;
                    binding.bottomTabBar.setPadding(0, 0, 0, navHeight);
                    return insets;
                }
            });
        }
        isDarkStatusBar = true;
    }

    /**
     * Builds the three custom tab views from one layout, together with the selection listener. The
     * add order defines the 0/1/2 indices used everywhere. It reads mSP, so initSharePreferences
     * must have run first.
     */
    private void initBottomTabBar() {
        // Plaza switch defaults to 10, the value of PLAZA_ON.
        GlobalDefines.sPlaza = mSP.getInt("KEY_PLAZA_SWITCH", 10);
        // Cached cloud plan info is dropped on every start.
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;

        binding.bottomTabBar.setSelectedTabIndicatorHeight(0);
        binding.bottomTabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap is treated as in-app navigation by the base class's background flag.
                isSwitchBackground = false;
                LogUtil.i("DoorBellMsgTAG", "HomepageActivity onTabSelected isSwitchBackground = " + isSwitchBackground);
                int currentIndex = tab.getPosition();
                // Only position 1 counts as the cloud tab; see the fallback check in
                // getUserCloudServiceType.
                isSwitchCloudService = currentIndex == 1;
                LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> onTabSelected = " + currentIndex + ", isSwitchCloudService = " + isSwitchCloudService);
                View tabViewSelect = binding.bottomTabBar.getTabAt(currentIndex).getCustomView();
                TextView tvTabTextSelect = (TextView) tabViewSelect.findViewById(R.id.tv_tab_text);
                tvTabTextSelect.setTextColor(getResources().getColor(R.color.ColorBlue));
                ImageView ivTabIconSelect = (ImageView) tabViewSelect.findViewById(R.id.iv_tab_icon);
                ivTabIconSelect.setImageResource(mTabIconSelectRes[currentIndex]);

                LogUtil.i("LoadingTAG", "changerFragment 00");
                // Bumping the request counter first means an older service-type response will not
                // switch tabs after the user has picked one.
                stopChangeFragmentAfterGetUserCloudServiceType();

                changeFragment(currentIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int currentIndex = tab.getPosition();
                LogUtil.i("xdt_test_20210918_3", "onTabUnselected = " + currentIndex);
                View tabViewUnselect = binding.bottomTabBar.getTabAt(currentIndex).getCustomView();
                TextView tvTabTextUnselect = (TextView) tabViewUnselect.findViewById(R.id.tv_tab_text);
                tvTabTextUnselect.setTextColor(getResources().getColor(R.color.ColorGrayHeavy));
                ImageView ivTabIconUnselect = (ImageView) tabViewUnselect.findViewById(R.id.iv_tab_icon);
                ivTabIconUnselect.setImageResource(mTabIconNormalRes[currentIndex]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // All icons start in their normal state; the listener swaps the selected tab's icon from
        // mTabIconSelectRes.
        View tabViewDevice = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewDevice.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_profile_nor);
        ((TextView) tabViewDevice.findViewById(R.id.tv_tab_text)).setText(R.string.str_device_list);
        tabViewDevice.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        View tabViewUCloud = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewUCloud.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_cloud_nor);
        ((TextView) tabViewUCloud.findViewById(R.id.tv_tab_text)).setText(R.string.str_fragment_ucloud);
        tabViewUCloud.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        // The cloud tab shows the server mark only in logged-in mode and when a mark is cached.
        if (GlobalDefines.sAPPMode != 0) {
            if (!GlobalDefines.mark.equals("")) {
                TextView tvMark = tabViewUCloud.findViewById(R.id.tv_mark);
                tvMark.setVisibility(View.VISIBLE);
                tvMark.setText(GlobalDefines.mark);
            }
        }

        View tabViewMe = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewMe.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_profile_nor);
        ((TextView) tabViewMe.findViewById(R.id.tv_tab_text)).setText(R.string.str_me);
        tabViewMe.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        // Adding the first tab to the empty bar selects it, which fires onTabSelected(0) and
        // creates the device list fragment.
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewDevice));
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewUCloud));
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewMe));
    }

    /**
     * 根据索引切换要显示的页面
     *
     * @param currentIndex 如果值为：
     *                     -1：直接展示云服务页
     *                     0：切换到设备列表
     *                     1：切换到云服务页
     *                     2：切换到个人中心页
     */
    public void changeFragment(int currentIndex) {
        // Each call hides every created fragment in one transaction, then shows or adds the
        // target; commitAllowingStateLoss lets it run even after state has been saved. For index 1
        // only showCloudServiceFragment commits, so in logged-in mode with an unknown service type
        // (-1) the current page stays until getUserCloudServiceType answers.
        mCurrentIndex = currentIndex;

        LogUtil.e("HomePageActivity", "changeFragment index = " + currentIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        // Fallback cloud page shown after a failed or cancelled service-type lookup, with fixed
        // arguments 10 and 10.
        if (currentIndex == -1) {
            LogUtil.e("HomePageActivity", "showCloudServiceFragment 01");
            showCloudServiceFragment(transaction, 10, 10, true);
            return;
        }
        switch (currentIndex) {
            case 0:
                if (mDeviceListFragment == null) {
                    mDeviceListFragment = DeviceListFragment.newInstance();
                    transaction.add(R.id.fl_container, mDeviceListFragment);
                } else {
                    transaction.show(mDeviceListFragment);
                }
                transaction.commitAllowingStateLoss();
                // A refresh skipped while the tab was hidden runs one second after the tab
                // returns; isFinishing guards the delayed run.
                if (mNeedUpdateListDataAndUI && mBaseActivityHandler != null) {
                    mNeedUpdateListDataAndUI = false;
                    mBaseActivityHandler.postDelayed(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        updateListDataAndUI();
                    }, 1000);
                }
                break;
            case 1:
                // A device picked for a cloud purchase suppresses the bind-service dialog on the
                // cloud page.
                if (cloudDeviceInfo != null) {
                    GlobalDefines.sShowBindServiceDialog = false;
                }
                int tempCloudSRVType = GlobalDefines.sUserCloudServiceType;
                if (GlobalDefines.sAPPMode == 1) {
                    LogUtil.i("LoadingTAG", "run: getUserCloudServiceType 01");
                    // In logged-in mode the service type is requested every time the cloud tab
                    // opens; the old value decides whether a loading dialog blocks.
                    getUserCloudServiceType(tempCloudSRVType);
                }
                if (GlobalDefines.sAPPMode == 0 || tempCloudSRVType != -1) {
                    LogUtil.e("HomePageActivity", "showCloudServiceFragment 02");
                    showCloudServiceFragment(transaction, GlobalDefines.sUserCloudServiceType, GlobalDefines.sUserCloudServiceTimeType, false);
                }
                break;
            case 2:
                if (mMeFragment == null) {
                    mMeFragment = MeFragment.newInstance();
                    transaction.add(R.id.fl_container, mMeFragment);
                } else {
                    transaction.show(mMeFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
        }
    }
    /**
     * Hides every fragment field that is non-null, so only the target is visible after the
     * caller's transaction commits.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mDeviceListFragment != null) {
            transaction.hide(mDeviceListFragment);
        }
        if (mCloudServiceFragment != null) {
            transaction.hide(mCloudServiceFragment);
        }
        if (mUCloudFragment != null) {
            transaction.hide(mUCloudFragment);
        }
        if (mCloudStorageFragment != null) {
            transaction.hide(mCloudStorageFragment);
        }
        if (mSmartMiniatureFragment != null) {
            transaction.hide(mSmartMiniatureFragment);
        }
        if (mNewCloudStorageFragment != null) {
            transaction.hide(mNewCloudStorageFragment);
        }
        if (mNonsupportCloudServiceFragment != null) {
            transaction.hide(mNonsupportCloudServiceFragment);
        }
        if (mVideoSquareFragment != null) {
            transaction.hide(mVideoSquareFragment);
        }
        if (mAssistFragment != null) {
            transaction.hide(mAssistFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
    }

    /**
     * Shows the one NewCloudStorageFragment, adding it on first use, then restores the status bar
     * for the current theme.
     */
    private void showCloudServiceFragment(FragmentTransaction transaction, int cloudType, int userCloudVersion, boolean isSelf) {
        if (mUCloudFragment == null) {
            mNewCloudStorageFragment = mUCloudFragment = NewCloudStorageFragment.newInstance(true);
            transaction.add(R.id.fl_container, mUCloudFragment);
        } else {
            transaction.show(mUCloudFragment);
        }
        transaction.commitAllowingStateLoss();

        if(isDarkMode){
            initDarkStatusBar();
        }else {
            initLightStatusBar();
        }

        // With a device picked: returning from a payment binds it at once and clears the state;
        // otherwise its binding status is checked first, which leads to message 10100.
        if (cloudDeviceInfo != null) {
            LogUtil.i("HomePageActivity" , "showCloudServiceFragment cloudDeviceInfo="+cloudDeviceInfo);
            if (cloudPay) {
                mUCloudFragment.bindDevice(new DeviceInfoWithAlarmMessage(cloudDeviceInfo, null));
                cloudPay = false;
                cloudDeviceInfo = null;
            }else {
                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
            }
        }
    }

    private void initManagers() {
        // 数据库初始化
        DatabaseManager.InitDataBase(getApplicationContext());
        // 设备管理初始化
        DeviceManager.initialize();
    }

    /**
     * Keeps the push receive flag in line with system notification permission. Notifications off
     * turns receiving off and saves it; notifications on but receiving off raises the push tip
     * and, if the notification switch preference is on, shows the red dot. Push is then started
     * with the resulting flag.
     */
    private void initPushClient() {
        boolean isOpenNotification = GlobalDefines.isNotificationEnable(this);
        LogUtil.i("Push_init_c", "HomePageActivity initPushClient isNotificationEnable = " + isOpenNotification);
        if (!isOpenNotification) {
            // 通知是否开启 已关闭
            if (PushManager.isRecvMsg) {
                PushManager.isRecvMsg = false;
                PushManager.getInstance().saveAlarmPushSettings(getApplication());
            }
            SPUtil.setRewardPushON(this, false);
        } else {
            // 通知已开启
            if (!PushManager.isRecvMsg) {// 未接收推送消息
                PushManager.sIsShowPushMsgTips = true;
                if (SPUtil.isPushSwitchNotificationON(this)) {
                    // Posted through the tab bar so the dot is set from its message queue after
                    // the current start-up work.
                    binding.bottomTabBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // 通知开关也是开启
                            showNewsRedPot(true);
                        }
                    });
                }
            }
        }
        PushManager.getInstance().initPush(this, PushManager.isRecvMsg);
    }

    /**
     * 初始化其他数据
     */
    private void loadDataForUserEnterApp() {
        // Restores the session from preferences into GlobalDefines. Account fields are read only
        // in logged-in mode (app_mode 1), each falling back to its current value. Then the SDK
        // token is set (empty when logged out) and the server list is requested.
        initSharePreferences();
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        if (GlobalDefines.sAPPMode == 1) {
            GlobalDefines.sAccessToken = mSP.getString("login_user_accesstoken", GlobalDefines.sAccessToken);
            GlobalDefines.sLoginUserId = mSP.getInt("login_user_id", GlobalDefines.sLoginUserId);
            GlobalDefines.sIsOpenService = mSP.getInt("login_user_is_open_service", GlobalDefines.sIsOpenService);
            GlobalDefines.sEcsIP = mSP.getString("login_user_ecsip", GlobalDefines.sEcsIP);
            GlobalDefines.sEcsPort = mSP.getInt("login_user_ecsport", GlobalDefines.sEcsPort);
            GlobalDefines.sEcsIP2 = mSP.getString("login_user_ecsip2", GlobalDefines.sEcsIP2);
            GlobalDefines.sEcsPort2 = mSP.getInt("login_user_ecsport2", GlobalDefines.sEcsPort2);
            GlobalDefines.sUsername = mSP.getString("login_user_name", GlobalDefines.sUsername);
            GlobalDefines.sArea = mSP.getString("login_user_area", GlobalDefines.sArea);
            LogUtil.d("userPosition", "sp.getString():User_postion:" + GlobalDefines.sArea);

            LogUtil.i("test_xhm", "用户登录数据 mEcsPort2 = " + GlobalDefines.sUsername);
        }
        // 4g服务开通情况
        GlobalDefines.s4GDeviceIsSupportCloud = mSP.getInt("KEY_4G_IS_SUPPORT_CLOUD", 1);
        // 用户拥有的云服务
        GlobalDefines.sUserCloudVersion = mSP.getInt("KEY_CLOUD_SERVICE_VERSION", 1);
        // 积分开关
        GlobalDefines.sIsOpenIntegralSwitch = mSP.getBoolean("KEY_INTEGRAL_SWITCH", false);
        // 指令服务开关
        InstructionManager.getInstance().setServeSwitch(mSP.getBoolean("KEY_INSTRUCTION_SWITCH", false));

        // 初始化SDK接口
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        GlobalDefines.getServerList();
    }

    private void initWeChat() {
        // 仅登录模式下的V380Pro非定制版注册微信
        if (GlobalDefines.sAPPMode == 1 && GlobalConfiguration.sIsV380Pro && !GlobalConfiguration.sIsCustomized) {
            mWXApi = WXAPIFactory.createWXAPI(this, GlobalDefines.WECHAT_APP_ID, true);
            mWXApi.registerApp(GlobalDefines.WECHAT_APP_ID);
        }
    }

    /**
     * -1 means the type is not known yet, which makes changeFragment(1) wait for the server behind
     * a loading dialog.
     */
    private void initUserService() {
        GlobalDefines.sUserCloudServiceType = SPUtil.getAppSharePreferences(this).getInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        GlobalDefines.sUserCloudServiceTimeType = SPUtil.getAppSharePreferences(this).getInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
    }

    /**
     * 初始化用户区域
     */
    private void initUserPosition() {
        // Only for logged-in accounts without a saved region. A domestic build running in Chinese
        // sets cn directly; anything else must pick a region in a dialog that cannot be cancelled.
        if (GlobalDefines.sAPPMode == 1) {
            LogUtil.i("HomePageActivity", "run: initUserPosition -> userPosition: " + GlobalDefines.sArea);
            if (GlobalDefines.sArea == null || GlobalDefines.sArea.equals("")) {
                String currentLanguage = GlobalDefines.getLanguageType(this);
                LogUtil.i("HomePageActivity", "run: initUserPosition -> currentLanguage: " + currentLanguage);
                if (!GlobalConfiguration.sIsOversea && currentLanguage.equals("cn")) {
                    // 国内版 并且 选择的语言是中文  根据语言设置默认值
                    LogUtil.i("HomePageActivity", "run: initUserPosition -> 默认设置cn");
                    mArea = "cn";
                    startSetUserPosition(mArea);
                } else {
                    // 国内非中文，国际版  语言不是中文  让用户选择地区和国家
                    isShowUserPositionDialog = true;
                    showAreaSelectionDialog();
                }
            }
        }
    }

    /**
     * 网络状态变化广播器初始化
     */
    private void initNetworkChangeReceiver() {
        // Registered for connectivity changes; the receiver ignores the first broadcast, which
        // arrives right after registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * 修改用户区域请求
     *
     * @param area
     */
    private void startSetUserPosition(String area) {
        // Sends the chosen region. Success is message 10139 carrying the position the server
        // stored; failures carry the error code. Without network only a toast appears and the
        // selection dialog stays open.
        LogUtil.d("WIFI_TAG", "40");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelSetUserPosition();
            }
        });
        OkHttpUtil.setUserPosition(area, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: setUserPosition -> onFailure -> exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                        return;
                    }
                    LogUtil.i("HomePageActivity", "setUserPosition responseData: " + responseData);
                    try {
                        SetUserAreaJsonParse setUserAreaJsonParse = new Gson().fromJson(responseData, SetUserAreaJsonParse.class);
                        // Parsed with Gson, so a body that parses to null is reported as a failure
                        // with -1.
                        if (setUserAreaJsonParse != null) {
                            int result = setUserAreaJsonParse.getResult();
                            int errorCode = setUserAreaJsonParse.getError_code();
                            if (result == 0 && errorCode == 0) {
                                String userPosition = setUserAreaJsonParse.getData().getUser_position();
                                sendMsg(10139, 10000, errorCode, userPosition);
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } else {
                            sendFailureMsg(-1);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LogUtil.e("HomePageActivity", "setUserPosition exception: " + exception.toString());
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            private void sendFailureMsg(int errorCode) {
                sendMsg(10139, 10001, errorCode);
            }
        });
    }

    /**
     * Not cancelable; it closes only when message 10139 reports success.
     */
    private void showAreaSelectionDialog() {
        mAreaSelectionDialog = new AreaSelectionDialog(this);
        mAreaSelectionDialog.setOnConfirmClickListener(new AreaSelectionDialog.OnConfirmClickListener() {
            @Override
            public void onClickConfirm(int position, AccountRegionInfo accountRegionInfo) {
                mArea = accountRegionInfo.getUserPosition();
                startSetUserPosition(mArea);
            }
        });
        mAreaSelectionDialog.setCancelable(false);
        mAreaSelectionDialog.show();
    }

    /**
     * The fragment-based branch runs only when the binding has no bottom tab bar.
     */
    @Override
    public void onBackPressed() {
        if (binding.bottomTabBar != null) {
            // An open menu closes first. After the cloud fragment has been created, back goes to
            // its webBackToMain; before that, back exits the app.
            if (binding.clMoreMenuLayout.getVisibility() == View.VISIBLE) {
                hideMoreMenu();
            } else if (mNewCloudStorageFragment != null) {// 新版云存储
                mNewCloudStorageFragment.webBackToMain();
            } else {
                exitApp(true);
            }
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            if (fragment instanceof AssistFragment) {
                ((AssistFragment) fragment).backMethod();
            } else if (fragment instanceof VideoSquareFragment) {
                VideoSquareFragment videoSquareFragment = (VideoSquareFragment) fragment;
                if (videoSquareFragment.getVideoSquareMain() != null && videoSquareFragment.getVideoSquareMain().getVisibility() == View.GONE) {
                    videoSquareFragment.showMain();
                } else {
                    exitApp(true);
                }
            } else {
                exitApp(true);
            }
        } else {
            exitApp(true);
        }
    }

    /**
     * Called from web pages through the JavaScript bridge; the data argument is only logged. It
     * picks a device for the cloud purchase among devices not shared with the user: none gives a
     * toast, exactly one is used directly, several open a picker.
     */
    @JavascriptInterface
    public void OpenNewPage(String data) {
        LogUtil.i("HomePageActivity","OpenNewPage " + data);

        List<DeviceInfoWithAlarmMessage> deviceArrayList = new ArrayList<>();
        for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : DeviceManager.getInstance().getDeviceList()) {
            if (deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                continue;
            }
            deviceArrayList.add(deviceInfoWithAlarmMessage);
        }
        if (deviceArrayList.isEmpty()) {
            showToast(getResources().getString(R.string.str_add_device_tips), Toast.LENGTH_SHORT);
        } else {
            if (deviceArrayList.size() == 1) {
                cloudDeviceInfo = deviceArrayList.get(0);
                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
            } else {
                showSelectDeviceDialog(this, true, false, getResources().getString(R.string.str_select_device), deviceArrayList, (deviceInfo, isSelect) -> {
                    if (isSelect && deviceInfo != null) {
                        this.cloudDeviceInfo = deviceInfo;
                        startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
                        dismissSelectDeviceDialog();
                    } else {
                        showToast(getResources().getString(R.string.str_select_device), Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void OpenNewTlvPage(String data) {
        LogUtil.i("HomePageActivity","OpenNewTlvPage " + data);
        H5PayActivity.actionStart(this, data, 7);
    }

    // 开启组播
    public void openMulticast() {
        // Takes a Wi-Fi multicast lock so multicast packets reach the app. Any failure leaves the
        // lock null and the flag false.
        try {
            WifiManager manager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            mMulticastLock = manager.createMulticastLock("multicast");
            mMulticastLock.acquire();
            isMulticastAcquired.set(true);
        } catch (Exception e) {
            mMulticastLock = null;
            isMulticastAcquired.set(false);
        }
    }

    // 关闭组播
    public void closeMulticast() {
        // Releases only a held lock whose flag can be switched from true to false, so a second
        // call does nothing.
        try {
            if (mMulticastLock != null) {
                if (mMulticastLock.isHeld() && isMulticastAcquired.compareAndSet(true, false)) {
                    mMulticastLock.release();
                }
            }
        } catch (Exception e) {
            LogUtil.e("HomePageActivity", "closeMulticast error: " + e.getMessage());
            isMulticastAcquired.set(false);
        }
    }

    /**
     * Share news is fetched only in logged-in mode; 0 marks an automatic poll rather than a user
     * request.
     */
    public void loadShareNews() {
        LogUtil.d("WIFI_TAG", "run: loadShareNews");
        if (GlobalDefines.sAPPMode == 1) {
            startLoadShareNews(0);
        }
    }

    /**
     * Sends the stored message version and first-request flag. A successful body goes out as
     * message 10412 together with the token used, so a 401 can be matched against the current
     * token. Failures and cancels are only logged.
     */
    private void startLoadShareNews(int requestByUser) {
        initSharePreferences();
        int msgVersion = mSP.getInt("KEY_MY_MESSAGE_MSG_VER", 0);
        String accessToken = GlobalDefines.sAccessToken;
        OkHttpUtil.loadShareNews2(this, accessToken, msgVersion, mFirstRequest, requestByUser, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: loadShareNews -> onFailure -> exception: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData == null || call.isCanceled()) {
                        return;
                    }
                    LogUtil.i("HomePageActivity", "run: loadShareNews -> onResponse -> responseData: " + responseData);
                    // Only a successful body clears the first-request flag, so failed attempts
                    // keep sending 1.
                    mFirstRequest = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("msgData", responseData);
                    bundle.putString("request_token", accessToken);
                    sendMsgWithBundle(10412, 10000, 0, bundle);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        LogUtil.i("HomePageActivity", "run: onStart");
        LogUtil.d("HomePageActivity", "run: loadShareNews 04");
        loadShareNews();
        mBaseActivityHandler.removeCallbacks(mLoadShareNewsRunnable);
        mBaseActivityHandler.postDelayed(mLoadShareNewsRunnable, 60000L);
        Functions.setZoneIndex(SPUtil.getAppSharePreferences(this).getInt("KEY_AREA_SELECT", 0));
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopBLEDeviceSearch();
        OkHttpUtil.cancelLoadShareNews2();
        mBaseActivityHandler.removeCallbacks(mLoadShareNewsRunnable);
        if (isFinishing()) {
            LogUtil.e("HomePageActivity", "onStop removeCallbacks mLoadShareNewsRunnable");
        }
        super.onStop();
    }

    public void showOrHideBottomBar(boolean isShow) {
        if (binding == null || binding.bottomTabBar == null) {
            return;
        }
        if (isShow) {
            binding.bottomTabBar.setVisibility(View.VISIBLE);
        } else {
            binding.bottomTabBar.setVisibility(View.GONE);
        }
    }

    /**
     * On a worker thread, deletes what interrupted downloads left behind. When the completion flag
     * is false, the single saved path and every path in the saved JSON array are removed. Then
     * files in the video folder are cleaned; errors are swallowed.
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
                        // The filter keeps real videos and picks everything else: a.jpg matches,
                        // b.mp4 does not, c_temp.mp4 matches. Subfolders are skipped.
                        if (files != null && files.length > 0) {
                            for (File f : files) {
                                if (f.isDirectory()) {
                                    continue;
                                }
                                // A failed delete is tried once more.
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
     * Adds the found devices to the single nearby dialog and shows it when it has entries and is
     * not already added or showing, and only while the device tab is current. Click handling
     * covers AP (1), BLE (2) and LAN-AP (3) entries, matching the connect types set by the Wi-Fi
     * and BLE scans.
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
                    // The picked hotspot is stored globally before branching; the add flows read
                    // it from there.
                    GlobalDefines.sScanResult = deviceInfo.getScanResult();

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
                    // A logged-out user tapping a new-platform hotspot must log in first, so all
                    // activities close and login opens. Otherwise, when the phone is already
                    // joined to that hotspot, a placeholder device with the id parsed from the
                    // SSID starts a direct add (mode 21 for new platform, 24 for MV). If it is not
                    // joined, the AP add flow starts with the device id and AP type.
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
                    // BLE setup needs a login; with one, the scanned device goes to the Bluetooth
                    // add flow.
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
                    // Continues only while the phone is joined to the MV hotspot itself; otherwise
                    // nothing but a log happens.
                    LogUtil.d("HomePageActivity", "clickAPLan  GlobalDefines.sScanResult= " + GlobalDefines.sScanResult);
                    GlobalDefines.sIsFromHomePage = true;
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
        // The isAdded and isShowing checks keep the dialog from being shown a second time while
        // results keep arriving. When isUpdate is set it is hidden right after showing.
        if (mSearchNearbyDeviceDialog.getNearbyDeviceSize() > 0 && !mSearchNearbyDeviceDialog.isAdded() && !mSearchNearbyDeviceDialog.isShowing()) {
            mSearchNearbyDeviceDialog.show(getSupportFragmentManager(), mSearchNearbyDeviceDialog.getClass().getCanonicalName());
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
        // Scans Wi-Fi for device hotspots only when both location permissions are granted and GPS
        // and Wi-Fi are on. EasyPermissions calls it again once request 0 is granted.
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
        // Starts BLE discovery only when the Bluetooth permissions are granted and Bluetooth is
        // on; EasyPermissions calls it again for request 117.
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
        // Scans up to three times, stopping as soon as a device hotspot is found. New-platform
        // hotspots are kept only when the phone is joined to that exact network; LAN hotspots
        // (SSID ending _lan) likewise. The rest are listed as AP entries.
        LogUtil.d("WIFI_TAG", "searchNearbyDevice");
        mScanInfoAP.clear();
        mScanInfoWifi.clear();

        int apCount = 0;
        // Each pass starts a scan and reads whatever results the system holds right away, so the
        // loop retries over results that may not be new yet.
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
                // The phone being on one new-platform hotspot hides every other new-platform
                // hotspot; not being on any hides them all.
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
            // An _lan suffix marks connect type 3; anything else is an AP entry of type 1.
            deviceInfo.setConnectType(item.getScanResult().SSID.endsWith("_lan") ? 3 : 1);
            if (deviceInfo.getConnectType() != 3 || item.getScanResult().SSID.equals(currentWiFiName)) {
                // LAN模式下，需要判断SSID是否是当前手机连接的，不是的不显示
                nearbyDevices.add(deviceInfo);
            }
        }
        if (nearbyDevices.size() > 0) {
            showNearByDialog(nearbyDevices);
        }
    }

    /**
     * Splits the latest results into device hotspots (SSID starting MV, or new-platform names when
     * supported) and other networks. Only the first result of each SSID is kept, and both lists
     * are sorted strongest first. The lists are cleared only when results are available.
     */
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
            // getScanResults can throw, for example without location permission; the lists are
            // then left unchanged.
            e.getStackTrace();
        }
        if (null != scanResults) {
            mScanWifiListAP.clear();
            mScanWifiListWifi.clear();
            mScanInfoAP.clear();
            mScanInfoWifi.clear();
            for (ScanResult result : scanResults) {
                boolean bSame = false;
                WifiScanInfo info = new WifiScanInfo();
                info.setScanResult(result);
                if (result.SSID.startsWith("MV") || (GlobalConfiguration.sIsSupportNewPlatform && com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(result.SSID))) {
                    info.setWifiType(2);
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
        // One callback is kept and reused. The seen list is cleared only when the scan really
        // starts, so devices found in an earlier scan are reported again.
        if (null == mScanCallback) {
            mScanCallback = new HomePageScanCallback(this);
        }
        boolean isScanning = BluetoothUtils.startLeScan(mScanCallback);
        LogUtil.i("HomePageActivity", "扫描蓝牙设备：" + (isScanning ? "成功" : "失败"));
        if (isScanning) {
            mScanInfoBle.clear();
        }
    }

    /**
     * 停止搜索蓝牙WIFI设备
     */
    public void stopBLEDeviceSearch() {
        // Setting the callback to null means the next start creates a new one with an empty name
        // cache.
        if (mScanCallback != null) {
            BluetoothUtils.stopLeScan(mScanCallback);
            mScanCallback = null;
        }
    }

    /**
     * Sorts by descending signal level. Example: -40 comes before -70, because o2 - o1 = -30 is
     * negative when o1 is the stronger one.
     */
    private void sortWifiList(List<WifiScanInfo> list) {
        if (list != null) {
            Collections.sort(list, new Comparator<WifiScanInfo>() {
                @Override
                public int compare(WifiScanInfo o1, WifiScanInfo o2) {
                    return o2.getScanResult().level - o1.getScanResult().level;
                }
            });
        }
    }

    /**
     * 绑定AP网络
     */
    private void bindAPNetwork(Context context, ConnectivityManager connectivityManager) {
        // When Wi-Fi is on and joined to a device hotspot (per LoginHelper.checkIsAP), all of the
        // process's traffic is routed over Wi-Fi; otherwise any binding is removed so traffic
        // follows the system default.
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

    /**
     * Requests a Wi-Fi network. When it becomes available the process is bound to it and the
     * callback unregisters itself, so each request binds once.
     */
    private void bindNetwork(ConnectivityManager connectivityManager) {
        LogUtil.d("HomePageActivity", "bindNetwork: ");
        try {
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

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
     * isNew is reset at every update check and set true when the server reports a version.
     */
    public boolean isShowAppUpdateDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata",
                Context.MODE_PRIVATE);
        boolean isUpdate = sharedPreferences.getBoolean("isNew", false);
        LogUtil.i("HomePageActivity", "isShowAppUpdateDialog isUpdate = " + isUpdate);

        return isUpdate;
    }

    /**
     * checkAppUpdate sets the count to 1 when it is 0, and resetAppUpdateInfo sets it to 0 when
     * the user declines, so a decline holds until the next start.
     */
    public boolean isCanAppUpdate() {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata",
                Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("app_update_count", 0);
        LogUtil.i("HomePageActivity", "isCanAppUpdate count = " + count);
        return count > 0;
    }

    /**
     * update_type 20 sets isFocus. The dialog then always shows and cancelling closes all
     * activities; otherwise it shows unless the stored ignore date equals today's yyyy-MM-dd.
     * Overseas builds open the store link; domestic builds with URL type 0 or 10 download in the
     * app, and other types open the URL.
     */
    private void showAppUpdateDialog() {
        boolean isOldVersionUrlType = false;
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDate.format(new Date(System.currentTimeMillis()));
        SharedPreferences sharedPreferences =
                getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        String ignoreUpdateDate = sharedPreferences.getString("ignore", "");

        GlobalDefines.isFocus = (sharedPreferences.getInt("update_type", 0x00) == 20) ? true : false;
        if (sharedPreferences.getInt("url_type", 0x00) == 10
                || sharedPreferences.getInt("url_type", 0x00) == 0) {
            isOldVersionUrlType = true;
        }


        if (GlobalDefines.isFocus || !ignoreUpdateDate.equals(today)) {
            String updateInfo = getAppDownloadInfo();
            boolean finalIsOldVersionUrlType = isOldVersionUrlType;
            showNewVersionUpdateDialog(true, true, GlobalDefines.isFocus
                    , getString(R.string.str_new_update)
                    , updateInfo
                    , GlobalDefines.isFocus ? false : true
                    , getString(R.string.str_common_setting_about_update_now)
                    , getString(R.string.str_common_setting_about_update_later)
                    , true
                    , new NewVersionUpdateDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            if (GlobalConfiguration.sIsOversea) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String googlePlayLink = getSharedPreferences("v380.updata", Context.MODE_PRIVATE).getString("url", "");
                                if (!TextUtils.isEmpty(googlePlayLink)) {
                                    LogUtil.i("HomePageActivity", "showAppUpdateDialog onConfirmClick googlePlayLink: " + googlePlayLink);
                                    // The Play Store package is used when it is installed and can
                                    // handle the link; otherwise the package is cleared and any
                                    // handler may open it.
                                    boolean isInstallGooglePlay = Functions.isAppPackageInstall(activity(), "com.android.vending");
                                    if (isInstallGooglePlay) {
                                        intent.setData(Uri.parse(googlePlayLink));
                                        intent.setPackage("com.android.vending");
                                        ComponentName cName = intent.resolveActivity(activity().getPackageManager());
                                        if (cName == null) {
                                            intent.setPackage(null);
                                        }
                                    } else {
                                        intent.setData(Uri.parse(googlePlayLink));
                                    }
                                    startActivity(intent);
                                }
                            } else {
                                if (finalIsOldVersionUrlType) {
                                    startDownload();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(sharedPreferences.getString("url", "")));
                                    startActivity(intent);
                                }
                            }

                        }

                        @Override
                        public void onCancelClick(boolean isIgnoreToday) {
                            if (GlobalDefines.isFocus) {
                                ActivityManager.getActivityManager().finishAllActivity();
                            } else {
                                resetAppUpdateInfo(isIgnoreToday);
                            }
                        }
                    });
        }
    }

    /**
     * EasyPermissions calls it again after request 110 is granted.
     */
    @AfterPermissionGranted(110)
    private void startDownload() {
        startDownloadAppService(GlobalDefines.isFocus, false);
    }

    /**
     * Builds the dialog text as fields joined by /f/: description (Chinese or English), version
     * name, date, and size in MB rounded to two decimals, or 0 in overseas builds. Example:
     * 3670016 bytes gives 3.5, so the text ends in /f/3.5.
     */
    private String getAppDownloadInfo() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        String appDescription;
        if (GlobalDefines.getLanguage(this).equals("cn")) {
            appDescription = sharedPreferences.getString("key_description_cn", "");
        } else {
            appDescription = sharedPreferences.getString("key_description_en", "");
        }
        Log.d("HomePageActivity", appDescription);
        String tempDescription = "";
        tempDescription = appDescription + "/f/" + sharedPreferences.getString("ver_Name", "");
        tempDescription = tempDescription + "/f/" + sharedPreferences.getString("date", "");
        if (GlobalConfiguration.sIsOversea) {
            tempDescription = tempDescription + "/f/0";
        } else {
            // size in bytes, shown in MB
            double appSize = sharedPreferences.getInt("size", 0) * 1.0 / (1024 * 1024);
            tempDescription = tempDescription + "/f/"
                    + new BigDecimal(appSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        StringTokenizer st = new StringTokenizer(tempDescription, ";");
        String showContent = st.nextToken();

        while (st.hasMoreTokens()) {
            showContent = showContent + "\n" + st.nextToken();
        }
        return tempDescription;
    }


    /**
     * Clears the new-version flag and count. Ignoring today stores today's date; otherwise a
     * single space is stored, which never equals a date, so the dialog may return on the next
     * start.
     */
    private void resetAppUpdateInfo(boolean isIgnoreToday) {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isNew", false);
        editor.putInt("app_update_count", 0x00);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date ignoreUpdateDate = new Date(System.currentTimeMillis());
        String currentDateStr = isIgnoreToday ? simpleDate.format(ignoreUpdateDate) : " ";

        editor.putString("ignore", currentDateStr);
        editor.apply();
    }

    /**
     * Rebuilds the local device table from the server list. Shared devices join the owned list
     * unless an owned device has the same id. An empty DB gets every entry; otherwise each server
     * device is matched with local rows. The table is cleared and rewritten in one batch, and
     * synchronized keeps two calls from interleaving.
     */
    public synchronized void refreshUserDeviceFormService(boolean isOnlyUpdateShareDevice, List<ServiceDeviceInfo> serviceDeviceInfoList) {
        LogUtil.d("HomePageActivity", "refreshUserDeviceFormService() called with: " +
                "isOnlyUpdateShareDevice = [" + isOnlyUpdateShareDevice + "]" +
                ", serviceDeviceInfoList = [" + serviceDeviceInfoList + "]");
        if (serviceDeviceInfoList != null ) {
            List<ServiceDeviceInfo> addServerDevList = new ArrayList<>();
            List<ServiceDeviceInfo> shareServerDevList = new ArrayList<>();
            for (ServiceDeviceInfo serviceDeviceInfo : serviceDeviceInfoList) {
                LogUtil.d("HomePageActivity", "refreshUserDeviceFormService serviceDeviceInfo: " + serviceDeviceInfo.getDid()
                         + "\nsaveType = " + serviceDeviceInfo.getSaveType() + ", sub_server=" + serviceDeviceInfo.getSubDispatch());
                if (serviceDeviceInfo.getSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                    shareServerDevList.add(serviceDeviceInfo);
                } else {
                    addServerDevList.add(serviceDeviceInfo);
                }
            }
            // Example: owned {101, 102} and shared {102, 205}. 102 is dropped as a share and 205
            // appended, giving {101, 102, 205}.
            if (shareServerDevList.size() > 0 && addServerDevList.size() > 0) {
                for (ServiceDeviceInfo shareServerDev : shareServerDevList) {
                    int shareDeviceID = shareServerDev.getDid();
                    LogUtil.i("HomePageActivity", "distinctServiceDeviceInfoList size = " + addServerDevList.size());
                    boolean isExist = false;
                    for (ServiceDeviceInfo addServerDev : addServerDevList) {
                        int userDeviceID = addServerDev.getDid();
                        LogUtil.e("HomePageActivity", "refreshUserDeviceFormService shareDeviceID = " + shareDeviceID + ", userDeviceID = " + userDeviceID);
                        if (shareDeviceID == userDeviceID) {
                            isExist = true;
                            LogUtil.e("HomePageActivity", "refreshUserDeviceFormService 已存在 ID：" + shareServerDev.getDid());
                            break;
                        }
                    }
                    if (!isExist) {
                        LogUtil.e("HomePageActivity", "refreshUserDeviceFormService 分享设备 ID: " + shareServerDev.getDid());
                        addServerDevList.add(shareServerDev);
                    }
                    LogUtil.i("HomePageActivity", "distinctServiceDeviceInfoList after size = " + addServerDevList.size());
                }
            } else if (shareServerDevList.size() > 0) {
                addServerDevList.addAll(shareServerDevList);
            }
            //把新设备列表写入设备数据库
            List<DeviceInfo> newDeviceList = new ArrayList<>();
            Map<Integer,String> subDispatchMap = new HashMap<>();
            DeviceInfo[] deviceServerList = DatabaseManager.GetAllServerInfo();
            // No local rows: every server device is inserted as a new row with a placeholder
            // address and port.
            if (deviceServerList == null) {
                LogUtil.i("HomePageActivity", "本地数据库没有数据");
                for (int i = 0; i < addServerDevList.size(); i++) {
                    ServiceDeviceInfo serviceDeviceInfo = addServerDevList.get(i);
                    String serviceName = serviceDeviceInfo.getNickname();
                    if (TextUtils.isEmpty(serviceName)) {
                        serviceName = "" + serviceDeviceInfo.getDid();
                    }
                    DeviceInfo newDev = new DeviceInfo(-1, serviceDeviceInfo.getGroupId(),
                            serviceDeviceInfo.getDid(), serviceName,
                            "192.168.1.1", 8800,
                            serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd(), ""
                            , serviceDeviceInfo.getDid() + ".ddns.example"
                            , serviceDeviceInfo.getSaveType());
                    newDev.setProductID(serviceDeviceInfo.getServiceId());
                    newDev.setDeviceModel(serviceDeviceInfo.getModelId());
                    newDev.setisSynchronized(0);
                    newDev.setTlvType(serviceDeviceInfo.getTlv());
                    newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                    newDev.setModel(serviceDeviceInfo.getModel());
                    newDev.setpKey(serviceDeviceInfo.getpKey());
                    newDev.setPermission(serviceDeviceInfo.getPermission());
                    newDev.setShareId(serviceDeviceInfo.getShareId());
                    newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                    newDev.setSubDispatch(serviceDeviceInfo.getSubDispatch());
                    newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                    newDev.setAllSort(serviceDeviceInfo.getAllSort());
                    newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                    newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                    newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                    newDeviceList.add(newDev);
                    subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                    newDev.setMqsl(serviceDeviceInfo.getMqsl());
                    newDev.setPver(serviceDeviceInfo.getPver());
                    newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                    newDev.setRK(serviceDeviceInfo.getRk());
                }
                // The sub-dispatch map is installed before the rows are written, both here and in
                // the merge branch below.
                DispatchUtils.setSubDispatchServer(subDispatchMap);
                int successCount = DatabaseManager.AddServerInfoList(newDeviceList);
                LogUtil.i("HomePageActivity", "refreshUserDeviceFormService 添加设备 add count = " + successCount
                        + ", newDeviceList size = " + newDeviceList.size());
            } else {
                LogUtil.i("HomePageActivity", "本地数据库有数据");
                List<DeviceInfo> deviceList = new ArrayList<>(Arrays.asList(deviceServerList));

                // In share-only mode, local rows that are not shares are copied first, walked from
                // the last row, so they are added in reverse order.
                if (isOnlyUpdateShareDevice) {
                    for (int i = deviceList.size() - 1; i >= 0; i--) {
                        if (deviceList.get(i).getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                            newDeviceList.add(deviceList.get(i));
                            subDispatchMap.put(deviceList.get(i).getnDevID(), deviceList.get(i).getSubDispatch());
                        }
                    }
                }
                for (int i = 0; i < addServerDevList.size(); i++) {
                    ServiceDeviceInfo serviceDeviceInfo = addServerDevList.get(i);
                    String serviceName = serviceDeviceInfo.getNickname();
                    if (TextUtils.isEmpty(serviceName)) {
                        serviceName = "" + serviceDeviceInfo.getDid();
                    }
                    boolean isExistDevice = false;
                    DeviceInfo newDev;
                    for (int k = 0; k < deviceList.size(); k++) {
                        DeviceInfo deviceInfo = deviceList.get(k);

                        if (serviceDeviceInfo.getDid() == deviceInfo.getnDevID()) {
                            LogUtil.i("HomePageActivity", "设备ID相同: " + serviceDeviceInfo.getDid()
                                    + "\nservice type = " + serviceDeviceInfo.getSaveType() + "\ndb type = " + deviceInfo.getnSaveType());
                            // the first local device with the same ID decides; a shared copy of a differently saved device is skipped
                            if (serviceDeviceInfo.getSaveType() == deviceInfo.getnSaveType()
                                    || serviceDeviceInfo.getSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                                // A merged row keeps local-only data (row id, IP, port, alarm,
                                // message counters, online state, face image, MAC, OTA and ability
                                // flags) and takes account, password, save type, service id, group
                                // and most cloud fields from the server.
                                newDev = new DeviceInfo(deviceInfo.getnID(), deviceInfo.getnDevID(), serviceName
                                        , deviceInfo.getStrIP(), deviceInfo.getnPort()
                                        , serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd()
                                        , serviceDeviceInfo.getDid() + ".ddns.example"
                                        , deviceInfo.getIsAlarmOn()
                                        , deviceInfo.getnSaveType(), deviceInfo.getlLastMsgFreshTime(), deviceInfo.getlLastMsgGetTime(), deviceInfo.getnNewMsgCount()
                                        , deviceInfo.getnOnLineStat(), deviceInfo.getlOnLineStatChaneTime(), deviceInfo.getFaceImage()
                                        , serviceDeviceInfo.getServiceId(), serviceDeviceInfo.getGroupId(), mergeDeviceModel(serviceDeviceInfo, deviceInfo)
                                );
                                newDev.setisSynchronized(0);
                                newDev.setStrMac(deviceInfo.getStrMac());
                                newDev.setDeviceTypeSync(deviceInfo.getDeviceTypeSync());
                                newDev.setCanUpdateDevice(deviceInfo.isCanUpdateDevice());
                                newDev.setTlvType(serviceDeviceInfo.getTlv());
                                newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                                newDev.setModel(serviceDeviceInfo.getModel());
                                newDev.setpKey(serviceDeviceInfo.getpKey());
                                newDev.setPermission(serviceDeviceInfo.getPermission());
                                newDev.setnSaveType(serviceDeviceInfo.getSaveType());
                                newDev.setShareId(serviceDeviceInfo.getShareId());
                                newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                                // Sub-dispatch comes from the server only when international
                                // connect is on; otherwise the local value is kept.
                                newDev.setSubDispatch(GlobalConfiguration.sIsOpenInternationalConnect
                                        ? serviceDeviceInfo.getSubDispatch() : deviceInfo.getSubDispatch());
                                newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                                // A null server model keeps the local one, and a zero sub-product
                                // id keeps the local value.
                                if (serviceDeviceInfo.getModel() != null) {
                                    newDev.setModel(serviceDeviceInfo.getModel());
                                } else {
                                    newDev.setModel(deviceInfo.getModel());
                                }
                                if (serviceDeviceInfo.getSubProductId() != 0) {
                                    newDev.setSubProductId(serviceDeviceInfo.getSubProductId());
                                } else {
                                    newDev.setSubProductId(deviceInfo.getSubProductId());
                                }
                                newDev.setAllSort(serviceDeviceInfo.getAllSort());
                                newDev.setConfigNetWayList(deviceInfo.getConfigNetWayList());
                                newDev.setMandatoryUpdate(deviceInfo.isMandatoryUpdate());
                                newDev.setIgnoreOtaVersion(deviceInfo.getIgnoreOtaVersion());
                                newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                                newDev.setPanoBulb(deviceInfo.isPanoBulb());
                                newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                                newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                                newDev.setMqsl(serviceDeviceInfo.getMqsl());
                                newDev.setPver(serviceDeviceInfo.getPver());
                                newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                                newDev.setRK(serviceDeviceInfo.getRk());
                                newDev.setUpdateDevAbility(deviceInfo.isUpdateDevAbility());
                                newDev.setDevAbility(deviceInfo.getDevAbility());

                                newDeviceList.add(newDev);
                                subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                                // The matched local row is removed, so the leftover pass below
                                // only sees rows the server did not list.
                                deviceList.remove(deviceInfo);
                            } else {
                                LogUtil.d("HomePageActivity", "存在ID相同，但不符合条件");
                            }
                            isExistDevice = true;
                            break;
                        }
                    }
                    // A server device with no local row gets the ADD save type from the
                    // constructor, which setnSaveType then replaces with the server's type.
                    if (!isExistDevice) {
                        newDev = new DeviceInfo(-1, serviceDeviceInfo.getGroupId(),
                                serviceDeviceInfo.getDid(), serviceName
                                , "192.168.1.1", 8800
                                , serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd(), ""
                                , serviceDeviceInfo.getDid() + ".ddns.example"
                                , Defines.SERVER_SAVE_TYPE_ADD);
                        newDev.setProductID(serviceDeviceInfo.getServiceId());
                        newDev.setDeviceModel(serviceDeviceInfo.getModelId());
                        newDev.setisSynchronized(0);
                        newDev.setTlvType(serviceDeviceInfo.getTlv());
                        newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                        newDev.setModel(serviceDeviceInfo.getModel());
                        newDev.setpKey(serviceDeviceInfo.getpKey());
                        newDev.setPermission(serviceDeviceInfo.getPermission());
                        newDev.setnSaveType(serviceDeviceInfo.getSaveType());
                        newDev.setShareId(serviceDeviceInfo.getShareId());
                        newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                        newDev.setSubDispatch(serviceDeviceInfo.getSubDispatch());
                        newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                        newDev.setAllSort(serviceDeviceInfo.getAllSort());
                        newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                        newDev.setMqsl(serviceDeviceInfo.getMqsl());
                        newDev.setPver(serviceDeviceInfo.getPver());
                        newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                        newDev.setRK(serviceDeviceInfo.getRk());
                        newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                        newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                        newDeviceList.add(newDev);
                        subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                    }
                }
                // In full mode, local rows the server no longer lists survive only when their
                // isSynchronized value is 1; all others are dropped.
                if (!isOnlyUpdateShareDevice) {
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getisSynchronized() == 1) {
                            newDeviceList.add(deviceInfo);
                        }
                    }
                }
                // The table is cleared and rewritten from newDeviceList, so any row not put into
                // that list is gone afterwards.
                DatabaseManager.ClearServerInfo();
                LogUtil.d("HomePageActivity", "refreshUserDeviceFormService: newDeviceList=" + newDeviceList.toString());
                DispatchUtils.setSubDispatchServer(subDispatchMap);
                int successCount = DatabaseManager.AddServerInfoList(newDeviceList);
                LogUtil.i("HomePageActivity", "refreshUserDeviceFormService 添加设备 add count = " + successCount
                        + ", newDeviceList size = " + newDeviceList.size());
            }
            ScreenNicknameUtils.getAllDeviceScreenNickname(this, newDeviceList);
        }
    }

    private int mergeDeviceModel(ServiceDeviceInfo serviceDeviceInfo, DeviceInfo localDeviceInfo) {
        int model = 0;
        // A server model of 0 keeps the local model, and old-platform devices take the server
        // model as is. New platform: the tens parts are ANDed and the local units digit wins
        // unless it is 0. Example: server 37 and local 52 give (3 & 5) * 10 + 2 = 12.
        if (0 != serviceDeviceInfo.getModelId()) {
            if (serviceDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                int serverDeviceModel2 = serviceDeviceInfo.getModelId() % 10;
                int serverDeviceModel3 = serviceDeviceInfo.getModelId() / 10;
                int localDeviceModel2 = localDeviceInfo.getDeviceModel() % 10;
                int localDeviceModel3 = localDeviceInfo.getDeviceModel() / 10;
                model = (serverDeviceModel3 & localDeviceModel3) * 10
                        + ((localDeviceModel2 != 0) ? localDeviceModel2 : serverDeviceModel2);
            } else {
                model = serviceDeviceInfo.getModelId();
            }
        } else {
            model = localDeviceInfo.getDeviceModel();
        }
        return model;
    }

    public void queryDeviceType(List<Integer> needUpdateDeviceList, boolean isAsynchronous) {
        LogUtil.d("HomePageActivity", "queryDeviceType: " + isAsynchronous + " " + (needUpdateDeviceList != null ? needUpdateDeviceList.size() + " " + Arrays.toString(needUpdateDeviceList.toArray()) : null));
    }

    /**
     * Replaces the logged-in user's stored groups with the server list, then rebuilds the
     * in-memory list and hands it to the device list fragment. A reply without data deletes
     * nothing but still rebuilds; a failed or non-zero reply changes nothing.
     */
    public void getGroupListFromServer() {
        OkHttpUtil.getDeviceGroupList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: getGroupListFromServer -> onFailure -> exception: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseDatas = response.body() != null ? response.body().string() : null;
                    if (responseDatas != null && !call.isCanceled()) {
                        LogUtil.i("HomePageActivity", "run: getGroupListFromServer -> onResponse -> responseDatas: " + responseDatas);
                        try {
                            JSONObject jsonObject = new JSONObject(responseDatas);
                            int result = jsonObject.optInt("result");
                            int errorCode = jsonObject.optInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    GroupInfoManage.getInstance(getApplicationContext()).deleteGroup(
                                            String.valueOf(GlobalDefines.sLoginUserId), true);
                                    for (int a = 0; a < jsonArray.length(); a++) {
                                        JSONObject jsonItem = jsonArray.optJSONObject(a);
                                        DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
                                        deviceGroupInfo.setGroupName(jsonItem.optString("group_name"));
                                        // getInt throws on a missing field and ends the loop in
                                        // the catch; groups already inserted stay, and the rebuild
                                        // is skipped.
                                        deviceGroupInfo.setGroupId(jsonItem.getInt("group_id"));
                                        deviceGroupInfo.setUserId(jsonItem.getInt("user_id"));
                                        deviceGroupInfo.setIconType(jsonItem.getInt("group_icon"));
                                        GroupInfoManage.getInstance(getApplicationContext()).insertDate(deviceGroupInfo);
                                    }
                                }
                                if (mBaseActivityHandler != null) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                getGroupListFromDB();
                                                if (mDeviceListFragment != null) {
                                                    LogUtil.i("HomePageActivity", "run: refreshGroupList homepage");
                                                    mDeviceListFragment.refreshGroupList(mDeviceGroupList);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("HomePageActivity", "run: getGroupListFromServer -> onResponse -> exception: " + e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * The order is fixed: All devices (id 0), the shared group when a user is logged in, one
     * repeater-station group if any device is a repeater, then the stored groups.
     */
    public void getGroupListFromDB() {
        if(mDeviceGroupList == null) {
            mDeviceGroupList = new ArrayList<>();
        }

        mDeviceGroupList.clear();
        DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
        deviceGroupInfo.setGroupName(getResources().getString(R.string.all_device));
        deviceGroupInfo.setGroupId(0);
        deviceGroupInfo.setUserId(GlobalDefines.sLoginUserId);
        deviceGroupInfo.setSelect(false);
        mDeviceGroupList.add(deviceGroupInfo);

        if(GlobalDefines.sLoginUserId != 0) {
            DeviceGroupInfo deviceGroupInfoShare = new DeviceGroupInfo();
            deviceGroupInfoShare.setGroupName(getResources().getString(R.string.group_share_devide));
            deviceGroupInfoShare.setGroupId(DeviceGroupInfo.GROUP_ID_SHARE);
            deviceGroupInfoShare.setUserId(GlobalDefines.sLoginUserId);
            deviceGroupInfoShare.setSelect(false);
            mDeviceGroupList.add(deviceGroupInfoShare);
        }

        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        for(int index = 0; index < deviceList.size(); index++) {
            if(GlobalDefines.isRepeaterStationDevice(deviceList.get(index).getModel())) {
                DeviceGroupInfo deviceGroupInfoRepeaterStation = new DeviceGroupInfo();
                deviceGroupInfoRepeaterStation.setGroupName(getResources().getString(R.string.repeater_station));
                deviceGroupInfoRepeaterStation.setGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                deviceGroupInfoRepeaterStation.setUserId(GlobalDefines.sLoginUserId);
                deviceGroupInfoRepeaterStation.setSelect(false);
                mDeviceGroupList.add(deviceGroupInfoRepeaterStation);
                break;
            }
        }

        ArrayList<DeviceGroupInfo> groupList = GroupInfoManage.getInstance(getApplicationContext()).queryDate(String.valueOf(GlobalDefines.sLoginUserId), true);

        if(groupList != null && groupList.size() > 0) {
            mDeviceGroupList.addAll(groupList);
        }
    }

    /**
     * Creates the shared list if needed and returns that same instance.
     */
    public static ArrayList<DeviceGroupInfo> getmDeviceGroupList() {
        if(mDeviceGroupList == null) {
            mDeviceGroupList = new ArrayList<>();
        }
        return mDeviceGroupList;
    }

    /**
     * Fetches the account's cloud service and life types, stores them, updates the push tags and
     * link fields, then reloads them on the handler. When the old type was -1 a loading dialog
     * blocks: success shows the real cloud page, while failure, cancel, an error reply or bad JSON
     * shows the fallback page (-1).
     */
    public void getUserCloudServiceType(final int oldUserCloudServiceType) {
        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> oldUserCloudServiceType = " + oldUserCloudServiceType);
        // This request's generation; compared on success before switching tabs.
        final int threadId = ++mGetUserCloudServiceTypeThreadId;
        if (oldUserCloudServiceType == -1) {
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 01");
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.e("HomePageActivity", "run: getUserCloudServiceType -> oldUserCloudServiceType = " + oldUserCloudServiceType);
                    // Cancelling the blocking dialog shows the fallback page and cancels the call.
                    if (oldUserCloudServiceType == -1) {
                        LogUtil.i("LoadingTAG", "changerFragment 02");
                        changeFragment(-1);
                    }
                    OkHttpUtil.cancelGetUserCloudServiceType();
                }
            });
        }

        String language = getResources().getString(R.string.common_language_code);
        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> language: " + language);
        OkHttpUtil.getUserCloudServiceType(language, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: getUserCloudServiceType -> onFailure exception: " + e.toString() + "\nisSwitchCloudService = " + isSwitchCloudService);

                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()){
                                return;
                            }

                            // A transport failure falls back only if the cloud tab is still
                            // selected; the feedback button is also turned off.
                            if (oldUserCloudServiceType == -1 && isSwitchCloudService) {
                                FeedbackButton.setIsShowFormService(false);
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 04");
                                HomePageActivity.this.dismissLoadingDialog();
                                LogUtil.i("LoadingTAG", "changerFragment 03");
                                changeFragment(-1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseDatas = null;
                    if (response.body() != null) {
                        responseDatas = response.body().string();
                    }
                    if (responseDatas != null && !call.isCanceled()) {
                        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> onResponse responseDatas: " + responseDatas);
                        JSONObject retJsonObj;
                        try {
                            retJsonObj = new JSONObject(responseDatas);
                            int result = retJsonObj.optInt("result");
                            int errorCode = retJsonObj.optInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                int cloudServiceType = retJsonObj.optInt("service_type");
                                int cloudServiceTimeType = retJsonObj.optInt("life_type");
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putInt("KEY_GET_USER_CLOUD_SERVICE", cloudServiceType)
                                        .apply();
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", cloudServiceTimeType)
                                        .apply();
                                // Push tags are rewritten only when the type or life type differs
                                // from the stored one.
                                updateJPushTag(cloudServiceType, cloudServiceTimeType);
                                GlobalDefines.disk = retJsonObj.optString("disk").trim();
                                GlobalDefines.disk_add = retJsonObj.optString("disk_add").trim();
                                GlobalDefines.disk_renew = retJsonObj.optString("disk_renew").trim();
                                GlobalDefines.service = retJsonObj.optString("service").trim();
                                FeedbackButton.setIsShowFormService(retJsonObj.optInt("opinion_switch") == 1);
                                if (mBaseActivityHandler != null) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isFinishing()){
                                                return;
                                            }
                                            initUserService();
                                            if (oldUserCloudServiceType == -1) {
                                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 05");
                                                HomePageActivity.this.dismissLoadingDialog();
                                            }
                                            // A pending service refresh switches only while the
                                            // cloud tab is still selected, and keeps the flag set
                                            // otherwise.
                                            if (GlobalDefines.refreshCloudServiceType) {
                                                //如果切换的云服务，恰好是当前正在显示的
                                                if (binding.bottomTabBar != null) {
                                                    int currentTabPos = binding.bottomTabBar.getSelectedTabPosition();
                                                    LogUtil.i("HomePageActivity", "currentTabPos = " + currentTabPos);
                                                    if (currentTabPos != 1) {
                                                        return;
                                                    }
                                                }
                                                GlobalDefines.refreshCloudServiceType = false;
                                                LogUtil.i("LoadingTAG", "changerFragment 05");
                                                changeFragment(1);
                                            } else if(oldUserCloudServiceType == -1) {
                                                LogUtil.d("HomePageActivity", "getUserCloudServiceType-getUserCloudServiceType-onResponse-run: tid="+threadId+", "+mGetUserCloudServiceTypeThreadId);
                                                // A newer request or a cancel has taken over
                                                if(threadId != mGetUserCloudServiceTypeThreadId){
                                                    return;
                                                }
                                                LogUtil.i("LoadingTAG", "changerFragment 04");
                                                changeFragment(1);
                                            }
                                        }
                                    });
                                }
                                // Success returns here, so the fallback post below is never
                                // reached after a good reply.
                                return;
                            } else {
                                if(errorCode == 401) {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleToken401();
                                            }
                                        });
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 06");
                            HomePageActivity.this.dismissLoadingDialog();
                            e.printStackTrace();
                        }

                    }
                }

                // Reached by every non-success path of onResponse: HTTP error, missing or
                // cancelled body, server error or bad JSON.
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (oldUserCloudServiceType == -1) {
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 07");
                                HomePageActivity.this.dismissLoadingDialog();
                                LogUtil.i("LoadingTAG", "changerFragment 06");
                                changeFragment(-1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes any in-flight service-type response stale, so its old-type -1 branch will not call
     * changeFragment(1).
     */
    private void stopChangeFragmentAfterGetUserCloudServiceType() {
        mGetUserCloudServiceTypeThreadId++;
    }

    public ShareNewsResponse getShareNewsResponse() {
        return mShareNewsResponse;
    }

    /**
     * New purchase (renew id 0) with a loading dialog.
     */
    public void startGetH5PayLink(String type) {
        startGetH5PayLink(type, 0, true);
    }

    /**
     * Renew id -1 marks a renewal; -2 is passed through so that getH5PayLink opens the result in
     * H5PayActivity even for new-disk. Without network only a toast shows.
     */
    public void startGetH5PayLink(String type, int renewID, boolean showLoading) {
        LogUtil.d("WIFI_TAG", "42");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setRenew(false);
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(HomePageActivity.this));
        h5PayInfo.setType(type);
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(HomePageActivity.this));
        h5PayInfo.setRenewID(renewID);
        if (renewID == -1) {
            h5PayInfo.setRenew(true);
        }
        h5PayInfo.setIapVer(0);

        getH5PayLink(h5PayInfo, showLoading);
    }

    /**
     * The reply must contain google_link, or getString throws and the call is reported as a
     * failure; the link is stored through setGooglePlayPaymentLink. Results arrive as message
     * 10115.
     */
    private void getH5PayLink(final H5PayInfo h5PayInfo, boolean showLoading) {
        if (showLoading) {
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 02");
            showLoadingDialog(false, getResources().getString(R.string.str_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetH5PayLink();
                }
            });
        }
        OkHttpUtil.getH5PayLink(h5PayInfo, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    LogUtil.i("HomePageActivity", "run: startGetH5PayLink -> responseData: " + responseData);
                    if (!call.isCanceled() && responseData != null) {
                        try {
                            JSONObject retJsonObj = new JSONObject(responseData);
                            int result = retJsonObj.getInt("result");
                            int errorCode = retJsonObj.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                String link = retJsonObj.getString("link");
                                String googlePayLink = retJsonObj.getString("google_link");
                                SPUtil.setGooglePlayPaymentLink(HomePageActivity.this, googlePayLink);
                                if (!TextUtils.isEmpty(link)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("link", link);
                                    bundle.putString("type", h5PayInfo.getType());
                                    // arg2 example: new-disk with renew id 0 gives 100 (embedded
                                    // web view); new-disk with -2 gives 200; disk-vip gives 200.
                                    sendMsgWithBundle(10115, 10000, h5PayInfo.getType().equals("new-disk") && h5PayInfo.getRenewID() != -2 ? 100 : 200, bundle);
                                } else {
                                    sendFailureMsg(-1);
                                }
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            private void sendFailureMsg(int errorCode) {
                sendMsg(10115, 10001, errorCode);
            }
        });
    }

    /**
     * Renews the access token only while the caller's token is still current, and only one renewal
     * at a time. On success the new token goes to GlobalDefines, the SDK and preferences, and the
     * server list is fetched again; register_time is stored too. Error 21011 goes to
     * handleToken401.
     */
    public void startRenewUserToken(final String oldWechatToken) {
        if(isOnRenewToken){
            LogUtil.i("REFRESH_TOKEN", "另一个接口在刷新token");
            return;
        }else{
            isOnRenewToken = true;
        }

        // A different token means someone has already renewed it. Example: a 401 for a request
        // sent before the last renewal carries the old token and is ignored.
        if (!oldWechatToken.equals(GlobalDefines.sAccessToken)) {
            LogUtil.i("REFRESH_TOKEN", "不需要刷新token");
            isOnRenewToken = false;
            return;
        }
        LogUtil.d("WIFI_TAG", "43");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            isOnRenewToken = false;
            return;
        }
        LogUtil.i("REFRESH_TOKEN", "开始刷新token");

        OkHttpUtil.renewUserToken(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("REFRESH_TOKEN", "刷新token失败");
                isOnRenewToken = false;
                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData != null && !call.isCanceled()) {
                        try {
                            JSONObject retJsonObj = new JSONObject(responseData);
                            int result = retJsonObj.getInt("result");
                            int errorCode = retJsonObj.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                String accessToken = retJsonObj.getString("access_token");

                                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> accessToken received");
                                // An empty token in a successful reply is not stored;
                                // register_time is still saved.
                                if (!accessToken.equals("")) {
                                    LogUtil.i("REFRESH_TOKEN", "刷新token成功");
                                    GlobalDefines.sAccessToken = accessToken;
                                    SDKHelper.initAppToken(GlobalDefines.sAPPMode,
                                            GlobalDefines.sAPPMode == 1
                                                    ? GlobalDefines.sAccessToken : "");
                                    SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                            .putString("login_user_accesstoken", accessToken)
                                            .apply();

                                    GlobalDefines.getServerList();
                                }
                                int registerTime = retJsonObj.getInt("register_time");
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP",registerTime).apply();

                            } else {
                                if(errorCode == 21011) {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleToken401();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("REFRESH_TOKEN", "catch exception: " + e.toString());
                        }
                    }
                }
                isOnRenewToken = false;
            }
        });
    }

    /**
     * Shows an install hint when the API exists and WeChat is missing; otherwise starts
     * authorization.
     */
    public void bindWeChat() {
        if (mWXApi != null && !mWXApi.isWXAppInstalled()) {
            showToast(getResources().getString(R.string.str_please_intall_wx), Toast.LENGTH_SHORT);
        } else {
            WXLogin();
        }
    }


    /**
     * Sets the two flags read by other screens when the result returns, then sends a
     * userinfo-scope authorization request.
     */
    private void WXLogin() {
        GlobalDefines.sIgnoreSwitchBackground = true;
        GlobalDefines.isBindWeChat = true;
        LogUtil.i("WxXin", "Login");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        //拉起微信授权
        mWXApi.sendReq(req);
    }

    /**
     * Called from onDestroy; nothing happens when the API was never created.
     */
    private void unsignWeChat() {
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi.detach();
        }
    }
    /**
     * Claims a free offer and reports on the handler. Success closes the ad dialog and opens the
     * cloud tab: a disk offer opens personal storage, anything else prepares the bind-service tip
     * with the returned order id.
     */
    private void getFreeEvent(){
        LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 03");
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetFreeEvent();
            }
        });
        OkHttpUtil.getFreeEvent(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(mBaseActivityHandler!=null){
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 08");
                            HomePageActivity.this.dismissLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String strResponse = response.body().string();
                if(mBaseActivityHandler!=null){
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 09");
                            HomePageActivity.this.dismissLoadingDialog();
                            try{
                                if(!strResponse.isEmpty()){
                                    LogUtil.i("xdt_test_20201204","strResponse = "+strResponse);
                                    JSONObject rspJson = new JSONObject(strResponse);
                                    int result = rspJson.optInt("result");
                                    int errorcode = rspJson.optInt("error_code");
                                    if(result == 0&&errorcode==0){
                                        mImageAdDialog.dismiss();
                                        String receiveType = rspJson.optString("type");
                                        if(receiveType.equals("disk")){//云盘空间
                                            GlobalDefines.sIsCloud = false;
                                            GlobalDefines.sIsOpenUCloudImmediately = true; //跳转个人云盘
                                        }else{//云服务  显示绑定云服务图标
                                            GlobalDefines.sIsCloud = true;
                                            GlobalDefines.sCloudStorageOrderID = String.valueOf(rspJson.optInt("order_id"));
                                            CloudStorageFragment.sIsGetThePackage = true;
                                            GlobalDefines.sShowBindCloudStorageServiceTips = true;
                                            LogUtil.i("xdt_test_20201204","GlobalDefines.sCloudStorageOrderID = "+GlobalDefines.sCloudStorageOrderID);
                                        }
                                        LogUtil.e("LoadingTAG", "run: gettab select 03");
                                        binding.bottomTabBar.getTabAt(1).select();
                                    }else{
                                        showToast(R.string.str_network_error);
                                    }
                                }
                            }catch (JSONException e){
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 10");
                                HomePageActivity.this.dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Results are handled by request code. 100/100 may show the bottom cloud ad once, a bound
     * result shows the bind dialog, 200 refreshes the list or scrolls to a device, 122 checks
     * nearby permissions again, and 124 forwards an exchange code. A pending group reset is
     * applied afterwards in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("HomePageActivity,xdt_test_20220402", "sIsShowBottonAd = " + sIsShowBottomAd + ",onActivityResult.requestCode = " + requestCode + ",resultCode = " + resultCode);


        if (requestCode == 100 && resultCode == 100) {
            if (sIsShowBottomAd && mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                sIsShowBottomAd = false;
                if (data != null) {

                    boolean is4gDevice = data.getBooleanExtra("IS_4G_DEVICE", false);
                    LogUtil.i("xdt_test_20220329_1", "is4gDevice = " + is4gDevice
                            + ",sIsOversea = " + GlobalConfiguration.sIsOversea
                            + ",sArea = " + GlobalDefines.sArea
                            + ",s4GDeviceIsSupportCloud = " + GlobalDefines.s4GDeviceIsSupportCloud);
                    // 海外一律显示；非海外的 4G 设备需支持云服务才显示
                    if (GlobalConfiguration.sIsOversea || !is4gDevice || GlobalDefines.s4GDeviceIsSupportCloud != 0) {
                        mDeviceListFragment.showBottonUclocdAd(true, 1);
                    }
                }
            }
        } else if (resultCode == CloudVideoMessageCenterActivity.RESULT_CODE_BOUND && requestCode == resultCode) {
            if (mUCloudFragment != null && mUCloudFragment.isVisible()) {
                mUCloudFragment.showBindServiceDialog(false);
            } else if (mCloudServiceFragment != null && mCloudServiceFragment.isVisible()) {
                mCloudServiceFragment.showBindServiceDialog();
            }
        } else if (requestCode == 200) {
            if (resultCode == 100) {
                if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                    mDeviceListFragment.updateListDataAndUI(false);
                }
            } else if (resultCode == 200) {
                // Looks up the device's position in a copy of the device list and scrolls there;
                // an id not in the list is ignored.
                if (null != data) {
                    int devId = data.getIntExtra("deviceId", 0);
                    LogUtil.i("HomePageActivity,xdt_test_20220402", "deviceId = " + devId);
                    if (devId != 0) {
                        ArrayList<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>();
                        deviceList.addAll(DeviceManager.getInstance().getDeviceList());

                        if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (deviceList.get(i).getnDevID() == devId) {
                                    mDeviceListFragment.updateDevicePosition(i);
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } else if (requestCode == 122) {
            checkPermissionsDiscoverNearbyDevices();
        } else if (requestCode == 124) {
            LogUtil.d("HomePageActivity", "onActivityResult exchange code");
            if (data != null) {
                String qrCode = data.getStringExtra("KEY_QR_CODE");
                String codeType = data.getStringExtra("KEY_QR_CODE_TYPE");
                int exChangeDeviceId = data.getIntExtra("KEY_EXCHANGE_DEVICE_ID", 0);
                int fromWhere = data.getIntExtra("KEY_SCANNER_TYPE", 0);
                LogUtil.i("exchange_code_tag", "HomePageActivity onActivityResult exchange code: " + qrCode
                        + ", codeType = " + codeType
                        + ", deviceId = " + exChangeDeviceId
                        + ", scannerType = " + fromWhere);
                UCloudExchangeActivity2.actionStart(this, qrCode, codeType, exChangeDeviceId, fromWhere);
            }
        }

        // The reset waits until the device list is visible; otherwise the flag stays set for a
        // later result.
        if (isResetGroup) {
            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                isResetGroup = false;
                DeviceListFragment.mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
                LogUtil.i("HomePageActivity", "run: refreshGroupList 01");
                mDeviceListFragment.refreshGroupList(getmDeviceGroupList());
            }
        }
    }

    /**
     * 二维码保存提示
     *
     * @param type              1：设备二维码  2：分享设备二维码
     * @param deviceInfo        设备信息
     * @param qRContent         二维码信息
     * @param isShowShareDialog 关闭后是否再显示分享设备二维码
     * @param showDismissToast  是否显示 取消 toast 提示
     *
     */
    public void showSaveQRCodeTips(int type, final DeviceInfo deviceInfo,
                                   final String qRContent,
                                   final boolean isShowShareDialog, final boolean showDismissToast) {
        // Shows a save dialog for a QR. Saving stores the arguments and goes through the storage
        // permission check. When isShowShareDialog is true, closing this dialog by either button
        // opens a type-2 dialog for the share QR built from the login user id and the device's
        // credentials; it passes false, so the chain stops there.
        LogUtil.d("HomePageActivity", "showSaveQRCodeTips() called with: type = [" + type + "], deviceInfo = [" + deviceInfo + "], qRContent = [" + qRContent + "], isShowShareDialog = [" + isShowShareDialog + "], showDismissToast = [" + showDismissToast + "]");
        final String did = String.valueOf(deviceInfo.getnDevID());
        SaveQRCodeDialog dialog = new SaveQRCodeDialog(this)
                .setContent(type, did, qRContent)
                .setCancelText(isShowShareDialog ? R.string.str_skip : R.string.str_common_setting_exit)
                .setOnClickSave(dialog1 -> {
                    dialog1.dismiss();
                    saveQRType = type;
                    saveQRDid = did;
                    saveQRContent = qRContent;
                    checkPermissionStorage();
                })
                .setOnClickCancel(dialog12 -> {
                    dialog12.dismiss();
                    if (showDismissToast) {
                        mBaseActivityHandler.post(() -> {
                            if (type == 1) {
                                showToast(R.string.exit_qrcode_save_tips);
                            } else if (type == 2) {
                                showToast(R.string.exit_share_qrcode_save_tips);
                            }
                        });
                    }
                });
        // Both buttons dismiss the dialog, so this listener runs after saving as well as after
        // cancelling.
        dialog.setOnDismissListener(dialog14 -> {
            if (isShowShareDialog) {
                ShareDeviceQrInfo shareDeviceQrInfo = new ShareDeviceQrInfo(String.valueOf(GlobalDefines.sLoginUserId)
                        , deviceInfo.getnDevID()
                        , deviceInfo.getStrUsername()
                        , deviceInfo.getStrPassword());

                showSaveQRCodeTips(2, deviceInfo, shareDeviceQrInfo.generateQrStr(), false, showDismissToast);

            }
        });
        dialog.show();
    }

    /**
     * EasyPermissions calls it again after request 114 is granted, using the saved fields.
     */
    @AfterPermissionGranted(114)
    private void checkPermissionStorage() {
        if (checkPermissionForSaveQRCode()) {
            saveQrCode(saveQRType, saveQRDid, saveQRContent);
        }
    }

    public void setNoSwipe() {
        // 用来禁止左右滑动
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fl_container);

        if (fragmentById != null && fragmentById instanceof CloudServiceFragment) {
            ((CloudServiceFragment) fragmentById).setNoSwipe();
        }
    }

    public TabLayout getBottomTabBar() {
        return binding.bottomTabBar;
    }

    /**
     * Handles a notification payload in JSON; only the renew_servcie method acts. disk-vip opens
     * its pay page; disk opens the cloud tab when new cloud storage is supported, else the storage
     * manager; service scrolls when already on the cloud tab, else switches to it. Logged-out
     * users are sent to login and this activity finishes.
     */
    private void clickPushEvent(String extra) {
        if (extra != null) {
            if (GlobalDefines.sAPPMode == 1) {

                JSONObject extraJsonObject;
                try {
                    extraJsonObject = new JSONObject(extra);

                    JSONObject nExtras = extraJsonObject.getJSONObject("n_extras");

                    if (nExtras != null) {

                        // 点击推送通知
                        GlobalDefines.sFromEnter = 14;
                        LogUtil.i("CloudClicked", "run: 点击推送通知(HomePageActivity) -> sFromEnter = " + GlobalDefines.sFromEnter);
                        String type = nExtras.getString("type");
                        String method = nExtras.getString("method");
                        LogUtil.i("HomePageActivity", "run: clickPushEvent -> type: " + type + ", method: " + method);
                        if (method.equals("renew_servcie")) {
                            switch (type) {
                                case "disk-vip":
                                    LogUtil.i("HomePageActivity", "run: clickPushEvent -> disk-vip");
                                    startGetH5PayLink("disk-vip");
                                    break;

                                case "disk":
                                    if (GlobalDefines.isSupportNewCloudStorage()) {
                                        int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
                                        LogUtil.e("HomePageActivity", "clickPushEvent disk changeFragment currentIndex = " + currentIndex);
                                        if (currentIndex != 1) {

                                            if (mBaseActivityHandler != null) {
                                                showLoadingDialog(false, "", null);
                                                // The switch runs 500 ms later behind a loading
                                                // dialog and checks isFinishing first.
                                                mBaseActivityHandler.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (isFinishing()) {
                                                                    return;
                                                                }
                                                                GlobalDefines.isChangeFragment = true;
                                                                GlobalDefines.sIsCloud = false;
                                                                GlobalDefines.sShowBindServiceDialog = false;
                                                                dismissLoadingDialog();
                                                                LogUtil.e("HomePageActivity", "clickPushEvent disk changeFragment");
                                                                LogUtil.e("LoadingTAG", "clickPushEvent disk  getTab select");
                                                                binding.bottomTabBar.getTabAt(1).select();
                                                            }
                                                        }, 500L);
                                            }
                                        }
                                    } else {
                                        LogUtil.i("HomePageActivity", "run: clickPushEvent -> disk");
                                        GlobalDefines.sUCloudPlanInfoListJsonParse = null;
                                        startActivity(new Intent(HomePageActivity.this, UCloudManagerActivity.class));
                                    }
                                    break;

                                case "service":
                                    LogUtil.i("HomePageActivity", "run: clickPushEvent -> service");
                                    int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
                                    LogUtil.e("HomePageActivity", "run: clickPushEvent -> changefragment -> currentIndex = " + currentIndex);
                                    if (currentIndex == 1) {
                                        scrollToCloud();
                                    } else {
                                        if (mBaseActivityHandler != null) {
                                            showLoadingDialog(false, "", null);
                                            mBaseActivityHandler.postDelayed(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (isFinishing()) {
                                                                return;
                                                            }
                                                            GlobalDefines.isChangeFragment = true;
                                                            GlobalDefines.sIsCloud = true;
                                                            GlobalDefines.sShowBindServiceDialog = false;
                                                            dismissLoadingDialog();
                                                            LogUtil.e("HomePageActivity", "run: clickPushEvent -> changeFragment");
                                                            LogUtil.e("LoadingTAG", "run: gettab select 02");
                                                            binding.bottomTabBar.getTabAt(1).select();
                                                        }
                                                    }, 500L);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("HomePageActivity", "run: clickPushEvent -> exception: " + e.toString());
                }
            } else {
                LogUtil.e("HomePageActivity", "未登录，跳转到登录页");
                LoginActivity.actionStart(HomePageActivity.this);
                finish();
            }
        }
    }

    /**
     * 当前页面是 CloudServiceFragment 时，滚动到云服务位置
     */
    private void scrollToCloud() {

        // Does nothing unless the page in the container is the cloud service fragment.
        LogUtil.i("HomePageActivity", "run: scrollToCloud");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment instanceof CloudServiceFragment) {
            ((CloudServiceFragment) fragment).scrollToCloud();
        }
    }

    public DeviceListFragment getmDeviceListFragment() {
        return mDeviceListFragment;
    }

    /**
     * Only type 9 messages act: a doorbell alarm for a known device opens the call screen once.
     * Example: an offset of 30000 ms passes, while 130000 or -6000 do not.
     */
    public void openPublicMsg(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int deviceID = jsonObject.getInt("dev_id");
            int type = jsonObject.getInt("type");
            long alarmTimestamp = jsonObject.getLong("alarm_time");
            String imgUrl = jsonObject.getString("request_img_url");
            LogUtil.i("WXEntryActivity", "openPublicMsg " +
                    "\ndeviceID: " + deviceID +
                    "\ntype: " + type +
                    "\nalarmTimestamp: " + alarmTimestamp +
                    "\nimgUrl: " + imgUrl);
            if (type == 9) {
                long currentTimestamp = System.currentTimeMillis();
                long timeOffset = currentTimestamp - alarmTimestamp;
                LogUtil.i("WXEntryActivity", "openPublicMsg " +
                        "currentTimestamp: " + currentTimestamp +
                        ", isShowDoorbellCall = " + isShowingDoorbellCall +
                        ", interval = " + timeOffset);
                DeviceInfo doorBellDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                if (doorBellDeviceInfo != null && timeOffset > -5000L && timeOffset <= 120000L && !isShowingDoorbellCall) {     // 允许 5 秒时间偏差，2 分钟内的门铃消息有效
                    LogUtil.e("DoorBellMsgTAG", "HomePageActivity 有人按门铃");
                    isShowingDoorbellCall = true;
                    DoorbellCallActivity.actionStart(this, doorBellDeviceInfo, true, false, false, null, imgUrl, 120000L);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("WXEntryActivity", "openPublicMsg JSONException: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate() {
        // Resets isNew, sets the prompt count to 1 if it is 0, then asks the server. On result 0
        // every update field is stored and isNew set. The dialog and red dot are then shown on the
        // UI thread when the dialog may show, the count allows it and the activity is alive, or
        // when update_type is 20. Every failure clears isNew through setNoUpdate.
        Log.d("HomePageActivity", "checkAppUpdate");
        SharedPreferences updataSharedPreferences = getSharedPreferences("v380.updata", MODE_PRIVATE);
        SharedPreferences.Editor updataSharedPreferencesEdit = updataSharedPreferences.edit();
        updataSharedPreferencesEdit.putBoolean("isNew", false);
        if (updataSharedPreferences.getInt("app_update_count", 0) == 0) {
            updataSharedPreferencesEdit.putInt("app_update_count", 1);
        }
        updataSharedPreferencesEdit.apply();
        OkHttpUtil.checkAppUpdate(HomePageActivity.this, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("xdt_test_20220530", "checkAppUpdate onFailure exception: " + e.toString());
                setNoUpdate();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    DownloadIntentService.uploadError(HomePageActivity.this);
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData == null || call.isCanceled()) {
                        setNoUpdate();
                        return;
                    }
                    LogUtil.i("HomePageActivity", "checkAppUpdate onResponse responseData: " + responseData);
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        int result = jsonObject.optInt("result");
                        LogUtil.i("HomePageActivity", "checkAppUpdate onResponse result = " + result);
                        if (result == 0) {
                            Gson gson = new Gson();
                            JsonData jsonData = gson.fromJson(responseData, JsonData.class);
                            if (jsonData != null) {
                                sDownloadInfo = jsonData.data;
                                String updataName = sDownloadInfo.getName();
                                String updataUrl = sDownloadInfo.getUrl();
                                String newVersion = sDownloadInfo.getVersion();
                                // A different version cancels the user's earlier ignore of the
                                // update message.
                                if (!updataSharedPreferences.getString("new_version", "").equals(newVersion)) {// 判断如果是新版本,那之前的忽略信息就作废
                                    updataSharedPreferencesEdit.putBoolean("message_ignore", false);
                                }
                                updataSharedPreferencesEdit.putString("ver_Name", updataName);
                                updataSharedPreferencesEdit.putString("url", updataUrl);
                                updataSharedPreferencesEdit.putString("new_version", newVersion);
                                updataSharedPreferencesEdit.putInt("size", sDownloadInfo.getSize());
                                updataSharedPreferencesEdit.putString("date", sDownloadInfo.getDate());
                                updataSharedPreferencesEdit.putString("key_description_cn", sDownloadInfo.getDescription_cn());
                                updataSharedPreferencesEdit.putString("key_description_en", sDownloadInfo.getDescription_en());
                                updataSharedPreferencesEdit.putInt("update_type", sDownloadInfo.getUpdateType());
                                // In beta builds a one-shot developer option forces update_type 20
                                // for this check and is then cleared.
                                if (GlobalConfiguration.sIsBetaMode) {
                                    SharedPreferences sharedPreferences = SPUtil.getDeveloperOptionSP(HomePageActivity.this);
                                    if (sharedPreferences.getBoolean("KEY_ASSIGN_UPDATE_TYPE", false)) {
                                        updataSharedPreferencesEdit.putInt("update_type", 20);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putBoolean("KEY_ASSIGN_UPDATE_TYPE", false);
                                        editor.apply();
                                        Log.d("HomePageActivity", "KEY_UPDATE_UPDATE_TYPE=20");
                                    } else {
                                        Log.d("HomePageActivity", "KEY_UPDATE_UPDATE_TYPE=0");
                                    }
                                }
                                updataSharedPreferencesEdit.putInt("url_type", sDownloadInfo.getUrlType());
                                updataSharedPreferencesEdit.putInt("tips_type", sDownloadInfo.getTipsType());
                                updataSharedPreferencesEdit.putBoolean("isNew", true);// 标记检测到新版本
                                updataSharedPreferencesEdit.putString("pack_hash", sDownloadInfo.getPackHash());//安装包Hash
                                updataSharedPreferencesEdit.apply();
                                // Static, so other screens can see that an update exists.
                                sIsHaveAppUpdate = true;
                                if ((isShowAppUpdateDialog() && isCanAppUpdate() && !isFinishing()) || sDownloadInfo.getUpdateType() == 20) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // tips_type 为 0 时不提示；非 20 时弹框；非 10 时按是否忽略显示红点
                                            if (updataSharedPreferences.getInt("tips_type", 0) != 0) {
                                                if (updataSharedPreferences.getInt("tips_type", 0) != 20) {
                                                    showAppUpdateDialog();
                                                }
                                                if (updataSharedPreferences.getInt("tips_type", 0) != 10) {
                                                    GlobalDefines.setUpdateTips(!updataSharedPreferences.getBoolean("message_ignore", false));
                                                    mDeviceListFragment.setRightTopRedDot();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            setNoUpdate();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.e("HomePageActivity", "checkAppUpdate onResponse exception: " + e.toString());
                        setNoUpdate();
                    }
                } else {
                    LogUtil.d("HomePageActivity", "checkAppUpdate code =" + response.code());
                    setNoUpdate();
                }
            }

            // Uses the same editor as the rest of the check, so edits not yet applied are written
            // with it.
            private void setNoUpdate() {
                sIsHaveAppUpdate = false;
                updataSharedPreferencesEdit.putBoolean("isNew", false);
                updataSharedPreferencesEdit.apply();
            }
        });
    }

    /**
     * Callbacks for the three items of the overlay menu; each click also closes the menu.
     */
    public interface MoreMenuClickListener {
        void onClickAddDevice();

        void onClickSearchDevice();

        void onClickMsgCenter();
    }

    /**
     * Dialog for a version that may no longer be used, and it cannot be closed by tapping outside.
     * Upgrade opens the store page (the Play Store package when overseas, installed and able to
     * open it, else the given url); exit closes all activities.
     */
    private void showAppVersionUpgradeTips(String url) {
        new CommonBottomDialog(activity())
            .setCancelText(getResources().getString(R.string.str_common_setting_exit))
            .setCanCancelOutsize(false)
            .setConfirmText(getResources().getString(R.string.upgrade_version))
            .setTitleText(getResources().getString(R.string.the_version_been_disabled))
            .setContentText(getResources().getString(R.string.system_security_upgrade_cur_version_disabled_please_install_new_version))
            .setContentTextGravity(Gravity.START)
            .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                @Override
                public void onClickConfirm(CommonBottomDialog dlg) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (GlobalConfiguration.sIsOversea
                            && Functions.isAppPackageInstall(activity(), "com.android.vending")) {
                        intent.setData(Uri.parse(GlobalConfiguration.sIsV380Pro ? "https://play.google.com/store/apps/details?id=com.ralnoto.bjjl" : "https://play.google.com/store/apps/details?id=com.ralnoto.v380"));
                        intent.setPackage("com.android.vending");
                        if (intent.resolveActivity(activity().getPackageManager()) == null) {
                            intent.setData(Uri.parse(url));
                            intent.setPackage(null);
                        }
                    } else {
                        intent.setData(Uri.parse(url));
                    }

                    startActivity(intent);
                }

                @Override
                public void onClickCancel() {
                    ActivityManager.getActivityManager().finishAllActivity();
                }
            }).show();
    }

    /**
     * Shows the tab bar together with its divider line.
     */
    public void showButtomTabBar() {
        if (binding.bottomTabBar != null) {
            binding.bottomTabBar.setVisibility(View.VISIBLE);
        }
        if (binding.viewLineButtomBar != null) {
            binding.viewLineButtomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tab bar together with its divider line.
     */
    public void hideButtomTabBar() {
        if (binding.bottomTabBar != null) {
            binding.bottomTabBar.setVisibility(View.GONE);
        }
        if (binding.viewLineButtomBar != null) {
            binding.viewLineButtomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay menu below the status bar, and hides the navigation bar when none is
     * visible. Listeners are bound again only when one is given, so null keeps the earlier
     * handlers.
     */
    public void showMoreMenu(MoreMenuClickListener listener) {
        binding.clMoreMenuLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.clMoreMenuLayout.setVisibility(View.VISIBLE);
        if (!hasVisibleNavigationBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        binding.ivMenuMsgRedDot.setVisibility(GlobalDefines.isShowTips() ? View.VISIBLE : View.GONE);

        if (listener != null) {
            binding.clMenuAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickAddDevice();
                    hideMoreMenu();
                }
            });

            binding.clMenuSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickSearchDevice();
                    hideMoreMenu();
                }
            });

            binding.clMenuMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickMsgCenter();
                    hideMoreMenu();
                }
            });
        }
    }

    /**
     * Restores the window flags for the current theme after the menu hid the navigation bar.
     */
    private void hideMoreMenu() {
        binding.clMoreMenuLayout.setVisibility(View.GONE);
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Shown once per account setting when integral is supported. The animation loops forever (-1);
     * for domestic accounts any progress between 0.561 and 0.81768 jumps to 0.81768, for example
     * 0.6 becomes 0.81768.
     */
    private void initIntegralGuide() {
        LogUtil.i("HomePageActivity", "initIntegralGuide");
        if (!isSupportIntegral()) {
            return;
        }

        if (SPUtil.isNeedShowIntegralGuide(this)) {
            binding.llGuideLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            binding.clGuideLayout1.setVisibility(View.VISIBLE);
            if (!hasVisibleNavigationBar) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            PAGFile pagFile = PAGFile.Load(getAssets(), GlobalDefines.isDomesticAccount() ? "integral_pag.pag" : "integral_pag_oversea.pag");
            binding.pivIntegralEntrance.setComposition(pagFile);
            binding.pivIntegralEntrance.setRepeatCount(-1);
            binding.pivIntegralEntrance.play();
            binding.pivIntegralEntrance.addListener(new PAGView.PAGViewListener() {
                @Override
                public void onAnimationStart(PAGView pagView) {

                }

                @Override

                public void onAnimationEnd(PAGView pagView) {

                }

                @Override
                public void onAnimationCancel(PAGView pagView) {

                }

                @Override
                public void onAnimationRepeat(PAGView pagView) {

                }

                @Override
                public void onAnimationUpdate(PAGView pagView) {
                    if (GlobalDefines.isDomesticAccount()) {
                        double progress = pagView.getProgress();
                        if (progress > 0.561 && progress < 0.81768) {
                            pagView.setProgress(0.81768);
                        }
                    }
                }
            });

            binding.clGuideLayout2.setVisibility(View.GONE);

            binding.llGuideLayout.setVisibility(View.VISIBLE);
            binding.clGuideLayoutProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the profile guide with its asset font and hides the first guide.
     */
    private void initIntegralGuideProfile() {
        if (!isSupportIntegral()) {
            return;
        }

        if (SPUtil.isNeedShowIntegralGuideProfile(this)) {
            Typeface fromAsset = Typeface.createFromAsset(getResources().getAssets(), "AlimamaShuHeiTi-Bold.ttf");
            binding.tvIntegral.setTypeface(fromAsset);
            binding.tvIntegralTips.setText(getResources().getString(GlobalDefines.isDomesticAccount() ? R.string.desc_integral_center : R.string.guide_page_tips2));

            binding.clGuideLayoutProfile.setVisibility(View.VISIBLE);

            binding.llGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the guide, restores the window flags, pauses the animation and saves that it was
     * closed, so it is not shown again.
     */
    private void closeIntegralGuide() {
        binding.llGuideLayout.setVisibility(View.GONE);
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        binding.pivIntegralEntrance.pause();

        SPUtil.closeIntegralGuide(this);
    }

    /**
     * Hides the profile guide, restores the window flags and saves that it was closed.
     */
    private void closeIntegralGuideProfile() {
        binding.clGuideLayoutProfile.setVisibility(View.GONE);
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        SPUtil.closeIntegralGuideProfile(this);
    }

    /**
     * The profile tab's dot (position 2) is visible when there is unread news or the IM unread
     * count for type 4 is above zero.
     */
    private void refreshTabRedPot() {
        ImageView ivRedPot = null;
        if (binding != null && binding.bottomTabBar != null && binding.bottomTabBar.getTabAt(2) != null && binding.bottomTabBar.getTabAt(2).getCustomView() != null) {
            ivRedPot = binding.bottomTabBar.getTabAt(2).getCustomView().findViewById(R.id.iv_red_pot);
        }

        if (ivRedPot != null) {
            LogUtil.i("HomePageActivity", "refreshTabRedPot isShowNewsRedPot = " + isShowNewsRedPot);
            boolean bUnread = ImManager.getInstance(this).getUnread(4) > 0;
            ivRedPot.setVisibility(isShowNewsRedPot || bUnread ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新设备卡片的消息中心红点提示
     */
    public void refreshAlarmMsgRedDot(DeviceInfo deviceInfo) {
        // Redraws the alarm-message dot on one device card through notifyDeviceListData with code
        // 3.
        if (mDeviceListFragment != null) {
            mDeviceListFragment.notifyDeviceListData(3, 0, deviceInfo);
        }
    }

    /**
     * 获取当前连接wifi的名称
     */
    public String getCurrentWiFiName() {
        // Returns the SSID without quotes, for example "MV123" becomes MV123. It is null when the
        // manager, the connection info or the SSID is missing.
        String name = null;
        if (mWifiManager == null){
            return name;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return name;
        }
        name = info.getSSID();
        if (name == null) {
            return name;
        }
        name = name.replace("\"", "");
        return name;
    }

    /**
     * Finds the dialog by its tag and dismisses it with state loss allowed.
     */
    public void dismissSearchNearbyDeviceDialog() {
        SearchNearbyDeviceDialog fragment = (SearchNearbyDeviceDialog) getSupportFragmentManager().findFragmentByTag(SearchNearbyDeviceDialog.class.getCanonicalName());
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * True only while the ad dialog exists and is showing.
     */
    public boolean isShowingADDialog() {
        return mImageAdDialog != null && mImageAdDialog.isShowing();
    }

    /**
     * 判断是否有搜索附近设备所需的权限，且GPS、WiFi、蓝牙均已打开
     */
    public boolean hasPermissionsDiscoverNearbyDevices() {
        // True only when all permissions are granted and GPS, Wi-Fi and Bluetooth are all on.
        boolean hasPermission = EasyPermissions.hasPermissions(this, concat(BluetoothUtils.getBlueToothPermissions(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}));
        boolean isWifiOpen = checkWifiSwitchStatus(this);
        boolean isGpsOpen = getGpsStatus(this);
        boolean isBluetoothOpen = BluetoothUtils.isBlueToothOpen();
        LogUtil.d("HomePageActivity", "hasPermissionsDiscoverNearbyDevices: hasPermission=" + hasPermission + ", isGpsOpen=" + isGpsOpen + ", isWifiOpen=" + isWifiOpen + ", isBluetoothOpen=" + isBluetoothOpen);
        return hasPermission && isGpsOpen && isWifiOpen && isBluetoothOpen;
    }

    /**
     * 检查搜索附近设备所需的权限
     */
    @AfterPermissionGranted(122)
    public boolean checkPermissionsDiscoverNearbyDevices() {
        // Returns true only when everything is already granted and on, after starting both scans.
        // Otherwise it shows one permission dialog (never two at once) and returns false; the
        // scans then start from the dismiss callback if access was given.
        LogUtil.d("HomePageActivity", "checkPermissionsDiscoverNearbyDevices: call.");

        if (mGetDiscoverNearbyDevicesPermissionDialog != null && !mGetDiscoverNearbyDevicesPermissionDialog.isDismiss()) {
            LogUtil.i("HomePageActivity", "checkPermissionsDiscoverNearbyDevices 正在处理上一次权限申请2");
            return false;
        }

        boolean isGranted = hasPermissionsDiscoverNearbyDevices();
        if (!isGranted) {
            GetPermissionDialog.PermissionDialogState state = new GetPermissionDialog.PermissionDialogState(true, true, true,
                R.string.permission_description_content_search_nearby_devices,
                R.string.device_list_add_device_permission_dialog_title, 1);
            mGetDiscoverNearbyDevicesPermissionDialog = GetPermissionDialog.newInstance(state);
            mGetDiscoverNearbyDevicesPermissionDialog.setOnDismissListener(new GetPermissionDialog.onDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, boolean isGrant) {
                    doOnCheckPermissionsDiscoverNearbyDevicesFinish(isGrant);
                    mGetDiscoverNearbyDevicesPermissionDialog = null;
                }
            });
            mGetDiscoverNearbyDevicesPermissionDialog.show(getSupportFragmentManager(), mGetDiscoverNearbyDevicesPermissionDialog.getClass().getCanonicalName());
            return false;
        }
        doOnCheckPermissionsDiscoverNearbyDevicesFinish(true);
        return true;
    }

    /**
     * On a grant, hides the permission tip on the device list and starts both the Wi-Fi and the
     * BLE search.
     */
    private void doOnCheckPermissionsDiscoverNearbyDevicesFinish(boolean isGrant) {
        LogUtil.d("HomePageActivity", "doOnCheckPermissionsDiscoverNearbyDevicesFinish() called with: isGrant = [" + isGrant + "]");
        if (isGrant) {
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setAddDevicePermissionTipsVisibility(View.GONE);
            }
            checkPermissionLocation();
            checkPermissionBluetooth();
        }
    }

    /**
     * On a worker thread, reloads devices from the DB and collects new-platform devices that are
     * not LAN ones; a concurrent change of the list ends this round. Codes 200 and -1002 both
     * count as valid replies: the update list is replaced (emptied when absent) and the dots
     * computed again.
     */
    public void batchCheckDeviceOTA() {
        new Thread(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            List<Integer> deviceIdList = new ArrayList<>();
            try {
                for (DeviceInfoWithAlarmMessage deviceInfo : DeviceManager.getInstance().getDeviceList()) {
                    if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (!deviceInfo.isLanPassMode()) && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                        deviceIdList.add(deviceInfo.getnDevID());
                    }
                }
            } catch (ConcurrentModificationException e) {
                LogUtil.e("HomePageActivity", "batchCheckDeviceOTA DeviceManager.getInstance().getDeviceList() is modified");
                return;
            }
            if (deviceIdList.isEmpty()) {
                return;
            }
            isRequestingOta = true;
            OkHttpUtils.batchCheckDeviceOTA(deviceIdList, OkHttpUtil.getLanguage(this), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isRequestingOta = false;
                    LogUtil.e("HomePageActivity", "batchCheckDeviceOTA-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    isRequestingOta = false;
                    LogUtil.d("HomePageActivity", "batchCheckDeviceOTA-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                    try {
                        if (response.isSuccessful()) {
                            String strBody = null;
                            if (response.body() != null) {
                                strBody = response.body().string();
                            }
                            LogUtil.d("HomePageActivity", "batchCheckDeviceOTA-onResponse: strBody=[" + strBody + "]");
                            BatchCheckOtaResponse batchCheckOtaResponse = new Gson().fromJson(strBody, BatchCheckOtaResponse.class);
                            if (batchCheckOtaResponse != null && (batchCheckOtaResponse.getCode() == 200 || batchCheckOtaResponse.getCode() == -1002)) {
                                otaInfoList.clear();
                                if (batchCheckOtaResponse.getData() != null) {
                                    List<OtaInfo> update_list = batchCheckOtaResponse.getData().getUpdate_list();
                                    if (update_list != null && !update_list.isEmpty()) {
                                        otaInfoList.addAll(update_list);
                                    }
                                }
                                refreshIotOtaResult();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("HomePageActivity", "batchCheckDeviceOTA fromJson e=" + e);
                    }
                }
            });
        }).start();
    }

    /**
     * Works on a copy of the device list. Each eligible device gets a can-update flag and a
     * mandatory flag (upgrade 20), stored in DeviceManager and redrawn on its card. The list's red
     * dot shows when an updatable device is owned, or shared with setting permission, and its
     * offered version differs from the ignored one.
     */
    private void refreshIotOtaResult() {
        new Thread(() -> {
            boolean isShowRedPot = false;
            List<DeviceInfoWithAlarmMessage> deviceInfoList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
            for (DeviceInfoWithAlarmMessage deviceInfo : deviceInfoList) {
                if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (!deviceInfo.isLanPassMode()) && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                    boolean canUpdate = false;
                    boolean isMandatory = false;
                    for (OtaInfo otaInfo : otaInfoList) {
                        if (deviceInfo.getnDevID() == otaInfo.getDev_id()) {
                            canUpdate = true;
                            if (!isShowRedPot && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE || new IoTDevPermission(deviceInfo.getPermission()).isHasSetting())) {
                                // 若存在可升级且未忽略的设备，则显示主页右上角红点
                                if (otaInfo.getVersion() != deviceInfo.getIgnoreOtaVersion()) {
                                    isShowRedPot = true;
                                }
                            }

                            isMandatory = otaInfo.getUpgrade() == 20;
                            break;
                        }
                    }
                    deviceInfo.setCanUpdateDevice(canUpdate);
                    deviceInfo.setMandatoryUpdate(isMandatory);
                    DeviceManager.getInstance().updateOtaInfo(deviceInfo.getnDevID(), canUpdate, isMandatory);
                    mBaseActivityHandler.post(() -> refreshIotOta(deviceInfo));
                }
            }
            GlobalDefines.setOtaTips(isShowRedPot);
            if (mDeviceListFragment != null) {
                mBaseActivityHandler.post(() -> mDeviceListFragment.setRightTopRedDot());
            }
        }).start();
    }

    /**
     * Redraws one device card through notifyDeviceListData with code 4.
     */
    private void refreshIotOta(DeviceInfo deviceInfo) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.notifyDeviceListData(4, 0, deviceInfo);
        }
    }

    /**
     * 更新云和相册
     */
    private void updateJPushTag(int newCloudServiceType, int newTimeAlbumType) {
        // Push tags are written again only when the service type or album type differs from the
        // stored one.
        int currentCloudServiceType = SPUtil.getCurrentCloudServiceType(this);
        int currentTimeAlbumType = SPUtil.getCurrentTimeAlbumType(this);
        LogUtil.i("Push_init_c", "updateJPushTag \ncurrentCloudServiceType: " + currentCloudServiceType + "\nnewCloudServiceType = " + newCloudServiceType + "\ncurrentTimeAlbumType = " + currentTimeAlbumType + "\nnewTimeAlbumType = " + newTimeAlbumType);
        if (currentCloudServiceType == newCloudServiceType && currentTimeAlbumType == newTimeAlbumType) {
            LogUtil.d("Push_init_c", "updateJPushTag no change!!");
        } else {
            SPUtil.setCurrentCloudServiceType(this, newCloudServiceType);
            SPUtil.setCurrentTimeAlbumType(this, newTimeAlbumType);
            PushManager.getInstance().setJPushTag(this);
        }
    }

    /**
     * Looks up the device in the DB and stops quietly when it is missing.
     */
    private void goAiAlarmServiceHomePage(int did) {
        LogUtil.d("HomePageActivity", "goAiAlarmServiceHomePage() called with: did = [" + did + "], sFromEnter=" + GlobalDefines.sFromEnter);
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(did);
        if (deviceInfo == null) {
            LogUtil.e("HomePageActivity", "goAiAlarmServiceHomePage: device is null.");
            return;
        }
        startGetH5PayLinkAi(deviceInfo);
    }

    /**
     * Builds a summary-type pay request for the device; a null device only logs.
     */
    public void startGetH5PayLinkAi(DeviceInfo device) {
        if (device == null) {
            LogUtil.e("HomePageActivity", "startGetH5PayLinkAi: device is null.");
            return;
        }

        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setDid(device.getnDevID());
        h5PayInfo.setNickName(device.getStrName());
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setType("summary");
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
        h5PayInfo.setIapVer(0);
        getH5PayLinkAi(h5PayInfo);
    }

    /**
     * Local codes -1 to -4 mark a transport error, an empty body, bad JSON and a missing link; all
     * failures end the same way with one network-error toast.
     */
    private void getH5PayLinkAi(final H5PayInfo h5PayInfo) {
        LogUtil.d("HomePageActivity", "getH5PayLinkAi() called with: h5PayInfo = [" + h5PayInfo + "]");
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLinkAi();
            }
        });
        OkHttpUtil.getH5PayLinkAi(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "getH5PayLinkAi onFailure() called with: call = [" + call + "], e = [" + e + "]");
                doOnFail(call, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("HomePageActivity", "getH5PayLinkAi onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (!response.isSuccessful()) {
                    LogUtil.e("HomePageActivity", "getH5PayLinkAi onResponse: not successful.");
                    doOnFail(call, -1);
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    strBody = response.body().string();
                }
                LogUtil.d("HomePageActivity", "getH5PayLinkAi onResponse: strBody=" + strBody);
                if (TextUtils.isEmpty(strBody)) {
                    LogUtil.e("HomePageActivity", "getH5PayLinkAi onResponse: body is empty.");
                    doOnFail(call, -2);
                    return;
                }
                JSONObject jOResult = null;
                try {
                    jOResult = new JSONObject(strBody);
                } catch (JSONException ignored) {
                }
                if (jOResult == null) {
                    doOnFail(call, -3);
                    return;
                }
                int result = jOResult.optInt("result", -1);
                int errorCode = jOResult.optInt("error_code", -1);
                final String link = jOResult.optString("link", null);
                if (result == 0 && errorCode == 0) {
                    if (!TextUtils.isEmpty(link)) {
                        if (call.isCanceled()) return;
                        if (mBaseActivityHandler == null) return;
                        mBaseActivityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                if (binding == null) return;
                                dismissLoadingDialog();
                                H5PayActivity.actionStart(HomePageActivity.this, link, 14, h5PayInfo.getDid());
                            }
                        });
                    } else {
                        doOnFail(call, -4);
                    }
                } else {
                    doOnFail(call, errorCode);
                }
            }

            private void doOnFail(final Call call, int errorCode) {
                // A cancelled call reports nothing, since its loading dialog was already closed by
                // the cancel.
                if (call != null && call.isCanceled()) return;
                if (mBaseActivityHandler == null) return;
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                        showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * A positive pushMsgType marks a launch from a push.
     */
    private boolean entryByPushIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        final int pushMsgType = intent.getIntExtra("pushMsgType", 0);
        LogUtil.d("HomePageActivity", "entryByPushIntent pushMsgType = " + pushMsgType);
        return pushMsgType > 0;
    }

    /**
     * Returns false only when a login is needed and missing; every other case returns true, so
     * start-up continues. A push for another account only shows a toast.
     */
    private boolean handlePushIntent(Intent intent) {
        if (intent == null) {
            return true;
        }
        final int type = intent.getIntExtra("pushMsgType", 0);
        LogUtil.d("HomePageActivity", "handlePushIntent pushMsgType = " + type);
        // type 1: customer service IM message
        if (type == 1) {
            if (!checkLogin()) {
                return false;
            }

            final String strDid = intent.getStringExtra("pushMsgParam_imMsgDid");
            final String uid = intent.getStringExtra("pushMsgParam_userId");
            LogUtil.d("HomePageActivity", "handlePushIntent type=" + type + ",strDid=" + strDid + ",uid=" + uid);
            if (!Objects.equals(uid, String.valueOf(GlobalDefines.sLoginUserId))) {
                showToast(R.string.str_no_current_account_customer_service_msg, Toast.LENGTH_SHORT);
                return true;
            }
            onImClick(-1, strDid);
        }
        return true;
    }

    /**
     * Reads the login state fresh from preferences rather than trusting GlobalDefines, and logs
     * out when app_mode is 0.
     */
    private boolean checkLogin() {
        GlobalDefines.sAPPMode = SPUtil.getAppSharePreferences(this).getInt("app_mode", 0);
        GlobalDefines.refreshUserData(this);

        if (GlobalDefines.sAPPMode == 0) {
            LogUtil.e("HomePageActivity", "checkLogin 当前未登录，跳转登录界面");
            logout();
            return false;
        }
        return true;
    }

    /**
     * The listener is added before the device load starts, so updates from that load reach
     * notifyImMsg.
     */
    public void initIm() {
        LogUtil.d("HomePageActivity", "initIm: ");
        ImManager.getInstance(this).addListener(imCallback);
        refreshIm();
    }

    /**
     * Loads devices from the DB on a worker thread and passes a copy of the list to the IM
     * manager.
     */
    public void refreshIm() {
        LogUtil.d("HomePageActivity", "refreshIm:");
        new Thread(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            ImManager.getInstance(HomePageActivity.this).initImInfos(new ArrayList<>(DeviceManager.getInstance().getDeviceList()));
        }).start();
    }


    /**
     * Runs on the handler: updates the profile dot, the device cards, the assist page and the IM
     * dialog for the given device ids.
     */
    private void notifyImMsg(Set<String> dids) {
        LogUtil.d("HomePageActivity", "notifyImMsg: dids = " + dids);
        if (mBaseActivityHandler == null) return;
        mBaseActivityHandler.post(() -> {
            refreshTabRedPot();
            if (mDeviceListFragment != null) {
                mDeviceListFragment.notifyAdapterImMsg(dids);
            }
            if (mAssistFragment != null) {
                mAssistFragment.refreshImView();
            }
            notifyImDialog();
        });
    }

    /**
     * Refusing leaves IP lookup off without saving anything, so the dialog appears again on the
     * next start.
     */
    private void searchLanDeviceAllowGetIPInfo(boolean isShowDialog) {
        String languageType = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo isShowDialog = " + isShowDialog);
        // Only Chinese languages need the user's consent first
        if (!languageType.equals("cn") && !languageType.equals("cht")) {
            DeviceLanUDPScanner.setNeedGetIPInfo(true);
        } else {
            final boolean isAllowGetIPInfo = SPUtil.isAllowGetIPInfo(HomePageActivity.this);
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo isAllowGetIPInfo = " + isAllowGetIPInfo);
            if (isAllowGetIPInfo) {
                DeviceLanUDPScanner.setNeedGetIPInfo(true);
            } else {
                DeviceLanUDPScanner.setNeedGetIPInfo(false);
                if (isShowDialog) {
                    AgreeSearchLANDeviceDialog agreeSearchLANDeviceDialog = new AgreeSearchLANDeviceDialog(this, new AgreeSearchLANDeviceDialog.Listener() {
                        @Override
                        public void onClickAgree() {
                            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo onClickAgree");
                            DeviceLanUDPScanner.setNeedGetIPInfo(true);
                            SPUtil.setAllowGetIPInfo(HomePageActivity.this, true);
                        }

                        @Override
                        public void onClickDisagree() {
                            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo onClickDisagree");

                        }
                    });
                    agreeSearchLANDeviceDialog.show();
                }
            }
        }

    }


    /**
     * Clears the timeout flag and creates the timer and task if they are missing. The start method
     * cancels first, so every start gets a fresh pair, because a cancelled Timer cannot schedule
     * again.
     */
    private void initSdkAdTypeCallBackTimer() {
        isSdkAdTypeCallBackTimeOut = false;
        if (mSdkAdTypeCallBackTimer == null) {
            mSdkAdTypeCallBackTimer = new Timer();
        }
        if (mSdkAdTypeCallBackTask == null) {
            mSdkAdTypeCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", "HomePageActivity 接收AdType回调超时，主动关闭启动页并跳转");
                    isSdkAdTypeCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    /**
     * synchronized because timer threads call closeWarmStartAd, which cancels all three pairs,
     * while SDK callbacks may cancel the same ones.
     */
    private synchronized void cancelSdkAdTypeCallBackTimer() {
        if (mSdkAdTypeCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelSdkAdTypeCallBackTimer task cancel");
            mSdkAdTypeCallBackTask.cancel();
            mSdkAdTypeCallBackTask = null;
        }
        if (mSdkAdTypeCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelSdkAdTypeCallBackTimer timer cancel");
            mSdkAdTypeCallBackTimer.cancel();
            mSdkAdTypeCallBackTimer = null;
        }
    }

    /**
     * Timer pair for the ad's close callback; same pattern as the ad-type timer.
     */
    private void initAdClosedCallBackTimer() {
        isAdClosedCallBackTimeOut = false;
        if (mAdClosedCallBackTimer == null) {
            mAdClosedCallBackTimer = new Timer();
        }
        if (mAdClosedCallBackTask == null) {
            mAdClosedCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", "HomePageActivity 接收onAdFinished回调超时，主动关闭并跳转");
                    isAdClosedCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdClosedCallBackTimer() {
        if (mAdClosedCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdClosedCallBackTimer task cancel");
            mAdClosedCallBackTask.cancel();
            mAdClosedCallBackTask = null;
        }
        if (mAdClosedCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdClosedCallBackTimer timer cancel");
            mAdClosedCallBackTimer.cancel();
            mAdClosedCallBackTimer = null;
        }
    }

    /**
     * Timer pair for the ad's load callback; same pattern as the ad-type timer.
     */
    private void initAdRequestCallBackTimer() {
        isAdRequestCallBackTimeOut = false;
        if (mAdRequestCallBackTimer == null) {
            mAdRequestCallBackTimer = new Timer();
        }
        if (mAdRequestCallBackTask == null) {
            mAdRequestCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", "HomePageActivity 接收广告请求回调超时，主动关闭并跳转");
                    isAdRequestCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdRequestCallBackTimer() {
        if (mAdRequestCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdRequestCallBackTimer task cancel");
            mAdRequestCallBackTask.cancel();
            mAdRequestCallBackTask = null;
        }
        if (mAdRequestCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdRequestCallBackTimer timer cancel");
            mAdRequestCallBackTimer.cancel();
            mAdRequestCallBackTimer = null;
        }
    }

    private void startSdkAdTypeCallBackTimer() {
        cancelSdkAdTypeCallBackTimer();
        initSdkAdTypeCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startSdkAdTypeCallBackTimer");
        // 5 s to learn the ad type; 15 s and 20 s are used for load and close below.
        mSdkAdTypeCallBackTimer.schedule(mSdkAdTypeCallBackTask, 5 * 1000);
    }

    private void startAdClosedCallBackTimer() {
        cancelAdClosedCallBackTimer();
        initAdClosedCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startAdClosedCallBackTimer");
        mAdClosedCallBackTimer.schedule(mAdClosedCallBackTask, 20 * 1000);
    }

    private void startAdRequestCallBackTimer() {
        cancelAdRequestCallBackTimer();
        initAdRequestCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startAdRequestCallBackTimer");
        mAdRequestCallBackTimer.schedule(mAdRequestCallBackTask, 15 * 1000);
    }

    /**
     * Ends the warm-start ad from any thread: cancels all three timers, then on the UI thread
     * restores the window flags and page, clears the ad container and shows again the dialogs that
     * showSplashAd hid. isShowingAd is cleared at once, before that UI work runs.
     */
    private void closeWarmStartAd() {
        LogUtil.i("AD_TEST", "HomePageActivity closeWarmStartAd");
        cancelSdkAdTypeCallBackTimer();
        cancelAdClosedCallBackTimer();
        cancelAdRequestCallBackTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFullScreen(false);
                if (binding != null && binding.clThirdAdLayout != null) {
                    binding.clThirdAdLayout.setVisibility(View.GONE);
                    if (mDeviceListFragment != null)
                        mDeviceListFragment.tryToShowUnableToConnectLanDeviceDialog();
                }
                if (binding != null && binding.flAdContainer != null) {
                    binding.flAdContainer.removeAllViews();
                }
                if (binding != null && binding.llHomepageLayout != null) {
                    binding.llHomepageLayout.setVisibility(View.VISIBLE);
                }
                showUpdateProgressDialog();
                showNewVersionUpdateDialog();
                showInstallFailureDialog();
            }
        });
        isShowingAd = false;
    }

    /**
     * 全屏和非全屏切换
     *
     * @param isFull 是否全屏
     */
    private void setFullScreen(boolean isFull) {
        // Full screen hides the system bars with sticky immersive mode; leaving it reapplies the
        // theme's status-bar variant.
        LogUtil.i("AD_TEST", "HomePageActivity setFullScreen isFull = " + isFull + ", isDarkMode = " + isDarkMode + ", mCurrentIndex = " + mCurrentIndex);
        if (isFull) {
            option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (decorView == null) {
                decorView = getWindow().getDecorView();
            }
            decorView.setSystemUiVisibility(option);
        } else {
            if (isDarkMode) {
                initDarkStatusBar();
            } else {
                initLightStatusBar();
            }

        }
    }


    /**
     * Shows the splash only when enough time has passed since the last exposed ad. Example: an
     * interval of 1800000 ms and a last ad 1000000 ms ago means 1000000 is not above the interval,
     * so no ad. Beta builds with the developer option use the custom interval.
     */
    private void showSplashAd() {
        final long lastShowAdTimeStamp = mSP.getLong("KEY_WARM_START_AD_TIMESTAMP", 0);
        final long nowTimeStamp = System.currentTimeMillis();
        long internalTimeStamp = GlobalDefines.sThirdAdHotStartInterval;
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsCustomizedAdInterval) {
            LogUtil.i("AD_TEST", "HomePageActivity onResume showSplashAd（开发者模式）");
            internalTimeStamp = GlobalConfiguration.sCustomizedAdInterval;
        }
        hideInstallFailureDialog();
        if ((nowTimeStamp - lastShowAdTimeStamp) > internalTimeStamp) {
            if (mDeviceListFragment != null)
                mDeviceListFragment.hideUnableToConnectLanDeviceDialog(true);
            hideNewVersionUpdateDialog();
            hideNewVersionUpdateDialog();
            startShowBelviRexSplashAd();
        } else {
            LogUtil.i("AD_TEST", "HomePageActivity onResume showSplashAd 时间间隔不满足");
        }
    }

	/**
	 * 启动页展示微普开屏广告
	 */
	private void startShowBelviRexSplashAd() {
		// Hides the page, goes full screen with the launch image, asks the SDK for the ad type (5
		// s timeout), then loads (15 s) and shows a splash ad, type 5, with a 20 s close timeout.
		// Failures, skips, finishes and timeouts all end in closeWarmStartAd.
		LogUtil.i("AD_TESTHomePageActivity", "startShowBelviRexSplashAd");
		isShowingAd = true;
		binding.llHomepageLayout.setVisibility(View.GONE);
		setFullScreen(true);
		binding.clThirdAdLayout.setVisibility(View.VISIBLE);
		binding.ivLaunchBackground.setVisibility(View.VISIBLE);
		switch (getResources().getString(R.string.common_language_code)) {
			case "cn":
			case "cht":
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_ch, null));
				break;
			case "en":
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_en, null));
				break;
			default:
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_other, null));
				break;
		}

		// 获取广告类型成功后再加载广告
		startSdkAdTypeCallBackTimer();
		MYAdsManager.getInstance().startWithAdType(HomePageActivity.this, new MyAdStartListener() {
			@Override
			public void adStartSuccess() {
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad adStartSuccess isSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
				cancelSdkAdTypeCallBackTimer();
				// A callback arriving after its timeout has already closed the page does nothing
				// more.
				if (!isSdkAdTypeCallBackTimeOut) {
					startAdRequestCallBackTimer();
					MYAdsManager.getInstance().loadAd();
				}
			}

			@Override
			public void adStartFail(String s) {
				LogUtil.e("AD_TESTHomePageActivity", "show splash ad adStartFail error: " + s + "\nisSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
				cancelSdkAdTypeCallBackTimer();
				if (!isSdkAdTypeCallBackTimeOut) {
					closeWarmStartAd();
				}
			}
		}, new MyAdsAdListener() {
			@Override
			public void onStartLoadAd(String adId) {
				LogUtil.d("AD_TEST", "show splash ad onStartLoadAd");
			}

			@Override
			public void onLoadAdFailed(String adId, MyAdResult myAdResult) {
				LogUtil.e("AD_TEST", "show splash ad onLoadAdFailed myAdResult: " + myAdResult.toString() + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
				cancelAdRequestCallBackTimer();
				if (!isAdRequestCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void onLoadAdSuccess(int adType, String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onLoadAdSuccess adType: " + adType);
				cancelAdRequestCallBackTimer();
			}

			@Override
			public void onRenderAdSuccess(int adType, String adId) {
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad onRenderAdSuccess adType: " + adType + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
				if (!isAdRequestCallBackTimeOut) {
					// 5：开屏广告
					if (adType == 5) {
						startAdClosedCallBackTimer();
						boolean isSupportPersonalized = SPUtil.isSupportPersonalized(HomePageActivity.this);
						ViewGroup adBottomView = (ViewGroup) LayoutInflater.from(HomePageActivity.this).inflate(R.layout.layout_belvirex_ad_bottom_view, null);
						adBottomView.findViewById(R.id.tv_personalized_ad_tag).setVisibility(isSupportPersonalized ? View.VISIBLE : View.INVISIBLE);
						MYAdsManager.getInstance().showSplashAd(binding.flAdContainer, adBottomView);
					} else {
						closeWarmStartAd();
					}
				}
			}

			@Override
			public void onAdExposed(String adId) {
				final long warmStartADTimestamp = System.currentTimeMillis();
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad onAdExposed warmStartADTimestamp = " + warmStartADTimestamp);
				if (binding.ivLaunchBackground != null) {
					binding.ivLaunchBackground.setVisibility(View.GONE);
				}
				// Only an exposed ad records the time that showSplashAd measures its interval
				// from.
				mEditor.putLong("KEY_WARM_START_AD_TIMESTAMP", warmStartADTimestamp).apply();
			}

			@Override
			public void onAdClick(String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdClick");
			}

			@Override
			public void onAdSkip(String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdSkip isAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void onAdFinished(String adId, int i) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdFinished i: " + i + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void unKnownError(String s) {
				LogUtil.e("AD_TESTHomePageActivity", "show splash ad unKnownError msg: " + s + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void extensionCallback(String adId, Map<String, ?> map) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad extensionCallback");
			}
		}, 5, null);
	}

	/**
	 * 判断当前账户是否需要展示插屏广告，当同时满足以下所有条件时，返回true，否则返回false
	 * <ul>
	 *     <li>1、第三方广告类型为微普广告</li>
	 *     <li>2、当前登陆账户开启广告</li>
	 *     <li>3、siAdValues 为 20</li>
	 *     <li>4、距离上一次展示插屏广告超过展示间隔（默认 1 天）</li>
	 * </ul>
	 */
	private boolean isNeedShowInterstitialAd() {
		LogUtil.d("AD_TEST", "isNeedShowInterstitialAd sThirdAdType = " + GlobalDefines.sThirdAdType);
		boolean isNeedShowInterstitialAd = false;
		if (GlobalDefines.sThirdAdType == 115) {
			// 当前登陆账户是否开启/关闭广告
			boolean isOpenAdSwitch = SPUtil.getSplashAdSwitch(this);
			long currentTimestamp = System.currentTimeMillis();
			long lastShowInterstitialADTime = SPUtil.getAccountLastShowInterstitialAdTime(this, GlobalDefines.sLoginUserId);
			// 1 天 = 24 * 60 * 60 * 1000 = 86400000 毫秒
			// 测试版支持自定义插屏广告展示间隔
			long showInterstitialAdInterval = GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsCustomizedInterstitialAdShowInterval ? GlobalConfiguration.sCustomizedInterstitialAdShowIntervalValue : 86400000L;
			// The beta override sets the value to 10, which never equals 20, so the interstitial
			// is suppressed.
			int siAdValues = GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsModifyAccountFreeInterstitialAD ? 10 : SPUtil.getSiAdValues(this);
			LogUtil.i("AD_TEST", "isNeedShowInterstitialAd \nisOpenAdSwitch = " + isOpenAdSwitch + "\ncurrentTimestamp = " + currentTimestamp + "\nlastShowInterstitialADTime = " + lastShowInterstitialADTime + "\nshowInterstitialAdInterval = " + showInterstitialAdInterval + "\nsiAdValues = " + siAdValues);
			if (isOpenAdSwitch &&
					siAdValues == 20 &&
					// 距离上一次展示插屏广告时间超过展示间隔
					currentTimestamp - lastShowInterstitialADTime > showInterstitialAdInterval) {
				isNeedShowInterstitialAd = true;
			}
		}
		LogUtil.d("AD_TEST", "isNeedShowInterstitialAd isNeedShowInterstitialAd = " + isNeedShowInterstitialAd);
		return isNeedShowInterstitialAd;
	}

	/**
	 * 展示微普插屏广告
	 */
	private void startShowBelviRexInterstitialAd() {
		// Unlike the splash, this flow has no timers and failures are only logged. The show time
		// is saved at render (type 4), before showing, so a failed show still counts toward the
		// interval.
		LogUtil.i("AD_TEST", "startShowBelviRexInterstitialAd");
		if (isNeedShowInterstitialAd()) {
			MYAdsManager.getInstance().startWithAdType(HomePageActivity.this, new MyAdStartListener() {
				@Override
				public void adStartSuccess() {
					LogUtil.i("AD_TEST", "show interstitial Ad adStartSuccess");
					MYAdsManager.getInstance().loadAd();
				}

				@Override
				public void adStartFail(String s) {
					LogUtil.e("AD_TEST", "show interstitial Ad adStartFail error: " + s);
				}
			}, new MyAdsAdListener() {
				@Override
				public void onStartLoadAd(String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onStartLoadAd");
				}

				@Override
				public void onLoadAdFailed(String adId, MyAdResult myAdResult) {
					LogUtil.e("AD_TEST", "show interstitial Ad onLoadAdFailed myAdResult: " + myAdResult.toString());
				}

				@Override
				public void onLoadAdSuccess(int adType, String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onLoadAdSuccess adType: " + adType);
				}

				@Override
				public void onRenderAdSuccess(int adType, String adId) {
					LogUtil.i("AD_TEST", "show interstitial Ad onRenderAdSuccess adType: " + adType);
					// 4：插屏广告
					if (adType == 4) {
						isShowingAd = true;
						long currentTimestamp = System.currentTimeMillis();
						SPUtil.setAccountLastShowInterstitialAdTime(HomePageActivity.this, GlobalDefines.sLoginUserId, currentTimestamp);
						MYAdsManager.getInstance().showInterstitialAd();
					}
				}

				@Override
				public void onAdExposed(String adId) {
					LogUtil.i("AD_TEST", "show interstitial Ad onAdExposed");
				}

				@Override
				public void onAdClick(String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onAdClick");
				}

				@Override
				public void onAdSkip(String adId) {
					LogUtil.d("AD_TEST", "show interstitial AdonAdSkip");
					isShowingAd = false;
				}

				@Override
				public void onAdFinished(String adId, int i) {
					LogUtil.d("AD_TEST", "show interstitial Ad onAdFinished i: " + i);
					isShowingAd = false;
				}

				@Override
				public void unKnownError(String s) {
					LogUtil.e("AD_TEST", "show interstitial Ad unKnownError msg: " + s);
				}

				@Override
				public void extensionCallback(String adId, Map<String, ?> map) {
					LogUtil.d("AD_TEST", "show interstitial Ad extensionCallback");
				}
			}, 4, null);
		} else {
			LogUtil.i("AD_TEST", "startShowBelviRexInterstitialAd 不符合条件展示插屏广告");
		}
	}

	/**
	 * After the first broadcast, each connectivity change re-checks LAN IP lookup, resets the ping
	 * state and marks every device offline in memory and in the DB. If the device list fragment is
	 * found and visible it is redrawn, and in logged-in mode with network, local devices are
	 * synced once. The network type is reported on every broadcast, including the first.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "HomePageActivity NetworkChangeReceiver onReceive call setNeedGetIPInfo");
			EventReportManager.getInstance().setNetType(Functions.isNetworkWifi(context));
			if (!isNetworkChange) {
				isNetworkChange = true;
				return;
			}
			searchLanDeviceAllowGetIPInfo(false);
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				Fragment topFragment = fragmentManager.findFragmentById(R.id.fl_container);
				// 如果当前 TopFragment 不是 DeviceListFragment，则遍历查找
				if (!(topFragment instanceof DeviceListFragment)) {
					for (Fragment fragment : fragmentManager.getFragments()) {
						LogUtil.d("HomePageActivity", "onReceive: fragment=" + fragment);
						if (fragment instanceof DeviceListFragment) {
							if (fragment.isVisible()) {
								topFragment = fragment;
							}
							break;
						}
					}
				}

				PingNetworkAvailable.getInstance().resetNetAvailable();
				List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
				for (int i = 0, count = deviceList.size(); i < count; i++) {
					DeviceInfoWithAlarmMessage deviceInfo = deviceList.get(i);
					deviceInfo.setnOnLineStat(0);
					// 网络变化后重置设备在线状态并更新数据库
					DatabaseManager.UpdateServerInfoState(deviceInfo);
				}
				if (topFragment != null && topFragment instanceof DeviceListFragment) {
					LogUtil.e("LOADTEST", "run:notifyDeviceListDataSetChanged 00");
					((DeviceListFragment)topFragment).notifyDeviceListData(0, 0, null);
					LogUtil.d("WIFI_TAG", "41");

					// 可请求网络数据且处于正常模式时，同步本地设备数据
					if (GlobalDefines.canRequestDataFromNetwork(HomePageActivity.this) && GlobalDefines.sAPPMode == 1) {
						LogUtil.i("HomePageActivity", "run: HomePageActivity -> NetworkChangeReceiver -> GlobalDefines.sIsSynchronizeDeviceFormLocalData =  " + GlobalDefines.sIsSynchronizeDeviceFormLocalData);
						if (!GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
							((DeviceListFragment)topFragment).SynchronizeDeviceFormLocalData();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	// --- 蓝牙扫描回调 ---
	private static class HomePageScanCallback extends ScanCallback {
		/**
		 * Static and holding a weak reference, so a scan left running does not keep a destroyed
		 * activity alive. The first name seen for an address is reused afterwards, so a device
		 * first seen without a name stays ignored until a new callback is created.
		 */
		private final HashMap<String, String> addressNameMap = new HashMap<>();
		private final WeakReference<HomePageActivity> weakReference;

		public HomePageScanCallback(HomePageActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
			super.onScanResult(callbackType, result);
			HomePageActivity homePageActivity = weakReference.get();
			if (homePageActivity == null) {
				return;
			}
			BluetoothDevice device = result.getDevice();
			String deviceAddress = device.getAddress();
			String scanBluName = addressNameMap.containsKey(deviceAddress) ? addressNameMap.get(deviceAddress) : device.getName();
			if (!addressNameMap.containsKey(deviceAddress)) {
				addressNameMap.put(deviceAddress, scanBluName);
			}

			if (scanBluName == null) {
				return;
			}
			boolean isOldPlatformDevice = BluetoothUtils.isOldPlatformBleDevice(scanBluName);
			boolean isNewPlatformDevice = BluetoothUtils.isNewPlatformBleDevice(scanBluName);
			if (!isOldPlatformDevice && !isNewPlatformDevice) {
				return;
			}

			// Addresses already reported in this scan are skipped, so each device reaches the
			// dialog once.
			for (BluetoothDevice bluetoothDevice : homePageActivity.mScanInfoBle) {
				if (bluetoothDevice.getAddress().equals(deviceAddress)) {
					return;
				}
			}
			LogUtil.i("HomePageActivity", "BLUETOOTH 设备发现：" + scanBluName + " " + deviceAddress + " " + Thread.currentThread() + " rssi=" + result.getRssi());
			homePageActivity.mScanInfoBle.add(device);

			//将设备加入附近设备列表中
			NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
			nearbyDeviceInfo.setConnectType(2);
			String strId = String.valueOf(BluetoothUtils.getDeviceIdFromBleName(device));
			nearbyDeviceInfo.setDeviceId(strId);
			nearbyDeviceInfo.setName(scanBluName);
			nearbyDeviceInfo.setScanBleDevice(device);
			// Each new device is passed on its own as a type-2 entry; showNearByDialog drops it
			// when the device tab is not current.
			homePageActivity.showNearByDialog(Collections.singletonList(nearbyDeviceInfo));
		}

		@Override
		public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
			LogUtil.e("HomePageActivity", "onScanFailed() 蓝牙扫描出错 errorCode = [" + errorCode + "]");
		}
	}
}
