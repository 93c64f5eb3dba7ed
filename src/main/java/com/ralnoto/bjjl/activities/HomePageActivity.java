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
import com.ralnoto.bjjl.fragments.UCloudFragment;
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

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private static final String TAG = "HomePageActivity";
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
     * 60 * 1000 = 60000 ms, so share news reloads once a minute.
     */
    private static final int LOAD_SHARE_NEWS_INTERVAL = 60 * 1000;
    private static final String TAG_LOAD_SHARE_NEWS = "TAG_LOAD_SHARE_NEWS";
    /**
     * Static, so it is shared by every instance and outlives activity recreation.
     */
    private static ArrayList<DeviceGroupInfo> mDeviceGroupList = new ArrayList<>();
    private static final String CHINA_AREA = "cn";
    private static final String NORTH_AMERICA_AREA = "am";
    private static final String SOUTH_AMERICA_AREA = "sa";
    private static final String EUROPE_AREA = "eu";
    private static final String AFRICA_AREA = "af";
    private static final String ASIA_AREA = "as";
    public static DownloadInfo sDownloadInfo = null;
    public static boolean sIsHaveAppUpdate = false;
    public static boolean sIsLoginActivityAccess = false;
    public static boolean sIsShowBottomAd = true;
    public static boolean sIsFirstLoadShareMsgOrAddShareDevice = true;
    public static HashMap<Integer, Device4GCardInfo.DataBean> mDevice4GDataBeanMap = new HashMap<>();
    public static boolean isResetGroup = false;
    public static boolean isAddGroup = false;
    public static boolean isDeleteGroup = false;
    private int mShareId;
    private int mShareDeviceId;
    private DeviceInfo cloudDeviceInfo;
    private String mArea;
    private ShareNewsResponse mShareNewsResponse;
    private String saveQRContent;
    private String saveQRDid;
    private int saveQRType;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private boolean isNetworkChange;
    /**
     * Indexed by tab position: DEVICE_INDEX, CLOUD_SERVICE_INDEX, PROFILE_INDEX. It must stay the
     * same length and order as mTabIconNormalRes.
     */
    private int[] mTabIconSelectRes = {R.drawable.nav_btn_device_sel,
            R.drawable.nav_btn_cloud_sel, R.drawable.nav_btn_profile_sel};
    private int[] mTabIconNormalRes = {R.drawable.nav_btn_device_nor,
            R.drawable.nav_btn_cloud_nor, R.drawable.nav_btn_profile_nor};
    private DownloadIntentService downloadIntentService;
    private ScanCallback mScanCallback;
    private WifiManager.MulticastLock mMulticastLock;
    private AtomicBoolean isMulticastAcquired = new AtomicBoolean(false);
    private IWXAPI mWXApi;
    private CommonBottomDialog mShareDeviceDialog = null;
    private GetPermissionDialog mGetDiscoverNearbyDevicesPermissionDialog;

    private ImageAdDialog mImageAdDialog = null;
    private AreaSelectionDialog mAreaSelectionDialog;

    private List<ScanResult> mScanWifiListWifi = new ArrayList<>();
    private List<ScanResult> mScanWifiListAP = new ArrayList<>();
    private List<WifiScanInfo> mScanInfoWifi = new ArrayList<>();
    private List<WifiScanInfo> mScanInfoAP = new ArrayList<>();
    private List<BluetoothDevice> mScanInfoBle = new ArrayList<>();
    private boolean isShowShareDialog = true;
    public boolean isShowUserPositionDialog = false;
    public boolean isBindingService = false;
    private boolean isSwitchCloudService = false;
    private int mCurrentIndex = 0;
    private int mFirstRequest = 1;
    private WifiManager mWifiManager;
    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    private DeviceListFragment mDeviceListFragment = null;
    private CloudServiceFragment mCloudServiceFragment = null;
    private UCloudFragment mUCloudFragment = null;
    private CloudStorageFragment mCloudStorageFragment = null;
    private NewCloudStorageFragment mNewCloudStorageFragment = null;

    private SmartMiniatureFragment mSmartMiniatureFragment = null;
    private NonsupportCloudServiceFragment mNonsupportCloudServiceFragment = null;
    private VideoSquareFragment mVideoSquareFragment = null;
    private AssistFragment mAssistFragment = null;
    private MeFragment mMeFragment = null;
    private SearchNearbyDeviceDialog mSearchNearbyDeviceDialog;
    private int option = 0;
    private View decorView = null;
    private boolean isDarkMode = false;
    private boolean isDarkStatusBar = false;
    private boolean isShowNewsRedPot = false;
    private TimerTask mSdkAdTypeCallBackTask;
    private TimerTask mAdRequestCallBackTask;
    private TimerTask mAdClosedCallBackTask;
    private Timer mSdkAdTypeCallBackTimer;
    private Timer mAdRequestCallBackTimer;
    private Timer mAdClosedCallBackTimer;

    private boolean mIsLoadingInterstitialAd = false;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It is computed in int, which it fits, and then
     * widened to long.
     */
    private static final long INTERSTITIAL_AD_INTERVAL = 24 * 60 * 60 * 1000;
    public List<OtaInfo> otaInfoList = new ArrayList<>();
    public boolean isNeedRefreshOtaList = false;
    public boolean isNeedRefreshOtaCheck = false;
    private boolean mNeedUpdateListDataAndUI = false;
    public boolean mNeedToUpdatePushTipUI = false;
    private boolean cloudPay = false;
    // Reloads the share news and schedules itself again after LOAD_SHARE_NEWS_INTERVAL
    private Runnable mLoadShareNewsRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the activity is finishing, the runnable stops rescheduling itself. Otherwise
            // the chain repeats every interval for as long as the handler runs.
            if (isFinishing()) {
                return;
            }
            LogUtil.d(TAG, "run: loadShareNews 02");
            loadShareNews();
            LogUtil.e(TAG, "mLoadShareNewsRunnable loadShareNews");
            mBaseActivityHandler.postDelayed(this, LOAD_SHARE_NEWS_INTERVAL);
        }
    };
    private boolean isAppOnStart = false;
    private int mGetUserCloudServiceTypeThreadId = 0;
    public boolean isOnRenewToken = false;
    public boolean isRequestingOta = false;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    public void hideOtherDialog() {
        if (mSearchNearbyDeviceDialog != null && mSearchNearbyDeviceDialog.getDialog() != null && mSearchNearbyDeviceDialog.isShowing()) {
            // hide() keeps the dialog instance, so showOtherDialog can bring the same dialog back.
            mSearchNearbyDeviceDialog.getDialog().hide();
        }
        if (mShareDeviceDialog != null) {
            mShareDeviceDialog.hide();
        }
    }

    public void showOtherDialog() {
        // Posted to the UI thread, so this may be called from any thread. hideOtherDialog has no
        // such wrapping and must be called on the UI thread.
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

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        LogUtil.i(TAG, "run: onViewCreate");
        // A push-launched start whose intent handlePushIntent rejects stops here, before the
        // status bar, tabs, receivers and push client are set up. Everything below assumes this
        // early return did not happen.
        if (entryByPushIntent(intent) && !handlePushIntent(intent)) {
            return;
        }
        isDarkMode = getDarkModeStatus(this);
        if (isDarkMode) {
            initDarkStatusBar();
        } else {
            initLightStatusBar();
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This is reset on every creation, so the first share load after entering this page is
        // treated as first again.
        sIsFirstLoadShareMsgOrAddShareDevice = true;
        GlobalDefines.sIsSwitchBackground = false;
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initSharePreferences();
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
        if (intent != null && GlobalDefines.isChangeFragment) {
            // The global flag is consumed here, so only this creation switches tabs.
            GlobalDefines.isChangeFragment = false;
            int index = intent.getIntExtra("show_index", 0);
            LogUtil.e("LoadingTAG", "run: gettab select 02-1");
            // The tab select is posted so it runs after onCreate has finished building the tab
            // bar. show_index is expected to be one of DEVICE_INDEX, CLOUD_SERVICE_INDEX or
            // PROFILE_INDEX.
            mBaseActivityHandler.post(() -> {
                binding.bottomTabBar.getTabAt(index).select();
            });
        }

        LogUtil.i(TAG, "run: doInOnCreateMethod");
        if (intent != null && intent.getData() != null) {
            LogUtil.e(TAG, "run: HomePageActivity -> data: " + intent.getData().toString());
            String InsertedPath = intent.getData().toString();
            // Only URIs containing all of "n_extras", "type" and "method" are treated as a push
            // click. Any other data is only logged.
            if (InsertedPath.contains("n_extras") && InsertedPath.contains("type") && InsertedPath.contains("method")) {
                clickPushEvent(InsertedPath);
            }
        }
        if (GlobalDefines.sIsAIDiskPushClick) {
            // The flag is reset before the pay link starts, so the AI-disk push click opens it
            // once.
            GlobalDefines.sIsAIDiskPushClick = false;
            startGetH5PayLink("disk-vip");
        }
        PushManager.getInstance().setJPushTag(this);

        LogUtil.i("WXEntryActivity", "doInOnCreateMethod 微信公众号消息处理");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra defaults to "", which the isEmpty check then skips along with an
                // empty one.
                String wxPublicMsg = bundle.getString("wx_extinfo", "");
                if (!TextUtils.isEmpty(wxPublicMsg)) {
                    openPublicMsg(wxPublicMsg);
                }
            }
        }
        startCheckDoorBellMsg();
        checkAppUpdate();
        initIm();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.cl_third_ad_layout, R.id.cl_more_menu_layout};
    }

    @Override
    protected void onClicked(View v) {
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
        if (CommonSettingLanguageFragment.sSettingLanguage) {
            // The flag is cleared before recreate(). Otherwise the recreated activity would see it
            // on its next restart and recreate again.
            CommonSettingLanguageFragment.sSettingLanguage = false;
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doInOnResume();
    }

    private void doInOnResume() {
        LogUtil.i("SytemSwitchTest", "run: HomePage -> doInOnResume -> isXiaoMi = " + isXiaoMi);
        if (isXiaoMi) {
            long onResumeTimestamp = System.currentTimeMillis();
            LogUtil.e("SytemSwitchTest", "run: HomePage -> onResume xiaomi -> onResumeTimestamp = " + onResumeTimestamp);
            long intervalTimestamp = onResumeTimestamp - mOnPauseTimestamp;
            LogUtil.e("SytemSwitchTest", "间隔时间：" + intervalTimestamp);
            // On Xiaomi, a resume within 250 ms of the last pause counts as a system switch. It
            // returns before the ad, OTA and push-tip steps, and it also leaves
            // sIsSwitchBackground untouched. This 250 must match the delay posted in doInOnPause.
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
        // Ads are considered only when sThirdAdType is 115, no ad is already showing, the user is
        // not ad-free, the splash switch is on and the ad SDK needs no init. Returning from a
        // function wins over a background switch, so only one ad is shown per resume.
        if (GlobalDefines.sThirdAdType == 115 && !isShowingAd && !GlobalDefines.sFreeAD && isOpenAdSwitch && !GlobalDefines.sNeedInitBelviRexAdSdk) {
            if (GlobalDefines.getBackFromFunction() == 1) {
                // The flag is reset before the ad starts, so a later resume does not show the
                // interstitial again.
                GlobalDefines.setBackFromFunction(0);
                startShowBelviRexInterstitialAd();
            } else if (GlobalDefines.sIsSwitchBackground) {
                showSplashAd();
            }
        }

        // This must stay after the ad check. Clearing it earlier would stop the splash ad on a
        // real background return. Leaving it set would repeat the splash ad on every later resume.
        GlobalDefines.sIsSwitchBackground = false;
        // If both flags are set, only the OTA check runs. isNeedRefreshOtaList stays true and is
        // handled on a later resume.
        if (isNeedRefreshOtaCheck) {
            isNeedRefreshOtaCheck = false;
            batchCheckDeviceOTA();
        } else if (isNeedRefreshOtaList) {
            isNeedRefreshOtaList = false;
            refreshIotOtaResult();
        }

        // The flag is cleared only when the fragment exists. Without the fragment it stays pending
        // until a later resume finds it.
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

    private void doInOnPause() {
        LogUtil.i("SytemSwitchTest", "run: doInOnPause -> isXiaoMi = " + isXiaoMi);
        if (isXiaoMi) {
            mOnPauseTimestamp = System.currentTimeMillis();
            LogUtil.i("SytemSwitchTest", "run: xiaomi onPause -> mOnPauseTimestamp = " + mOnPauseTimestamp);
            // Runs 250 ms after the pause. If a quick resume has set isSystemSwitch by then, the
            // flag is cleared here, so it only covers one pause/resume pair.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i(TAG, "run: onConfigurationChanged " + newConfig.toString());
        // Push is initialised again on every configuration change, passing the current
        // PushManager.isRecvMsg.
        PushManager.getInstance().initPush(this, PushManager.isRecvMsg);
    }

    private final String KEY_pushMsgType = "pushMsgType";
    private final String KEY_pushMsgParam_imMsgDid = "pushMsgParam_imMsgDid";
    private final String KEY_pushMsgParam_userId = "pushMsgParam_userId";
    private final int PUSH_MSG_TYPE_IM = 1;
    /**
     * A bound method reference created once per instance, so the same callback object can be
     * registered and later removed.
     */
    private final ImManager.ImCallback imCallback = this::notifyImMsg;
    private boolean isShowingAd = false;
    private boolean isSdkAdTypeCallBackTimeOut = false;
    private boolean isAdRequestCallBackTimeOut = false;
    private boolean isAdClosedCallBackTimeOut = false;
}
