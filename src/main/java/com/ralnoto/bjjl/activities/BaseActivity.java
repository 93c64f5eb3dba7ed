/*
 * Abstract base activity that screens extend to get view-binding inflation, click wiring, theming,
 * dialogs, permission requests and a set of app-wide services. onCreate inflates the binding from
 * the generic argument, wires the click ids the subclass returns and then calls
 * doInOnCreateMethod. onStart registers an observer whose video call, device status,
 * online/offline and device info messages update static maps and reach the subclass through
 * mBaseActivityHandler. Static state such as mqttUrlInfos, isNeedConnectMQ, videoCallMap and the
 * doorbell flags is shared by every screen, so checkIsNeedMQ must fill the URL list before the
 * network listener builds MQTT clusters from it. Login, device configuration, panorama presets and
 * doorbell polling run on threads stamped with a generation counter; bumping the counter makes the
 * running thread drop its work, and results are posted back through the handler.
 */
package com.ralnoto.bjjl.activities;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.InstallFailureDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.NewVersionUpdateDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UpdateProgressDialog;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.AppRatingDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonPermissionDeniedDialog;
import com.ralnoto.bjjl.ui.CommonPermissionDescriptionDialog;
import com.ralnoto.bjjl.ui.ImSelectDeviceDialog;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import com.ralnoto.bjjl.ui.SelectDeviceDialog;
import com.ralnoto.bjjl.ui.UCloudRecFileShareDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.utils.updata.DownloadIntentService;
import com.ralnoto.bjjl.utils.updata.NetworkChangeHelper;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.ICallMqResultCallback;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttUrlInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import com.ralnoto.sdk.tools.MqExchangeMap;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import androidx.annotation.NonNull;
import com.google.gson.Gson;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttDeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttHelperInterface;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import org.json.JSONObject;
import android.content.DialogInterface;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.sdk.defines.Defines;
import org.eclipse.paho.mqttv5.common.MqttException;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.ralnoto.bjjl.fragments.dialogfragments.CheckDeviceUpgradeDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.FormatSDCardComfirmDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.OrderTypeSelectionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PayLoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PaymentMethodDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.TemperatureInputDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UserProtrcolDialog;
import com.ralnoto.bjjl.widgets.UCloudBindDeviceDialog;
import java.io.File;
import java.math.BigDecimal;
import android.Manifest;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.utils.TipOpeningDialog;
import com.ralnoto.bjjl.utils.UCloudInDevelopmentDialog;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.SDKHelper;
import pub.devrel.easypermissions.helper.PermissionHelper;
import android.content.ComponentCallbacks2;
import android.provider.Settings;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.entities.network.ADStatisticData;
import com.ralnoto.bjjl.utils.LocalManageUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.entities.network.ADStatisticsRequest;
import com.ralnoto.bjjl.json.ADControlJsonParse;
import com.ralnoto.bjjl.json.ADDefaultInfoJsonParse;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import com.ralnoto.bjjl.utils.FileUtils;
import com.ralnoto.bjjl.utils.LocalFileUtils;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.FilenameFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;
import java.util.Comparator;
import android.database.Cursor;
import com.ralnoto.bjjl.entities.network.AdRequestParams;
import com.ralnoto.bjjl.entities.network.AdResponse;
import com.ralnoto.bjjl.json.RechargeDomainJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import java.util.Arrays;
import java.util.HashSet;
import android.util.DisplayMetrics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.ralnoto.bjjl.entities.ImDeviceInfo;
import com.ralnoto.bjjl.entities.ImInfo;
import com.ralnoto.bjjl.utils.QRCodeUtils;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.bjjl.utils.RemoteConfigUtils;
import com.ralnoto.sdk.objects.MqExchangeInfo;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.ralnoto.sdk.setting.DeviceParamSetting;
import com.ralnoto.sdk.setting.DeviceWhiteLightConfigSetting;
import com.ralnoto.sdk.setting.WhiteLightConfigInfo;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T must be a concrete ViewBinding subclass named as the generic argument of the direct subclass,
 * because setViewBinging finds the binding class by reading that argument through reflection and
 * calling its static inflate method; a subclass that leaves T open gets no binding. The activity
 * is also its own permission callback for EasyPermissions and the click listener for every id
 * returned by bindClickId.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    /**
     * 页面消息处理，页面已结束时不再分发
     */
    private static class BaseActivityHandler extends Handler {
        /**
         * Held weakly so a message still queued after the screen closes does not keep the whole
         * activity and its views in memory.
         */
        private final WeakReference<BaseActivity<?>> activityRef;

        public BaseActivityHandler(BaseActivity<?> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity<?> activity = activityRef.get();
            // A message that arrives after finish() or after the activity was collected is
            // dropped, so subclass handleMessage code never runs against a screen that is being
            // torn down.
            if (activity == null || activity.isFinishing())
                return;
            activity.handleMessage(msg);
        }
    }

    /**
     * 基础消息处理
     */
    private static class BaseADHandler extends Handler {
        private final WeakReference<BaseActivity<?>> activityRef;

        public BaseADHandler(BaseActivity<?> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity<?> activity = activityRef.get();
            // Unlike BaseActivityHandler this one checks only that the activity still exists, not
            // isFinishing, so ad retries and ad parsing still run on a finishing screen until
            // onDestroy clears the queue.
            if (activity == null)
                return;
            activity.handleBaseMessage(msg);
        }
    }

    /**
     * Separate handler for the ad messages 10124, 10125 and 10173, so onDestroy can drop every
     * pending ad retry with one removeCallbacksAndMessages call without touching the main handler.
     */
    private Handler mADHandler;

    /**
     * Main UI handler used by sendMsg, postDelay and the many post calls from worker threads; it
     * stays null until onCreate, so none of those may run before the activity is created.
     */
    protected Handler mBaseActivityHandler = null;
    /**
     * Ten seconds in milliseconds: 10 * 1000L gives 10000.
     */
    public static final long VIDEO_CALL_REQUEST_OVER_TIME = 10 * 1000L; // 10s

    public static final String MqttTAG = "MqttTAG";
    /**
     * Broker groups shared by every screen: each entry holds one broker URL and the device IDs and
     * per-device keys served by it. checkIsNeedMQ clears and refills it under the list's own lock,
     * and the network listener takes a copy before building MQTT clusters from it.
     */
    public static List<MqttUrlInfo> mqttUrlInfos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Static flag set by checkIsNeedMQ when at least one device needs a broker connection; it is
     * saved and restored with the instance state so a recreated process keeps reconnecting, and
     * logout clears it.
     */
    public static boolean isNeedConnectMQ = false;
    /**
     * Delay in milliseconds handed to the network listener's Timer; it starts at 0 and the first
     * timer task sets it to 3000, so only later network changes wait three seconds.
     */
    public static int reRequestDelay;
    public static final long DELAY_MILLIS = 250L;
    private static final String KEY_IS_NEED_CONNECT_MQ = "KEY_IS_NEED_CONNECT_MQ";
    private static final String KEY_IS_NEED_CONNECT_NEW_MQ = "KEY_IS_NEED_CONNECT_NEW_MQ";
    private static final String SETTING_TAG = "login_setting_tag"; // 是否由后台切换到前台
    /**
     * Set right before a call or doorbell page is opened, so other code can tell that a call flow
     * is in progress.
     */
    public static boolean isStopOperation = false;
    /**
     * App-wide flag set by onTrimMemory when the UI is hidden and cleared by onCreate, onResume
     * and onClick; doorbell polling neither pops up a call nor stores messages while it is true.
     */
    public static boolean isSwitchBackground = false;
    /**
     * Set when the new version dialog or the install failure dialog is shown, marking that an
     * update flow is on screen.
     */
    public static boolean isUpdate = false;
    /**
     * Guards AdEventReport so a second upload cannot start while one is pending; resetReportData
     * clears it after a successful upload and the 10125 retry message clears it before trying
     * again.
     */
    public static boolean isCommitting = false;
    /**
     * Consecutive failure count of the ad switch request; its value picks the retry delay in
     * startGetThirdADSwitch.
     */
    public static int getSwitchFailure = 0;
    /**
     * Consecutive failure count of the ad event upload; it picks the backoff in AdEventReport and
     * is reset to 0 by resetReportData.
     */
    public static int eventReportFailure = 0;
    /**
     * Status bar top inset, navigation bar bottom inset and combined left plus right navigation
     * insets in pixels, captured by setRootViewPaddingVerticalForAndroid15 on API 35 and later;
     * they stay 0 until insets are first applied.
     */
    public static int mStatusHeight = 0;
    public static int mNavBarHeight = 0;
    public static int mNavBarWidth = 0;
    //引入版本更新服务相关
    private DownloadIntentService downloadIntentService;
    private UpdateProgressDialog updateProgressDialog;

    private ImSelectDeviceDialog imSelectDeviceDialog;

    /**
     * Current DeviceConfigureManagerThread, kept so stopDeviceConfigureManagerThread can interrupt
     * it.
     */
    private DeviceConfigureManagerThread mGetDeviceConfigureManager;
    private ObserverHelper.Observer mObserver;
    private SetPanoThread mSetPanoThread;
    /**
     * Generation number for SetPanoThread: start and stop both increment it, and a running thread
     * returns at its next check once its own ID no longer equals this value.
     */
    private int mSetPanoThreadID;
    /**
     * Preferences created lazily in several methods; code that reads it must first make sure it is
     * set, as onResume, the network listener and the ad methods do.
     */
    private SharedPreferences mSp = null;
    /**
     * One editor shared by the ad statistics methods; each batch of puts ends with apply(), and
     * because the editor is reused, puts from different methods land in the same pending batch
     * until applied.
     */
    private SharedPreferences.Editor mEditor = null;
    private CommonPermissionDescriptionDialog mPermissionDescriptionDialog = null;
    private CommonPermissionDeniedDialog mPermissionDeniedDialog = null;
    private CommonPermissionDeniedDialog mPermissionPermanentlyDeniedDialog = null;
    /**
     * True when the build brand equals either of the two brand names checked in onCreate, compared
     * without case.
     */
    public boolean isXiaoMi = false;
    public boolean isSystemSwitch = false;
    public long mOnPauseTimestamp = 0L;
    /**
     * Generation number for CheckDoorBellMsgThread: startCheckDoorBellMsg and stopChcekDoorBellMsg
     * both increment it, and a polling thread keeps looping only while its own ID still equals it.
     */
    private int mCheckDoorBellMsgThreadID = 0;
    /**
     * Milliseconds left on the doorbell answer countdown, written by DoorBellCountTimer on each
     * tick and handed to the call page when the floating window is tapped.
     */
    private long mRemainTime = 0L;
    /**
     * Reused buffer that the doorbell polling thread clears and refills from the device list on
     * every pass.
     */
    private List<DeviceInfoWithAlarmMessage> allDeviceListData = null;
    private MediaPlayer mDoorBellPlayer = null;
    private DoorBellCountTimer mDoorbellTimer = null;
    /**
     * Window manager and view of the floating doorbell call; floatView is added in showFloatView
     * and taken off the window by removeFloatView.
     */
    private WindowManager windowManager = null;
    private View floatView = null;


    /**
     * Registers a callback that toasts each call-signal result, but only in beta builds with debug
     * toasts turned on; in other builds nothing is registered and results stay silent.
     */
    private void registerMqCallback() {
        if ( //仅作为debug开发使用，不做用户提示功能
                GlobalConfiguration.sIsBetaMode &&
                        GlobalConfiguration.sIsShowDebugToast
        ) {
            MqExchangeMap.setICallMqSignalCallback(new ICallMqResultCallback() {
                @Override
                public void onCallMqResult(String tip) {
                    // The result callback can come from a non-UI thread, so the toast is handed to
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getBaseContext(), tip, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A screen being created means the app is in the foreground again, so the background flag
        // set by onTrimMemory is cleared here.
        super.onCreate(savedInstanceState);
        LogUtil.e("DoorBellMsgTAG", "onCreate isSwitchBackground = " + isSwitchBackground);
        isSwitchBackground = false;
        // The theme has to be set before setContentView so inflated views pick up its attributes;
        // the light theme also asks for dark navigation bar icons so they stay visible on a light
        // bar.
        if (BaseActivity.getDarkModeStatus(this)) { // 如果是深色模式
            setTheme(R.style.main_theme_dark);
            LogUtil.i("xdt_test_20200331", "main_theme_dark");
        } else {
            setTheme(R.style.main_theme_light);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            LogUtil.i("xdt_test_20200331", "main_theme_light");
        }
        // Every screen except HomePageActivity sets its status and navigation bars to the
        // background colour before content is set; the home page only sets a white navigation bar.
        if (!(this instanceof HomePageActivity)) {
            // 设置状态栏字体黑色，需要在setContentView之前调用
            setSystemStatusBar();
            setSystemNavigationBarColor();
        } else {
            // 白色底黑色字体导航栏
            SystemStatusBar.setNavigationBarColor(this, getResources().getColor(R.color.ColorWhite));
        }
        LogUtil.d(getClass().getSimpleName(), " onCreate invoke");
        // Adds this screen to the app's activity stack so currentActivity(), finishAllActivity and
        // the call and doorbell code can reach it; onDestroy removes it again.
        ActivityManager.getActivityManager().addActivity(this);
        //xiaomi手机判断
        String mobileBrand = android.os.Build.BRAND;
        // Both brand strings are compared with equalsIgnoreCase, so any capitalisation of either
        // name sets isXiaoMi.
        isXiaoMi = mobileBrand.equalsIgnoreCase("xiaomi") || mobileBrand.equalsIgnoreCase("redmi");
        LogUtil.i("SytemSwitchTest", "mobileBrand: " + mobileBrand + ", isXiaoMi = " + isXiaoMi);
        mOnPauseTimestamp = 0L;
        //软键盘弹出时平移布局，并始终隐藏
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Handle句柄
        mBaseActivityHandler = new BaseActivityHandler(this);
        // Both handlers exist before setViewBinging and doInOnCreateMethod run, so subclass code
        // executed during creation can already send messages; the soft input mode set just above
        // pans the window instead of resizing it and keeps the keyboard hidden when the screen
        // opens.
        mADHandler = new BaseADHandler(this);
        //视图绑定
        setViewBinging();
        // binding was filled by reflection; if setViewBinging failed, binding is still null and
        // getRoot() throws here, so every subclass must name a binding class with a static
        // inflate(LayoutInflater).
        setContentView(binding.getRoot());
        //创建点击事件
        bingClick(bindClickId());

        //网络监听全局只需要注册一次
        if (NetworkChangeHelper.mNetworkListeners == null || NetworkChangeHelper.mNetworkListeners.isEmpty()) {
            LogUtil.d("MqttTAG", "NetworkChangeHelper Create");
            // The network listener list is global: only the first screen created, or one created
            // after the list was emptied, registers the receiver and adds its listener, and later
            // screens rely on that single listener.
            NetworkChangeHelper.register(this);
            NetworkChangeHelper.addListener(mNetworkListener);
        }
        // A navigation bar taller than 20 dp counts as visible. Example: a 144 px bar on a
        // density-3 screen is compared with dp2pxInt(20) = 60 px, so hasVisibleNavigationBar
        // becomes true; a 48 px bar would leave it false.
        if (getNavigationBarHeight() > DimenUtil.dp2pxInt(this, 20)) {
            LogUtil.d(TAG, "getNavigationBarHeight = " + getNavigationBarHeight() + " dp2px(20) = " + DimenUtil.dp2pxInt(this, 20));
            hasVisibleNavigationBar = true;
        }
        LogUtil.d(TAG, "hasVisibleNavigationBar  = " + hasVisibleNavigationBar);

        // The subclass setup runs last, after binding, handlers, click wiring and the network
        // listener exist, so it can rely on all of them.
        doInOnCreateMethod(savedInstanceState, getIntent());


    }


    
    /**
     * Set once in onCreate from the navigation bar height check and left false when the bar is 20
     * dp or less.
     */
    public boolean hasVisibleNavigationBar = false;
    
    

    /**
     * Shared listener that rebuilds the MQTT broker clusters from mqttUrlInfos whenever the
     * network changes, and also asks the IM manager to recheck its state.
     */
    public final NetworkChangeHelper.NetworkListener mNetworkListener = new NetworkChangeHelper.NetworkListener() {
        @Override
        public void onNetworkChange(boolean isAvailable, int networkType) {
            LogUtil.d("MqttTAG", "isNeedConnectMQ=" + isNeedConnectMQ + " isAppBackGround=" + GlobalDefines.isAppBackGround + " state=" + networkType + " NetworkChangeHelper.Network_Lost=" + NetworkChangeHelper.Network_Lost);
            // Nothing is done while the app is in the background or the network is lost; onResume
            // later reconnects lost clusters through checkMqttConnect.
            if (GlobalDefines.isAppBackGround || networkType == NetworkChangeHelper.Network_Lost)
                return;
            // The MQTT rebuild runs only when checkIsNeedMQ found devices that need a broker; the
            // IM check at the end runs either way.
            if (isNeedConnectMQ) {
                if (mSp == null)
                    mSp = SPUtil.getAppSharePreferences(getBaseContext());
                // Only the reference to the shared list is captured here; the copy is made inside
                // the timer task, under the list's lock, when the task actually runs.
                List<MqttUrlInfo> tempMqttUrlList = mqttUrlInfos;
                // With an empty URL list no timer is scheduled and cluster 0 is closed with the
                // second flag set instead.
                if (!tempMqttUrlList.isEmpty()) {
                    // Each qualifying change creates a new one-shot Timer whose task runs once
                    // after reRequestDelay milliseconds, so several quick changes each schedule
                    // their own rebuild.
                    Timer delay = new Timer();
                    delay.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The list is copied under its lock when this runs, so checkIsNeedMQ clearing and
                            // refilling it on the UI thread meanwhile is neither met mid-loop nor seen half done.
                            List<MqttUrlInfo> urlList = new ArrayList<>(tempMqttUrlList);
                            // schedule() has already read reRequestDelay when this runs, so the
                            // first rebuild after start runs without delay and only later ones
                            // wait the 3000 ms set here.
                            if (reRequestDelay == 0)
                                reRequestDelay = 3000;
                            // When no clusters exist yet, every URL becomes a new cluster at the
                            // next index and each of its devices is mapped to that index with its
                            // pver, random key and master ID.
                            if (MqttHelper.initiated().getMqttInfoList().isEmpty()) {
                                int position = 0;
                                for (MqttUrlInfo mqttUrlInfo : urlList) {
                                    MqttHelper.MqttHelperInfo tempMqInfo = new MqttHelper.MqttHelperInfo(mqttUrlInfo.getDeviceIdList(), mqttUrlInfo.getUrl());
                                    MqttHelper.initiated().getMqttInfoList().add(tempMqInfo);
                                    for (String deviceID : tempMqInfo.getDeviceIdList()) {
                                        // Device ID strings carry a three-character prefix before
                                        // the number, so substring(3) leaves the numeric part.
                                        // Example: "dev12345" gives 12345; a string whose rest is
                                        // not a number throws and ends the task.
                                        int deviceIDInt = Integer.parseInt(deviceID.substring(3));
                                        MqttHelper.DeviceMqInfo tempDeviceInfo = new MqttHelper.DeviceMqInfo(mqttUrlInfo.getDevicePver(deviceIDInt), mqttUrlInfo.getDeviceRandKey(deviceIDInt), position, mqttUrlInfo.getDeviceMasterId(deviceIDInt));
                                        MqttHelper.initiated().addDeviceMqInfoMapItem(deviceIDInt, tempDeviceInfo);
                                    }
                                    // position mirrors the index of the cluster just added to
                                    // getMqttInfoList, which is the index stored for each of its
                                    // devices.
                                    position++;
                                }
                            } else {
                                boolean isFind;
                                // 按URL对应新旧集群的下标
                                Map<Integer, Integer> indexN2OMap = new HashMap<>();
                                Map<Integer, Integer> indexO2NMap = new HashMap<>();
                                // Pairs new and old clusters by equal URL in both directions.
                                // Example: new list [A, C] and old clusters [A, B] give N2O {0:0}
                                // and O2N {0:0}; B has no partner and is closed below, A is
                                // updated in place and C is appended as a new cluster.
                                for (int i = 0; i < urlList.size(); i++) {
                                    for (int j = 0; j < MqttHelper.initiated().getMqttInfoList().size(); j++) {
                                        if (urlList.get(i).getUrl().equals(MqttHelper.initiated().getMqttInfoList().get(j).getUrl())) {
                                            indexN2OMap.put(i, j);
                                            indexO2NMap.put(j, i);
                                        }
                                    }
                                }
                                // 关闭新列表中已不存在的集群
                                for (int i = 0; i < MqttHelper.initiated().getMqttInfoList().size(); i++) {
                                    // An old cluster whose URL no longer appears in the new list
                                    // is closed by its index.
                                    if (indexO2NMap.get(i) == null) {
                                        MqttHelper.initiated().close(i, false);
                                    }
                                }
                                // Each URL in the new list either updates its matching old cluster
                                // in place or, when unmatched, is appended as a new cluster at the
                                // end of the list.
                                for (int i = 0; i < urlList.size(); i++) {
                                    MqttUrlInfo mqttUrlInfo = urlList.get(i);
                                    if (indexN2OMap.get(i) != null) {
                                        // 取消订阅已移除的设备
                                        List<String> removeList = new ArrayList<>();
                                        // Collects devices that the old cluster serves but the new
                                        // list no longer contains, so they can be unsubscribed in
                                        // one call.
                                        for (String deviceID : MqttHelper.initiated().getMqttInfoList().get(indexN2OMap.get(i)).getDeviceIdList()) {
                                            isFind = false;
                                            // Nested linear search, so the work grows as old
                                            // device count times new device count for this
                                            // cluster.
                                            for (String newDeviceID : mqttUrlInfo.getDeviceIdList()) {
                                                if (deviceID.equals(newDeviceID)) {
                                                    isFind = true;
                                                    break;
                                                }
                                            }
                                            if (!isFind) {
                                                removeList.add(deviceID);
                                            }
                                        }
                                        // unSubTopic is called only when at least one device was
                                        // removed, with the old cluster's index.
                                        if (!removeList.isEmpty())
                                            MqttHelper.initiated().unSubTopic(indexN2OMap.get(i), removeList);

                                        // The matched cluster keeps its URL and connection but
                                        // takes the new device list, and every device's map entry
                                        // is rewritten with that old cluster index.
                                        MqttHelper.initiated().getMqttInfoList().get(indexN2OMap.get(i)).setDeviceIdList(mqttUrlInfo.getDeviceIdList());
                                        for (String deviceID : mqttUrlInfo.getDeviceIdList()) {
                                            int deviceIDInt = Integer.parseInt(deviceID.substring(3));
                                            MqttHelper.DeviceMqInfo tempDeviceInfo = new MqttHelper.DeviceMqInfo(mqttUrlInfo.getDevicePver(deviceIDInt), mqttUrlInfo.getDeviceRandKey(deviceIDInt), indexN2OMap.get(i), mqttUrlInfo.getDeviceMasterId(deviceIDInt));
                                            MqttHelper.initiated().addDeviceMqInfoMapItem(deviceIDInt, tempDeviceInfo);
                                        }
                                    } else {
                                        // A URL with no old partner becomes a brand new cluster
                                        // with its device list.
                                        MqttHelper.MqttHelperInfo tempMqInfo = new MqttHelper.MqttHelperInfo(mqttUrlInfo.getDeviceIdList(), mqttUrlInfo.getUrl());
                                        MqttHelper.initiated().getMqttInfoList().add(tempMqInfo);
                                        for (String deviceID : tempMqInfo.getDeviceIdList()) {
                                            int deviceIDInt = Integer.parseInt(deviceID.substring(3));
                                            // The new cluster was just appended, so its index is
                                            // the current list size minus one. Example: two
                                            // clusters before the add gives index 2.
                                            MqttHelper.DeviceMqInfo tempDeviceInfo = new MqttHelper.DeviceMqInfo(mqttUrlInfo.getDevicePver(deviceIDInt), mqttUrlInfo.getDeviceRandKey(deviceIDInt), MqttHelper.initiated().getMqttInfoList().size() - 1, mqttUrlInfo.getDeviceMasterId(deviceIDInt));
                                            MqttHelper.initiated().addDeviceMqInfoMapItem(deviceIDInt, tempDeviceInfo);
                                        }
                                    }
                                }
                            }
                            // 只连接有设备的集群
                            for (int i = 0; i < MqttHelper.initiated().getMqttInfoList().size(); i++) {
                                LogUtil.i("MqttTAG", "onNetworkChange: change=" + isAvailable
                                        + ",state=" + networkType
                                        + ",isNeedConnectMQ=" + isNeedConnectMQ
                                        + ",isAppBackGround=" + GlobalDefines.isAppBackGround
                                        + ",requestResult=" + MqttHelper.initiated().getMqttInfoList().get(i).isRequestResult()
                                        + ",isRequesting=" + MqttHelper.initiated().getMqttInfoList().get(i).isRequesting()
                                        + "position=" + i
                                        + "Login_url=" + MqttHelper.initiated().getMqttInfoList().get(i).getUrl());
                                // Only clusters with at least one device are connected through
                                // initMqttConnect with their index; clusters with a null or empty
                                // device list are logged and left unconnected.
                                if (MqttHelper.initiated().getMqttInfoList().get(i).getDeviceIdList() == null || MqttHelper.initiated().getMqttInfoList().get(i).getDeviceIdList().isEmpty()) {
                                    LogUtil.i("initMqttConnect", "不需要连接的集群=" + MqttHelper.initiated().getMqttInfoList().get(i).getUrl());
                                } else {
                                    LogUtil.i("initMqttConnect", "需要连接的集群=" + MqttHelper.initiated().getMqttInfoList().get(i).getUrl());
                                    initMqttConnect(i);
                                }

                            }
                            registerMqCallback();
                        }
                    }, reRequestDelay);
                } else
                    MqttHelper.initiated().close(0, true);
            }
            // Runs on every foreground network change that is not a loss, even when no MQTT
            // rebuild was needed.
            ImManager.getInstance(BaseActivity.this).checkIm(true);
        }
    };

    // 升級相關
    private NewVersionUpdateDialog newVersionUpdateDialog = null;

    // 处理APP更新
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // arg1 set to 2 marks a service disconnect; updateHandle turns that into the error
            // state of the progress dialog, or restarts the download when no progress dialog
            // exists.
            Message msg = updateHandle.obtainMessage();
            msg.arg1 = 2;
            updateHandle.sendMessage(msg);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder is assumed to be the download service's MsgBinder; the service reference
            // is kept for stopDownload calls from the progress dialog buttons.
            downloadIntentService = ((DownloadIntentService.MsgBinder) service).getService();

            //接口回调，下载进度
            downloadIntentService.setOnProgressListener(new DownloadIntentService.OnProgressListener() {

                @Override
                public void onProgress(int progress, int file_size) {
                    // The second callback value goes into arg1 and the first into what, and
                    // updateHandle switches on arg1, so the value passed as file_size chooses the
                    // action and progress is its argument.
                    Message msg = updateHandle.obtainMessage();
                    msg.arg1 = file_size;
                    msg.what = progress;
                    updateHandle.sendMessage(msg);
                }
            });
        }
    };
    /**
     * Created during field initialisation on the UI thread, so it handles messages on the main
     * looper and may touch dialogs directly.
     */
    Handler updateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 0 moves the progress dialog to what; arg1 1 ends the download, closing the
            // dialog on what 0 and closing it and starting the install on what 1; arg1 2 shows the
            // error state. Example: arg1 1 with what 1 dismisses the dialog and calls
            // startInstall.
            switch (msg.arg1) {
                case 0:
                    setUpdateProgressDialog(msg.what);
                    break;
                case 1:
                    if (msg.what == 0) {
                        if (updateProgressDialog != null)
                            updateProgressDialog.dismiss();
                    } else if (msg.what == 1) {
                        if (updateProgressDialog != null)
                            updateProgressDialog.dismiss();
                        startInstall();
                    }
                    break;

                case 2:
                    errorUpdateProgressDialog();
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * Created once on the first failed install and reused; setInstallFailureDialog clears it so a
     * later failure can build a new one.
     */
    private InstallFailureDialog installFailureDialog = null;
    /**
     * Repeating timer started after the installer is launched; mHandler cancels it after its first
     * foreground tick.
     */
    Timer mInstallTimer = null;
    /**
     * Receives the timer's message when the app is in the foreground again after the installer
     * screen, shows the install failure dialog and stops the timer so this happens once per
     * install attempt.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // showInstallFailureDialog() only re-shows a dialog that already exists; ReInstall
            // creates it with its buttons on the first failure.
            showInstallFailureDialog();
            ReInstall();
            // Cancelling and clearing the timer here stops the one-second polling after its first
            // foreground tick.
            if (mInstallTimer != null) {
                mInstallTimer.cancel();
                mInstallTimer = null;
            }
        }

    };

    /**
     * Most recent login failure dialog; each show call builds a new dialog and replaces this
     * reference.
     */
    private LoginFailDialog loginFailDialog = null;
    /**
     * Description: 分享文件dialog
     */
    private UCloudRecFileShareDialog uCloudRecFileShareDialog = null;


    /**
     * Calendar events table and fixed event ID used by checkCalendarEvent when looking for the
     * points reminder.
     */
    private final Uri CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI;
    private final long CALENDAR_EVENT_ID = 999999;

    /**
     * Generation number for LoginThread: starting a login and cancelling it both increment it, and
     * a running thread keeps trying only while its own ID still equals it.
     */
    private int mLoginID = 0;

    /**
     * Bottom dialog asking whether to leave private mode before opening device settings.
     */
    private CommonBottomDialog mPrivateModeTipsDialog = null;




    /**
     * 登录线程
     */
    private LoginThread mLoginThread = null;

    /**
     * Generation number for DeviceConfigureManagerThread, bumped on start and stop so an older
     * thread discards its result.
     */
    private int mGetDeviceConfigureManagerThreadID = 0;

    /**
     * Simple class name of the concrete subclass, used as the log tag so log lines show which
     * screen wrote them.
     */
    protected String TAG = getClass().getSimpleName();
    public static final String SwitchTAG = "SytemSwitchTest";
    public static final String VideoCallTAG = "VideoCallTAG";
    public static final String RECHARGE_TAG = "RechargeDomainTest";
    public static final String CloudTAG = "CloudClicked";
    public static final String WIFI_TAG = "WIFI_TAG";
    public static final String ADTAG = "AD_TEST";
    public static final String DoorBellTAG = "DoorBellMsgTAG";
    public static final String AdsInfoTAG = "AdsInfoService";
    public static boolean isNeedLoadBoorBellMsg;
    public static final String LoadingTAG = "LoadingTAG";
    /**
     * App-wide call flags: isVideoCalling and isShowingDoorbellCall block new call screens while
     * one is open, and isShowFullScreenCall chooses the full doorbell page over the floating
     * window when a doorbell press is found.
     */
    public static boolean isVideoCalling = false;
    public static boolean isShowingDoorbellCall = false;
    public static boolean isShowFullScreenCall = false;
    /**
     * Answer time limits in milliseconds: 120 * 1000 = 120000 and 60 * 1000 = 60000.
     */
    public static final long ANSWER_OVER_TIME = 120 * 1000; // 120 s
    public static final long VIDEO_CALL_ANSWER_OVER_TIME = 60 * 1000; // 60 s
    protected SelectDeviceDialog selectDeviceDialog = null;
    public static final String EXCHANGE_TAG = "exchange_code_tag";
    /**
     * Last call ID and receive time for one device, stored by handleVideoCallInfo so a repeated
     * start message with the same call ID within 90 seconds is ignored.
     */
    public static class CallRepeatInfo {
        private long callID;
        private long timeStamp;

        public void setCallID(long callID) {
            this.callID = callID;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getCallID() {
            return callID;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    /**
     * Pending and active video calls keyed by device ID; insertion order decides which waiting
     * call checkNeedVideoCall picks first.
     */
    public static LinkedHashMap<String, VideoCallInfo> videoCallMap = new LinkedHashMap<>(); // 视频请求列表
    /**
     * Last call per device for repeat detection; entries are written only for calls whose sender
     * time tms is non-zero.
     */
    public static Map<String, CallRepeatInfo> videoRepeatCallMap = new HashMap<>(); // 视频重复请求列表

    /**
     * Last low-power state seen for one device from device info messages; isNew is set when a
     * later message changes the state.
     */
    public static class MqLowPowerState {
        private boolean isNew;
        private int state;
        public MqLowPowerState(int state) {
            this.state = state;
            isNew = false;
        }
        public void setState(int state) {
            this.state = state;
        }
        public int getState() {
            return state;
        }
        public void setNew(boolean aNew) {
            isNew = aNew;
        }
        public boolean isNew() {
            return isNew;
        }

        @Override
        public String toString() {
            return "MqLowPowerState{" +
                    "isNew=" + isNew +
                    ", state=" + state +
                    '}';
        }
    }
    /**
     * Keyed by numeric device ID; logout clears it so a new user starts with no states.
     */
    public static Map<Integer, MqLowPowerState> mMqLowPowerStateMap = new HashMap<>(); // 低功耗开关状态及是否是最新请求的状态
    private AppRatingDialog appRatingDialog;

    /**
     * Durations in milliseconds: 120 * 1000 = 120000, -5 * 1000 = -5000, and 5 * 1000 = 5000 for
     * both the after offset and the sleep.
     */
    public static final int EFFECTIVE_DURATION = 120 * 1000; // 有效时长
    public static final int EFFECTIVE_DURATION_DEFORE = -5 * 1000; // 前偏移量
    public static final int EFFECTIVE_DURATION_AFTER = 5 * 1000; // 后偏移量
    public static final int SLEEP_DURATION = 5 * 1000; // 延时
    public static final String DEL_TAG = "del_device_tag";
    /**
     * Year-first pattern with a 24-hour clock for alarm time strings.
     */
    public static final String ALARM_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Null before setViewBinging runs, if inflation fails, and after onDestroy;
     * setRootViewBackgroundDrawable and setRootViewBackgroundColor check for that.
     */
    protected T binding;       //ViewBinding实例


    /**
     * 蒙屏提示dialog
     */
    public WeakReference<LoadingDialog> loadingDialog;


    /**
     * Only the MQTT flag is saved; it is static, so saving matters when the process was killed and
     * the activity is rebuilt from the bundle.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("MqttTAG", "onSaveInstanceState isNeedConnectMQ=" + isNeedConnectMQ);
        // The literal key matches the value of KEY_IS_NEED_CONNECT_MQ.
        outState.putBoolean("KEY_IS_NEED_CONNECT_MQ", isNeedConnectMQ);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without the key reads as false, which means no MQTT reconnect until
        // checkIsNeedMQ runs again.
        isNeedConnectMQ = savedInstanceState.getBoolean("KEY_IS_NEED_CONNECT_MQ");
        LogUtil.e("MqttTAG", "onRestoreInstanceState isNeedConnectMQ=" + isNeedConnectMQ);

    }

    /**
     * Rebuilds mqttUrlInfos from the devices stored in the database, grouping qualifying devices
     * by broker URL, then either asks the network listener to connect or resets expiry values and
     * closes open clusters when no device qualifies.
     */
    public void checkIsNeedMQ() {
        // Locking the list's own monitor means the copy taken in the listener's timer task never
        // sees the list half cleared or half refilled.
        synchronized (mqttUrlInfos) {
            mqttUrlInfos.clear();
            List<DeviceInfo> deviceList = DatabaseManager.getAllDeviceMqInfo();
            if (deviceList != null && !deviceList.isEmpty()) {
                LogUtil.d("MqttTAG", "DatabaseManager getAllDeviceMqInfo =" + deviceList.toString());
                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceInfo deviceInfo = deviceList.get(i);
                    MqttUrlInfo mqttUrlInfo = new MqttUrlInfo();
                    // A device needs a broker when its pver is 5 or more, or when its mqsl equals
                    // one fixed broker address; other devices are left out.
                    if (deviceInfo.getPver() >= 5 || deviceInfo.getMqsl().equals("mqtt.example:8443")) {
                        // The first qualifying device opens the first group with its URL, ID and
                        // per-device pver, random key and owner ID.
                        if (mqttUrlInfos.isEmpty()) {
                            mqttUrlInfo.setUrl(deviceInfo.getMqsl());
                            mqttUrlInfo.addDeviceIdList(deviceInfo.getnDevID());
                            mqttUrlInfo.setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                            mqttUrlInfos.add(mqttUrlInfo);
                        } else {
                            boolean isAdd = false;
                            // Every existing group with the same URL receives the device, and
                            // isAdd records that at least one did. Example: devices 1 and 2 on URL
                            // A and device 3 on URL B give [A:{1,2}, B:{3}].
                            for (int j = 0; j < mqttUrlInfos.size(); j++) {
                                if (mqttUrlInfos.get(j).getUrl().equals(deviceInfo.getMqsl())) {
                                    mqttUrlInfos.get(j).addDeviceIdList(deviceInfo.getnDevID());
                                    mqttUrlInfos.get(j).setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                                    isAdd = true;
                                }
                            }

                            // No group had this URL yet, so a new group is created for it.
                            if (!isAdd) {
                                mqttUrlInfo.setUrl(deviceInfo.getMqsl());
                                mqttUrlInfo.addDeviceIdList(deviceInfo.getnDevID());
                                mqttUrlInfo.setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                                mqttUrlInfos.add(mqttUrlInfo);
                            }
                        }
                    }
                }
            }
        }

        // Read after the lock is released; it reflects the list just built.
        isNeedConnectMQ = !mqttUrlInfos.isEmpty();
        LogUtil.d("MqttTAG", "mqttList" + mqttUrlInfos.toString());
        LogUtil.d("MqttTAG", "checkIsNeedMQ isNeedConnectMQ=" + isNeedConnectMQ);
        if (isNeedConnectMQ) {
            // Calls the registered network listeners with type 3 so mNetworkListener can rebuild
            // the clusters now instead of waiting for a real network change.
            NetworkChangeHelper.handleListener(false, 3);
            registerMqttHelperCallback();
        } else {
            // With no qualifying devices, both expiry values are reset to 0 and cluster 0 is
            // closed when any cluster exists.
            MqttHelper.gzExpired = 0;
            MqttHelper.hkExpired = 0;
            if (!MqttHelper.initiated().getMqttInfoList().isEmpty()){
                MqttHelper.initiated().close(0, true);
            }
        }
    }

    public void registerMqttHelperCallback() {
        // Installs the MQTT callbacks only when none is set; logout sets the interface to null, so
        // the next login installs a fresh one bound to the current screen.
        if (MqttHelper.initiated().getMqttHelperInterface() == null) {
            MqttHelper.initiated().setMqttHelperInterface(new MqttHelperInterface() {
                @Override
                public void onHandle401() {
                    handleToken401();
                }

                // After subscribing, the online state of the listed devices is refreshed over HTTP
                // for the current user.
                @Override
                public void subscribeCompleted(List<String> mqttDeviceIdList) {
                        ((BJJLApplication) getApplication()).updateMqDeviceOnlineStateFromHttp(mqttDeviceIdList,GlobalDefines.sLoginUserId);
                }

                @Override
                public void needReRequest() {
                    NetworkChangeHelper.handleListener(false, 3);
                }
            });
        }
    }

    /**
     * Creates the client for cluster num, subscribes its offline, online, call, status, info and
     * device-call topics, and connects. It needs a user ID and an access token; a zero user ID is
     * first read back from the saved login_user_id.
     */
    public void initMqttConnect(int num){
        if (GlobalDefines.sLoginUserId == 0) {
            if (mSp == null) {
                mSp = SPUtil.getAppSharePreferences(BaseActivity.this);
            }
            GlobalDefines.sLoginUserId = mSp.getInt("login_user_id",GlobalDefines.sLoginUserId);
        }
        LogUtil.i("initMqttConnect","sLoginUserId:"+GlobalDefines.sLoginUserId+",sAccessToken:", (TextUtils.isEmpty(GlobalDefines.sAccessToken) ? "empty" : "set")+"position="+num);
        // Without both a user ID and a token nothing connects; the next network change or
        // checkIsNeedMQ call tries again.
        if (GlobalDefines.sLoginUserId != 0 && !TextUtils.isEmpty(GlobalDefines.sAccessToken)) {
            // Builder chain on the same cluster index: the subscribe calls come first and
            // connect(num) last, so the subscriptions are set before connecting.
            MqttHelper.initiated().createMqtt(GlobalDefines.sLoginUserId, GlobalDefines.sAccessToken, getBaseContext())
                    .subscribeDeviceOffline(num).subscribeDeviceOnline(num)
                    .subscribeCall(num)
                    .subscribeDeviceStatus(num)
                    .subscribeDeviceInfo(num)
                    .subscribeDeviceCall(GlobalDefines.sLoginUserId, num)
                    .connect(num);
        }
    }

    // Inflates the view binding type given as this activity's generic argument.
    public void setViewBinging() {
        // Reads the generic superclass of the concrete class; when the direct parent is not
        // parameterized, for example a class two levels down, no binding is created.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            try {
                // inflate is invoked with a null target because the generated binding classes
                // declare it static; the unchecked cast relies on the type argument matching T.
                @SuppressWarnings("unchecked") T inflate = (T) clazz.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
                binding = inflate;
            } catch (NoSuchMethodException e) {
                LogUtil.e(getClass().getSimpleName(), "NoSuchMethodException = " + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.e(getClass().getSimpleName(), "IllegalAccessException = " + e.toString());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                LogUtil.e(getClass().getSimpleName(), "InvocationTargetException = " + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets this activity as click listener on the views with the given ids.
     *
     * @param ids view ids
     */
    private void bingClick(int... ids) {
        // A null array from bindClickId means the subclass has no clickable views to wire.
        if (ids == null) {
            return;
        }
        for (int id = 0; id < ids.length; id++) {
            // Every id must exist in the content view; findViewById returns null for a missing id
            // and setOnClickListener then throws.
            findViewById(ids[id]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap means the user is active in the app, so the background flag is cleared before the
        // subclass handles the click.
        LogUtil.e("DoorBellMsgTAG","BaseActivity onClick isSwitchBackground = " + isSwitchBackground);
        isSwitchBackground = false;
        onClicked(v);
    }

    public static boolean getDarkModeStatus(Context context) {
        // Masks the night bits of uiMode; only UI_MODE_NIGHT_YES counts as dark, so an undefined
        // night mode uses the light theme.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    protected void setSystemStatusBar() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.ColorBackgroundNew));
    }

    protected void setSystemNavigationBarColor() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.ColorBackgroundNew));
    }

    /**
     * Fixed status bar colours for screens with coloured headers; setStatusBarColor takes any
     * colour resource.
     */
    public void setStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_0081e2));
    }

    public void setUcloudStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_4C72FF));
    }

    public void setWhiteStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_title_ffffff));
    }

    public void setStatusBarColor(int resId) {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(resId));
    }

    /**
     * Slides the new screen in from the left and the old one out to the right, for back
     * navigation.
     */
    public void setReturnAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("DoorBellMsgTAG","onStart");
        LogUtil.d(getClass().getSimpleName(), " onStart invoke");
        // A new observer is registered every time onStart runs, in place of the one before.
        registerObserver();
    }

    /**
     * Unregistering first keeps exactly one observer per activity across repeated onStart calls.
     */
    private void registerObserver() {
        unregisterObserver();
        mObserver = new ObserverHelper.Observer() {
            @Override
            public void onUpdate(int dataType, Object data) {
                parseObserverMsg(dataType, data);
            }
        };
        ObserverHelper.getDefault().register(mObserver);
    }

    private void unregisterObserver() {
        // Called with the current observer, which is null before the first registration.
        ObserverHelper.getDefault().unregister(mObserver);
    }

    /**
     * Dispatches observer data by id: 2 is a video call, 1 a device alarm status, 3 a device
     * online event, 4 an offline event and 6 a device info report; id 5 is read as a string but
     * reaches no branch.
     */
    public void parseObserverMsg(int id, Object obj) {
        // Messages arriving while this screen is finishing are stored in ObserverHelper, and
        // onResume of the next screen drains and handles them.
        if (isFinishing() || isDestroyed()) {
            // Keep the message so it can be delivered later
            ObserverHelper.getDefault().addObserverInfo(id, obj);
            LogUtil.d(TAG, "parseObserverMsg: isFinishing=" + isFinishing() + ", isDestroyed=" + isDestroyed()
                    + " \uff0cid=" + id);

            return;
        }

        LogUtil.i("MqttTAG","parseObserverMsg: id " + id);
        String msg = null;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Ids 1 to 6 carry a JSON string; any other id leaves msg null and matches none of
                // the branches below.
                msg = (String) obj;
                break;
            default:
                break;
        }
        LogUtil.i("MqttTAG","parseObserverMsg: msg " + msg);

        if (id == 2) {
                // video call message
                try {
                    // The call JSON carries the call fields in args and the device ID in scid; the
                    // local receive time is stored as the call's timestamp for the 60 second
                    // timeouts.
                    JSONObject jsonObject = new JSONObject(msg);
                    String args = jsonObject.optString("args");
                    Gson gson = new Gson();
                    VideoCallInfo videoCallInfo = gson.fromJson(args, VideoCallInfo.class);
                    String did = jsonObject.optString("scid");
                    videoCallInfo.setDid(did);
                    videoCallInfo.setTimeStamp(System.currentTimeMillis());
                    LogUtil.d("MqttTAG", "parseObserverMsg: videoCallInfo " + videoCallInfo.toString()+" "+System.currentTimeMillis());
                    // tms is the sender's time; a call more than 90 s old is dropped, and tms 0 is
                    // passed on unchecked. Example: tms 100000 at now 200000 is 100000 ms old and
                    // ignored; 150000 is 50000 ms old and handled.
                    if (videoCallInfo.gettms() == 0 || System.currentTimeMillis() - videoCallInfo.gettms() <= 90000) {
                        handleVideoCallInfo(videoCallInfo);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing args object ends up here and is only logged.
                    LogUtil.e(TAG, "parseVideoMsg e=" + e);
                }
            } else if (id == 1) {
            // device status message
            LogUtil.d("MqttTAG", msg);
            Gson gson = new Gson();
            MqttDeviceStatus deviceStatus = gson.fromJson(msg, MqttDeviceStatus.class);
            LogUtil.d("MqttTAG", deviceStatus.toString());
            // The broker sends alarm 0 or 1, which are shifted to 1 or 2 before comparing with the
            // stored value; other values pass unchanged. Example: broker 0 becomes 1.
            if (deviceStatus.getAlarm() == 0) {
                deviceStatus.setAlarm(1);
            } else if(deviceStatus.getAlarm() == 1){
                deviceStatus.setAlarm(2);
            }
            int dpAlarmState = DatabaseManager.getDeviceAlarmStatus(deviceStatus.getScid());
            LogUtil.d("MqDeviceALarmState", " deviceId = " + deviceStatus.getScid() + " alarm =" + deviceStatus.getAlarm() + " dpAlarmState" + dpAlarmState);
            // Only a changed value is written and announced, so repeated identical messages cause
            // no refresh.
            if (deviceStatus.getAlarm() != dpAlarmState) {
                DatabaseManager.updateDeviceAlarmState(deviceStatus.getScid(), deviceStatus.getAlarm());
                // Posts 10420 to this screen's handleMessage with both args 10000 and the status
                // object in obj.
                sendMsg(10420, 10000, 10000, deviceStatus);
            }
        } else if (id == 3) {
            LogUtil.d("MqttTAG", "ID_DEVICE_ONLINE=" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int id2;
                    long online = 0;
                    long ofline = 0;
                    String reason = "";
                    // clientid carries the same three-character prefix as other device IDs, so
                    // substring(3) gives the numeric ID; connected_at is required and a missing
                    // one throws, dropping the message in the catch.
                    id2 = Integer.parseInt(jsonObject.getString("clientid").substring(3));
                    online = jsonObject.getLong("connected_at");
                    if (jsonObject.has("disconnected_at")){
                        ofline = jsonObject.getLong("disconnected_at");
                    }
                    if (jsonObject.has("reason")){
                        reason = jsonObject.getString("reason");
                    }
                    LogUtil.d("ID_DEVICE_ONLINE",id2+"");
                    // The disconnect reason, empty when absent, is stored under MQTT_REASON plus
                    // the device ID.
                    SPUtil.getAppSharePreferences(this).edit().putString("MQTT_REASON"+id2,reason).apply();
                    // The timestamps go through updateMqDeviceOnlineStateFromMq, which keeps the
                    // newer of each pair before deciding online or offline.
                    updateMqDeviceOnlineStateFromMq(id2,online,ofline);
                    LogUtil.d("checkMqttSInfo ID_DEVICE_ONLINE","success");

                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

        } else if (id == 4) {
            LogUtil.d("ID_DEVICE_OFFLINE",msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String clientid = jsonObject.getString("clientid");
                int id3;
                String reason = "";
                long ofline = 0;
                long online = 0;
                if (jsonObject.has("disconnected_at")){
                    ofline = jsonObject.getLong("disconnected_at");
                }
                if (jsonObject.has("connected_at")){
                    online = jsonObject.getLong("connected_at");
                }
                if (jsonObject.has("reason")){
                    reason = jsonObject.getString("reason");
                }
                // Same parsing as the online case, except both timestamps are optional here and
                // default to 0.
                id3 = Integer.parseInt(clientid.substring(3));
                LogUtil.d("checkMqttSInfo ID_DEVICE_OFFLINE id =", clientid+reason);
                SPUtil.getAppSharePreferences(this).edit().putString("MQTT_REASON"+id3,reason).apply();
                updateMqDeviceOnlineStateFromMq(id3,online,ofline);
                LogUtil.d("checkMqttSInfo ID_DEVICE_OFFLINE","success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 6) {
            LogUtil.d("ID_DEVICE_INFO",msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int id2 = jsonObject.getInt("id");
                // bp and ss are read only so that a report missing either field throws and is
                // dropped.
                jsonObject.getInt("bp");
                jsonObject.getInt("ss");
                int emc = jsonObject.getInt("emc");
                // emc 1004 is reported as low power state 501
                int state = emc == 1004 ? 501 : 0;

                // Example of the rule below: states 0, 0, 501 for one device post 10419 twice,
                // once for the first report and once for the change to 501.
                MqLowPowerState mqLowPowerState = null;
                // The first report for a device always posts 10419; later reports post only when
                // the state differs from the stored one.
                if (mMqLowPowerStateMap.get(id2) != null) {

                    mqLowPowerState = mMqLowPowerStateMap.get(id2);
                }

                if (mqLowPowerState != null) {
                    if (mqLowPowerState.getState() != state) {
                        mqLowPowerState.setState(state);
                        mqLowPowerState.setNew(true);
                        // 10419 carries the device ID in arg1 and the state, 501 or 0, in arg2.
                        BaseActivity.this.sendMsg(10419, id2, state);
                    }
                } else {
                    mqLowPowerState = new MqLowPowerState(state);
                    mMqLowPowerStateMap.put(id2, mqLowPowerState);
                    BaseActivity.this.sendMsg(10419, id2, state);
                }
                LogUtil.d("ID_DEVICE_INFO",mMqLowPowerStateMap.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Keeps the larger of the cached and received online and offline timestamps, then marks the
     * device online when its last connect is at or after its last disconnect. Example: cached
     * online 100 and offline 150, message online 200 and offline 0: offline stays 150, online
     * becomes 200, and 200 >= 150 gives online.
     */
    public void updateMqDeviceOnlineStateFromMq(int id, long online, long ofline) {
        LogUtil.d(TAG,"checkMqttSInfo id ="+id);
        // mSp must already be set, which onResume and initMqttConnect take care of.
        long onlineCache = mSp.getLong("MQTT_ONLINE" + id, 0);
        long ofLineCache = mSp.getLong("MQTT_OFFLINE" + id, 0);

        List<Integer> deviceIds = new ArrayList<>();
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(id);
        if (online >= onlineCache) {
            mSp.edit().putLong("MQTT_ONLINE" + id, online).apply();
        } else {
            online = onlineCache;
        }
        if (ofline >= ofLineCache) {
            mSp.edit().putLong("MQTT_OFFLINE" + id, ofline).apply();
        } else {
            ofline = ofLineCache;
        }
        if (online >= ofline) {
            deviceStatus.setnOnlineStat(1);
        }else {
            deviceStatus.setnOnlineStat(0);
        }
        // When the home page is on top it gets 10418 with an empty ID list so it can refresh its
        // device list.
        if ((ActivityManager.getActivityManager().currentActivity()) instanceof HomePageActivity) {
            ((HomePageActivity)(ActivityManager.getActivityManager().currentActivity())).sendMsg(10418,  10000,  10000, deviceIds);
            LogUtil.d(TAG,"checkMqttSInfo sendMsg");
        }

        // Online is stored as status 102 and offline as 100 in the database.
        int status = 0;
        if (deviceStatus.getnOnlineStat() == 1) {
            status = 102;
        } else if (deviceStatus.getnOnlineStat() == 0) {
            status = 100;
        }
        LogUtil.d(TAG,"checkMqttSInfo updateDeviceOnlineStatus deviceId = " + deviceStatus.getDeviceId() + " state = " + status);
        DatabaseManager.updateDeviceOnlineStatus(id, status);

    }


    /**
     * Records a video call message and checks whether a call has to be shown or hung up.
     *
     * @param info call information
     */
    public boolean handleVideoCallInfo(VideoCallInfo info) {
        LogUtil.d("VideoCallTAG", "handleVideoCallInfo: " + new Gson().toJson(info) + "\n" + LogUtil.getCallStackTraceInfo());
        int isCalling = info.getAction();
        String deviceId = info.getDid();
        // A repeated start message, same call ID, action 1 and within 90 s of the stored time, is
        // ignored and returns false.
        synchronized (videoRepeatCallMap) {
            if (videoRepeatCallMap.get(deviceId) != null) {
                long timeStamp = videoRepeatCallMap.get(deviceId).getTimeStamp();
                long callID = videoRepeatCallMap.get(deviceId).getCallID();
                boolean isRepeat = System.currentTimeMillis() - timeStamp <= 90000;
                LogUtil.d("VideoCallTAG", "videoCall has repeated" + isRepeat + (System.currentTimeMillis() - timeStamp));
                if (callID == info.getCallId() && isCalling == 1 && isRepeat) {
                    LogUtil.d("VideoCallTAG", "videoCall has repeated");
                    return false;
                }
            }
        }

        // Action 1 starts a call and action 2 ends one; other actions skip both branches and go
        // straight to the checks below. The method returns true only when a call page was posted.
        if (isCalling == 1) {
            // A new start for a device already in the map records repeat info when tms is set, and
            // is dropped when the existing call is being handled and is under 60 s old.
            if (videoCallMap.containsKey(deviceId)) {
                CallRepeatInfo callRepeatInfo = new CallRepeatInfo();
                callRepeatInfo.setCallID(info.getCallId());
                callRepeatInfo.setTimeStamp(info.getTimeStamp());
                // Only calls with a sender time get a repeat entry.
                if (info.gettms() != 0) {
                    LogUtil.d("VideoCallTAG", "enter"+info.gettms());
                    videoRepeatCallMap.put(deviceId, callRepeatInfo);
                }
                VideoCallInfo callInfo = videoCallMap.get(deviceId);
                if (callInfo != null){
                    if (callInfo.isHandling()) {
                        if (System.currentTimeMillis() - callInfo.getTimeStamp() < 60000){
                            return false;
                        }
                    }
                }
            }
            // Otherwise the newer call replaces any waiting call for the same device, keeping that
            // device's place in insertion order.
            videoCallMap.put(deviceId, info);
        } else if (isCalling == 2) {
            if (videoCallMap.containsKey(deviceId)) {
                VideoCallInfo callInfo = videoCallMap.get(deviceId);
                if (callInfo != null) {
                    // A call already on screen is flagged for hang-up so checkNeedHangUp can close
                    // its page; a call still waiting is simply removed.
                    if (callInfo.isHandling()) {
                        callInfo.setNeedHangUp(true);
                        videoCallMap.put(deviceId, callInfo);
                    } else {
                        videoCallMap.remove(deviceId);
                    }
                }
            }
        }

        LogUtil.d("VideoCallTAG", "parseObserverMsg isVideoCalling=" + isVideoCalling +
                ",isAppBackGround = " + GlobalDefines.isAppBackGround + ",videoCallMap=" + new Gson().toJson(videoCallMap));

        // While the app is in the background calls stay in the map; onResume runs the same hang-up
        // and show checks later.
        if (!GlobalDefines.isAppBackGround) {
            checkNeedHangUp();
            if (!isVideoCalling){
                return checkNeedVideoCall();
            }
        }
        return false;
    }

    /**
     * Finds the first flagged call whose device matches the open VideoCallActivity, then rejects
     * it on the UI thread with a toast; flagged calls for other devices stay in the map.
     */
    private void checkNeedHangUp() {
        LogUtil.d("VideoCallTAG", "checkNeedHangUp videoCallMap=" + new Gson().toJson(videoCallMap));
        for (Map.Entry<String, VideoCallInfo> callMapEntry : videoCallMap.entrySet()) {
            String did = callMapEntry.getKey();
            VideoCallInfo callInfo = callMapEntry.getValue();
            if (callInfo.isNeedHangUp()) {
                AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentActivity instanceof VideoCallActivity && String.valueOf(((VideoCallActivity) currentActivity).mDeviceInfo.getnDevID()).equals(did)) {
                    // Posted because this can run on the observer's thread, and reject touches the
                    // call page's UI.
                    mBaseActivityHandler.post(() -> {
                        showToast(R.string.other_side_hangup_call, 1);
                        ((VideoCallActivity) currentActivity).reject();
                    });
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(getClass().getSimpleName(), " onResume invoke");
        // Marks the app as open for push handling; onPause clears both flags.
        PushManager.IsSoftwareRunning = true;
        PushManager.IsSoftwareOpen = true;
        LogUtil.e("DoorBellMsgTAG", "onResume isSwitchBackground = " + isSwitchBackground);
        isSwitchBackground = false;
        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(getBaseContext());
        }
        // Each cluster is checked for a lost connection while the background flag is still set.
        if (!MqttHelper.initiated().getMqttInfoList().isEmpty() && !MqttHelper.initiated().getMqttInfoList().isEmpty()) {
            for (int i = 0; i < MqttHelper.initiated().getMqttInfoList().size(); i++) {
                checkMqttConnect(i);
            }
        }
        // Re-registers the global network listener if it was removed while the app was away.
        if (NetworkChangeHelper.mNetworkListeners == null || NetworkChangeHelper.mNetworkListeners.isEmpty()) {
            NetworkChangeHelper.register(BaseActivity.this);
            NetworkChangeHelper.addListener(mNetworkListener);
        }
        // The foreground flags are cleared only after checkMqttConnect, which acts only while
        // isAppBackGround is still true.
        GlobalDefines.isAppBackGround = false;
        MqttHelper.initiated().setAppBackGround(false);
        checkNeedHangUp();
        LogUtil.e("MqttTAG", "onresume isVideoCalling=" + isVideoCalling + ",videoCallMap=" + new Gson().toJson(videoCallMap));
        // A call that arrived while the app was in the background can now be shown.
        if (!isVideoCalling) {
            checkNeedVideoCall();
        }
        // Drains observer messages stored while earlier screens were finishing: each one is
        // handled and then removed, until the queue is empty.
        while (ObserverHelper.getDefault().getObserverInfo() != null) {
            LogUtil.e(TAG, "parseObserverMsg: " + ObserverHelper.getDefault().getObserverInfo().getId());
            parseObserverMsg(ObserverHelper.getDefault().getObserverInfo().getId(), ObserverHelper.getDefault().getObserverInfo().getObject());
            ObserverHelper.getDefault().removeObserverInfo();
        }
    }

    /**
     * Reconnects cluster i only when the app was in the background, MQTT is needed and a client
     * exists: an already connected client is left alone, a client whose last request succeeded
     * reconnects, and otherwise, or when reconnect throws, new connection info is requested.
     */
    private void checkMqttConnect(int i) {

        if (GlobalDefines.isAppBackGround && isNeedConnectMQ && MqttHelper.initiated().getMqttInfoList().get(i).getMqttClient() != null) {
            if (MqttHelper.initiated().isConnected(i)) {
                return;
            }
            LogUtil.e("MqttTAG", "onResume isNeedConnectMQ=" + isNeedConnectMQ + "isAppBackGround=" + GlobalDefines.isAppBackGround + ",requestResult=" + MqttHelper.initiated().getMqttInfoList().get(i).isRequestResult() + ",isConnected=" + MqttHelper.initiated().isConnected(i) + "position=" + i);
            if (MqttHelper.initiated().getMqttInfoList().get(i).isRequestResult()) {
                try {
                    MqttHelper.initiated().getMqttInfoList().get(i).getMqttClient().reconnect();
                } catch (MqttException e) {
                    LogUtil.e("MqttTAG", "checkMqttConnect error=" + e);
                    MqttHelper.initiated().reRequest(i);
                }
            } else {
                MqttHelper.initiated().reRequest(i);
            }
        }
    }

    /**
     * Picks one waiting call to show. Handled calls are kept and block new ones, waiting calls
     * older than 60 s or flagged for hang-up are dropped, and the first remaining call is marked
     * handling; returns true only when a call page was posted.
     */
    private boolean checkNeedVideoCall() {
        LogUtil.d("VideoCallTAG", "checkNeedVideoCall videoCallMap=" + new Gson().toJson(videoCallMap));
        if (videoCallMap.isEmpty()) {
            return false;
        }
        // The rebuilt map keeps insertion order minus the dropped calls and replaces the old
        // contents below.
        LinkedHashMap<String, VideoCallInfo> newVideoCallMap = new LinkedHashMap<>();
        String devId = null;
        boolean isHandling = false;
        VideoCallInfo videoCallInfo = null;
        for (Map.Entry<String, VideoCallInfo> callMapEntry : videoCallMap.entrySet()) {
            String key = callMapEntry.getKey();
            VideoCallInfo callInfo = callMapEntry.getValue();
            if (callInfo.isHandling()) {
                LogUtil.d("MqttTAG", "设备" + key + "已触发");
                isHandling = true;
                videoCallInfo = callInfo;
                devId = key;
            } else {
                // Example: a waiting call received 70000 ms ago is over the 60000 ms limit and
                // dropped; one received 30000 ms ago is kept.
                boolean timeout = System.currentTimeMillis() - callInfo.getTimeStamp() > 60000 || callInfo.isNeedHangUp();
                if (timeout) {
                    LogUtil.e("MqttTAG", "设备" + key + "视频通话超时，忽略");
                    continue;
                }
            }
            // The first kept entry becomes the chosen call and is marked handling; later entries
            // are kept but not marked.
            if (TextUtils.isEmpty(devId) || videoCallInfo == null) {
                callInfo.setHandling(true);
                videoCallInfo = callInfo;
                devId = key;
            }
            newVideoCallMap.put(key, callInfo);
        }
        videoCallMap.clear();
        videoCallMap.putAll(newVideoCallMap);
        // A call already on screen or an empty map means no new call page.
        if (isHandling || videoCallMap.isEmpty()) {
            LogUtil.e("MqttTAG", "hasHandling=" + isHandling);
            return false;
        }
        LogUtil.e("MqttTAG", "from=" + getClass().getName() + ",devId=" + devId + ",videoCallMap=" + new Gson().toJson(videoCallMap));
        try {
            // The device ID must be numeric; otherwise the catch logs and the method returns
            // false.
            int deviceId = Integer.parseInt(videoCallInfo.getDid());
            // Devices are reloaded from the database first so a device added since the last load
            // is found.
            DeviceManager.getInstance().loadAllDevicesFromDB();
            DeviceInfo deviceFromDBByDevID = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceId);
            LogUtil.e("VideoCallTAG", "parseObserverMsg getDeviceFromDBByDevID=" + deviceFromDBByDevID);
            if (deviceFromDBByDevID == null) {
                LogUtil.e("VideoCallTAG", "Observer->onUpdate: not found device id, this " + devId);
                videoCallMap.remove(devId);
                return false;
            }
            // No call page during another call or doorbell call, or for LAN-pass, LAN-added,
            // LAN-searched or shared devices; the call stays in the map in that case.
            if (isVideoCalling || isShowingDoorbellCall || deviceFromDBByDevID.isLanPassMode() || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                LogUtil.e("VideoCallTAG", "isVideoCalling=" + isVideoCalling + ",isShowingDoorbellCall=" + isShowingDoorbellCall);
                return false;
            } else {
                isStopOperation = true;
                VideoCallInfo finalVideoCallInfo = videoCallInfo;
                // The page switch is posted to the UI thread with the activity that is on top when
                // it runs.
                mBaseActivityHandler.post(() -> checkCurrentPlayActivity(ActivityManager.getActivityManager().currentActivity(), deviceFromDBByDevID, true, finalVideoCallInfo, null));
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("VideoCallTAG", "parseObserverMsg devId e=" + e);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("DoorBellMsgTAG", "onPause");
        LogUtil.d(getClass().getSimpleName(), " onPause invoke");
        // Cleared here and set again in onResume, so push handling sees the app as closed between
        // screens.
        PushManager.IsSoftwareRunning = false;
        PushManager.IsSoftwareOpen = false;
        // The IM device picker is closed when the screen is left so it does not stay open on a
        // paused screen.
        if (imSelectDeviceDialog != null && imSelectDeviceDialog.isShowing()) {
            imSelectDeviceDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("DoorBellMsgTAG", "onStop");
        LogUtil.d(getClass().getSimpleName(), " onStop invoke");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("DoorBellMsgTAG", "onDestroy");
        LogUtil.d(getClass().getSimpleName(), " onDestroy invoke");
        // Pending ad retries are dropped so they stop once this screen is gone.
        if (null != mADHandler) {
            mADHandler.removeCallbacksAndMessages(null);
        }
        ToastUtils.getInstance();
        ToastUtils.destroy();
        // binding is cleared, turning later setRootView calls into no-ops.
        binding = null;
        unregisterObserver();
        ActivityManager.getActivityManager().removeActivity(BaseActivity.this);
    }

    /**
     * Base handling covers only 10164, the result of goToIntegral: arg1 10000 opens the link in
     * obj, otherwise arg2 401 runs the expired-token flow and anything else shows a network error.
     * Subclasses that override this must call super to keep that case.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == 10164) {
            dismissLoadingDialog();
            if (msg.arg1 == 10000) {
                H5PayActivity.actionStart(this, String.valueOf(msg.obj), 8);
            } else {
                if (msg.arg2 == 401) {
                    handleToken401();
                } else {
                    showToast(getResources().getString(R.string.str_network_error), 0);
                }

            }
        }
    }
    /**
     * 获取广告  通用
     */
    protected void handleBaseMessage(Message msg) {
        LogUtil.i(TAG, "baseActivity handleADMessage: \n" + "msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
        // 10125 with arg1 10001 retries the event upload, 10124 with 10001 retries the ad switch
        // request, and 10173 delivers the ad info response in obj or marks its failure.
        switch (msg.what) {
            case 10125:
                if (msg.arg1 == 10001) {
                    isCommitting = false;
                    LogUtil.d("WIFI_TAG", "02");
                    LogUtil.e(TAG, "baseActivity handleADMessage 重新上报");
                    AdEventReport();
                }
                break;
            case 10124:
                if (msg.arg1 == 10001) {
                    //保存开关的的状态到SP
                    SPUtil.AdSwitchStatus(BaseActivity.this, 0);
                    SPUtil.AdServerConnectFailure(BaseActivity.this, 0);
                    LogUtil.d("WIFI_TAG", "01");
                    startGetThirdADSwitch();
                }
                break;
            case 10173:
                if (msg.arg1 == 10000) {
                    parseAdInfo(String.valueOf(msg.obj));
                } else {
                    handleGetAdInfoFailure();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.d(this.getClass().getSimpleName(), "onPermissionsGranted invoke");
        dismissPermissionDescriptionDialog();//如果此时权限描述对话框仍然显示，则取消显示
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.d(TAG, "activity onPermissionsDenied requestCode = " + requestCode);
        // Only a permanent denial opens the settings dialog, with text chosen by request code; a
        // plain denial just closes the description dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Request codes not listed here, such as 109, 112, 113, 116, 118, 119, 121, 122 and
            // 124, show no dialog on a permanent denial.
            switch (requestCode) {
                case 100:
                case 101:
                case 102:
                case 106:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_network_configuration));
                    break;
                case 103:
                case 104:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_search_nearby_devices));
                    break;
                case 105:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_scan_redemption_code));
                    break;
                case 107:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_intercom));
                    break;
                case 108:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_scan_device_qrcode));
                    break;
                case 110:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_download_update_version));
                    break;
                case 111:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_save_screenshots_and_videos));
                    break;
                case 114:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_save_qrcode));
                    break;
                case 115:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_add_reminder));
                    break;
                case 117:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_description_content_serach_nearby_device_by_bluetooth));
                    break;
                case 120:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_video_call));
                    break;
                case 123:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_intercom_online_server));
                    break;
                case 125: //消息使用权限
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_im_save));
                    break;
                case 126: //消息使用权限
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_im_camera));
                    break;
                default:
                    break;
            }
        } else {
            dismissPermissionDescriptionDialog();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.d(TAG, "onRationaleDenied requestCode = " + requestCode);
        dismissPermissionDescriptionDialog();
    }

    /**
     * Shows a confirm and cancel dialog under the fixed tag that dismissConfirmAndCancelDialog
     * looks up, so that method finds the dialog added last.
     */
    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
    }

    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener, DialogInterface.OnDismissListener dialogInterface) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        dialog.setOnDismissListener(dialogInterface);
        // The dialog is not shown while the screen is finishing.
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
        }
    }

    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, String confirmText, String cancelText, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
        }
    }

    public void dismissConfirmAndCancelDialog() {
        // Looks the dialog up by the same tag the show methods use; dismissAllowingStateLoss also
        // works after onSaveInstanceState.
        ConfirmAndCancelDialog loadingDialog = (ConfirmAndCancelDialog) getSupportFragmentManager().findFragmentByTag("ConfirmAndCancelDialog");
        LogUtil.d(this.getClass().getSimpleName(), "dismissLoadingDialog");
        if (null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
            LogUtil.d(this.getClass().getSimpleName(), "dismissLoadingDialog dismiss");
        }
    }

    public void showNewVersionUpdateDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, String confirmText, String cancelText, boolean isForceUpdate, NewVersionUpdateDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        // The dialog is created only once; while the field is set, further calls are ignored until
        // setNewVersionUpdateDialog clears it.
        if (this.newVersionUpdateDialog == null) {
            this.newVersionUpdateDialog = NewVersionUpdateDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText, isForceUpdate);
            this.newVersionUpdateDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
            this.newVersionUpdateDialog.show(getSupportFragmentManager(), "NewVersionUpdateDialog");
            isUpdate = true;
            // When the home page is on top its other dialogs are hidden so the update prompt is
            // the one the user sees.
            if (ActivityManager.getActivityManager().currentActivity() instanceof HomePageActivity) {
                ((HomePageActivity) ActivityManager.getActivityManager().currentActivity()).hideOtherDialog();
            }
        }
    }

    public void setNewVersionUpdateDialog() {
        this.newVersionUpdateDialog = null;
    }

    public void showNewVersionUpdateDialog() {
        if (this.newVersionUpdateDialog != null && this.newVersionUpdateDialog.getDialog() != null) { //解决此时dialog尚未创建getDialog会空对象异常问题
            if (!this.newVersionUpdateDialog.getDialog().isShowing()) {
                this.newVersionUpdateDialog.getDialog().show();   //display  direct
            }
        }
    }

    public void hideNewVersionUpdateDialog() {
        if (this.newVersionUpdateDialog != null) {
            if (this.newVersionUpdateDialog.getDialog().isShowing()) {
                this.newVersionUpdateDialog.getDialog().hide();//hide  direct
            }
        }
    }

    /**
     * The update prompt field is cleared when the download starts so a later prompt can be created
     * again.
     */
    public void showUpdateProgressDialog(float progress, boolean isCancelable, String title, boolean isOutsideTouchable, UpdateProgressDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        setNewVersionUpdateDialog();
        this.updateProgressDialog = UpdateProgressDialog.newInstance(progress, isCancelable, title, isOutsideTouchable);
        this.updateProgressDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        this.updateProgressDialog.show(getSupportFragmentManager(), "UpdateProgressDialog");
    }

    public void setUpdateProgressDialog(int position) {
        if (this.updateProgressDialog != null) {
            this.updateProgressDialog.setProgress(position);
        }
    }

    /**
     * Without a progress dialog, a service disconnect restarts the download instead of showing an
     * error.
     */
    public void errorUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            this.updateProgressDialog.errorShow();
        } else {
            startDownloadAppService(GlobalDefines.isFocus, true);
        }
    }

    public void showUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            if (!this.updateProgressDialog.getDialog().isShowing()) {
                this.updateProgressDialog.getDialog().show();   //display
            }
        }
    }

    public void hideUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            if (this.updateProgressDialog.getDialog().isShowing()) {
                this.updateProgressDialog.getDialog().hide();//hide
            }
        }
    }

    public void setUpdateProgressDialog() {
        this.updateProgressDialog = null;
    }

    /**
     * Requires a progress dialog to exist; it is called only after onReDownloadClick from that
     * dialog.
     */
    public void refreshUpdateProgressDialog() {
        this.updateProgressDialog.refreshView();
    }

    /**
     * Builds the install failure dialog: reinstall relaunches the installer and hides the dialog,
     * exit finishes every activity.
     */
    private void ReInstall() {
        showInstallFailureDialog(new InstallFailureDialog.OnDialogButtonClickListener() {
            @Override
            public void onReInstallClick() {
                startInstall();
                hideInstallFailureDialog();
            }

            @Override
            public void onExitClick() {
                ActivityManager.getActivityManager().finishAllActivity();
            }
        });
    }

    private void startInstall() {
        LogUtil.d("startInstall", "start");
        // The APK path is the update folder plus the saved pack_hash plus .apk; the file must
        // already be downloaded there.
        String updatePath = GlobalDefines.getUpdatePath(this);
        String app_file_name = getSharedPreferences("v380.updata", Activity.MODE_PRIVATE).getString("pack_hash", null);
        File file = new File(updatePath + app_file_name + ".apk");

        //设置Intent的Action属性
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        // The authority must match the app's declared FileProvider; the read flag set just above
        // lets the installer open the content URI.
        Uri uriForFile = FileProvider.getUriForFile(this, "com.ralnoto.bjjl.fileprovider", file);
        LogUtil.d("startInstall", uriForFile);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Starts polling so the app can notice it is in the foreground again after the installer
        // screen.
        startInstallTimer();
    }

    /**
     * After a first delay of one second, runs every second and sends a message to mHandler
     * whenever the app is in the foreground; mHandler shows the failure dialog and cancels this
     * timer.
     */
    private void startInstallTimer() {
        mInstallTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!GlobalDefines.isAppBackGround) {
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        };
        mInstallTimer.schedule(timerTask, 1000, 1000);

    }


    /**
     * Creates the failure dialog once, marks an update flow as shown and hides the home page's
     * other dialogs.
     */
    public void showInstallFailureDialog(InstallFailureDialog.OnDialogButtonClickListener listener) {
        if (installFailureDialog == null) {
            installFailureDialog = InstallFailureDialog.newInstance();
            installFailureDialog.setOnDialogButtonClickListener(listener);

            installFailureDialog.show(getSupportFragmentManager(), "InstallFailureDialog");
            isUpdate = true;

            if (ActivityManager.getActivityManager().currentActivity() instanceof HomePageActivity) {
                ((HomePageActivity) ActivityManager.getActivityManager().currentActivity()).hideOtherDialog();
            }
        }
    }

    public void setInstallFailureDialog() {
        this.installFailureDialog = null;
    }

    /**
     * Re-shows an existing failure dialog whose window exists and is hidden.
     */
    public void showInstallFailureDialog() {

        if (installFailureDialog != null && installFailureDialog.getDialog() != null
                && !installFailureDialog.getDialog().isShowing()) {
            installFailureDialog.getDialog().show();
        }
    }

    public void hideInstallFailureDialog() {
        if (installFailureDialog != null && installFailureDialog.getDialog() != null
                && installFailureDialog.getDialog().isShowing()) {
            installFailureDialog.getDialog().hide();
        }
    }


    /**
     * 显示用户协议
     */
    public void showUserProtrcolDialog(UserProtrcolDialog.OnUserProtrcolClickListener listener) {
        UserProtrcolDialog userProtrcolDialog= UserProtrcolDialog.newInstance();
        userProtrcolDialog.setOnUserProtrcolListener(listener);
        userProtrcolDialog.show(getSupportFragmentManager(),"UserProtrcolDialog");

    }



    public void showFormatSDCardDialog(FormatSDCardComfirmDialog.FormatSDCardListner listner) {
        FormatSDCardComfirmDialog dialog = FormatSDCardComfirmDialog.newInstance();
        dialog.setFomatSDCardListner(listner);

        dialog.show(getSupportFragmentManager(), "FormatSDCardComfirmDialog");
    }

    /**
     * 显示检查升级内容弹框（距上次检查超过12小时才显示）
     */
    public void showCheckDeviceUpgradeDialog(String deviceId, boolean isShow, CheckDeviceUpgradeDialog.CheckDeviceUpgradeListner listner) {

        // Shown only when asked, when the check switch in preferences is on, defaulting to true,
        // and when the last check for this device was more than 12 hours ago.
        SharedPreferences settings = SPUtil.getAppSharePreferences(this);
        if (isShow && settings.getBoolean("KEY_IS_CHECK_DEVICE_UPGRADE", true)) {

            long LastCheckTime = settings.getLong("KEY_LAST_CHECK_DEVICE_UPGRADE_TIME_" + deviceId, 0);
            // 12 * 60 * 60 * 1000 = 43200000 ms. This method reads the stored time but does not
            // write it.
            if (System.currentTimeMillis() - LastCheckTime > 12 * 60 * 60 * 1000) {
                CheckDeviceUpgradeDialog dialog = CheckDeviceUpgradeDialog.newInstance();
                dialog.setCheckDeviceUpgradeListner(listner);
                dialog.show(getSupportFragmentManager(), "CheckDeviceUpgradeDialog");
            }
        }
    }

    /**
     * 添加正在支付 的弹框
     */
    public void showPayLoadingDialog() {

        PayLoadingDialog payLoadingDialog = PayLoadingDialog.newInstance();
        payLoadingDialog.show(getSupportFragmentManager(), "PayLoadingDialog");
    }


    public void showOrderTypeSelectionDialog(OrderTypeSelectionDialog.PayTypeSelectionListner listner) {


        OrderTypeSelectionDialog typeSelectionDialog = OrderTypeSelectionDialog.newInstance();
        typeSelectionDialog.setPayTypeSelectionListner(listner);
        typeSelectionDialog.show(getSupportFragmentManager(), "OrderTypeSelectionDialog");
    }

    /**
     * 开始下载App安装包
     *
     * @param isForceUpdate 是否强制更新
     */
    public void startDownloadAppService(boolean isForceUpdate, boolean isISRestartShowDialog) {
        // Captured before posting; the service intent and toasts use the activity on top at call
        // time.
        Activity activity = ActivityManager.getActivityManager().currentActivity();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without storage permission the permission request is made and nothing else
                // happens; the user must start the download again after granting.
                if (checkPermissionForDownloadUpdateVersion()) {
                    if (newVersionUpdateDialog != null) {
                        newVersionUpdateDialog.dismiss();
                    }
                    SharedPreferences pref = getSharedPreferences("v380.updata", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    // app_update_count is set to 1 in the update preferences.
                    edit.putInt("app_update_count", 1);
                    edit.apply();
                    Intent startDownloadIntent = new Intent(activity, DownloadIntentService.class);


                    // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then
                    // installs the progress listener.
                    bindService(startDownloadIntent, conn, BIND_AUTO_CREATE);//Auto bind
                    // The saved size is in bytes and is shown in megabytes rounded half up to two
                    // places. Example: 5242880 / 1048576 = 5.00.
                    double i = (pref.getInt("size", 0) * 1.0) / (1024 * 1024);
                    double newVerSize = new BigDecimal(i).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    String newVerNum = pref.getString("ver_Name", "");
                    // The size in megabytes goes into the first parameter and isForceUpdate into
                    // isCancelable.
                    showUpdateProgressDialog((float) newVerSize, isForceUpdate, newVerNum, isISRestartShowDialog, new UpdateProgressDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            View mView = LayoutInflater.from(activity).inflate(R.layout.toast_normal, null);
                            TextView message = mView.findViewById(R.id.tv_toast_message);
                            message.setText(R.string.str_update_progress_toast_tip2);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(mView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        @Override
                        public void onCancelClick() {
                            // downloadIntentService is set only after onServiceConnected, so
                            // cancel and exit need the bind to have completed.
                            downloadIntentService.stopDownload();
                            View mView = LayoutInflater.from(activity).inflate(R.layout.toast_normal, null);
                            TextView message = mView.findViewById(R.id.tv_toast_message);
                            message.setText(R.string.str_update_progress_toast_tip1);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(mView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            activity.stopService(startDownloadIntent);

                        }

                        @Override
                        public void onExitClick() {
                            downloadIntentService.stopDownload();
                            activity.stopService(startDownloadIntent);
                            ActivityManager.getActivityManager().finishAllActivity();
                        }

                        @Override
                        public void onReDownloadClick() {
                            // Redownload binds again, resets the dialog view and starts the
                            // service.
                            Intent startDownloadIntent = new Intent(activity, DownloadIntentService.class);
                            bindService(startDownloadIntent, conn, BIND_AUTO_CREATE);
                            refreshUpdateProgressDialog();
                            activity.startService(startDownloadIntent);
                        }
                    });
                    // With isISRestartShowDialog false the service is started as well as bound;
                    // with true it is only bound.
                    if (!isISRestartShowDialog) {
                        activity.startService(startDownloadIntent);
                    }
                }
            }
        });

    }

    /**
     * 显示登录失败弹框
     *
     * @param type           错误类型
     * @param iConfigNetWayP2P 内外网配置方式
     */
    public void showLoginFailDialog(int type, int iConfigNetWayP2P) {
        // Each call builds a new dialog and keeps only the newest in loginFailDialog, then closes
        // the loading dialog.
        loginFailDialog = new LoginFailDialog(this);
        loginFailDialog.setFailType(type);
        loginFailDialog.setConfigNetWayList(iConfigNetWayP2P);
        loginFailDialog.show();
        dismissLoadingDialog();
    }

    /**
     * 显示登录失败弹框
     *
     * @param type              错误类型
     * @param iConfigNetWayP2P   内外网配置方式
     */
    public void showLoginFailDialog(int type, int iConfigNetWayP2P, LoginFailDialog.OnBtnClickListener onBtnClickListener) {
        loginFailDialog = new LoginFailDialog(this, onBtnClickListener);
        loginFailDialog.setFailType(type);
        loginFailDialog.setConfigNetWayList(iConfigNetWayP2P);
        loginFailDialog.show();
        dismissLoadingDialog();
    }

    /**
     * 移除登录失败弹框
     */
    public void dismissLoginFailDialog() {
        // Dismisses the most recent login failure dialog when it is showing.
        if (loginFailDialog != null && loginFailDialog.isShowing()) {
            loginFailDialog.dismiss();
        }
    }

    /**
     * 移除数据加载中对话框
     */
    public void dismissLoadingDialog() {
        // get() may be null once the fragment was collected, which is treated as nothing to
        // dismiss.
        if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
            loadingDialog.get().dismiss();
            LogUtil.e("LoadingTAG-" + TAG,"run: dismissLoadingDialog -> dismiss dialog="+loadingDialog.get() +", callForm="+ LogUtil.getCallStackTraceInfo());
        } else {
            LogUtil.e("LoadingTAG-" + TAG,"run: dismissLoadingDialog -> not dismiss dialog="+loadingDialog +", callForm="+ LogUtil.getCallStackTraceInfo());
        }
    }

    /**
     * 移除正在支付对话框
     */
    public void dismissPayLoadingDialog() {
        // Finds the paying dialog by the tag used in showPayLoadingDialog.
        PayLoadingDialog dialog = (PayLoadingDialog) getSupportFragmentManager()
                .findFragmentByTag("PayLoadingDialog");

        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

    }

    public void showPaymentMethodDialog(String type, boolean isNeedShowChangeAccount, PaymentMethodDialog.OnDialogButtonClickListener listener) {
        PaymentMethodDialog paymentMethodDialog = PaymentMethodDialog.newInstance(type, isNeedShowChangeAccount);
        paymentMethodDialog.setOnDialogButtonClickListener(listener);
        paymentMethodDialog.show(getSupportFragmentManager(), "PaymentMethodDialog");
    }

    public void showUCloudBindDeviceDialog() {
        UCloudBindDeviceDialog uCloudBindDeviceDialog = new UCloudBindDeviceDialog(this, R.style.LoginDlg);
        uCloudBindDeviceDialog.setCanceledOnTouchOutside(false);
        uCloudBindDeviceDialog.show();
    }

    public synchronized void showLoadingDialogDark(boolean cancelable, String message,
                                                   LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {

            // The show methods are synchronized on the activity, so two threads cannot both pass
            // this check; while one loading dialog is showing, later calls return without showing
            // another.
            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            // A fresh fragment each time, referenced weakly; the fragment manager holds it while
            // it is shown.
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, true));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            // A finishing screen does not show the dialog, though the field already points to the
            // new instance.
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> show dialog=" + loadingDialog.get());
            } else {
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> not show dialog=" + loadingDialog);
            }
        } catch (Exception e) {
            LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public synchronized void showLoadingDialog(boolean cancelable, String message,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        // Uses the default loading animation asset.
        showLoadingDialog(cancelable, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadingDialog(boolean cancelable,
                                               String message,
                                               String dialogAnimationLoop,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {
            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            } else {
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> not show dialog="+loadingDialog);
            }
        } catch (Exception e) {
            LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public synchronized void showLoadingDialog(boolean cancelable, String message,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        showLoadingDialog(cancelable, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener, onDismissListener);
    }

    public synchronized void showLoadingDialog(boolean cancelable,
                                               String message,
                                               String dialogAnimationLoop,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            // The dismiss listener is attached before showing so it fires even for a quick
            // dismissal.
            loadingDialog.get().setOnDismissListener(onDismissListener);
            if (!this.isFinishing()) {

                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showLoadDialogWithCancelControl(boolean cancelable, boolean cancelControl, String message,
                                                             LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        showLoadDialogWithCancelControl(cancelable, cancelControl, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadDialogWithCancelControl(boolean cancelable, boolean cancelControl, String message, String dialogAnimationLoop,
                                                             LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, cancelControl, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showLoadDialog(boolean cancelable, boolean cancelControl, boolean iconImage, String message, boolean instantDismiss,
                                            LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        showLoadDialog(cancelable, cancelControl, iconImage, message, instantDismiss,
                "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadDialog(boolean cancelable, boolean cancelControl, boolean iconImage, String message, boolean instantDismiss,
                                            String dialogAnimation, LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {

        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, cancelControl, iconImage, message, instantDismiss, dialogAnimation));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示吐丝
     */
    public void showToast(String message, int duration) {
        // The application context lets the toast outlive this activity.
        ToastUtils.getInstance().showToast(this.getApplicationContext(), message, duration);
    }

    /**
     * 显示吐丝
     *
     * @param messageResId String文件
     */
    public void showToast(int messageResId, int... args) {
        // The string resource and optional duration arguments are passed straight to ToastUtils.
        ToastUtils.getInstance().showToast(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 显示吐丝
     *
     * @param messageResId String文件
     */
    public void showToastNew(int messageResId, int... args) {
        ToastUtils.getInstance().showToastNew(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 自定义吐丝样式
     */
    public void showCustomToast(int messageResId, int... args) {
        ToastUtils.getInstance().showCustomToast(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 显示选择设备对话框
     *
     * @param isShowOutsideAndCancle 点击外部是否消失
     * @param isSingleChoose         是否是单选  多选传入false
     * @param deviceChooseListener   选择设备操作的回调
     * @param resultList             所有设备的集合
     */
    public void showSelectDeviceDialog(Context context, boolean isShowOutsideAndCancle, boolean isSingleChoose, String choiceTitle, List<DeviceInfoWithAlarmMessage> resultList, SelectDeviceDialog.OnDeviceSelectListener deviceChooseListener) {
        // Built with the first call's arguments and reused afterwards; later arguments are ignored
        // until dismissSelectDeviceDialog clears the field.
        if (selectDeviceDialog == null) {
            selectDeviceDialog = new SelectDeviceDialog(context, isSingleChoose, choiceTitle, resultList, deviceChooseListener);
            selectDeviceDialog.setCanceledOnTouchOutside(isShowOutsideAndCancle);
            selectDeviceDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        selectDeviceDialog.show();
    }

    /**
     * Clearing the field lets the next show build a dialog with new arguments.
     */
    public void dismissSelectDeviceDialog() {
        if (selectDeviceDialog != null) {
            selectDeviceDialog.dismiss();
            selectDeviceDialog = null;
        }
    }

    /**
     * 显示温度输入框
     *
     * @param iTemperatureUnit            温度单位
     * @param title                       标题
     * @param hint                        输入框提示文字
     * @param contentText                 已输入的文字
     * @param temerpatureOnClickListener  确认取消回调按钮
     *                                    {@link TemperatureInputDialog#newInstance(int, String, String, String, boolean)}
     */
    public void showTemperatureEditInputDialog(int iTemperatureUnit, String title, String hint, String contentText, TemperatureInputDialog.OnDialogButtonClickListener temerpatureOnClickListener, boolean editTextIsClickableOrScrool) {

        TemperatureInputDialog temperatureInputDialog = TemperatureInputDialog.newInstance(iTemperatureUnit, title, hint, contentText, editTextIsClickableOrScrool);
        temperatureInputDialog.setTemeperatureOnClickListener(temerpatureOnClickListener);
        temperatureInputDialog.show(getSupportFragmentManager(), "TemperatureInputDialog");
    }

    /**
     * 退出APP
     * 弹出确认弹框  退出应用程序
     *
     * @param isNeedShowConfirmDialog 是否需要确认环节 true-需要 false-不需要 直接退出
     */
    public void exitApp(boolean isNeedShowConfirmDialog) {
        // With confirmation, exit runs only on confirm and cancel does nothing; without it, exit
        // runs at once.
        if (isNeedShowConfirmDialog)
            showConfirmAndCancelDialog(false, true, true, null, getString(R.string.str_app_exit), true, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                @Override
                public void onConfirmClick() {
                    exitOperation();
                }

                @Override
                public void onCancelClick() {

                }
            });
        else
            exitOperation();
    }

    private void exitOperation() {

        // Exiting resets the list-loading flags and cloud flag, stops doorbell polling and clears
        // cloud hosts before finishing every activity.
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadUserDeviceList = true;
        GlobalDefines.sIsCloud = false;
        stopChcekDoorBellMsg();
        if (GlobalDefines.sUCloudRecHostList != null) {
            GlobalDefines.sUCloudRecHostList.clear();
        }
        ActivityManager.getActivityManager().finishAllActivity();
    }

    /**
     * 注销跳转至登陆界面操作
     */
    public void logout()
    {
        // Tears down IM and MQTT, clears server info, push registration, cached lists and the
        // login fields in memory and in preferences, then opens the login screen and finishes the
        // other activities.
        int appMode = GlobalDefines.sAPPMode;
        ImManager.getInstance(this).release();
        // Makes the next UI-hidden onTrimMemory skip background detection once, since moving to
        // the login screen is not a switch to background; onTrimMemory resets the flag.
        GlobalDefines.sIgnoreSwitchBackground = true;
        isNeedConnectMQ = false;
        // The interface is cleared so registerMqttHelperCallback installs a new one after the next
        // login.
        MqttHelper.initiated().setMqttHelperInterface(null);
        MqttHelper.initiated().close(0, true);

        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(this).edit();
        DeviceManager.getInstance().clearServerInfo();
        DeviceManager.getInstance().getDevicePwdFailAmountMap().clear();
        PushManager.getInstance().updatePush(getApplicationContext());
        // The broker groups and low-power states belong to the old account and are emptied.
        mqttUrlInfos.clear();
        mMqLowPowerStateMap.clear();
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadDeviceData = true;// 再次登录清理临时缓存
        GlobalDefines.sIsFirstLoadUserDeviceList = true;// 再次登录清理临时缓存
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;// 再次登录清理临时缓存
        DeviceListFragment.setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
        /************* APP状态信息 ***************/
        GlobalDefines.sAPPMode = 0;
        GlobalDefines.sLoginUserId = 0;
        GlobalDefines.sAccessToken = "";
        GlobalDefines.sArea = "";
        // sAPPMode was just set to 0, so the token passed is the empty string.
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        // The server list is fetched again for the logged-out state.
        GlobalDefines.getServerList();
        editor.putString("login_user_accesstoken", "");
        editor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", 0);
        editor.putString("KEY_FACTORY_ID", "");
        editor.putInt("app_mode", 0);
        editor.putInt("login_user_id", 0);
        editor.putInt("login_user_is_open_service", 0);
        editor.putString("login_user_ecsip", "");
        editor.putInt("login_user_ecsport", 0);
        editor.putString("login_user_ecsip2", "");
        editor.putInt("login_user_ecsport2", 0);
        editor.putString("login_user_name", "");
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
        editor.putInt("LAST_CLICK_CLOSE_UPDATA_AI_UCLOUD_TIPS_TIME", 0);
        editor.putLong("KEY_LAST_CLOSE_TIPS", 0L);
        editor.putString("login_user_area", "");
        editor.putBoolean("KEY_COMMIT_REGID", true);
        editor.putBoolean("KEY_AD_FREE_SWITCH", false);
        editor.putInt("KEY_CLOUD_SERVICE_VERSION", 1);
        // commit() writes synchronously, so the cleared login is on disk before the login screen
        // reads it.
        editor.commit();
        GlobalDefines.setOtaTips(false);
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsOpenUCloudImmediately = false;
        GlobalDefines.sIsCloud = false;
        GlobalDefines.sWeChatMark = 10;
        LogUtil.e("dev_test_20220613_1", "sShowBindServiceDialog = true2");
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;/* 恢复默认 */
        GlobalDefines.sUserCloudVersion = 1;
        GlobalDefines.sTimeMiniaturePackageList = null;
        GlobalDefines.sIsJumpSmartMiniature = false;
        GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
        if (GlobalDefines.sUCloudRecHostList != null)
            GlobalDefines.sUCloudRecHostList.clear();
        GlobalDefines.sIsUserCloseAD = false;
        // Stored observer messages are dropped so the next user does not receive them.
        ObserverHelper.getDefault().clear();
        SPUtil.clearAllScreenNickname(this);
        /**********************************************************/
        LoginActivity.actionStart(this);
        // The login screen is started before the others are finished, so the task keeps a screen
        // on top.
        ActivityManager.getActivityManager().finishAllActivityExceptForSpecificActivity(LoginActivity.class.getName());
    }

    /**
     * 注销后自动跳转至登陆界面并自动完成一次登陆操作
     */
    public void logoutAndAutoLogin(String accountOrPhone)
    {
        // Same teardown as logout, except the OTA tips flag, the low-power map and the screen
        // nicknames are left as they are; the login screen receives the account to log in with.
        int appMode = GlobalDefines.sAPPMode;
        ImManager.getInstance(this).release();
        GlobalDefines.sIgnoreSwitchBackground = true;
        isNeedConnectMQ = false;
        MqttHelper.initiated().setMqttHelperInterface(null);
        MqttHelper.initiated().close(0, true);

        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(this).edit();
        DeviceManager.getInstance().clearServerInfo();
        DeviceManager.getInstance().getDevicePwdFailAmountMap().clear();
        PushManager.getInstance().updatePush(getApplicationContext());
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadDeviceData = true;// 再次登录清理临时缓存
        GlobalDefines.sIsFirstLoadUserDeviceList = true;// 再次登录清理临时缓存
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;// 再次登录清理临时缓存
        DeviceListFragment.setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
        /************* APP状态信息 ***************/
        GlobalDefines.sAPPMode = 0;
        GlobalDefines.sLoginUserId = 0;
        GlobalDefines.sAccessToken = "";
        GlobalDefines.sArea = "";
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        GlobalDefines.getServerList();
        mqttUrlInfos.clear();
        editor.putString("login_user_accesstoken", "");
        editor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", 0);
        editor.putString("KEY_FACTORY_ID", "");
        editor.putInt("app_mode", 0);
        editor.putInt("login_user_id", 0);
        editor.putInt("login_user_is_open_service", 0);
        editor.putString("login_user_ecsip", "");
        editor.putInt("login_user_ecsport", 0);
        editor.putString("login_user_ecsip2", "");
        editor.putInt("login_user_ecsport2", 0);
        editor.putString("login_user_name", "");
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
        editor.putInt("LAST_CLICK_CLOSE_UPDATA_AI_UCLOUD_TIPS_TIME", 0);
        editor.putLong("KEY_LAST_CLOSE_TIPS", 0L);
        editor.putString("login_user_area", "");
        editor.putBoolean("KEY_COMMIT_REGID", true);
        editor.putBoolean("KEY_AD_FREE_SWITCH", false);
        editor.putInt("KEY_CLOUD_SERVICE_VERSION", 1);
        editor.commit();
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsOpenUCloudImmediately = false;
        GlobalDefines.sIsCloud = false;
        GlobalDefines.sWeChatMark = 10;
        LogUtil.e("dev_test_20220613_1", "sShowBindServiceDialog = true2");
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;/* 恢复默认 */
        GlobalDefines.sUserCloudVersion = 1;
        GlobalDefines.sTimeMiniaturePackageList = null;
        GlobalDefines.sIsJumpSmartMiniature = false;
        GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
        if (GlobalDefines.sUCloudRecHostList != null)
            GlobalDefines.sUCloudRecHostList.clear();
        GlobalDefines.sIsUserCloseAD = false;
        ObserverHelper.getDefault().clear();
        // The login screen starts with the given account and logs in on its own.
        LoginActivity.actionStartAndAutoLogin(this, accountOrPhone);
        ActivityManager.getActivityManager().finishAllActivityExceptForSpecificActivity(LoginActivity.class.getName());
    }

    /**
     * 处理token401的情况
     */
    public void handleToken401()
    {
        // Acts only in app mode 1; in other modes a 401 is ignored.
        if (GlobalDefines.sAPPMode != 1)
        {
            return;
        }
        // Doorbell polling is stopped before the dialog, since its requests need the expired
        // token.
        stopChcekDoorBellMsg();
        // Both buttons log out, so the dialog only informs the user.
        showConfirmAndCancelDialog(false, true, false, null, getString(
                R.string.str_login_token_overdue), false, new ConfirmAndCancelDialog.OnDialogButtonClickListener()
        {
            @Override
            public void onConfirmClick()
            {
                logout();
            }

            @Override
            public void onCancelClick()
            {
                logout();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // On every touch-down, a keyboard belonging to a focused EditText is hidden when the touch
        // lies outside that field; the event is still dispatched to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (v != null && shouldHideKeyboard(v, ev))
            {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Returns true when the touch lies outside the focused EditText.
    private boolean shouldHideKeyboard(View v, MotionEvent event)
    {
        // Only EditText focus is handled; other focused views never hide the keyboard here.
        if (v != null && (v instanceof EditText))
        {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds test is strict, so a touch exactly on an edge counts as outside. Example:
            // a field at left 10 with width 100 keeps the keyboard for x 50 and hides it for x
            // 110.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // Hide soft keyboard
    public void hideKeyboard(IBinder token)
    {
        if (token != null)
        {

            InputMethodManager imm = (InputMethodManager) getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                // HIDE_NOT_ALWAYS leaves a keyboard the user forced open with a long press.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Window w = getWindow();
        if (w != null)
        {
            // Landscape turns on fullscreen and portrait turns it off; this runs only for
            // orientation changes the activity handles itself instead of being recreated.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void showUCloudServiceInDevelopmentDialog()
    {
        UCloudInDevelopmentDialog uCloudInDevelopmentDialog = new UCloudInDevelopmentDialog(this,
                R.style.LoginDlg);
        uCloudInDevelopmentDialog.setCanceledOnTouchOutside(false);
        uCloudInDevelopmentDialog.show();
    }

    public void showUCloudServiceOpenPromptDialog(TipOpeningDialog.IOnClickCallBack listener)
    {
        TipOpeningDialog mTipsDlg = new TipOpeningDialog(this,
                R.style.LoginDlg);
        mTipsDlg.setCanceledOnTouchOutside(false);
        mTipsDlg.setListener(listener);
        mTipsDlg.show();
    }

    public void sendMsg(int msg, int param1, int param2)
    {
        // Messages reach handleMessage through BaseActivityHandler, which drops them once the
        // screen is finishing.
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendMsg(int msg, int param1, int param2, Object obj)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        m.obj = obj;
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendMsgDelayed(int what, int param1, int param2, long delay)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        mBaseActivityHandler.sendMessageDelayed(m, delay);
    }

    public void sendMsgWithBundle(int what, int param1, int param2, Bundle bundle)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        m.setData(bundle);
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendADMsg(int msg, int param1, int param2)
    {
        // Ad messages go through mADHandler and reach handleBaseMessage even while finishing,
        // until onDestroy clears the queue.
        Message m = mADHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        mADHandler.sendMessage(m);
    }

    public void sendADMsg(int msg, int param1, int param2, Object obj)
    {
        Message m = mADHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        m.obj = obj;
        mADHandler.sendMessage(m);
    }

    public void sendADMsgDelayed(int what, int param1, int param2, long delay)
    {
        Message m = mADHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        mADHandler.sendMessageDelayed(m, delay);
    }

    public void removeMessages(int what)
    {
        // Removes pending main-handler messages with this what; ad messages are not affected.
        mBaseActivityHandler.removeMessages(what);
    }

    /**
     * 权限申请：保存截图、视频时
     */
    public boolean checkPermissionForSaveScreenshotsAndVideos()
    {
        String[] perms;
        // API 33 and later use the per-media read permissions; older versions ask for external
        // storage write. Request code 111 picks the denial text in onPermissionsDenied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_save_screenshots_and_videos), 111, perms);
            return false;
        }
    }

    /**
     * 权限申请：升级软件保存更新包
     */
    public boolean checkPermissionForDownloadUpdateVersion()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_download_update_version), 110, perms);
            return false;
        }
    }

    /**
     * 权限申请：周围设备搜索时
     */
    public boolean checkPermissionForSearchNearbyDevice(final int arrCode)
    {
        // Location permissions with the caller's request code, which must be one of the codes
        // onPermissionsDenied maps to a text.
        String perms[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_search_nearby_devices), arrCode, perms);
            return false;
        }
    }

    /**
     * 权限申请：设备wifi配网时
     */
    public boolean checkPermissionForNetworkConfiguration(final int arrCode)
    {
        String perms[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_network_configuration), arrCode, perms);
            return false;
        }
    }

    /**
     * 权限申请：二维码扫码添加设备
     */
    public boolean checkPermissionForScanDeviceQRCode()
    {
        // Camera permission with request code 108.
        String perms[] = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_scan_device_qrcode), 108, perms);
            return false;
        }
    }

    /**
     * 权限申请扫码兑换码
     */
    public boolean checkPermissionForScanRedemptionCode()
    {
        String perms[] = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_scan_redemption_code), 105, perms);
            return false;
        }
    }

    public boolean checkPermissionForIntercom()
    {
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_intercom), 107, perms);
            return false;
        }
    }

    public boolean checkPermissionForVideoCall()
    {
        // Both microphone and camera are needed for a video call, request code 120.
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_video_call),
                    120, perms);
            return false;
        }
    }

    /**
     * 权限申请：保存二维码图片
     */
    public boolean checkPermissionForSaveQRCode()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_save_qrcode), 114, perms);
            return false;
        }
    }

    /**
     * 权限申请：IM保存信息
     */
    public boolean checkPermissionForImSave()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            // API 33 and later also ask for audio media for IM saving.
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_im_save), 125, perms);
            return false;
        }
    }

    /**
     * 权限申请：IM相机
     */
    public boolean checkPermissionForImCamera(boolean isCameraChecked)
    {
        String[] perms;
        // When isCameraChecked is set, the microphone is requested together with the camera.
        if (isCameraChecked)
        {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else
        {
            perms = new String[]{Manifest.permission.CAMERA};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_im_camera), 126, perms);
            return false;
        }
    }

    public boolean canSearchBleDevice()
    {
        // Location permissions are added to the Bluetooth ones; concat merges them with duplicates
        // removed.
        String[] perms = concat(BluetoothUtils.getBlueToothPermissions(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        boolean hasBlueToothPerm = EasyPermissions.hasPermissions(this, perms);
        boolean isBlueToothOpen = BluetoothUtils.isBlueToothOpen();
        boolean isAccess = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        // Scanning needs all permissions, Bluetooth switched on and the user agreement accepted;
        // this check never requests anything.
        return hasBlueToothPerm && isBlueToothOpen && isAccess;
    }

    /**
     * 权限申请：连接在线服务
     */
    public boolean checkPermissionForIntercomOnlineServer()
    {
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_intercom_online_server), 123, perms);
            return false;
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission(Context context, String content, int requestCode, String[] perms)
    {
        // Permissions denied before show the rationale dialog first; otherwise the description
        // dialog opens and the system prompt follows at once.
        if (EasyPermissions.somePermissionDenied(BaseActivity.this, perms))
        {
            // Dangerous permission: Show rationale describe why the permission request is required
            showPermissionDeniedDialog(context, content, requestCode, perms);
        } else
        {
            startRequestPermission(context, content, requestCode, perms);
        }
    }

    private void startRequestPermission(Context context, String content, int requestCode, String[] perms)
    {
        // Show the description dialog, then request the permissions directly
        showPermissionDescriptionDialog(context, content);
        // directRequestPermissions skips EasyPermissions' own rationale, because the description
        // dialog shown just before already explains the request.
        PermissionHelper.newInstance(this)
                .directRequestPermissions(requestCode, perms);
    }

    /**
     * 显示权限说明对话框
     */
    public void showPermissionDescriptionDialog(Context context, String content)
    {
        // Only one description dialog at a time; a second call while it is showing keeps the first
        // text.
        if (mPermissionDescriptionDialog != null && mPermissionDescriptionDialog.isShowing()) return;
        mPermissionDescriptionDialog = new CommonPermissionDescriptionDialog(context)
                .setContentText(content);
        mPermissionDescriptionDialog.show();
    }

    /**
     * 隐藏权限说明对话框
     */
    public void dismissPermissionDescriptionDialog()
    {
        // The field is cleared so the next call builds a new dialog with the new text.
        if (mPermissionDescriptionDialog != null)
        {
            if (mPermissionDescriptionDialog.isShowing())
            {
                mPermissionDescriptionDialog.dismiss();
            }
            mPermissionDescriptionDialog = null;
        }
    }

    public void showPermissionDeniedDialog(Context context, String contentText, int requestCode, String[] permissions) {
        if (mPermissionDeniedDialog != null && mPermissionDeniedDialog.isShowing()) {
            return;
        }

        // Confirm retries the request through startRequestPermission, skipping the denied check;
        // cancel also closes the description dialog.
        mPermissionDeniedDialog = new CommonPermissionDeniedDialog(context).setShowTitle(false).setContentText(contentText).setButtonClickListener(new CommonPermissionDeniedDialog.OnButtonClickListener() {
            @Override
            public void onCancelClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermissionDeniedDialog();
            }

            @Override
            public void onConfirmClicked() {
                dismissPermissionDeniedDialog();
                startRequestPermission(context, contentText, requestCode, permissions);
            }

            @Override
            public void onBackPressed() {
                dismissPermissionDescriptionDialog();
            }
        });
        mPermissionDeniedDialog.show();
    }

    public void dismissPermissionDeniedDialog() {
        if (mPermissionDeniedDialog != null) {
            if (mPermissionDeniedDialog.isShowing()) {
                mPermissionDeniedDialog.dismiss();
            }
            mPermissionDeniedDialog = null;
        }
    }

    public void showPermissionPermanentlyDeniedDialog(Context context, String contentText) {
        if (mPermissionPermanentlyDeniedDialog != null && mPermissionPermanentlyDeniedDialog.isShowing()) {
            return;
        }
        // Confirm opens this app's page in system settings so the user can grant the permission
        // there.
        mPermissionPermanentlyDeniedDialog = new CommonPermissionDeniedDialog(context).setShowTitle(true).setContentText(contentText).setButtonClickListener(new CommonPermissionDeniedDialog.OnButtonClickListener() {
            @Override
            public void onCancelClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermanentlyDeniedDialog();
            }

            @Override
            public void onConfirmClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermanentlyDeniedDialog();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onBackPressed() {
                dismissPermissionDescriptionDialog();
            }
        });
        mPermissionPermanentlyDeniedDialog.show();
    }

    public void dismissPermanentlyDeniedDialog() {
        if (mPermissionPermanentlyDeniedDialog != null) {
            if (mPermissionPermanentlyDeniedDialog.isShowing()) {
                mPermissionPermanentlyDeniedDialog.dismiss();
            }
            mPermissionPermanentlyDeniedDialog = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.e("DoorBellMsgTAG", "onTrimMemory level = " + level);
        // TRIM_MEMORY_UI_HIDDEN marks the app leaving the foreground; only this level changes any
        // flag.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // When sIgnoreSwitchBackground was set, for example by logout or the refill card link,
            // this one event does not count and the flag is reset.
            if (!GlobalDefines.sIgnoreSwitchBackground) {
                AppCompatActivity topActivity = ActivityManager.getActivityManager().currentActivity();
                if (topActivity != null) {
                    LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> currentActivityName: " + topActivity.getClass().getSimpleName());
                    // Only leaving from the home or login screen counts as switching to background
                    // for the warm start logic.
                    if (topActivity.getClass().equals(HomePageActivity.class) || topActivity.getClass().equals(LoginActivity.class)) { // 主页退出后台
                        GlobalDefines.sIsSwitchBackground = true;
                        LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> equals");
                    } else {
                        GlobalDefines.sIsSwitchBackground = false;
                        LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> not equals");
                    }
                    LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> sIsBackground: " + GlobalDefines.sIsSwitchBackground);
                }
            } else {
                LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> sIgnoreSwitchBackgroud: " + GlobalDefines.sIgnoreSwitchBackground);
                GlobalDefines.sIgnoreSwitchBackground = false;
                GlobalDefines.sIsSwitchBackground = false;
            }
            LogUtil.e("DoorBellMsgTAG", "onTrimMemory isSwitchBackground = " + isSwitchBackground + ",isAppBackGround = " + GlobalDefines.isAppBackGround);
            // These flags drive MQTT reconnection and doorbell pop-ups and are set on every
            // UI-hidden event; onResume and onCreate clear them.
            isSwitchBackground = true;
            GlobalDefines.isAppBackGround = true;
            MqttHelper.initiated().setAppBackGround(true);

        }
        // The base class is informed after the flags are set.
        super.onTrimMemory(level);
    }

    /**
     * Wraps the base context with the chosen locale before the activity reads any resource.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 国际化本地化
        super.attachBaseContext(LocalManageUtil.setLocal(newBase, -1));
    }

    public void showUCloudRecFileShareDialog(String shareLink, String deviceName, String image_link, String miniProgramLink, int miniProgramSwitch, UCloudRecFileShareDialog.OnOperation onOperation) {
        // Built once with the first onOperation and reused; later calls only update link, name,
        // image and mini program fields.
        if (uCloudRecFileShareDialog == null) {
            uCloudRecFileShareDialog = new UCloudRecFileShareDialog(this, onOperation);
        }
        uCloudRecFileShareDialog.setShareUrl(shareLink);
        uCloudRecFileShareDialog.setContent(deviceName);
        uCloudRecFileShareDialog.setImagelink(image_link);
        uCloudRecFileShareDialog.setMiniProgramLink(miniProgramLink);
        uCloudRecFileShareDialog.setMiniProgramSwitch(miniProgramSwitch);
        uCloudRecFileShareDialog.show();
    }

    public void setUCloudRecFileShareDialogLocation(Context context) {
        if (uCloudRecFileShareDialog != null) {
            if (uCloudRecFileShareDialog.isShowing()) {
                uCloudRecFileShareDialog.setLocation(context);
            }
        }
    }


    // 获取云录像视频分享链接
    public void getUCloudRecFileShareLink(UCloudRecFileInfo uCloudRecFileInfo, UCloudRecFileShareDialog.OnOperation onOperation) {
        // Cancelling the loading dialog cancels the share link request.
        LoadingDialog.LoadingDialogOnCancelListener cancelListener = new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetUcloudRecShareLink();
            }
        };
        showLoadingDialog(false, "", cancelListener);

        // The device name used in the share text is empty when the device is not in the database.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(uCloudRecFileInfo.getDataBean().getDevice_id());
        String name = "";
        if (deviceInfo != null) {
            name = deviceInfo.getStrName();
        }
        LogUtil.i("xdt_test_20201125", "deviceName = " + name);
        final String deviceName = name;

        OkHttpUtil.getUcloudRecShareLink(this, uCloudRecFileInfo.getDataBean().getDate(), uCloudRecFileInfo.getDataBean().getDevice_id(), uCloudRecFileInfo.getDataBean().getTime(), uCloudRecFileInfo.getDataBean().getRec_time_length(), uCloudRecFileInfo.getDataBean().getBucket_index(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "getUcloudRecShareLink-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // OkHttp callbacks run on its own threads, so dialog and toast work is posted to
                // the UI handler.
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast(R.string.str_no_network);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResponse = null;

                if (response.body() != null) {
                    // The body can be read once, so it is kept in strResponse.
                    strResponse = response.body().string();
                }
                LogUtil.i(TAG, "getUcloudRecShareLink-strResponse = " + strResponse);

                try {
                    // A null or non-JSON body throws and is shown as a network error.
                    JSONObject jo = new JSONObject(strResponse);
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();

                            int nResult = jo.optInt("result");
                            int nErrorCode = jo.optInt("error_code");

                            // Success needs both result and error_code to be 0.
                            if (nResult == 0 && nErrorCode == 0) {
                                String link = jo.optString("link");
                                String miniProgramLink = jo.optString("mini_program_link");
                                int mini_program_switch = jo.optInt("mini_program_switch");

                                showUCloudRecFileShareDialog(link, deviceName, uCloudRecFileInfo.getDataBean().getImage_link(), miniProgramLink, mini_program_switch, onOperation);
                            } else {
                                showToast(R.string.str_no_network);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mBaseActivityHandler.post(() -> {
                        dismissLoadingDialog();
                        showToast(R.string.str_no_network);
                    });
                }
            }
        });
    }

    public void getUCloudRecFileShareLinkV2(ObjectAlarmMessage objectAlarmMessage, UCloudRecFileShareDialog.OnOperation onOperation) {
        LoadingDialog.LoadingDialogOnCancelListener cancelListener = new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetUcloudRecShareLinkV2();
            }
        };
        showLoadingDialog(false, "", cancelListener);

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(objectAlarmMessage.getnDevID());
        String name = "";
        if (deviceInfo != null) {
            name = deviceInfo.getStrName();
        }
        LogUtil.i("xdt_test_2201125", "getUCloudRecFileShareLinkV2.deviceName = " + name);
        final String deviceName = name;

        // Duration is (video timestamp - video ID) / 1000 and start is video ID / 1000, both in
        // seconds. Example: ID 5000000 and timestamp 5030000 give 30 seconds starting at 5000.
        OkHttpUtil.getUcloudRecShareLinkV2(this,
                objectAlarmMessage.getnDevID(),
                objectAlarmMessage.getnChannel(),
                ((objectAlarmMessage.getlVideoTimestamp() - objectAlarmMessage.getlVideoID()) / 1000L),
                objectAlarmMessage.getlVideoID() / 1000L,
                objectAlarmMessage.getnBucketIndex(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("xdt_test_2201125", "onFailure = " + e.toString());

                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    showToast(R.string.str_no_network);
                                    LogUtil.i("xdt_test_2201125", "showToast1");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // This callback reads the body without a null check, unlike the first
                        // share method.
                        String strResponse = response.body().string();

                        LogUtil.i("xdt_test_2201125", "strResponse = " + strResponse);

                        try {
                            JSONObject jo = new JSONObject(strResponse);
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();

                                    int nResult = jo.optInt("result");
                                    int nErrorCode = jo.optInt("error_code");

                                    if (nResult == 0 && nErrorCode == 0) {
                                        String link = jo.optString("link");
                                        String miniProgramLink = jo.optString("mini_program_link");
                                        int mini_program_switch = jo.optInt("mini_program_switch");

                                        showUCloudRecFileShareDialog(link, deviceName, objectAlarmMessage.getStrAlarmImage(), miniProgramLink, mini_program_switch, onOperation);
                                    } else {
                                        LogUtil.i("xdt_test_2201125", "showToast2");
                                        showToast(R.string.str_no_network);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i("xdt_test_2201125", "showToast3");
                            mBaseActivityHandler.post(() -> {
                                dismissLoadingDialog();
                                showToast(R.string.str_no_network);
                            });
                        }
                    }
                });
    }

    /**
     * Adds the counters SPUtil returns for this session to the stored pending totals, uploads
     * them, and resets them on success; any failure schedules a retry through mADHandler.
     */
    public synchronized void AdEventReport() {
        LogUtil.d(TAG, "AdEventReport isCommitting = " + isCommitting + ", eventReportFailure = " + eventReportFailure);
        // isCommitting stops a second upload while one is pending; it stays true until
        // resetReportData or the 10125 retry clears it.
        if (isCommitting) {
            return;
        }
        isCommitting = true;

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSp.edit();
        }
        // Each pending total grows by what the matching SPUtil event method returns for argument
        // 1. Example: stored 3 plus 2 new gives 5, which stays stored until an upload succeeds.
        mEditor.putInt("KEY_START_COOL_COMMIT_NEW", mSp.getInt("KEY_START_COOL_COMMIT_NEW", 0) + SPUtil.startCoolEvent(this, 1));
        mEditor.putInt("KEY_START_HOT_COMMIT", mSp.getInt("KEY_START_HOT_COMMIT", 0) + SPUtil.startHotEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_SDK_INIT_COMMIT", mSp.getInt("KEY_ADHUB_SDK_INIT_COMMIT", 0) + SPUtil.AdSdkInitEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_REQUEST_COMMIT", mSp.getInt("KEY_ADHUB_REQUEST_COMMIT", 0) + SPUtil.AdRequestEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_SHOW_COMMIT", mSp.getInt("KEY_ADHUB_SHOW_COMMIT", 0) + SPUtil.AdShowEvent(this, 1));
        mEditor.putInt("KEY_AD_SERVER_FAILURE_COMMIT", mSp.getInt("KEY_AD_SERVER_FAILURE_COMMIT", 0) + SPUtil.AdServerConnectFailure(this, 1));
        mEditor.putInt("KEY_FREE_AD_COMMIT", mSp.getInt("KEY_FREE_AD_COMMIT", 0) + SPUtil.freeAdEvent(this, 1));

        // Overseas builds report zero for both notification ad counters.
        if (GlobalConfiguration.sIsOversea) {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0);
        } else {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", mSp.getInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0) + SPUtil.AdHubNotificationRequestEvent(this, 1));
        }
        if (GlobalConfiguration.sIsOversea) {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0);
        } else {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", mSp.getInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0) + SPUtil.AdHubNotificationShowEvent(this, 1));
        }

        mEditor.putInt("KEY_INTERSTITIAL_REQUEST_COMMIT", mSp.getInt("KEY_INTERSTITIAL_REQUEST_COMMIT", 0) + SPUtil.interstitialAdRequestEvent(this, 1));
        mEditor.putInt("KEY_INTERSTITIAL_SHOW_COMMIT", mSp.getInt("KEY_INTERSTITIAL_SHOW_COMMIT", 0) + SPUtil.interstitialAdShowEvent(this, 1));
        mEditor.apply();

        ADStatisticData adStatisticData = new ADStatisticData();
        // App ID depends on the overseas flag.
        adStatisticData.setAppId(GlobalConfiguration.sIsOversea ? GlobalDefines.APP_ID_OVERSEA : GlobalDefines.APP_ID);
        // Beta builds report the assigned or beta version; release builds report the release
        // version.
        if (GlobalConfiguration.sIsBetaMode) {
            adStatisticData.setVer(GlobalConfiguration.sIsAssignAppVersion ? GlobalConfiguration.sAssignAppVersion : GlobalDefines.sBetaVersion);
        } else {
            adStatisticData.setVer(GlobalDefines.sReleaseVersion);
        }
        adStatisticData.setStartCool(mSp.getInt("KEY_START_COOL_COMMIT_NEW", 0));
        adStatisticData.setStartHot(mSp.getInt("KEY_START_HOT_COMMIT", 0));
        adStatisticData.setAdHubSdkInit(mSp.getInt("KEY_ADHUB_SDK_INIT_COMMIT", 0));
        adStatisticData.setAdHubRequest(mSp.getInt("KEY_ADHUB_REQUEST_COMMIT", 0));
        adStatisticData.setAdHubShow(mSp.getInt("KEY_ADHUB_SHOW_COMMIT", 0));
        adStatisticData.setAdServerFailure(mSp.getInt("KEY_AD_SERVER_FAILURE_COMMIT", 0));
        // The switch status defaults to 2 when none was saved.
        adStatisticData.setAdSwitch(mSp.getInt("KEY_AD_SWITCH_STATUS", 2));
        adStatisticData.setFreeAd(mSp.getInt("KEY_FREE_AD_COMMIT", 0));
        adStatisticData.setAdHubNotificationRequest(mSp.getInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0));
        adStatisticData.setAdHbNotificationShow(mSp.getInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0));

        // Overseas non-Pro builds report the saved splash type; other builds report 10.
        if (GlobalConfiguration.sIsOversea && !GlobalConfiguration.sIsV380Pro) { // 国际版
            adStatisticData.setAdType(SPUtil.getSplashAdType(this));
        } else { // 国内版或V380Pro
            adStatisticData.setAdType(10);
        }

        adStatisticData.setInterstitialAdRequest(mSp.getInt("KEY_INTERSTITIAL_REQUEST_COMMIT", 0));
        adStatisticData.setInterstitialAdShow(mSp.getInt("KEY_INTERSTITIAL_SHOW_COMMIT", 0));
        // Callbacks run on an OkHttp thread; success resets the totals and failure posts a delayed
        // retry.
        OkHttpUtil.AdStatisticalReport(adStatisticData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "AdEventReport AdStatisticalReport onFailure, exception: " + e.toString());
                sendFailureMsg();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse response code = " + response.code());
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse successful");
                    String data = null;
                    if (response.body() != null) {
                        data = response.body().string();
                    }
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse data: " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int result = jsonObject.getInt("result");
                            if (result == 0) { // 事件上传成功
                                resetReportData();
                            } else { // 事件上传失败
                                sendFailureMsg();
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse catch exception: " + e.toString());
                            e.printStackTrace();
                            sendFailureMsg();
                        }
                    } else {
                        LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse data is empty!!");
                        sendFailureMsg();
                    }
                } else {
                    LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse not successful");
                    sendFailureMsg();
                }
            }

            // Backoff by failure count: first failure 15 s, failures 2 to 10 wait 30 s, later ones
            // 60 s. Example: the fourth failure in a row waits 30000 ms.
            private void sendFailureMsg() {
                eventReportFailure++;
                long delayMillis;
                if (eventReportFailure == 1) {
                    delayMillis = 15000;
                } else if (eventReportFailure > 1 && eventReportFailure <= 10) {
                    delayMillis = 30000;
                } else {
                    delayMillis = 60000;
                }
                LogUtil.e(TAG, "AdStatisticalNew sendFailureMsg eventReportFailure = " + eventReportFailure + ", delayMillis = " + delayMillis);
                // 10125 with arg1 10001 makes handleBaseMessage clear isCommitting and call
                // AdEventReport again.
                sendADMsgDelayed(10125, 10001, -1, delayMillis);
            }
        });
    }// 事件上报失败次数

    /**
     * 重置事件上报的数据
     */
    public synchronized void resetReportData() {
        // Zeroes every pending total after a successful upload, then allows the next upload and
        // resets the failure count.
        LogUtil.e(TAG, "resetReportData");
        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        mEditor.putInt("KEY_START_COOL_COMMIT_NEW", 0);
        mEditor.putInt("KEY_START_HOT_COMMIT", 0);
        mEditor.putInt("KEY_ADHUB_SDK_INIT_COMMIT", 0);
        mEditor.putInt("KEY_ADHUB_REQUEST_COMMIT", 0);
        mEditor.putInt("KEY_ADHUB_SHOW_COMMIT", 0);
        mEditor.putInt("KEY_AD_SERVER_FAILURE_COMMIT", 0);
        mEditor.putInt("KEY_FREE_AD_COMMIT", 0);
        mEditor.putInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0);
        mEditor.putInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0);
        mEditor.putInt("KEY_INTERSTITIAL_REQUEST_COMMIT", 0);
        mEditor.putInt("KEY_INTERSTITIAL_SHOW_COMMIT", 0);
        mEditor.apply();

        isCommitting = false;
        eventReportFailure = 0;
    }

    /**
     * 获得并保存第三方开关配置数据
     */
    public void startGetThirdADSwitch() {
        // Moves the new splash and merchant counters into the running totals, sends them with
        // device and app info to fetch the ad switch configuration, and saves the answer.
        LogUtil.i(TAG, "startGetThirdADSwitch");

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }

        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        int tempCount;// 暂存数值
        // The splash type moves from the NEW key to the reported key and the NEW key is zeroed.
        int splashShowType = mSp.getInt("KEY_SPLASH_SHOW_NEW", 0);// 闪屏展示类型
        mEditor.putInt("KEY_SPLASH_SHOW", splashShowType);

        mEditor.putInt("KEY_SPLASH_SHOW_NEW", 0);

        // 累计曝光数
        tempCount = mSp.getInt("KEY_SPLASH_SHOW_COUNT_NEW", 0);
        // Each count is added to its running total and its NEW key zeroed. Example: running 4 and
        // new 2 report 6.
        mEditor.putInt("KEY_SPLASH_SHOW_COUNT", mSp.getInt("KEY_SPLASH_SHOW_COUNT", 0) + tempCount);
        mEditor.putInt("KEY_SPLASH_SHOW_COUNT_NEW", 0);

        // 累计点击数
        tempCount = mSp.getInt("KEY_SPLASH_CLICK_COUNT_NEW", 0);
        mEditor.putInt("KEY_SPLASH_CLICK_COUNT", mSp.getInt("KEY_SPLASH_CLICK_COUNT", 0) + tempCount);
        mEditor.putInt("KEY_SPLASH_CLICK_COUNT_NEW", 0);

        // 累计请求商家数
        tempCount = mSp.getInt("KEY_REQUEST_MERCHANT_COUNT_NEW", 0);
        mEditor.putInt("KEY_REQUEST_MERCHANT_COUNT", mSp.getInt("KEY_REQUEST_MERCHANT_COUNT", 0) + tempCount);
        mEditor.putInt("KEY_REQUEST_MERCHANT_COUNT_NEW", 0);

        // 累计请求商家成功数
        tempCount = mSp.getInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT_NEW", 0);
        mEditor.putInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT", mSp.getInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT", 0) + tempCount);
        mEditor.putInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT_NEW", 0);
        mEditor.apply();

        ADStatisticsRequest adStatisticsRequest = new ADStatisticsRequest();
        adStatisticsRequest.setKernelType("android");
        adStatisticsRequest.setOsType(Build.VERSION.RELEASE);
        adStatisticsRequest.setMobileType(Build.BRAND + ":" + Build.MODEL);
        adStatisticsRequest.setMobileKey("");
        adStatisticsRequest.setSoftwareVersion(GlobalDefines.sReleaseVersion);
        adStatisticsRequest.setLanguage(getResources().getString(R.string.common_language_code));
        adStatisticsRequest.setAppID(GlobalDefines.AD_APP_ID);
        adStatisticsRequest.setAdVersion(GlobalConfiguration.sIsOversea ? GlobalDefines.THIRD_AD_VERSION_OVERSEA : GlobalDefines.THIRD_AD_VERSION_DOMESTIC);
        adStatisticsRequest.setUserID(GlobalDefines.sLoginUserId);
        adStatisticsRequest.setSplashShowType(mSp.getInt("KEY_SPLASH_SHOW", 0));
        adStatisticsRequest.setSplashShowCount(mSp.getInt("KEY_SPLASH_SHOW_COUNT", 0));
        adStatisticsRequest.setSplashClickCount(mSp.getInt("KEY_SPLASH_CLICK_COUNT", 0));
        adStatisticsRequest.setBannerShowType(GlobalDefines.sThirdBannerAD);
        adStatisticsRequest.setBannerShowCount(mSp.getInt("KEY_BANNER_SHOW", 0));
        adStatisticsRequest.setBannerClickCount(mSp.getInt("KEY_BANNER_CLICK_COUNT", 0));

        // Both branches send the stored count plus one; the stored value itself is not updated
        // here.
        int requestServiceCount = mSp.getInt("KEY_REQUEST_SERVICE_COUNT", 0);
        if (requestServiceCount == 0) {
            adStatisticsRequest.setRequestServiceCount(1);
            LogUtil.i(TAG, "startGetThirdADSwitch requestServiceCount == 0");
        } else {
            adStatisticsRequest.setRequestServiceCount(requestServiceCount + 1);
            LogUtil.i(TAG, "startGetThirdADSwitch requestServiceCount != 0, requestServiceCount: " + requestServiceCount);
        }

        adStatisticsRequest.setRequestMerchantCount(mSp.getInt("KEY_REQUEST_MERCHANT_COUNT", 0));
        adStatisticsRequest.setRequestMerchantSucceedCount(mSp.getInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT", 0));

        OkHttpUtil.getThirdADSwitch(this, adStatisticsRequest, new okhttp3.Callback() {
            @Override
            public void onFailure(Call _call, IOException e) {
                LogUtil.e(TAG, "startGetThirdADSwitch getThirdADSwitch onFailure exception: " + e.toString());
                sendFailureMsg();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;

                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    // An empty body or cancelled call counts as failure and is retried.
                    if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                        LogUtil.i(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse responseData: " + responseData);

                        try {
                            ADControlJsonParse adControlJsonParse = new Gson().fromJson(responseData, ADControlJsonParse.class);
                            if (adControlJsonParse != null) {
                                // -1001 counts as failure and is retried; any other result is
                                // saved.
                                if (adControlJsonParse.getResult() == -1001) {
                                    sendFailureMsg();
                                } else {
                                    saveThirdADControlData(adControlJsonParse);
                                }
                            } else {
                                LogUtil.e(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse adControlJsonParse is null!!");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse catch exception: " + e.toString());
                            sendFailureMsg();
                        }
                    } else {
                        LogUtil.e(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse responseData is empty or call is canceled!!");
                        sendFailureMsg();
                    }
                } else {
                    LogUtil.e(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse response is not successful!!");
                    sendFailureMsg();
                }
            }

            private void sendFailureMsg() {
                long delayMillis;

                // Backoff: failures 1 to 10 wait 2 s, 11 to 20 wait 10 s, and later ones 60 s; the
                // retry message is 10124 with arg1 10001.
                getSwitchFailure++;
                if (getSwitchFailure > 0 && getSwitchFailure <= 10) {
                    delayMillis = 2 * 1000L;
                } else if (getSwitchFailure > 10 && getSwitchFailure <= 20) {
                    delayMillis = 10 * 1000L;
                } else {
                    delayMillis = 60 * 1000L;
                }

                LogUtil.e(TAG, "startGetThirdADSwitch sendFailureMsg getSwitchFailure = " + getSwitchFailure + ", delayMillis = " + delayMillis);

                sendADMsgDelayed(10124, 10001, -1, delayMillis);
            }
        });
    }

    /**
     * 重置广告统计数据
     */
    private synchronized void resetAdDataStatistics() {
        // Clears the reported totals once the server has accepted them.
        LogUtil.i(TAG, "resetAdDataStatistics");

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        mEditor.putInt("KEY_SPLASH_SHOW", 0);
        mEditor.putInt("KEY_BANNER_SHOW", 0);
        mEditor.putInt("KEY_SPLASH_SHOW_COUNT", 0);
        mEditor.putInt("KEY_SPLASH_CLICK_COUNT", 0);
        mEditor.putInt("KEY_BANNER_CLICK_COUNT", 0);
        mEditor.putInt("KEY_REQUEST_SERVICE_COUNT", 0);
        mEditor.putInt("KEY_REQUEST_MERCHANT_COUNT", 0);
        mEditor.putInt("KEY_REQUEST_MERCHANT_SUCCEED_COUNT", 0);
        mEditor.apply();
    }

    /**
     * 保存广告开关数据
     *
     * @param adControlJsonParse Gson数据实体
     */
    private void saveThirdADControlData(ADControlJsonParse adControlJsonParse) {
        // Copies every field of the switch response into preferences and updates the ad switch
        // status from result and type.
        int result = adControlJsonParse.getResult();
        int type = adControlJsonParse.getType();// 三方广告类型TYPE
        int banner = adControlJsonParse.getBanner_type();
        int overTime = adControlJsonParse.getOvertime();
        int warmStartTime = adControlJsonParse.getWarm_start_time();
        int demoType = adControlJsonParse.getDemo_type();
        int adFreeDay = adControlJsonParse.getAd_free_day();
        int notificationADSwitch = adControlJsonParse.getCommerce_ad_switch();
        String defaultConfigUrl = adControlJsonParse.getCross_bottom_url();
        boolean oneKeyLoginSwitch = adControlJsonParse.isEasy_login_switch();

        int adFrequency = adControlJsonParse.getAd_frequency();
        int showInterval = adControlJsonParse.getShow_interval();
        int showMaxTimesPerDay = adControlJsonParse.getShow_max_times_per_day();

        boolean adFreeSwitch = adControlJsonParse.isAd_free_switch();
        int adFreeTotalTime = adControlJsonParse.getAd_free_time();
        int adFreeRemainTime = adControlJsonParse.getRest_time();
        int nativeADDuration = adControlJsonParse.getDuration();
        int nativeADFrequency = adControlJsonParse.getFrequency();
        int nativeADInterval = adControlJsonParse.getInterval();
        int plaza = adControlJsonParse.getPlaza();
        int preview4GInterval = adControlJsonParse.getPreview4gInterval();
        int warmStartADCount = adControlJsonParse.getWarmStartCount();
        boolean isWarmStartADOff = adControlJsonParse.isWarmStartOff();
        int splashType = adControlJsonParse.getSplashType();
        boolean integralSwitch = adControlJsonParse.isIntegralSwitch();
        boolean manualSwitch = adControlJsonParse.isManual_switch();

        boolean infoInventorySwitch = adControlJsonParse.isInfoInventorySwitch();
        int connectTimeOutValue = adControlJsonParse.getOverrun();

        boolean isInterstitialAdSwitchON = adControlJsonParse.isInterstitialAdSwitch();
        int interstitialAdShowMaxCount = adControlJsonParse.getInterstitialAdCount();
        int interstitialAdShowInterval = adControlJsonParse.getInterstitialAdInterval();

        boolean isNotifyMsgOpenedSplashAdSwitchON = adControlJsonParse.isScreenAdSwitch();
        int notifyMsgOpenedSplashAdShowMaxCount = adControlJsonParse.getScreenAdCount();
        int notifyMsgOpenedSplashAdShowInterval = adControlJsonParse.getScreenAdInterval();

        int informationFlowFrequency = adControlJsonParse.getInformationFlowFrequency();
        int informationFlowInterval = adControlJsonParse.getInformationFlowInterval();
        boolean isInformationFlowSwitchON = adControlJsonParse.isInformationFlowSwitchON();

        String serviceEntrance = adControlJsonParse.getService_entrance();

        LogUtil.i(TAG, "saveThirdADControlData:"
                + "\nresult = " + result
                + "\ntype = " + type
                + "\nbanner = " + banner
                + "\noverTime = " + overTime
                + "\nwarmStartTime = " + warmStartTime
                + "\ndemoType = " + demoType
                + "\noneKeyLoginSwitch = " + oneKeyLoginSwitch
                + "\nadFreeDay = " + adFreeDay
                + "\nnotificationADSwitch = " + notificationADSwitch
                + "\ndefaultConfigUrl : " + defaultConfigUrl
                + "\nadFrequency = " + adFrequency
                + "\nshowInterval = " + showInterval
                + "\nshowMaxTimesPerDay = " + showMaxTimesPerDay
                + "\nadFreeSwitch = " + adFreeSwitch
                + "\nadFreeTotalTime = " + adFreeTotalTime
                + "\nadFreeRemainTime = " + adFreeRemainTime
                + "\nnativeADDuration = " + nativeADDuration
                + "\nnativeADFrequery = " + nativeADFrequency
                + "\nnativeADInterval = " + nativeADInterval
                + "\nplaza = " + plaza
                + "\npreview4GInterval = " + preview4GInterval
                + "\nwarmStartADCount = " + warmStartADCount
                + "\nisWarmStartADOff = " + isWarmStartADOff
                + "\nsplashType = " + splashType
                + "\nintegralSwitch = " + integralSwitch
                + "\nmanualSwitch = " + manualSwitch
                + "\ninfoInventorySwitch = " + infoInventorySwitch
                + "\nconnectTimeOutValue = " + connectTimeOutValue
                + "\nisInterstitialAdSwitchON = " + isInterstitialAdSwitchON
                + "\ninterstitialAdShowMaxCount = " + interstitialAdShowMaxCount
                + "\ninterstitialAdShowInterval = " + interstitialAdShowInterval
                + "\nisNotifyMsgOpenedSplashAdSwitchON = " + isNotifyMsgOpenedSplashAdSwitchON
                + "\nnotifyMsgOpenedSplashAdShowMaxCount = " + notifyMsgOpenedSplashAdShowMaxCount
                + "\nnotifyMsgOpenedSplashAdShowInterval = " + notifyMsgOpenedSplashAdShowInterval
                + "\ninformationFlowFrequency = " + informationFlowFrequency
                + "\ninformationFlowInterval = " + informationFlowInterval
                + "\nisInformationFlowSwitchON = " + isInformationFlowSwitchON
                + "\nserviceEntrance = " + serviceEntrance
        );

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }

        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        // Values are stored as received, without range checks.
        mEditor.putInt("KEY_THIRD_AD_TYPE_HG", type);// 三方广告类型TYPE
        mEditor.putInt("KEY_SHOW_THIRD_BANNER_AD", banner);// 是否展示三方横幅广告
        mEditor.putInt("KEY_THIRD_AD_OVERTIME", overTime);// 三方广告超时时间
        mEditor.putInt("KEY_THIRD_AD_WARM_START_INTERVAL", warmStartTime);// 三方广告热启动的间隔时间
        mEditor.putInt("KEY_SHOW_DEMO_TYPE", demoType);// 是否显示示例设备
        mEditor.putInt("KEY_AD_FREE_DAY_TIME", adFreeDay);// 新用户免广告天数
        mEditor.putInt("KEY_ADHUB_NOTIFICATION_AD_SWITCH", notificationADSwitch);// ADHUB 通知栏广告开关
        mEditor.putInt("KEY_ADHUB_NOTIFICATION_AD_REQUEST_LIMIT_COUNT", adFrequency);// 通知栏广告请求限制
        mEditor.putInt("KEY_ADHUB_OVERSEA_SPLASH_INTERVAL", showInterval);// 开屏共享时间间隔
        mEditor.putInt("KEY_ADHUB_OVERSEA_SPLASH_MAX_TIMES", showMaxTimesPerDay);// 每天开屏共享最多展示次数

        mEditor.putBoolean("KEY_ONE_KEY_LOGIN_SWITCH", oneKeyLoginSwitch);// 一键登录开关（“免注册/登录”开关）
        mEditor.putBoolean("KEY_AD_FREE_SWITCH", adFreeSwitch);// 免广告时间开关
        mEditor.putInt("KEY_AD_FREE_TOTAL_TIME", adFreeTotalTime);// 免广告时间总数
        mEditor.putInt("KEY_AD_FREE_REMAIN_TIME", adFreeRemainTime);// 免广告时间剩余数
        mEditor.putInt("KEY_NATIVE_AD_SHOW_INTERVAL", nativeADDuration);// Native广告的请求间隔
        mEditor.putInt("KEY_NATIVE_AD_SHOW_MAX_TIMES", nativeADFrequency);// Native广告每天最多请求次数
        mEditor.putInt("KEY_NATIVE_AD_REFRESH_INTERVAL", nativeADInterval);// Native广告刷新间隔时间
        mEditor.putInt("KEY_PLAZA_SWITCH", plaza);// 广场开关
        mEditor.putInt("KEY_PREVIEW_4G_INTERVAL", preview4GInterval);// 设置4G开启后流量的预使用时间
        mEditor.putInt("KEY_WARM_START_AD_SHOW_MAX_COUNT", warmStartADCount);// 热启动广告每天最多展示次数
        mEditor.putBoolean("KEY_WARM_START_AD_OFF", isWarmStartADOff);// 热启动广告请求控制开关
        mEditor.putInt("KEY_SPLASH_TYPE", splashType);// 开屏广告类型

        mEditor.putBoolean("KEY_INTEGRAL_SWITCH", integralSwitch);// 积分开关
        mEditor.putBoolean("KEY_INSTRUCTION_SWITCH", manualSwitch);// 使用说明开关
        // The instruction switch also goes straight to InstructionManager so it applies without
        // reading preferences.
        InstructionManager.getInstance().setServeSwitch(manualSwitch);
        mEditor.putBoolean("KEY_INFO_INVENTORY_SWITCH", infoInventorySwitch);// 资讯开关
        mEditor.putInt("KEY_CONNECT_TIME_OUT_VALUE", connectTimeOutValue);// 连接管理超时时间

        mEditor.putBoolean("KEY_INTERSTITIAL_AD_SWITCH", isInterstitialAdSwitchON);// 插屏广告开关
        mEditor.putInt("KEY_INTERSTITIAL_AD_SHOW_MAX_COUNT", interstitialAdShowMaxCount);// 插屏广告每天最多展示次数
        mEditor.putInt("KEY_INTERSTITIAL_AD_INTERVAL", interstitialAdShowInterval);// 插屏广告请求间隔

        mEditor.putBoolean("KEY_NOTIFY_MSG_OPENED_SPLASH_AD_SWITCH", isNotifyMsgOpenedSplashAdSwitchON);// 通知栏消息打开后的开屏广告开关
        mEditor.putInt("KEY_NOTIFY_MSG_OPENED_SPLASH_AD_SHOW_MAX_COUNT", notifyMsgOpenedSplashAdShowMaxCount);// 通知栏消息打开后的开屏广告每天最多展示次数
        mEditor.putInt("KEY_NOTIFY_MSG_OPENED_SPLASH_AD_INTERVAL", notifyMsgOpenedSplashAdShowInterval);// 通知栏消息打开后的开屏广告请求间隔
        mEditor.putInt("KEY_INFORMATION_FLOW_FREQUENCY", informationFlowFrequency);// 信息流广告频控
        mEditor.putInt("KEY_INFORMATION_FLOW_INTERVAL", informationFlowInterval);// 信息流广告请求间隔
        mEditor.putBoolean("KEY_INFORMATION_FLOW_SWITCH", isInformationFlowSwitchON);// 信息流广告开关

        mEditor.putString("KEY_SERVICE_ENTRANCE", serviceEntrance);// 服务广场入口链接

        // -1002 sets status 2; 200 sets 1 for type 115 and 2 for other types; other results leave
        // the status as it was.
        if (result == -1002) {
            SPUtil.AdSwitchStatus(this, 2);
        } else if (result == 200) {
            if (type == 115) {
                SPUtil.AdSwitchStatus(this, 1);
            } else {
                SPUtil.AdSwitchStatus(this, 2);
            }
        }
        mEditor.apply();

        // Only results 200 and -1002 count as accepted and clear the running totals.
        if ((result == 200) || (result == -1002)) {
            resetAdDataStatistics();// 重置广告统计数据
        }
    }

    /**
     * 从服务器端获取缺省广告配置
     */
    private void getTopOnDefaultConfig(String configUrl) {
        LogUtil.d("WIFI_TAG", "03");
        // Fetches the default ad configuration JSON and saves the string for this build's region
        // and edition; any failure saves an empty string.
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            OkHttpUtil.getTopOnDefaultConfig(configUrl, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "getTopOnDefaultConfig onFailure exception: " + e.toString());
                    // A network failure stores the empty string, replacing an earlier saved value.
                    saveDefaultConfig("");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String configData = "";

                        if (response.body() != null) {
                            configData = response.body().string();
                        }

                        LogUtil.i(TAG, "getTopOnDefaultConfig onResponse configData: " + configData);
                        // A successful but empty body also saves the empty string.
                        if (!configData.isEmpty()) {
                            ADDefaultInfoJsonParse adDefaultInfoJsonParse = null;
                            String defaultConfig = "";

                            try {
                                adDefaultInfoJsonParse = new Gson().fromJson(configData, ADDefaultInfoJsonParse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                LogUtil.i(TAG, "getTopOnDefaultConfig onResponse JsonSyntaxException: " + e.toString());
                            }

                            if (adDefaultInfoJsonParse != null) {
                                ADDefaultInfoJsonParse.ContentData contentData = adDefaultInfoJsonParse.getContent();
                                if (contentData != null) {
                                    ADDefaultInfoJsonParse.ContentData.AndroidData androidData = contentData.getAndroid();
                                    if (androidData != null) {
                                        // The overseas flag picks the abroad or domestic block,
                                        // and the Pro flag picks which of its two fields is used;
                                        // a missing level leaves the empty default.
                                        if (GlobalConfiguration.sIsOversea) {
                                            ADDefaultInfoJsonParse.ContentData.AbroadData abroadData = androidData.getAbroad();
                                            if (abroadData != null) {
                                                if (GlobalConfiguration.sIsV380Pro) {
                                                    defaultConfig = abroadData.getV380Pro();
                                                } else {
                                                    defaultConfig = abroadData.getV380();
                                                }
                                            }
                                        } else {
                                            ADDefaultInfoJsonParse.ContentData.DomesticData domesticData = androidData.getDomestic();
                                            if (domesticData != null) {
                                                if (GlobalConfiguration.sIsV380Pro) {
                                                    defaultConfig = domesticData.getV380Pro();
                                                } else {
                                                    defaultConfig = domesticData.getV380();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtil.i(TAG, "getTopOnDefaultConfig onResponse defaultConfig: " + defaultConfig);
                            saveDefaultConfig(defaultConfig);
                        } else {
                            saveDefaultConfig("");
                        }
                    } else {
                        saveDefaultConfig("");
                    }
                }
            });
        }
    }

    /**
     * 保存从服务端获取缺省广告配置信息
     *
     * @param configData 配置信息
     */
    private void saveDefaultConfig(String configData) {
        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }

        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        // The string is stored under one key and applied at once.
        mEditor.putString("KEY_DEFAULT_CONFIG_FROM_SERVER", configData).apply();
    }
    protected boolean checkAppDir() { //检查APP保存文件夹目录是否生成
        boolean boolDirExist = false;
        String strStorageDirPath = Functions.GetSDPath();
        File storagePath = new File(strStorageDirPath);
        // Up to five attempts to find or create the folder; exists() short-circuits mkdirs, so an
        // existing folder succeeds on the first pass.
        for (int i = 0; i < 5; i++) {
            if (storagePath.exists() || storagePath.mkdirs()) {
                boolDirExist = true;
                break;
            }
        }
        return boolDirExist;
    }

    /**
     * The image folder lives under the app folder, so the app folder is checked first.
     */
    public boolean checkImageDir() {
        if (!checkAppDir()) {
            return false;
        }
        String strImagePath = GlobalDefines.getImageFilePath();
        File imageFilePath = new File(strImagePath);
        boolean boolDirExist = false;
        for (int i = 0; i < 5; i++) {
            if (imageFilePath.exists() || imageFilePath.mkdirs()) {
                boolDirExist = true;
                break;
            }
        }
        return boolDirExist;
    }
    /**
     * Copies images (.jpg), videos (.mp4) and all recordings from the old company folders to the
     * current paths on a background thread, registering each batch with the media store.
     */
    protected void moveFile() {
        LogUtil.d(TAG, "moveFile() called");
        Thread moveFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sdPath = Functions.GetSDPath();
                    // Without a storage path there is nothing to move.
                    if (sdPath == null) {
                        return;
                    }
                    boolean isSuccess;
                    boolean isAllCopied = true;
                    //开始迁移图片到对应的文件夹里
                    File imageFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_IMAGE);
                    // A missing old folder is skipped.
                    if (imageFileFolder.exists()) {
                        File[] imageFiles = imageFileFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".jpg");
                            }
                        });
                        LogUtil.d(TAG, "moveFile() run: image size=" + (imageFiles != null ? imageFiles.length : null));
                        if (imageFiles != null && imageFiles.length > 0) {
                            String[] filesPath = new String[imageFiles.length];
                            for (int i = 0; i < imageFiles.length; i++) {
                                File imageFile = imageFiles[i];
                                LogUtil.d(TAG, "moveFile() run: image fileAbsolutePath=" + imageFile.getAbsolutePath());
                                // The copy keeps the file name in the new image folder.
                                isSuccess = LocalFileUtils.copyFile(imageFile.getAbsolutePath(), GlobalDefines.getImageFilePath() + File.separator + imageFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: image result=" + isSuccess);
                                // isAllCopied turns false at the first failed copy and stays
                                // false.
                                isAllCopied &= isSuccess;
                                // The media store receives every target path, including ones whose
                                // copy failed.
                                filesPath[i] = GlobalDefines.getImageFilePath() + File.separator + imageFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    //开始迁移视频到对应的文件夹里
                    File videoFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_VIDEO);
                    if (videoFileFolder.exists()) {
                        File[] videoFiles = videoFileFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".mp4");
                            }
                        });
                        LogUtil.d(TAG, "moveFile() run: video size=" + (videoFiles != null ? videoFiles.length : null));
                        if (videoFiles != null && videoFiles.length > 0) {
                            String[] filesPath = new String[videoFiles.length];
                            for (int i = 0; i < videoFiles.length; i++) {
                                File videoFile = videoFiles[i];
                                LogUtil.d(TAG, "moveFile() run: video fileAbsolutePath=" + videoFile.getAbsolutePath());
                                isSuccess = LocalFileUtils.copyFile(videoFile.getAbsolutePath(), GlobalDefines.getVideoFilePath() + File.separator + videoFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: video result=" + isSuccess);
                                isAllCopied &= isSuccess;
                                filesPath[i] = GlobalDefines.getVideoFilePath() + File.separator + videoFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    //开始迁移录音到对应的文件夹里
                    File recordFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_RECORD);
                    if (recordFileFolder.exists()) {
                        // Recordings are copied without a name filter.
                        File[] recordFiles = recordFileFolder.listFiles();
                        LogUtil.d(TAG, "moveFile() run: record size=" + (recordFiles != null ? recordFiles.length : null));
                        if (recordFiles != null && recordFiles.length > 0) {
                            String[] filesPath = new String[recordFiles.length];
                            for (int i = 0; i < recordFiles.length; i++) {
                                File recordFile = recordFiles[i];
                                LogUtil.d(TAG, "moveFile() run: record fileAbsolutePath=" + recordFile.getAbsolutePath());
                                isSuccess = LocalFileUtils.copyFile(recordFile.getAbsolutePath(), GlobalDefines.getRecordFilePath(getApplicationContext()) + File.separator + recordFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: record result=" + isSuccess);
                                isAllCopied &= isSuccess;
                                filesPath[i] = GlobalDefines.getRecordFilePath(getApplicationContext()) + File.separator + recordFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    // The whole old company tree is removed once the three folders are processed,
                    // unless a copy failed, so that the files not copied stay.
                    if (isAllCopied) {
                        FileUtils.deleteFolder(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_NAME, true);
                    }
                } catch (Exception e) {
                }
            }
        });
        moveFileThread.start();
    }
    /**
     * Deletes the device from the account on the server, mode 20 when unbinding and 10 otherwise,
     * and reports 10401 to the handler: arg1 10000 on success, 10001 on failure, arg2 the error
     * code or -1.
     */
    public void startUnbindDevice(DeviceInfo deviceInfo, boolean isUnbindDevice, boolean isClearAlarmMsg) {
        LogUtil.d("WIFI_TAG", "04");
        // Without network, failure is reported at once.
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            LogUtil.e("del_device_tag", "startUnbindDevice network error!!!");
            sendMsg(10401, 10001, -1);
            return;
        }
        if (deviceInfo == null) {
            LogUtil.e("del_device_tag", "startUnbindDevice deviceInfo is null!!!");
            sendMsg(10401, 10001, -1);
            return;
        }
        LogUtil.i("del_device_tag", "startUnbindDevice deviceID = " + deviceInfo.getnDevID() + ", isClearCloudData = " + isUnbindDevice + ", isClearAlarmMsg = " + isClearAlarmMsg);
        // The second argument is 20 for an unbind and 10 otherwise.
        OkHttpUtil.deleteUserDevice(deviceInfo.getnDevID(), isUnbindDevice ? 20 : 10, new okhttp3.Callback() {  // 删除设备
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e("del_device_tag", "startUnbindDevice deleteUserDevice onFailure exception: " + e.toString());
                List<Integer> deviceIDList = new ArrayList<>();
                deviceIDList.add(deviceInfo.getnDevID());
                // The log collector gets the outcome: -1 for a network failure, the server error
                // code otherwise.
                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(2, deviceIDList, -1));
                doOnFail(call, -1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    doOnFail(call, -1);
                    return;
                }
                String resStr = null;
                if (response.body() != null) {
                    resStr = response.body().string();
                }
                // A missing body is a failure.
                if (resStr == null) {
                    doOnFail(call, -1);
                    return;
                }
                LogUtil.i("del_device_tag", "startUnbindDevice deleteUserDevice onResponse responseData: " + resStr);
                // A cancelled call reports nothing.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    JSONObject responseBodyJsonObject = new JSONObject(resStr);
                    int result = responseBodyJsonObject.getInt("result");
                    int errorCode = responseBodyJsonObject.getInt("error_code");
                    List<Integer> deviceIDList = new ArrayList<>();
                    deviceIDList.add(deviceInfo.getnDevID());
                    LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(2, deviceIDList, errorCode));
                    // Success needs both result and error_code to be 0.
                    if (result == 0 && errorCode == 0) {
                        // On success the cached key exchange result and cloud service type are
                        // cleared so they are fetched again.
                        KeyExchangeHelper.removeKeyExchangeHttpsResult(deviceInfo.getnDevID());
                        GlobalDefines.sUserCloudServiceType = -1;
                        GlobalDefines.sIsNeedRefreshUCloudData = true;
                        sendMsg(10401, 10000, errorCode);
                        // Alarm pictures are deleted afterwards on the UI thread with
                        // isNeedDeleteDevice false, so no second unbind runs.
                        if (isClearAlarmMsg) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteUnbindDeviceAlarmMsg(deviceInfo, false);
                                }
                            });
                        }
                    } else {
                        sendMsg(10401, 10001, errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    doOnFail(call, 10001);
                }
            }

            // A cancelled call reports nothing; otherwise failure goes out as 10401 with arg1
            // 10001.
            private void doOnFail(okhttp3.Call call, int errorCode) {
                if (!call.isCanceled()) {
                    sendMsg(10401, 10001, errorCode);
                }
            }
        });
    }
    /**
     * Deletes the device's alarm pictures on the server; with isNeedDeleteDevice true the unbind
     * starts after a network failure or a readable response, so alarms go before the device.
     */
    public void deleteUnbindDeviceAlarmMsg(DeviceInfo deviceInfo, boolean isNeedDeleteDevice) {
        LogUtil.i("del_device_tag", "deleteUnbindDeviceAlarmMsg isNeedDeleteDevice = " + isNeedDeleteDevice);
        if (deviceInfo != null) {
            LogUtil.i("del_device_tag", "deleteUnbindDeviceAlarmMsg deviceID = " + deviceInfo.getnDevID());
            // The new-platform flag is true when the platform type is at least
            // DEVICE_PLATFORM_TYPE_NEW.
            OkHttpUtils.deleteAlarmPic(GlobalDefines.sAccessToken, GlobalDefines.sLoginUserId, deviceInfo.getnDevID(), deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                    deviceInfo.getStrUsername(), deviceInfo.getStrPassword(),
                    true, null, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                            if (isNeedDeleteDevice) {
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUnbindDevice(deviceInfo, true, false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                            // A cancelled or unsuccessful response stops here without clearing the
                            // cache or unbinding.
                            if (call.isCanceled() || !response.isSuccessful()) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() return 00");
                                return;
                            }
                            String body = null;
                            if (response.body() != null) {
                                body = response.body().string();
                            }
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse: body: " + body);
                            if (body == null) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() return 01");
                                return;
                            }
                            // code stays 0 when the body is not JSON, so the local cache is not
                            // cleared then.
                            int code = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                code = jsonObject.getInt("code");
                                String msg = "";
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                }
                            } catch (Exception e) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() catch exception: " + e.toString());
                            }
                            // Code 2000 clears this device's local alarm message cache.
                            if (code == 2000) {
                                boolean clearRet = DatabaseManager.clearAlarmMessageCache(deviceInfo.getnDevID());
                                LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse: clearRet = " + clearRet + ", targetDeviceID = " + deviceInfo.getnDevID());
                            }
                            // The unbind runs whether or not the cache was cleared.
                            if (isNeedDeleteDevice) {
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUnbindDevice(deviceInfo, true, false);
                                    }
                                });
                            }
                        }
                    });
        } else {
            LogUtil.e("del_device_tag", "deleteUnbindDeviceAlarmMsg deviceInfo is null!!!");
        }
    }
    /**
     * True only when a location manager exists and GPS is enabled.
     */
    public boolean getGpsStatus(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * True only when a Wi-Fi manager exists and Wi-Fi is on.
     */
    public boolean checkWifiSwitchStatus(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
    public WifiManager getWifiManager() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }
    /**
     * Bumping the ID first makes an older polling thread stop after its current sleep, so one
     * thread polls at a time.
     */
    public void startCheckDoorBellMsg() {
        mCheckDoorBellMsgThreadID += 1;
        DeviceManager.getInstance().loadAllDevicesFromDB();
        CheckDoorBellMsgThread checkDoorBellMsgThread = new CheckDoorBellMsgThread(mCheckDoorBellMsgThreadID, this);
        checkDoorBellMsgThread.start();
    }
    /**
     * Only bumps the ID; the running thread notices when its loop condition is next checked, after
     * up to 5 s of sleep.
     */
    public void stopChcekDoorBellMsg() {
        LogUtil.i("DoorBellMsgTAG", "stopChcekDoorBellMsg");
        mCheckDoorBellMsgThreadID += 1;
    }

    private void checkDoorbellLatestMsg(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Looks back two minutes and five seconds ahead. Example: now 600000 gives a window
            // from 480000 to 605000.
            long startTime = currentTimeMillis - 2 * 60 * 1000;
            long endTime = currentTimeMillis + 5000;
            int deviceID = deviceInfo.getnDevID();
            String userName = deviceInfo.getStrUsername();
            String password = deviceInfo.getStrPassword();

            LogUtil.i("DoorBellMsgTAG", "checkDoorbellLatestMsg: " + "\ncurrentTimeMillis = " + currentTimeMillis + "\nstartTime: " + startTime + "\nendTime: " + endTime + "\ndeviceID: " + deviceID + "\nuserName: " + userName + "\npassword: " + (TextUtils.isEmpty(password) ? "" : "******"));

            AlarmMsgMoreRequest request = new AlarmMsgMoreRequest();
            request.setStime(startTime);
            request.setEtime(endTime);
            request.setDid(deviceID);
            // At most 15 messages of type 0 with empty key and filters.
            request.setCount(15);
            request.setType(0);
            request.setKey("");
            request.setFilter_tag(new String[]{});
            request.setFilter_summary("");
            if (!TextUtils.isEmpty(userName)) {
                request.setUsr(userName);
            } else {
                request.setUsr("");
            }
            if (!TextUtils.isEmpty(password)) {
                request.setPwd(password);
            } else {
                request.setPwd("");
            }

            PushMessageUtils.getMoreAlarmMessage(request, false, true, new IAlarmMessageCallback() {
                @Override
                public void onSuccess(int result, List<ObjectAlarmMessage> objectAlarmMessageList) {
                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess result = " + result);
                    if (objectAlarmMessageList != null) {
                        LogUtil.e("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess objectAlarmMessageList size = " + objectAlarmMessageList.size());
                        // Sorted newest first, so the most recent press is handled first.
                        if (objectAlarmMessageList.size() > 1) {
                            sortList(objectAlarmMessageList);
                        }

                        for (int i = 0; i < objectAlarmMessageList.size(); i++) {
                            ObjectAlarmMessage alarmMessage = objectAlarmMessageList.get(i);
                            int msgDeviceID = alarmMessage.getnDevID();
                            int msgType = alarmMessage.getnAlarmType();
                            long msgSaveID = alarmMessage.getnSaveID();
                            long msgSaveTime = alarmMessage.getLSaveTime();

                            String msgAlarmTime = alarmMessage.getStrAlarmTime();

                            LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess " + "\nmsgDeviceID = " + msgDeviceID + "\nmsgType = " + msgType + "\nmsgSaveID = " + msgSaveID + "\nmsgSaveTime = " + msgSaveTime + "\nmsgAlarmTime: " + msgAlarmTime);

                            // Messages whose save ID is already stored are skipped, so each
                            // message is handled once across polls.
                            if (DatabaseManager.isAlarmMessageExistQueryBySaveId(msgSaveID, msgDeviceID)) {
                                LogUtil.d("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess 数据库已存在 saveID = " + msgSaveID);
                            } else {
                                if (msgType == 9) {//有人按门铃
                                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess" + "\nisShowingDoorbellCall = " + isShowingDoorbellCall + "\nisSwitchBackground = " + isSwitchBackground + "\nisShowFullScreenCall = " + isShowFullScreenCall);

                                    // Checked here and again after the 300 ms delay, because
                                    // another message or screen may take the call in between.
                                    if (!isShowingDoorbellCall && !isSwitchBackground) {
                                        // Example: two type 9 messages in one poll both pass this
                                        // check, but the first post sets isShowingDoorbellCall, so
                                        // the second does nothing when it runs.
                                        mBaseActivityHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.e("DoorBellMsgTAG", "BaseActivity 有人按门铃 isShowingDoorbellCall = " + isShowingDoorbellCall + "\nisSwitchBackground = " + isSwitchBackground + "\nmsgDeviceID = " + msgDeviceID);
                                                if (!isShowingDoorbellCall && !isSwitchBackground) {
                                                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();

                                                    //如果是在预览中，不弹窗
                                                    if (currentActivity != null) {
                                                        // Only the media player screen is checked for live
                                                        // viewing; other screens always get the call.
                                                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                                                            boolean isLivePage = false;
                                                            boolean isMultiMode = false;
                                                            int currentPlayDeviceID = 0;

                                                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                                                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                                                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                                                            LogUtil.i("DoorBellMsgTAG", "isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                                                            // Watching this doorbell live in single mode already
                                                            // shows it, so no pop-up is made.
                                                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                                                return;
                                                            } else {
                                                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 非多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                                                            }

                                                        } else {
                                                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                                                        }
                                                    } else {
                                                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                                                    }

                                                    // Set before showing so later messages in this and
                                                    // following polls do not open a second call.
                                                    isShowingDoorbellCall = true;
                                                    if (isShowFullScreenCall) {//进入全屏
                                                        isStopOperation = true;
                                                        dismissLoadingDialog();
                                                        DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, false, false, false, alarmMessage, "", 120000L);
                                                    } else {//进入悬浮窗
                                                        showFloatDoorbellCall(deviceInfo, alarmMessage, currentActivity);
                                                    }
                                                } else {
                                                    LogUtil.e("DoorBellMsgTAG", "BaseActivity isShowingDoorbellCall or isSwitchBackground");
                                                }

                                            }
                                        }, 300);
                                    }
                                }

                                // In the background a new message is neither flagged nor stored,
                                // so a poll after returning finds it again while it is still
                                // within the two-minute window.
                                if (!isSwitchBackground) {
                                    //联网获取到最新的门铃消息之后，把门铃消息的类型都设置成未读，进行红点提醒
                                    DeviceInfoWithAlarmMessage message = DeviceManager.getInstance().queryDeviceFromListByDeviceId(msgDeviceID);
                                    if (message != null) {
                                        message.setHaveAlarmMessage(true);
                                        DeviceManager.getInstance().updateNewAlarmMsg(message.getnDevID(), true);
                                        // The red dot is refreshed only when the home page is on
                                        // top.
                                        Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                                        if (currentActivity != null && currentActivity.getClass().equals(HomePageActivity.class)) {
                                            mBaseActivityHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((HomePageActivity) currentActivity).refreshAlarmMsgRedDot(message);
                                                }
                                            });
                                        }
                                    } else {
                                        LogUtil.e("DoorBellMsgTAG", "deviceInfo is null");
                                    }

                                    LogUtil.d("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess " + "添加到数据库 saveID = " + msgSaveID + "\nmsgSaveTime: " + msgSaveTime);
                                    DatabaseManager.AddAlarmMessage(alarmMessage);
                                } else {
                                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess 应用当前处于后台运行");
                                }
                            }

                        }
                    } else {
                        LogUtil.d("DoorBellMsgTAG", "没有查询报警消息");
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogUtil.e("DoorBellMsgTAG", "getMoreAlarmMessage onFailure " + "errorCode = " + errorCode + ", msg: " + msg);
                }
            });
        } else {
            LogUtil.e("DoorBellMsgTAG", "checkDoorbellLatestMsg can not request data from network or deviceinfo is null");
        }

    }


    private void sortList(List<ObjectAlarmMessage> objectAlarmMessageList) {
        //降序排列
        LogUtil.d("DoorBellMsgTAG", "sortList");

        if (objectAlarmMessageList != null && objectAlarmMessageList.size() > 0) {
            Collections.sort(objectAlarmMessageList, new Comparator<ObjectAlarmMessage>() {
                @Override
                public int compare(final ObjectAlarmMessage object1, final ObjectAlarmMessage object2) {
                    // A null entry compares equal to everything, leaving its place up to the sort.
                    if (object1 == null || object2 == null) {
                        return 0;
                    }

                    // Larger save time first. Example: times 10, 30, 20 become 30, 20, 10.
                    if (object1.getLSaveTime() > object2.getLSaveTime()) {
                        return -1;
                    } else if (object1.getLSaveTime() < object2.getLSaveTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    //播放门铃铃声
    public void startPlayBell() {
        LogUtil.e("DoorBellMsgTAG", "startPlayBell");
        // The looping ringtone player is created once and reused until releaseBellPlayer.
        if (mDoorBellPlayer == null) {
            mDoorBellPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mixkit_marimba_waiting_ringtone_1360);
            mDoorBellPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mDoorBellPlayer.setLooping(true);
        }
        // Starting again while it already plays is skipped.
        if (!mDoorBellPlayer.isPlaying()) {
            LogUtil.e("DoorBellMsgTAG", "startPlayBell start");
            mDoorBellPlayer.start();
        }
    }

    /**
     * Stops the ringtone if it is playing; the player itself is kept until release.
     */
    private void stopPlayBell() {
        LogUtil.e("DoorBellMsgTAG", "stopPlayBell");
        if (mDoorBellPlayer != null) {
            if (mDoorBellPlayer.isPlaying()) {
                LogUtil.e("DoorBellMsgTAG", "stopPlayBell stop");
                mDoorBellPlayer.stop();
            }
        } else {
            LogUtil.e("DoorBellMsgTAG", "startPlayBell mMediaPlayer = null!!");
        }
    }

    /**
     * Releases the player and clears the field so startPlayBell creates a new one next time.
     */
    private void releaseBellPlayer() {
        LogUtil.e("DoorBellMsgTAG", "releaseBellPlayer");
        if (mDoorBellPlayer != null) {
            LogUtil.e("DoorBellMsgTAG", "releaseBellPlayer release");
            mDoorBellPlayer.release();
            mDoorBellPlayer = null;
        }
    }

    /**
     * A 120000 ms countdown ticking every second; onTick stores the time left and onFinish closes
     * the window.
     */
    private void startTimer() {
        if (mDoorbellTimer == null) {
            // An existing timer is reused and restarted from the full 120 s.
            mDoorbellTimer = new DoorBellCountTimer(this, 120000L, 1000);
        }
        mDoorbellTimer.start();
    }

    /**
     * Cancels and drops the timer.
     */
    private void cancelTimer() {
        LogUtil.i(TAG, "cancelTimer");
        if (mDoorbellTimer != null) {
            mDoorbellTimer.cancel();
            mDoorbellTimer = null;
        }
    }

    public void showFloatDoorbellCall(final DeviceInfo deviceInfo, final ObjectAlarmMessage alarmMessage, final Activity currentActivity) {
        // Missing data releases the doorbell flag so later presses can still show.
        if (deviceInfo == null || alarmMessage == null) {
            isShowingDoorbellCall = false;
            return;
        }

        // With overlay permission, a video call's player is released first and the floating window
        // shown; without it, a ringing video call asks for the permission, otherwise the full
        // doorbell page opens with a 120 s answer time.
        if (Settings.canDrawOverlays(BaseActivity.this)) {
            //如果在通话中，先释放，再进入悬浮窗界面
            if (isVideoCalling) {
                AppCompatActivity currentAppCompatActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentAppCompatActivity instanceof VideoCallActivity) {
                    ((VideoCallActivity) currentAppCompatActivity).releaseMediaPlayer();
                }
            }
            showFloatView(deviceInfo, alarmMessage);
        } else {
            if (isVideoCalling) {
                AppCompatActivity currentAppCompatActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentAppCompatActivity instanceof VideoCallActivity) {
                    ((VideoCallActivity) currentAppCompatActivity).showGetAlertPermission(deviceInfo, alarmMessage);
                }
            } else {
                checkCurrentPlayActivity(currentActivity, deviceInfo, false, false, true, alarmMessage, "", 120000L);
            }
        }
    }

    /**
     * Starts the countdown and ringtone, then adds a full-width overlay at the top with the device
     * name and ID; tapping the body opens the call page, cancel closes it, and answer opens it
     * with answering on.
     */
    public void showFloatView(final DeviceInfo deviceInfo, final ObjectAlarmMessage alarmMessage) {

        startTimer();
        startPlayBell();

        floatView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.window_view_doorbell_call, null);
        if (floatView == null) {
            return;
        }

        ConstraintLayout constraintLayout = floatView.findViewById(R.id.cl_window_layout);
        TextView tvDeviceName = floatView.findViewById(R.id.tv_device_name);
        TextView tvDeviceId = floatView.findViewById(R.id.tv_device_id);
        ImageView ivCancel = floatView.findViewById(R.id.iv_cancel);
        ImageView ivAnswer = floatView.findViewById(R.id.iv_answer);

        // When the stored name equals the device ID, a default nickname is shown instead.
        tvDeviceName.setText(deviceInfo.getStrName().equals(String.valueOf(deviceInfo.getnDevID())) ? getResources().getString(R.string.doorbell_default_nickname) : deviceInfo.getStrName());
        tvDeviceId.setText(String.valueOf(deviceInfo.getnDevID()));

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY; older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input to the app below the overlay.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Needs overlay permission, which showFloatDoorbellCall checked before calling this.
        windowManager.addView(floatView, layoutParams);

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "从悬浮窗进入全屏");
                // Window, countdown and ringtone are closed before anything else.
                closeFloatWindow();
                // A device removed since the press gets no call page.
                if (DeviceManager.getInstance().isDeviceExistInList(deviceInfo.getnDevID())) {

                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    //如果是在预览中，不允许跳转
                    if (currentActivity != null) {
                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                            int msgDeviceID = deviceInfo.getnDevID();
                            boolean isLivePage = false;
                            boolean isMultiMode = false;
                            int currentPlayDeviceID = 0;

                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                            LogUtil.i("DoorBellMsgTAG", "悬浮窗 onClick isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                isShowingDoorbellCall = false;
                                return;
                            } else {
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                            }

                        } else {
                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                        }
                    } else {
                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                    }

                    isStopOperation = true;
                    // mRemainTime passes the time left on the countdown to the call page.
                    checkCurrentPlayActivity(currentActivity, deviceInfo, false, false, false, alarmMessage, "", mRemainTime);
                } else {
                    //此处该设备已不存在在设备列表里，不跳转到播放页面
                    LogUtil.e("DoorBellMsgTAG", "设备已不存在");
                    isShowingDoorbellCall = false;
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "取消悬浮接听");
                // Cancel releases the doorbell flag and recreates the player of a video call that
                // is not yet accepted.
                isShowingDoorbellCall = false;
                closeFloatWindow();
                AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                if (isVideoCalling && currentActivity instanceof VideoCallActivity) {
                    VideoCallActivity videoCallActivity = (VideoCallActivity) currentActivity;
                    if (!videoCallActivity.isAccepted) {
                        videoCallActivity.initMediaPlayer();
                    }
                }
            }
        });

        ivAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "悬浮窗接听");
                closeFloatWindow();
                if (DeviceManager.getInstance().isDeviceExistInList(deviceInfo.getnDevID())) {

                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    //如果是在预览中，不允许跳转
                    if (currentActivity != null) {
                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                            int msgDeviceID = deviceInfo.getnDevID();
                            boolean isLivePage = false;
                            boolean isMultiMode = false;
                            int currentPlayDeviceID = 0;

                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                            LogUtil.i("DoorBellMsgTAG", "悬浮窗 onClick isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                isShowingDoorbellCall = false;
                                return;
                            } else {
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                            }

                        } else {
                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                        }
                    } else {
                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                    }

                    isStopOperation = true;
                    // Same as tapping the body, but with the answer flag true.
                    checkCurrentPlayActivity(currentActivity, deviceInfo, false, true, false, alarmMessage, "", mRemainTime);
                } else {
                    //此处该设备已不存在在设备列表里，不跳转到播放页面
                    LogUtil.e("DoorBellMsgTAG", "设备已不存在");
                    isShowingDoorbellCall = false;
                }
            }
        });
    }

    private void removeFloatView() {
        if (null != floatView && null != floatView.getParent()) {
            // Removal is posted to the UI thread and skipped when the view is not attached.
            mBaseActivityHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.removeView(floatView);
                    } catch (Exception e) {
                        LogUtil.e("DoorBellMsgTAG", "removeFloatView exception: "
                                + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Closes the window, stops the countdown, and stops and releases the ringtone.
     */
    private void closeFloatWindow() {
        removeFloatView();
        cancelTimer();
        stopPlayBell();
        releaseBellPlayer();
    }

    public boolean checkCurrentPlayActivity(Activity currentActivity, DeviceInfo deviceInfo,
                                            boolean isVideo, VideoCallInfo mVideoCallInfo,
                                            LoginHandle mVideoCallLoginHandle) {
        LogUtil.i("VideoCallTAG", "checkCurrentPlayActivity currentActivity=" + currentActivity);
        // Returns true only when there is no current activity, in which case nothing opens.
        if (null == currentActivity) {
            LogUtil.e("VideoCallTAG", "closeCurrentPlayActivity currentActivity = null!!!");
            return true;
        } else {
            dismissLoadingDialog();
            // Any screen other than the home page is finished after starting the home page, then
            // the video call page opens.
            if (!currentActivity.getClass().equals(HomePageActivity.class)) {
                // A media player screen is notified through doSomeOnDoorbellFloatWindowAnswer
                // before it is finished.
                if (currentActivity instanceof MediaPlayerActivity) {
                    ((MediaPlayerActivity) currentActivity).doSomeOnDoorbellFloatWindowAnswer();
                }
                Intent mIntent = new Intent(currentActivity, HomePageActivity.class);
                // isChangeFragment and show_index 0 ask the home page to show its first tab.
                GlobalDefines.isChangeFragment = true;
                mIntent.putExtra("show_index", 0);
                currentActivity.startActivity(mIntent);
                currentActivity.finish();
            }
            VideoCallActivity.actionStart(BaseActivity.this, deviceInfo, isVideo, mVideoCallInfo, mVideoCallLoginHandle);
            return false;
        }
    }

    public void checkCurrentPlayActivity(Activity currentActivity, DeviceInfo deviceInfo, boolean isPlay, boolean isVideo,
                                         boolean isVideoCall, ObjectAlarmMessage alarmMessage, String deviceName, long pushIOTTime) {

        if (null == currentActivity) {
            LogUtil.e("DoorBellMsgTAG", "closeCurrentPlayActivity currentActivity = null!!!");
        } else {
            dismissLoadingDialog();
            if (!currentActivity.getClass().equals(HomePageActivity.class)) {
                if (currentActivity instanceof MediaPlayerActivity) {
                    ((MediaPlayerActivity) currentActivity).doSomeOnDoorbellFloatWindowAnswer();
                }
                Intent mIntent = new Intent(currentActivity, HomePageActivity.class);
                GlobalDefines.isChangeFragment = true;
                mIntent.putExtra("show_index", 0);
                currentActivity.startActivity(mIntent);
                currentActivity.finish();
                // Both branches open the doorbell page with the same arguments; only the home page
                // switch differs.
                DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, isPlay,
                        isVideo, isVideoCall, alarmMessage, deviceName, pushIOTTime);
            } else {
                DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, isPlay,
                        isVideo, isVideoCall, alarmMessage, deviceName, pushIOTTime);
            }
        }
    }

    /**
     * 获取 4G 充值域名
     */
    public void get4GRechargeDomain() {
        // Replaces the global recharge domain list when the response has code 1000 and a domain
        // list; other responses leave it unchanged.
        LogUtil.d("WIFI_TAG", "06");
        if (GlobalDefines.canRequestDataFromNetwork(BaseActivity.this)) {
            OkHttpUtil.get4GRechargeDomain(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("RechargeDomainTest", "get4GRechargeDomain onFailure exception: "
                            + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse");
                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (!TextUtils.isEmpty(responseData)) {
                            LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse responseData: "
                                    + responseData);
                            RechargeDomainJsonParse rechargeDomainJsonParse = null;
                            try {
                                Gson gson = new Gson();
                                rechargeDomainJsonParse = gson.fromJson(responseData, RechargeDomainJsonParse.class);
                            } catch (JsonSyntaxException e) {
                                LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse exception: "
                                        + e.toString());
                                e.printStackTrace();
                            }
                            if (null != rechargeDomainJsonParse && rechargeDomainJsonParse.getCode() == 1000
                                    && rechargeDomainJsonParse.getData().getDomains() != null) {
                                // The list is created on first use and cleared before refilling.
                                if (GlobalDefines.sRechargeDomainList == null) {
                                    GlobalDefines.sRechargeDomainList = new ArrayList<>();
                                } else {
                                    GlobalDefines.sRechargeDomainList.clear();
                                }
                                GlobalDefines.sRechargeDomainList.addAll(rechargeDomainJsonParse.getData().getDomains());
                                for (RechargeDomainJsonParse.DataData.DomainsData rechargeDomain : GlobalDefines.sRechargeDomainList) {
                                    LogUtil.i("RechargeDomainTest", "target: " + rechargeDomain.getTarget() + "\ndomain: "
                                            + rechargeDomain.getDomain());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 赚取积分/查看积分
     */
    public void goToIntegral(int fromEnter) {
        // Shows loading, checks whether the points reminder exists in the calendar, fetches the
        // points link and reports 10164: arg1 10000 with the link, or 10001 with the error code,
        // which handleMessage turns into a toast or the 401 flow.
        LogUtil.i(TAG, "goToIntegral fromEnter = " + fromEnter);
        LogUtil.d("WIFI_TAG", "07");
        if (GlobalDefines.canRequestDataFromNetwork(BaseActivity.this)) {
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetIntegralLink();
                }
            });
            // 1 when the reminder event exists and calendar permissions are held, otherwise 0.
            int notificationSwitch = getNotificationSwitch();
            LogUtil.d(TAG, "goToIntegral notificationSwitch = " + notificationSwitch);
            OkHttpUtil.getIntegralLink(BaseActivity.this, fromEnter, notificationSwitch, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "goToIntegral onFailure exception: " + e.toString());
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
                        // A cancelled call reports nothing.
                        if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                            LogUtil.i(TAG, "goToIntegral onResponse responseData: " + responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                int result = jsonObject.getInt("result");
                                int error_code = jsonObject.getInt("error_code");
                                if (result == 0 && error_code == 0) {
                                    String integralLink = jsonObject.getString("integral_link");
                                    // An empty link counts as a failure with code -1.
                                    if (TextUtils.isEmpty(integralLink)) {
                                        sendFailureMsg(-1);
                                    } else {
                                        sendMsg(10164, 10000, error_code, integralLink);
                                    }
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "goToIntegral onResponse exception: " + e.toString());
                                e.printStackTrace();
                                if (!call.isCanceled()) {
                                    sendFailureMsg(-1);
                                }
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

                private void sendFailureMsg(int error_code) {
                    sendMsg(10164, 10001, error_code);
                }
            });

        } else {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 查询是否有过设置的赚取积分提醒事件
     *
     * @return true: 存在; false: 不存在
     */
    private boolean checkOldCalendarEvent() {
        // Looks for events by the localized reminder title; true when any row matches.
        String requiredEventTitle = getResources().getString(R.string.calendar_notice_title);

        String selection = CalendarContract.Events.TITLE + " = ?";
        String[] selectionArgs = {requiredEventTitle};

        // try-with-resources closes the cursor; a null cursor counts as not found.
        try (Cursor cursor = getContentResolver().query(
                CALENDAR_EVENT_URI,
                null,
                selection,
                selectionArgs,
                null
        )) {
            // 检查结果集是否非空
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 查询是否有过设置的赚取积分提醒事件
     *
     * @return true: 存在; false: 不存在
     */
    private boolean checkCalendarEvent() {
        // Looks up the fixed event ID 999999; true when that row exists.
        long requiredEventId = 999999L;

        String selection = CalendarContract.Events._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requiredEventId)};

        try (Cursor cursor = getContentResolver().query(
                CALENDAR_EVENT_URI,
                null,
                selection,
                selectionArgs,
                null
        )) {
            // 检查结果集是否非空
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 获取定时提醒事件开关
     *
     * @return 1: 开启；0：未开启
     */
    public int getNotificationSwitch() {
        int notificationSwitch = 0;
        // Both calendar permissions are needed; without them no query runs and 0 is returned.
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)) {
            boolean isExist = checkCalendarEvent() || checkOldCalendarEvent();
            notificationSwitch = isExist ? 1 : 0;
            LogUtil.d(TAG, "goToIntegral isExist = " + isExist);
        } else {
            LogUtil.i(TAG, "goToIntegral without permission");
        }
        LogUtil.d(TAG, "getNotificationSwitch notificationSwitch = " + notificationSwitch);
        return notificationSwitch;
    }

    /**
     * 判断是否支持积分功能
     */
    public boolean isSupportIntegral() {
        // True only when the build supports points, the app is in mode 1, an area is set and the
        // server switch is on.
        boolean isIntegral = false;
        if (GlobalConfiguration.sIsSupportIntegral) {
            LogUtil.i(TAG, "isSupportIntegral" +
                    " \nsAPPMode = " + GlobalDefines.sAPPMode +
                    "\nsArea = " + GlobalDefines.sArea +
                    "\nsIsOpenIntegralSwitch = " + GlobalDefines.sIsOpenIntegralSwitch);
            isIntegral = !(
                    (GlobalDefines.sAPPMode != 1) ||
                            TextUtils.isEmpty(GlobalDefines.sArea) ||
                            !GlobalDefines.sIsOpenIntegralSwitch
            );
            LogUtil.i(TAG, "isSupportIntegral = " + isIntegral);
        }
        return isIntegral;
    }

    /**
     * The runnable is posted with tag as obj so it can later be removed by that tag; the delay
     * goes straight to sendMessageDelayed, so it is in milliseconds.
     */
    public void postDelay(Runnable runnable, Object tag, long delaySeconds) {
        Message msg = Message.obtain(mBaseActivityHandler, runnable);
        msg.obj = tag;
        mBaseActivityHandler.sendMessageDelayed(msg, delaySeconds);
    }

    /**
     * Set union: duplicates appear once and the order of the result is not defined.
     */
    public String[] concat(String[] perms1, String[] perms2) {
        HashSet<String> permsList = new HashSet<>();
        permsList.addAll(Arrays.asList(perms1));
        permsList.addAll(Arrays.asList(perms2));
        return permsList.toArray(new String[0]);
    }

    public void showAppRatingDialog(Context context, int level, int deviceId) {
        // The three rating triggers are turned off before showing, so each leads to one dialog
        // until initRatingData sets them again.
        SPUtil.setRatingMainSwitch(this, false);
        SPUtil.setRatingCloudReplaySwitch(this, false);
        SPUtil.setRatingGuardSwitch(this, false);
        appRatingDialog = new AppRatingDialog(context, level,
                new AppRatingDialog.OnRatingDialogClickedListener() {
                    @Override
                    public void onCommitClicked(int level1) {
                        LogUtil.d(TAG, "onCommitClicked level = " + level1);
                        if (level1 == 0) {
                            showToast(getResources().getString(R.string.app_rating_tips5), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void goToGooglePlay(String link) {
                        LogUtil.d(TAG, "goToGooglePlay link: " + link);
                        if (!TextUtils.isEmpty(link)) {
                            Uri uri = Uri.parse(link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // If opening the link throws, the same intent is tried once more; a
                            // second failure propagates.
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "go to Google Play exception: " + e.toString());
                                intent.setData(uri);
                                context.startActivity(intent);
                            }
                        }
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onCancelClicked() {
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onFAQClicked() {
                        startActivity(new Intent(context, CommonQuestionsActivity.class));
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onOnlineServiceClicked(String link) {
                        // Online service opens the chat when the IM switch for the device is on,
                        // otherwise the service link in the web page.
                        boolean isImSwitch = ImManager.getInstance(BaseActivity.this).getImSwitch(0, String.valueOf(deviceId));
                        if (isImSwitch) {
                            onImClick(0, String.valueOf(deviceId));
                        } else {
                            if (!TextUtils.isEmpty(link)) {
                                H5PayActivity.actionStart(context, link, 6);
                                dismissAppRatingDialog();
                            }
                        }
                    }
                });
        boolean isImShow = ImManager.getInstance(BaseActivity.this).getImSwitch(0, String.valueOf(deviceId));
        appRatingDialog.setImShow(isImShow);
        appRatingDialog.show();
    }

    public void dismissAppRatingDialog() {
        if (appRatingDialog != null && appRatingDialog.isShowing()) {
            appRatingDialog.dismiss();
        }
    }

    /**
     * Requests ad info with the stored version, screen shape, language and user after clearing the
     * message and refill card flags; the response goes to mADHandler as 10173.
     */
    public void startAdsInfoService() {
        LogUtil.d("AdsInfoService", "startAdsInfoService");
        SharedPreferences registrationSharePreferences = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = registrationSharePreferences.edit();
        int verId = registrationSharePreferences.getInt("KEY_AD_VER_ID", 0);
        LogUtil.d("AdsInfoService", "startAdsInfoService verId = " + verId);
        // In beta builds with developer options, the test settings can override server, app ID and
        // version.
        initTest(verId);
        String language = OkHttpUtil.getLanguage(BaseActivity.this);
        int[] screenSize = getScreenSize(this);
        // ratio is height over width. Example: 1080x1920 gives 1.78, closer to 16:9, so size 10;
        // 1536x2048 gives 1.33, closer to 4:3, so size 20.
        double ratio = (float) (screenSize[1] * 1.0 / screenSize[0]);
        // Pick the layout size whose aspect ratio (16:9 or 4:3) is closer to the screen's
        int size = (Math.abs(ratio - 1.7777777777777777) - Math.abs(ratio - 1.3333333333333333)) < 0 ? 10 : 20;
        AdRequestParams params = new AdRequestParams();
        // An assigned ad server replaces both the app ID and the version ID.
        params.setAdAppID(GlobalConfiguration.sIsAssignAdServer ? GlobalConfiguration.sAssignAdAppId : GlobalDefines.AD_APP_ID);
        params.setMode(OkHttpUtil.getDarkModeStatusString(this));
        params.setAdVer(4);
        params.setVerID(GlobalConfiguration.sIsAssignAdServer ? GlobalConfiguration.sAssignAdVerId : verId);
        params.setType(40);
        params.setLanguage(language);
        params.setSize(size);
        params.setUserID(GlobalDefines.sLoginUserId);
        params.setKernelType("android");
        // Cleared here so old ads are hidden until parseAdInfo sets them again.
        sharedPreferencesEditor.putBoolean("AD_MESSAGE_SHOW", false);
        sharedPreferencesEditor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        sharedPreferencesEditor.apply();
        // Success hands the raw body to mADHandler; failure and empty bodies send 10173 with arg1
        // 10001.
        OkHttpUtil.getAdInfo(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("AdsInfoService", "startAdsInfoService onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (!TextUtils.isEmpty(responseData)) {
                        LogUtil.d("AdsInfoService", "startAdsInfoService onResponse responseData: " + responseData);
                        sendADMsg(10173, 10000, 0, responseData);
                    } else {
                        LogUtil.e("AdsInfoService", "startAdsInfoService onResponse responseData is empty");
                        sendFailureMsg();
                    }
                } else {
                    LogUtil.e("AdsInfoService", "startAdsInfoService onResponse response is failure");
                    sendFailureMsg();
                }
            }

            private void sendFailureMsg() {
                sendADMsg(10173, 10001, -1);
            }
        });
    }

    /**
     * Steps the stored ad version back by one, not below 0, when an image download fails, so the
     * next request sends the earlier version again.
     */
    private void handleExceptionVerId(SharedPreferences registrationSharePreferences, SharedPreferences.Editor editor) {
        if (null != registrationSharePreferences) {
            int verid = registrationSharePreferences.getInt("KEY_AD_VER_ID", 0);
            LogUtil.i("AdsInfoService", "handleExceptionVerId verid = " + verid);
            if (verid > 0 && null != editor) {
                verid--;
                editor.putInt("KEY_AD_VER_ID", verid).apply();
            }
        }
    }

    /**
     * verId here is a local copy; the test value is stored in sAssignAdVerId, which
     * startAdsInfoService uses when sIsAssignAdServer is set.
     */
    private void initTest(int verId) {
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption) {
            SharedPreferences developerOptionSP = SPUtil.getDeveloperOptionSP(this);
            if (null != developerOptionSP) {
                verId = developerOptionSP.getInt("KEY_AD_VER_ID_TEST", verId);
                int appId = developerOptionSP.getInt("KEY_AD_APP_ID_TEST", GlobalDefines.AD_APP_ID);
                String host = developerOptionSP.getString("KEY_AD_HOST_TEST", "http://ad.example/ad/index-new.php?param=");
                boolean isTest = developerOptionSP.getBoolean("KEY_AD_IS_TEST", false);
                GlobalConfiguration.sIsAssignAdServer = isTest;
                GlobalConfiguration.sAssignAdServerIp = host;
                GlobalConfiguration.sAssignAdAppId = appId;
                GlobalConfiguration.sAssignAdVerId = verId;
                LogUtil.d("AdsInfoService", "initTest isAssignAdServer = " + isTest +
                        ", verId = " + verId +
                        ", appId = " + appId +
                        ", host = " + host);
            }
        }
    }

    /**
     * Copies the three rating trigger switches from the response; a missing rating block leaves
     * them as they are.
     */
    private void initRatingData(AdResponse adResponse) {
        LogUtil.d("AdsInfoService", "initRatingData");
        if (adResponse != null && adResponse.getRatingData() != null) {
            boolean isMainSwitch = adResponse.getRatingData().isMainSwitch();
            boolean isCloudReplaySwitch = adResponse.getRatingData().isCloudReplaySwitch();
            boolean isGuardSwitch = adResponse.getRatingData().isGuardSwitch();
            LogUtil.d("AdsInfoService", "initRatingData mainSwitch = " + isMainSwitch +
                    "\ncloudReplaySwitch = " + isCloudReplaySwitch +
                    "\nguardSwitch = " + isGuardSwitch);
            SPUtil.setRatingMainSwitch(this, isMainSwitch);
            SPUtil.setRatingCloudReplaySwitch(this, isCloudReplaySwitch);
            SPUtil.setRatingGuardSwitch(this, isGuardSwitch);
        }
    }

    /**
     * ad_switch 10 enables the refill card entry and stores its links, name and open type;
     * anything else disables it and uses the default card name.
     */
    private void initRefillCardAd(AdResponse adResponse, SharedPreferences sp) {
        LogUtil.i(TAG + "_refill", "initRefillCardAd");

        SharedPreferences.Editor editor = sp.edit();
        if (adResponse != null && adResponse.getRefill_card_data() != null) {
            AdResponse.RefillCardData refillCardData = adResponse.getRefill_card_data();
            if (refillCardData.getAd_switch() == 10) {
                editor.putBoolean("IS_SHOW_REFILL_CARD_AD", true);
                editor.putString("REFILL_CARD_AD_JUMPLINK", refillCardData.getJumplink());
                //  海外直接刷卡链接增加字段
                editor.putString("REFILL_CARD_AD_ABROAD_JUMPLINK_INDEX", refillCardData.getAbroadJumplinkIndex());
                editor.putString("REFILL_CARD_AD_ABROAD_JUMPLINK_QUERY", refillCardData.getAbroadJumplinkQuery());
                editor.putString("REFILL_CARD_AD_NAME", refillCardData.getName());
                //  跳转方式 1:内置浏览器;2:外部浏览器
                editor.putInt("REFILL_CARD_AD_OPEN_TYPE", refillCardData.getOpen_type());
                editor.apply();
                return;
            }
        }
        editor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        editor.putString("REFILL_CARD_AD_JUMPLINK", "");
        editor.putString("REFILL_CARD_AD_NAME", this.getString(R.string.str_iot_card));
        //  跳转方式 1:内置浏览器;2:外部浏览器
        editor.putInt("REFILL_CARD_AD_OPEN_TYPE", 0);
        editor.apply();
    }

    //添加一张充值卡跳转页
    //返回充值卡标题
    public String isShowRefillCardAd(View view, final Context context) {
        // Sets the view's visibility and click handler from the saved refill flag and returns the
        // saved name.
        final SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        boolean isShowAd = sp.getBoolean("IS_SHOW_REFILL_CARD_AD", false);
        LogUtil.i("AdsInfoService", "run: isShowRefillCardAd -> isShowAd = " + isShowAd);

        if (isShowAd) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the previous one are ignored.
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    String jumplink;
                    // Domestic accounts build the link from the saved one plus app parameters;
                    // overseas accounts get a computed URL.
                    if (GlobalDefines.isDomesticAccount()) {
                        //  国内
                        jumplink = sp.getString("REFILL_CARD_AD_JUMPLINK", "");
                        jumplink = jumplink + "&from_app=" + GlobalDefines.APP_TYPE + "&version=1.3.20&phone_type=1";
                        if (GlobalConfiguration.sIsSupport4GAutoRenew) {
                            jumplink = jumplink + "&param=" + OkHttpUtil.get4GParam();
                            LogUtil.i("AdsInfoService", "国内 支持签约续费 jumplink: " + jumplink);
                        } else {
                            LogUtil.i("AdsInfoService", "国内 不支持签约续费 jumplink: " + jumplink);
                        }

                        // In beta builds with an assigned server, the standard recharge prefix is
                        // replaced by the assigned one.
                        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption){
                            if (GlobalConfiguration.sIsAssign4GServer){
                                jumplink = jumplink.replace("https://pay.example/card/recharge/index?", GlobalConfiguration.sAssign4GServer);
                                LogUtil.i("AdsInfoService", "指定服务器 -> jumplink: " + jumplink);
                            }
                        }
                    } else {
                        //  海外
                        jumplink = OkHttpUtil.getOverseas4gRechargeUrl(context);
                        LogUtil.i("AdsInfoService", "海外 jumplink: " + jumplink);
                    }
                    // Leaving for the browser must not count as going to background.
                    GlobalDefines.sIgnoreSwitchBackground = true;
                    //  跳转方式 1:内置浏览器;2:外部浏览器
                    int opentype = sp.getInt("REFILL_CARD_AD_OPEN_TYPE", 0);
                    LogUtil.i("AdsInfoService", "opentype = " + opentype);

                    // Auto-renew customized builds use the external browser whatever open type was
                    // saved.
                    if (GlobalConfiguration.sIsSupport4GAutoRenew && GlobalConfiguration.sIsCustomized) {
                        //  传2，指定使用外部浏览器打开
                        handleOpenType(context, jumplink, 2);
                    } else {
                        handleOpenType(context, jumplink, opentype);
                    }
                }
            });
        }

        if (isShowAd) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // Empty string when no name was saved.
        return sp.getString("REFILL_CARD_AD_NAME", "");
    }

    /**
     * 1 opens the in-app web page with type 13, 2 an external browser when one resolves, and other
     * values do nothing.
     */
    private void handleOpenType(Context context, String url, int opentype) {
        switch (opentype) {
            case 1:
                //  内置浏览器
                H5PayActivity.actionStart(context, url, 13);
                break;
            case 2:
                //  外部浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    LogUtil.e("AdsInfoService", "No activity found to handle browser intent");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the file named under REFILL_CARD_AD_IMAGE_URL, then downloads url through Glide into
     * a file; get() blocks, so this must run off the UI thread.
     */
    private String saveImage(SharedPreferences sp, String url) throws ExecutionException, InterruptedException {
        String oldFilePath = sp.getString("REFILL_CARD_AD_IMAGE_URL", "");
        if (!oldFilePath.isEmpty()) {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                boolean result = oldFile.delete();
                LogUtil.i("AdsInfoService", "saveImage deleteResult = " + result);
            }
        }

        LogUtil.e("AdsInfoService", "saveImage url: " + url);

        // A time-based signature gives a new cache key each call and the memory cache is skipped,
        // so the image is fetched again.
        File file = Glide.with(this)
                .asFile()
                .load(url)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(Long.valueOf(System.currentTimeMillis()))))
                .submit()
                .get();

        return file.getAbsolutePath();
    }

    /**
     * Width and height in pixels from the default display's metrics.
     */
    private int[] getScreenSize(Context context) {
        DisplayMetrics dm;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int[] screenSize = {dm.widthPixels, dm.heightPixels};
        return screenSize;
    }

    /**
     * Parses the ad JSON, updates refill card and rating settings, stores the new version, then
     * saves each ad by type; result codes -1002 to -1005 only set the list flag.
     */
    private void parseAdInfo(String responseBody) {
        LogUtil.d("AdsInfoService", "parseAdInfo");
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        Gson gson = new Gson();
        SharedPreferences sp = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        AdResponse adResponse;
        try {
            adResponse = gson.fromJson(responseBody, AdResponse.class);
        } catch (Exception e) {
            LogUtil.e("AdsInfoService", "parseAdInfo fromJson catch exception: " + e.toString());
            adResponse = null;
            editor.putBoolean("AD_LIST_SHOW", false);
            editor.apply();
        }
        if (adResponse == null) {
            LogUtil.e("AdsInfoService", "parseAdInfo adResponse is null");
            return;
        }
        LogUtil.d("AdsInfoService", "parseAdInfo adResponse: " + adResponse.toString());
        //  初始化头部充值卡
        initRefillCardAd(adResponse, sp);
        // Rating switches are copied whatever the result code is.
        initRatingData(adResponse);
        // The version is stored before images download; a failed download steps it back.
        int nowVerId = adResponse.getNow_ver_id();
        editor.putInt("KEY_AD_VER_ID", nowVerId);
        editor.apply();

        // On result 0, type 10 saves launch images, 20 stores message text, 30 saves list-bottom
        // images, and other types are ignored.
        if (adResponse.getResult() == 0) {
            List<AdResponse.AdInfo> adInfoList = adResponse.getData();
            if (adInfoList != null && !adInfoList.isEmpty()) {
                for (int i = 0; i < adInfoList.size(); i++) {
                    AdResponse.AdInfo adInfo = adInfoList.get(i);
                    int adType = adInfo.getType();
                    switch (adType) {
                        case 10:
                            saveLaunchAD(adInfo, sp, editor);
                            break;
                        case 20:
                            String adTitle = adInfo.getTitle();
                            String adContent = adInfo.getContent();
                            editor.putBoolean("AD_MESSAGE_SHOW", true);
                            editor.putString("AD_MESSAGE_TITLE", adTitle);
                            editor.putString("AD_MESSAGE_CONTENT", adContent);
                            editor.apply();
                            break;
                        case 30:
                            saveListBottomAD(adInfo, sp, editor);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (adResponse.getResult() == -1002) {
            // -1002 shows the list ad; -1003, -1004 and -1005 hide it.
            editor.putBoolean("AD_LIST_SHOW", true).apply();
        } else if (adResponse.getResult() == -1003) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        } else if (adResponse.getResult() == -1004) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        } else if (adResponse.getResult() == -1005) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        }
    }

    /**
     * A failed request hides both the list ad and the refill card.
     */
    private void handleGetAdInfoFailure() {
        SharedPreferences sp = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("AD_LIST_SHOW", false);
        editor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        editor.apply();
    }

    /**
     * Downloads every launch image on a new thread and stores the first path, frequency, duration
     * and both lists; any error steps the version back.
     */
    private void saveLaunchAD(AdResponse.AdInfo adInfo, SharedPreferences sp, SharedPreferences.Editor editor) {
        LogUtil.d("AdsInfoService", "saveLaunchAD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int frequency = adInfo.getFrequency();
                    int duration = adInfo.getDuration();
                    ArrayList<String> imageList = adInfo.getImage();
                    ArrayList<String> filePathList = new ArrayList<>();
                    if (imageList != null) {
                        for (int i = 0; i < imageList.size(); i++) {
                            String filePath = saveImage(sp, imageList.get(i));
                            filePathList.add(filePath);
                            LogUtil.i("AdsInfoService", "saveLaunchAD list filePath: " + filePath);
                            // The first image's path is also the main launch file.
                            if (i == 0) {
                                editor.putString("AD_LAUNCH_FILE_PATH", filePath);
                            }
                        }
                    }
                    editor.putInt("AD_LAUNCH_FREQUENCY", frequency);
                    editor.putInt("AD_LAUNCH_DURATION", duration);
                    editor.putString("AD_LAUNCH_FILE_URI_LIST", new JSONArray(imageList).toString());
                    editor.putString("AD_LAUNCH_FILE_PATH_LIST", new JSONArray(filePathList).toString());
                    // The lists are stored as JSON array strings.
                    editor.apply();
                } catch (ExecutionException e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch ExecutionException: " + e.toString());
                    handleExceptionVerId(sp, editor);
                } catch (InterruptedException e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch InterruptedException: " + e.toString());
                    handleExceptionVerId(sp, editor);
                } catch (Exception e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch Exception: " + e.toString());
                    handleExceptionVerId(sp, editor);
                }
            }
        }).start();
    }

    /**
     * Downloads list-bottom images and stores paths, links and jump data; any error hides the list
     * ad and steps the version back.
     */
    private void saveListBottomAD(AdResponse.AdInfo adInfo, SharedPreferences sp, SharedPreferences.Editor editor) {
        LogUtil.d("AdsInfoService", "saveListBottomAD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> imageList = adInfo.getImage();
                    ArrayList<String> filePathList = new ArrayList<>();
                    if (imageList != null) {
                        LogUtil.i("AdsInfoService", "saveListBottomAD images: " + imageList.toString());
                        for (int i = 0; i < imageList.size(); i++) {
                            String filePath = saveImage(sp, imageList.get(i));
                            filePathList.add(filePath);
                            LogUtil.i("AdsInfoService", "saveListBottomAD list filePath: " + filePath);
                        }
                    }
                    LogUtil.i("AdsInfoService", "saveListBottomAD filePaths: " + filePathList.toString());
                    String link = adInfo.getLink();
                    ArrayList<Integer> jumpTypeList = adInfo.getJumptype();
                    ArrayList<String> jumpLinkList = adInfo.getJumplink();
                    int duration = adInfo.getDuration();
                    LogUtil.i("AdsInfoService", "saveListBottomAD link: " + link);
                    // jumpTypeList and jumpLinkList must be present; a null one throws here and
                    // takes the error path.
                    LogUtil.i("AdsInfoService", "saveListBottomAD jumpType: " + jumpTypeList.toString());
                    LogUtil.i("AdsInfoService", "saveListBottomAD jumpLink: " + jumpLinkList.toString());
                    LogUtil.i("AdsInfoService", "saveListBottomAD duration = " + duration);
                    // The list ad is enabled only after every image was saved.
                    editor.putBoolean("AD_LIST_SHOW", true);
                    editor.putInt("AD_LIST_SHOW_DURATION", adInfo.getDuration());
                    editor.putString("AD_LIST_FILE_URI_LIST", new JSONArray(imageList).toString());
                    editor.putString("AD_LIST_FILE_PATH_LIST", new JSONArray(filePathList).toString());
                    editor.putString("AD_LIST_LINK", link);
                    editor.putString("AD_LIST_JUMP_TYPE_LIST", new JSONArray(jumpTypeList).toString());
                    editor.putString("AD_LIST_JUMP_LINK_LIST", new JSONArray(jumpLinkList).toString());
                    editor.apply();
                } catch (ExecutionException e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch ExecutionException: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                } catch (InterruptedException e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch InterruptedException: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                } catch (Exception e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch Exception: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                }
            }
        }).start();
    }

    /**
     * Builds a purchase page request for the device and fetches its link; without network only a
     * toast is shown.
     */
    public void goToNewCloudStoragePurchasePage(final Activity activity, final int deviceID) {
        LogUtil.i("CloudClicked", "goToNewCloudStoragePurchasePage deviceID = " + deviceID);
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            H5PayInfo h5PayInfo = new H5PayInfo();
            h5PayInfo.setJumpLevel(2);
            h5PayInfo.setNewCloudStorage(true);
            h5PayInfo.setRenew(false);
            h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
            h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
            h5PayInfo.setType("new-disk");
            h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
            h5PayInfo.setRenewID(0);
            h5PayInfo.setDid(deviceID);
            h5PayInfo.setIapVer(0);
            startGetH5PayLink(activity, h5PayInfo);
        } else {
            showToast(this.getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * On success the secondary store link is saved and the web page opens; failures only close the
     * loading dialog.
     */
    private void startGetH5PayLink(final Activity activity, H5PayInfo h5PayInfo) {
        LogUtil.d("CloudClicked", "startGetH5PayLink");
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLink();
            }
        });
        OkHttpUtil.getH5PayLink(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("CloudClicked", "getH5PayLink onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("CloudClicked", "getH5PayLink onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    // A cancelled call is silent; an empty body counts as failure.
                    if (call.isCanceled() || TextUtils.isEmpty(responseData)) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    } else {
                        LogUtil.d("CloudClicked", "getH5PayLink onResponse responseData: " + responseData);
                        try {
                            JSONObject cloudStorageH5PayLink = new JSONObject(responseData);
                            int result = cloudStorageH5PayLink.getInt("result");
                            int errorCode = cloudStorageH5PayLink.getInt("error_code");
                            // Any non-zero result or error code is a failure.
                            if (result != 0 || errorCode != 0) {
                                sendFailureMsg(errorCode);
                            } else {
                                final String link = cloudStorageH5PayLink.getString("link");
                                //获取到专门为Google Play购买功能生成的支付链接
                                final String googlePlayPaymentLink = cloudStorageH5PayLink.getString("google_link");
                                SPUtil.setGooglePlayPaymentLink(activity, googlePlayPaymentLink);
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        H5PayActivity.actionStart(activity, link, 10);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            LogUtil.e("CloudClicked", "getH5PayLink onResponse catch exception: " + e.toString());
                            sendFailureMsg(-1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Failures only dismiss the loading dialog.
            private void sendFailureMsg(int error_code) {
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        });
    }


    /**
     * 跳转到设置页面-入口
     *
     * @param deviceInfo 相关设备
     */
    public void startGoToDeviceSettingPage(final DeviceInfo deviceInfo, final int SETTING_TYPE, final BaseActivity activity) {
        // Shows loading and starts a LoginThread with a new ID; cancelling the loading dialog
        // bumps the ID so the thread stops.
        LogUtil.d("login_setting_tag", "startGoToDeviceSettingPage settingType = " + SETTING_TYPE);
        if (deviceInfo != null) {
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    stopGoToDeviceSettingPage();
                }
            });
            // The new ID makes any older login thread stop at its next check.
            mLoginID++;
            mLoginThread = new LoginThread(mLoginID, deviceInfo, SETTING_TYPE, activity);
            mLoginThread.start();
        } else {
            LogUtil.e("login_setting_tag", "startGoToDeviceSettingPage deviceInfo is null!!");
        }
    }


    /**
     * 停止登陆设备的线程
     */
    private void stopGoToDeviceSettingPage() {
        // The ID bump stops the loop; interrupt only wakes a blocking call.
        mLoginID++;
        if (mLoginThread != null) {
            mLoginThread.interrupt();
        }
    }

    //双向对讲-》私有设备时退出“私有模式”
    private void exitPrivateMode(final DeviceInfo deviceInfo, final LoginHandle loginHandle, final int settingType, final BaseActivity activity, DeviceConfigInfo deviceConfigInfo) {
        // Turns private mode off (action 0) on a worker thread; on result 256 and protocol version
        // 3 or higher the configuration is loaded next.
        LogUtil.d("login_setting_tag", "exitPrivateMode() called");
        showLoadingDialog(false, "", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                privateModeInfo.setAction(0);
                // Runs on the worker thread because the device call blocks.
                final int result = DevicePrivateControlSetting.setPrivateControlConfig(deviceInfo, loginHandle, privateModeInfo);
                LogUtil.d("login_setting_tag", "exitPrivateMode result = " + result);
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // 256 is success; lower protocol versions stop after leaving private mode.
                        if (result == 256) {
                            //退出隐私模式成功
                            if (loginHandle.getVersion() >= 3) {
                                // The loading dialog is shown again for the configuration read.
                                showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        stopDeviceConfigureManagerThread();
                                    }
                                });
                                startDeviceConfigureManagerThread(deviceInfo, loginHandle, settingType, activity, deviceConfigInfo);
                            }

                        } else {
                            showToast(R.string.str_operation_failed);
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * 创建并启动线程获取设备的sdk3信息
     *
     * @param deviceInfo      当前设备的信息
     * @param loginHandle     设备登录句柄
     * @param SETTING_TYPE    点击进入之后需要立即进入的设置类型
     * @param activity        当前界面
     * @param deviceConfigure 设备配置信息
     */
    private void startDeviceConfigureManagerThread(DeviceInfo deviceInfo, LoginHandle loginHandle, int SETTING_TYPE, BaseActivity activity, DeviceConfigInfo deviceConfigure) {
        LogUtil.i("login_setting_tag", "startDeviceConfigureManagerThread");
        if (deviceInfo != null) {
            // The human detection config cached for the previous device is cleared so it is not
            // shown for this one.
            if (GlobalDefines.sDeviceConfigure != null) {
                //清除上次缓存的人形检测配置
                GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
            }
            // The new ID makes an older configuration thread drop its result.
            mGetDeviceConfigureManagerThreadID++;
            // Cleared until the new read succeeds.
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = false;
            mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mGetDeviceConfigureManagerThreadID, deviceInfo, loginHandle, SETTING_TYPE, activity, deviceConfigure);
            mGetDeviceConfigureManager.start();
        } else {
            LogUtil.i("login_setting_tag", "startDeviceConfigureManagerThread deviceInfo is null!!");
        }
    }

    /**
     * Subclass hook run at the end of onCreate with the saved state and launch intent.
     */
    protected abstract void doInOnCreateMethod(Bundle savedInstanceState, Intent intent);

    protected abstract void onClicked(View view);

    protected abstract int[] bindClickId();


    /**
     * No action after the user accepts the rationale.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    /**
     * Bumps the ID and interrupts the running thread, if any.
     */
    private void stopDeviceConfigureManagerThread() {
        LogUtil.i("login_setting_tag", "stopDeviceConfigureManagerThread");
        mGetDeviceConfigureManagerThreadID++;
        if (mGetDeviceConfigureManager != null)
            mGetDeviceConfigureManager.interrupt();
    }

    /**
     * The thread reports to the given handler with message 10179.
     */
    public void startSetPanoThread(Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle, DeviceConfigInfo configureInfo, Bundle bundle) {
        mSetPanoThreadID++;
        mSetPanoThread = new SetPanoThread(mSetPanoThreadID, handler, deviceInfo, loginHandle, configureInfo, bundle);
        mSetPanoThread.start();
    }

    public void stopSetPanoThread() {
        // Bumping the ID makes a running thread return at its next check.
        mSetPanoThreadID++;
        if (mSetPanoThread != null) {
            mSetPanoThread.interrupt();
            mSetPanoThread = null;
        }
    }

    /**
     * Touch alarm values 1 and 3 support custom alarm audio.
     */
    private boolean isSupportCustomAlarmAudio(LoginHandle mLoginHandle) {
        return mLoginHandle.getTouchAlarm() == 1 || mLoginHandle.getTouchAlarm() == 3;
    }

    /**
     * getIdentifier returns 0 when the dimension is missing, and getDimensionPixelSize then
     * throws.
     */
    public int getStatusBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);    //获取状态栏高度
    }

    /**
     * Returned in pixels; onCreate compares it with 20 dp.
     */
    public int getNavigationBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);    //获取导航栏高度
    }

    //扫描兑换码
    public void goToScanExchangeCode(Context from, String jsonStr, int requestCode) {
        // Defaults are scanner type 6 with code type new_cloud_free and no device; bad or empty
        // JSON keeps them.
        int scannerType = 6;
        int deviceId = 0;
        String codeType = "new_cloud_free";
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i("exchange_code_tag", "goToScanExchangeCode checkPermissionCamera data: " + jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A disk code with ver above 1 keeps the default types but takes the device ID;
                // ver 1 uses scanner type 2 and code disk; a summary code uses type 7, ai_free and
                // its device ID.
                switch (jsonObject.getString("type")) {
                    case "disk":
                        int version = jsonObject.getInt("ver");
                        if (version > 1) {
                            codeType = "new_cloud_free";
                            deviceId = jsonObject.getInt("device_id");
                        } else if (version == 1) {
                            scannerType = 2;
                            codeType = "disk";
                        }
                        break;
                    case "summary":
                        scannerType = 7;
                        deviceId = jsonObject.getInt("device_id");
                        codeType = "ai_free";
                        break;
                }
            } catch (JSONException e) {
                LogUtil.e("exchange_code_tag", "goToScanExchangeCode checkPermissionCamera catch exception: " + e.toString());
            }
        }
        LogUtil.i("exchange_code_tag", "goToScanExchangeCode scannerType = " + scannerType + ", deviceId = " + deviceId + ", codeType: " + codeType);
        // The scanner returns its result through onActivityResult with the caller's request code.
        Intent intent = new Intent(from, CaptureActivity.class);
        intent.putExtra("KEY_SCANNER_TYPE", scannerType);
        intent.putExtra("KEY_EXCHANGE_DEVICE_ID", deviceId);
        intent.putExtra("KEY_QR_CODE_TYPE", codeType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从AndroidSDK15适应, 自行下拉控制padding
     */
    public void setRootViewPaddingVerticalForAndroid15(View rootView, boolean isSetTopPaddingFlag, boolean isSettBottomPaddingFlag) {
        // Only API 35 and later, where content draws edge to edge, get insets padding.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        if (rootView == null)
            return;

        // In landscape only right padding for the side bars is set; in portrait top padding for
        // the status bar and bottom padding for the navigation bar, each by its flag. The sizes
        // are also stored in the static fields.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                mStatusHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                mNavBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Width adds left and right because the bar can sit on either side.
                mNavBarWidth = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).left + windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).right;
                LogUtil.d(TAG, "onApplyWindowInsets: \nmStatusHeight = " + mStatusHeight +
                        "\nmNavBarHeight = " + mNavBarHeight + "\nmNavBarWidth = " + mNavBarWidth);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int margin = isSettBottomPaddingFlag ? mNavBarWidth : 0;
                    rootView.setPadding(0, 0, margin, 0);
                } else {
                    int margin1 = isSetTopPaddingFlag ? mStatusHeight : 0;
                    int margin2 = isSettBottomPaddingFlag ? mNavBarHeight : 0;
                    rootView.setPadding(0, margin1, 0, margin2);
                }
                // Insets are returned unconsumed so child views still see them.
                return windowInsets;
            }
        });
    }

    /**
     * 从AndroidSDK15适应, 控制状态栏颜色
     */
    public void setStatusBarTextColor(View rootView, boolean isDarkTextColorFlag) {
        // Only API 35 and later change the status bar icon colour here.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        if (rootView == null)
            return;
        final WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(rootView);
        if (insetsController == null)
            return;
        // true gives dark status bar icons for light backgrounds.
        insetsController.setAppearanceLightStatusBars(isDarkTextColorFlag);
    }

    /**
     * Does nothing when binding is null.
     */
    public void setRootViewBackgroundDrawable(int id){
        if(binding != null){
            binding.getRoot().setBackground(getResources().getDrawable(id));
        }
    }

    public void setRootViewBackgroundColor(int id){
        if(binding != null){
            binding.getRoot().setBackgroundColor(getResources().getColor(id));
        }
    }

    /**
     * Lets worker threads reach the outer activity, as SetPanoThread does for SettingLogin.
     */
    protected Activity activity() {
        return this;
    }


    /**
     * 刷新正在显示的聊天设备选择对话框
     */
    public void notifyImDialog() {
        // Refreshes the IM device picker while it is showing.
        if (imSelectDeviceDialog != null && imSelectDeviceDialog.isShowing()) {
            imSelectDeviceDialog.refreshData();
        }
    }

    /**
     * 聊天点击事件
     */
    public void onImEntryClick(int imSwitchIndex) {
        LogUtil.i(TAG, "onImEntryClick imSwitchIndex=" + imSwitchIndex);
        // One chat target opens directly; otherwise a picker is shown, and its choice opens the
        // chat.
        List<ImInfo> imInfos = ImManager.getInstance(this).getImInfoList(imSwitchIndex);
        if (imInfos.size() == 1) {
            onImClick(imSwitchIndex, imInfos.get(0).getImDeviceInfo().getDid());
        } else {
            imSelectDeviceDialog = new ImSelectDeviceDialog(this, imSwitchIndex, (dialog, selectDeviceInfo) -> {
                onImClick(imSwitchIndex, selectDeviceInfo.getImDeviceInfo().getDid());
            });
            imSelectDeviceDialog.show();
        }
    }

    /**
     * 打开聊天界面
     */
    public void onImClick(int imSwitchIndex, String did) {
        LogUtil.i(TAG, "onImClick imSwitchIndex=" + imSwitchIndex + ",did=" + did);
        // An empty device ID does nothing.
        if (TextUtils.isEmpty(did)) {
            return;
        }
        // Cancelling loading cancels the chat link request.
        showLoadingDialog(false, "", () -> {
            ImManager.getInstance(this).cancelGetImChatLink();
        });
        new Thread(() -> {
            // The network check pings, so it runs on a new thread.
            if (!PingNetworkAvailable.getInstance().checkNetAvailable()) {
                LogUtil.e(TAG, "onImClick network unavailable");
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(() -> {
                        dismissLoadingDialog();
                        showToast(R.string.str_no_network, Toast.LENGTH_SHORT);
                    });
                }
                return;
            }
            ImManager.getInstance(this).getImChatLink(this, imSwitchIndex, did, new ImManager.ImChatLinkCallback() {
                @Override
                public void onSuccess(String url) {
                    if (mBaseActivityHandler != null) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            Intent intent = new Intent(BaseActivity.this, H5ImActivity.class);
                            intent.putExtra("LINK", url);
                            startActivity(intent);
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtil.e(TAG, "onImClick error: errorCode=" + code + ", msg=" + msg);
                    if (mBaseActivityHandler != null) {
                        mBaseActivityHandler.post(() -> {
                            // Error code 3 leaves the loading dialog open; other codes close it
                            // and show a toast.
                            if (code != 3) {
                                dismissLoadingDialog();
                                mBaseActivityHandler.post(() -> {
                                    showToast(R.string.common_network_error_tips);
                                });
                            }
                        });
                    }
                }
            });
        }).start();
    }

    /**
     * 添加聊天
     */
    public void addImInfo(String did, int platformType, String model, int subProductId) {
        // Adds a chat entry: type 1 for a device in the list, type 2 for one not in it, which
        // needs a non-zero platformType; shared devices are skipped.
        if (TextUtils.isEmpty(did)) {
            return;
        }
        DeviceInfo deviceInfo = null;
        // A non-numeric did makes parseInt throw; the catch logs and deviceInfo stays null.
        try {
            deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(Integer.parseInt(did));
        } catch (Exception e) {
            LogUtil.e(TAG, "addImInfo e=" + e);
        } finally {
            // The checks run in finally, so a bad did ends the same way as an unknown device.
            if (deviceInfo == null) {
                //不在设备列表中
                if (platformType == 0) {
                    return;
                }
            } else if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                //在设备列表中，分享的设备过滤掉
                return;
            }
            int type = deviceInfo != null ? 1 : 2;
            // Reached with platformType 0 only when deviceInfo is not null, since a null device
            // with 0 returned above.
            if (platformType == 0) {
                platformType = deviceInfo.getPlatformType();
            }
            String name = deviceInfo == null ? "" : deviceInfo.getStrName();
            String deviceModel = deviceInfo == null ? "" : deviceInfo.getModel();
            int deviceSubProductId = deviceInfo == null ? 0 : deviceInfo.getSubProductId();
            if (model == null) {
                model = "";
            }
            ImDeviceInfo imDeviceInfo = new ImDeviceInfo(platformType, did, name, deviceModel, deviceSubProductId, model, subProductId);
            ImInfo imInfo = new ImInfo(type, imDeviceInfo);
            // The entry is added as a one-item map with the second flag false.
            ImManager.getInstance(this).addImInfos(Map.of(did, imInfo), false);
        }
    }


    /**
     * 保存图片到相册
     */
    public void saveQrCode(int type, String deviceId, String deviceName) {
        // Type 1 builds the device QR code and type 2 the share QR code; any other type saves
        // nothing and reports failure.
        Bitmap bitmap = null;
        switch (type) {
            case 1:
                // 生成设备二维码
                bitmap = QRCodeUtils.generateDeviceQrCodeBitmap(this, deviceId, deviceName);
                break;
            case 2:
                bitmap = QRCodeUtils.generateShareQrCodeBitmap(this, deviceId, deviceName);
                break;
        }
        // Needs both a bitmap and an image folder that exists or could be created.
        if (bitmap != null && checkImageDir()) {
            String imagePath = GlobalDefines.getImageFilePath();
            LogUtil.i(TAG, new Object[]{"saveQrCode: imagePath=" + imagePath});
            // Name is a 17-digit local timestamp, an underscore, the device ID and .jpg.
            String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis()) + "_" + deviceId + ".jpg";
            String filePath = imagePath + File.separator + name;
            // On success the file is registered with the media store; the result toasts are
            // posted, so this can run off the UI thread.
            if (LocalFileUtils.SaveBitmapToDisk(bitmap, filePath)) {
                GlobalDefines.updateMediaStore(this, new String[]{filePath});
                mBaseActivityHandler.post(() -> {
                    showToast(R.string.save_success);
                });
            } else {
                LogUtil.e(TAG, "saveQrCode: failed save");
                mBaseActivityHandler.post(() -> {
                    showToast(R.string.save_fail);
                });
            }
        } else {
            mBaseActivityHandler.post(() -> {
                showToast(R.string.save_fail);
            });
            LogUtil.e(TAG, "saveQrCode: failed bitmap = " + bitmap);
        }
        // The bitmap is recycled whatever the outcome.
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                LogUtil.e(TAG, "saveQrCode: failed recycle bitmap");
            }
        }
    }

    /**
     * 门铃来电接听倒计时，超时后停止铃声并关闭悬浮窗
     */
    private class DoorBellCountTimer extends CountDownTimer {
        /**
         * Held weakly so the running countdown does not keep the activity.
         */
        private WeakReference<BaseActivity<?>> mWeakReference;

        public DoorBellCountTimer(BaseActivity<?> activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.i("DoorBellMsgTAG", "onTick millisUntilFinished = " + millisUntilFinished);
            BaseActivity<?> activity = mWeakReference.get();
            if (activity != null) {
                // The time left is stored for the call page opened from the window.
                activity.mRemainTime = millisUntilFinished;
            }
        }

        @Override
        public void onFinish() {
            LogUtil.i("DoorBellMsgTAG", "onFinish \u63a5\u542c\u8d85\u65f6\uff0c\u4e3b\u52a8\u5173\u95ed");
            BaseActivity<?> activity = mWeakReference.get();
            // At timeout the ringtone stops, the window closes and the doorbell flag is released;
            // no call page opens.
            if (activity != null) {
                activity.stopPlayBell();
                activity.releaseBellPlayer();
                activity.removeFloatView();
                BaseActivity.isShowingDoorbellCall = false;
            }
        }
    }

    private class LoginThread extends Thread {

        /**
         * This thread's generation; the run loop stops when mLoginID moves on.
         */
        private int mLoginThreadID;
        private DeviceInfo mDeviceInfo;
        /**
         * Handle of the latest attempt, read after the loop to decide the failure path.
         */
        private LoginHandle mLoginHandle = null;
        private WeakReference<BaseActivity> mWeakReference;
        private int mSettingType;

        public LoginThread(int loginThreadID, DeviceInfo deviceInfo, int settingType, BaseActivity activity) {
            mLoginThreadID = loginThreadID;
            mDeviceInfo = deviceInfo;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Login condition info is cleared before the attempts.
            InfoCollectManager.clearLoginConditionsInfo();
            LogUtil.i("login_setting_tag", "LoginThread mLoginThreadID = " + mLoginThreadID + "\nmLoginID = " + mLoginID);
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            // Up to three attempts while this thread is current. Example: result 1103 fetches a
            // new key and loops; 256 posts the next step and returns; other results just retry.
            for (int i = 0; i < 3 && mLoginID == mLoginThreadID; i++) {
                LogUtil.i("login_setting_tag", "LoginThread settingLogin");
                DeviceConfigInfo deviceConfigInfo = null;

                // pver 5 and up log in through MQTT and also return the configuration, which the
                // configuration thread reuses.
                if (mDeviceInfo.getPver() >= 5) {
                    LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.settingLoginFromMq(activity, mDeviceInfo);
                    deviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                    mLoginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                } else {
                    mLoginHandle = Functions.settingLogin(activity, mDeviceInfo);
                }

                final DeviceConfigInfo finalDeviceConfigInfo = deviceConfigInfo;
                // Stopped during login: the dialog closes and no toast is shown.
                if (mLoginID != mLoginThreadID) {
                    dismissLoadingDialog();
                    return;
                }

                if ((mLoginHandle != null)) {
                    // 256: login succeeded
                    if (mLoginHandle.getnResult() == 256){
                        LogUtil.d("login_setting_tag", "LoginThread 登录成功");
                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An old-platform device still using the fixed admin user with
                                    // an empty password is refused.
                                    if (mLoginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword())) {
                                        LogUtil.e("login_setting_tag", "pwd empty");
                                        showToast(R.string.str_operation_failed);
                                        dismissLoadingDialog();
                                        return;
                                    }

                                    // A device in private mode asks first; confirm leaves private
                                    // mode, cancel does nothing.
                                    if (GlobalDefines.isSupportPrivateMode((mLoginHandle)) && GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode())) {
                                        LogUtil.e("login_setting_tag", "Private Mode");
                                        dismissLoadingDialog();
                                        mPrivateModeTipsDialog = new CommonBottomDialog(activity).setContentText(R.string.private_mode_opening_tips).setCancelText(R.string.str_cancel).setConfirmText(R.string.str_confirm).setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                            @Override
                                            public void onClickConfirm() {
                                                mPrivateModeTipsDialog.dismiss();
                                                exitPrivateMode(mDeviceInfo, mLoginHandle, mSettingType, activity, finalDeviceConfigInfo);
                                            }

                                            @Override
                                            public void onClickCancel() {
                                            }
                                        });
                                        mPrivateModeTipsDialog.show();
                                    } else {
                                        // Otherwise loading is shown again and the configuration
                                        // read starts.
                                        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                stopDeviceConfigureManagerThread();
                                            }
                                        });
                                        startDeviceConfigureManagerThread(mDeviceInfo, mLoginHandle, mSettingType, activity, finalDeviceConfigInfo);
                                    }
                                }
                            });
                        }
                        // Returns so the failure toast below is not shown.
                        return;
                    }else if(mLoginHandle.getnResult() == 1103){
                        // the device's public key has expired: fetch a new one before the next attempt
                        LogUtil.d("login_setting_tag", "LoginThread 新平台设备登录失败，公钥过期");
                        // The key is fetched only while this thread is still current.
                        if(mDeviceInfo != null && mLoginID == mLoginThreadID){
                            LockObj lockObj = new LockObj();
                            OkHttpUtils.getDevicePKey(mDeviceInfo.getnDevID(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.d("login_setting_tag", "LoginThread-getDevicePKey-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    lockObj.notifyUnlock();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtil.d("login_setting_tag", "LoginThread-getDevicePKey-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                    String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                    if(pKey != null && mDeviceInfo != null){
                                        mDeviceInfo.setpKey(pKey);
                                    }
                                    lockObj.notifyUnlock();
                                }
                            });
                            // Waits up to 30 s for the key request to unlock before the next
                            // attempt.
                            lockObj.waitLock(30 * 1000L);
                        }
                    }
                }
            }

            // Only logs; the failure toast follows either way.
            if (mLoginHandle == null || mLoginHandle.getnResult() == -257){
                LogUtil.i("login_setting_tag", "LoginThread 登录失败 error code -257");
            }

            // Reached after every attempt fails.
            if (mBaseActivityHandler != null) {
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.str_operation_failed);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    private class DeviceConfigureManagerThread extends Thread {

        private int mThreadID;
        private LoginHandle mLoginHandle;
        private DeviceInfo info;
        private WeakReference<BaseActivity> mWeakReference;
        private int mSettingType;
        private DeviceConfigInfo deviceConfigInfo;
        /**
         * Up to two configuration reads when the device answers -276.
         */
        private int runCount = 2;

        /**
         * Overload without a preloaded configuration, which then stays null and is read from the
         * device.
         */
        public DeviceConfigureManagerThread(int threadID, DeviceInfo info, LoginHandle loginHandle, int settingType, BaseActivity activity) {
            mThreadID = threadID;
            this.info = info;
            mLoginHandle = loginHandle;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
        }

        public DeviceConfigureManagerThread(int threadID, DeviceInfo info, LoginHandle loginHandle, int settingType, BaseActivity activity, DeviceConfigInfo deviceConfigInfo) {
            mThreadID = threadID;
            this.info = info;
            mLoginHandle = loginHandle;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
            this.deviceConfigInfo = deviceConfigInfo;
        }

        @Override
        public void run() {
            // Without the activity the failure toast is posted and the thread ends.
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread activity is null!!!");
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.str_operation_failed);
                            dismissLoadingDialog();
                        }
                    });
                }
                return;
            }
            // Protocol below 3 skips reading: the settings page opens only when a configuration is
            // already cached.
            if (mLoginHandle != null && mLoginHandle.getVersion() < 3) {
                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread  旧协议设备");
                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                    if (mLoginHandle != null) {
                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (GlobalDefines.sDeviceConfigure != null) {
                                        dismissLoadingDialog();
                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, mSettingType, mLoginHandle);
                                    }
                                }
                            });
                        }
                    }
                }
                return;
            } else {
                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread mThreadID = " + mThreadID + "\nmGetDeviceConfigureManagerThreadID = " + mGetDeviceConfigureManagerThreadID);
                // A newer thread or an interrupt skips the read.
                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                    DeviceConfigInfo deviceConfigInfo = this.deviceConfigInfo;
                    if (GlobalDefines.sDeviceConfigure != null) {
                        GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                    }
                    // A configuration passed in from the MQTT login is used as it is.
                    if (deviceConfigInfo == null) {
                        // Old-platform devices need a successful login; new-platform devices read
                        // with the new-platform call.
                        if (mLoginHandle == null || mLoginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            if (mLoginHandle != null && (mLoginHandle.getnResult() == 256)) {
                                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新协议设备");
                                // -276: log in again and retry reading the configuration
                                for (int i = 0; i < runCount; i++) {
                                    // Example: a first read returning -276 logs in again and reads
                                    // once more; any other result ends the loop.
                                    deviceConfigInfo = DeviceConfigSetting.getDeviceConfigure(info, mLoginHandle);
                                    if (deviceConfigInfo == null || deviceConfigInfo.getnResult() != -276) {
                                        break;
                                    }
                                    try {
                                        mLoginHandle = Functions.SettingLogin(info, activity);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread catch exception: " + e.toString());
                                    }
                                }
                            } else {
                                // A login that did not succeed fails here and returns.
                                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread LoginHandle 不符合");
                                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                                    if (mLoginHandle != null) {
                                        LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread  新设备 - 2");
                                        showToast(R.string.str_operation_failed);
                                        dismissLoadingDialog();
                                    }
                                }
                                return;
                            }
                        } else {
                            // New-platform devices use the new-platform read.
                            LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新平台设备");
                            deviceConfigInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(info, mLoginHandle);
                        }
                    }

                    // A newer thread or an interrupt discards the result.
                    if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                        if (deviceConfigInfo != null) {
                            LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新设备 - 3" + " result = " + deviceConfigInfo.getnResult());
                            // On 256 the configuration is cached globally, then panorama presets
                            // are set or the settings page opens.
                            if (deviceConfigInfo.getnResult() == 256) {
                                GlobalDefines.sIsGetDeviceConfigureManager = false;
                                GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
                                GlobalDefines.sDeviceConfigure = deviceConfigInfo;

                                // Domestic old-platform panorama bulbs get presets first;
                                // SetPanoThread reports to this activity's handler with 10179.
                                if (!GlobalConfiguration.sIsOversea && info.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (info.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(mLoginHandle))) {
                                    info.setPanoBulb(true);
                                    DeviceManager.getInstance().setPanoBulb(info.getnDevID(), true);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_LOGIN_SETTING_TYPE", mSettingType);
                                    // The setting type rides along in the bundle so the receiver
                                    // can open the right page afterwards.
                                    activity.startSetPanoThread(activity.mBaseActivityHandler, info, mLoginHandle, deviceConfigInfo, bundle);
                                } else {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(() -> {
                                            dismissLoadingDialog();

                                            // setting type 1 opens the alarm page: 13 for the V3 alarm config, 1 otherwise
                                            if (mSettingType == 1) {
                                                if (GlobalDefines.sDeviceConfigure != null) {
                                                    dismissLoadingDialog();

                                                    if (GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo() != null) {
                                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, 13, mLoginHandle);
                                                    } else {
                                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, 1, mLoginHandle);
                                                    }
                                                }
                                            } else {
                                                // Other setting types open the page directly.
                                                DeviceConfigSettingActivity.actionStart(activity, info, 0, mSettingType, mLoginHandle);
                                            }
                                        });

                                    }
                                }
                                return;
                            }
                        }
                    } else {
                        LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread 新设备 - 3 else");
                    }
                } else {
                    LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread is run break!!!");
                }
            }
            // Any path that did not return above ends with a failure toast.
            if (mBaseActivityHandler != null) {
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.str_operation_failed);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    private class CheckDoorBellMsgThread extends Thread {

        /**
         * Generation of this polling thread.
         */
        private int mThreadID;
        private WeakReference<BaseActivity> mWeakReference;

        public CheckDoorBellMsgThread(int threadID, BaseActivity activity) {
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Without the activity there is nothing to poll.
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            // Loops while its ID is current and it is not interrupted, sleeping 5 s between
            // passes.
            while (mThreadID == mCheckDoorBellMsgThreadID && !interrupted()) {
                if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                    // The buffer is created once and refilled on every pass.
                    if (allDeviceListData == null) {
                        allDeviceListData = new ArrayList<>();
                    }
                    if (allDeviceListData.size() > 0) {
                        allDeviceListData.clear();
                    }
                    // A snapshot of the device list, so changes during the pass do not affect it.
                    allDeviceListData.addAll(DeviceManager.getInstance().getDeviceList());
                    LogUtil.i("DoorBellMsgTAG", "CheckDoorBellMsgThread allDeviceListData size = " + allDeviceListData.size());
                    for (DeviceInfo deviceInfo : allDeviceListData) {
                        if (deviceInfo != null) {
                            // Only doorbell models are checked.
                            if (GlobalDefines.isDoorBellDevice(deviceInfo.getDeviceModel())) {
                                checkDoorbellLatestMsg(deviceInfo);
                            }
                        }
                    }
                } else {
                    LogUtil.e("DoorBellMsgTAG", "device list is empty");
                }
                try {
                    // An interrupt during sleep is caught, which clears the interrupted flag; the
                    // ID check is what reliably ends the loop.
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.e("DoorBellMsgTAG", "CheckDoorBellMsgThread exception: " + e.toString());
                }
            }
        }
    }

    // Worker that logs in to a device and applies the panorama alarm, light and sensitivity presets,
    // retrying up to runCount times and reporting the outcome through the handler.
    private class SetPanoThread extends Thread {
        /**
         * Log tag of this thread.
         */
        private String TAG;
        private Bundle mBundle;
        private Handler mHandler;
        private int mThreadId;
        private DeviceInfo mDeviceInfo;
        private LoginHandle mLoginHandle;
        private DeviceConfigInfo mDeviceConfigInfo;
        /**
         * Attempts left, starting at 2.
         */
        private int runCount;

        public SetPanoThread(int threadId, Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle,
                             DeviceConfigInfo deviceConfigInfo, Bundle bundle) {
            TAG = "SetPanoThread";
            runCount = 2;
            mThreadId = threadId;
            mHandler = handler;
            mDeviceInfo = deviceInfo;
            mLoginHandle = loginHandle;
            mDeviceConfigInfo = deviceConfigInfo;
            mBundle = bundle;
        }

        @Override
        public void run() {
            int alarmChanged;
            AlarmConfigInfo alarmConfigInfo;
            // The message starts as a failure (10001, -257); the loop repeats while it still holds
            // those values and attempts remain.
            Message obtainMessage = mHandler.obtainMessage();
            obtainMessage.what = 10179;
            obtainMessage.arg1 = 10001;
            obtainMessage.arg2 = -257;
            // Example: attempt 1 fails login with -257 and loops; attempt 2 succeeds and sets
            // 10000. A -276 reply clears the handle so the next pass logs in, but it also uses an
            // attempt.
            while (obtainMessage.arg1 == 10001 && obtainMessage.arg2 == -257 && runCount > 0) {
                LogUtil.d(TAG, "SetPanoThread-run: arg1=" + obtainMessage.arg1 + ",arg2=" + obtainMessage.arg2 + ",runCount=" + runCount);
                runCount--;
                // A missing or failed handle logs in again before any device call.
                if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                    try {
                        mLoginHandle = Functions.SettingLogin(mDeviceInfo, BaseActivity.this.activity());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "SetPanoThread-run: SettingLogin e=" + e);
                    }
                }
                LogUtil.d(TAG, "SetPanoThread-run: mLoginHandle=" + mLoginHandle);
                // A newer thread or an interrupt ends the run without sending a message.
                if (mThreadId != mSetPanoThreadID || interrupted()) {
                    return;
                }
                // A login failure code other than -257 goes into arg2 and ends the loop.
                if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                    obtainMessage.arg1 = 10001;
                    obtainMessage.arg2 = mLoginHandle != null ? mLoginHandle.getnResult() : -257;
                } else {
                    LogUtil.d(TAG, "SetPanoThread-run: version=" + mLoginHandle.getVersion());
                    // A configuration passed in with result 256 is reused instead of read again.
                    if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        mDeviceConfigInfo = DeviceConfigSetting.getDeviceConfigure(mDeviceInfo, mLoginHandle);
                    }
                    if (mThreadId != mSetPanoThreadID || interrupted()) {
                        return;
                    }
                    // -276 clears the handle so the next pass logs in again.
                    if (mDeviceConfigInfo != null && mDeviceConfigInfo.getnResult() == -276) {
                        // Session expired: log in again on the next pass
                        mLoginHandle = null;
                    } else if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        obtainMessage.arg1 = 10001;
                        obtainMessage.arg2 = mDeviceConfigInfo != null ? mDeviceConfigInfo.getnResult() : -257;
                    } else {
                        // Alarm presets: main switch on, motion alarm on, all-day schedule, every
                        // area on and alarm voice on.
                        alarmConfigInfo = mDeviceConfigInfo.getAlarmInfo();
                        if (alarmConfigInfo == null) {
                            LogUtil.e(TAG, "SetPanoThread-run: alarmConfigInfo=null");
                        } else {
                            LogUtil.d(TAG, "SetPanoThread-run: alarmConfigInfo=" + mDeviceConfigInfo.getAlarmInfo().toString());
                            // alarmChanged only marks that a field was changed, so setAlarmConfig
                            // is sent only when the device differs from the preset.
                            alarmChanged = 0;
                            // Only values that differ from the preset are changed, so
                            // setAlarmConfig runs only when something changed.
                            if (!alarmConfigInfo.isbMainAlarmSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 布撤防");
                                alarmConfigInfo.setbMainAlarmSwitch(true);
                                alarmChanged = 1;
                            }
                            if (!alarmConfigInfo.isbMotionAlarmSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 移动侦测报警");
                                alarmConfigInfo.setbMotionAlarmSwitch(true);
                                alarmChanged = 1;
                            }
                            // A custom schedule count other than 0 is reset to 0.
                            if (alarmConfigInfo.getCustomAlarmTimeNumber() != 0) {
                                LogUtil.d(TAG, "SetPanoThread-run: 时间段全天报警");
                                alarmConfigInfo.setCustomAlarmTimeNumber(0);
                                alarmChanged = 1;
                            }
                            // Every area entry that is not 1 is set to 1.
                            for (int i = 0; i < alarmConfigInfo.getAlarmAreaList().size(); i++) {
                                if (alarmConfigInfo.getAlarmAreaList().get(i).intValue() != 1) {
                                    if (alarmChanged == 0) {
                                        LogUtil.d(TAG, "SetPanoThread-run: 全区域报警");
                                        alarmChanged = 1;
                                    }
                                    alarmConfigInfo.getAlarmAreaList().set(i, 1);
                                }
                            }
                            if (!alarmConfigInfo.isbAlarmVoiceSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 提示音");
                                alarmConfigInfo.setbAlarmVoiceSwitch(true);
                                alarmChanged = 1;
                            }
                            // The changed config is sent to the device only when a field was
                            // changed.
                            if (alarmChanged != 0) {
                                alarmConfigInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, alarmConfigInfo, mLoginHandle);
                                if (alarmConfigInfo != null) {
                                    LogUtil.d(TAG, "SetPanoThread-run: setAlarmConfig=" + alarmConfigInfo);
                                }
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                // -276 clears the handle and loops to log in again.
                                if (alarmConfigInfo != null && alarmConfigInfo.getnResult() == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                // Any other non-256 result ends the attempt with that code.
                                if (alarmConfigInfo == null || alarmConfigInfo.getnResult() != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = alarmConfigInfo != null ? alarmConfigInfo.getnResult() : -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // Devices with custom alarm audio get speech player type 1.
                        if (isSupportCustomAlarmAudio(mLoginHandle) && mDeviceConfigInfo.getDeviceXParam() != null) {
                            LogUtil.d(TAG, "SetPanoThread-run: DeviceXParam=" + mDeviceConfigInfo.getDeviceXParam().toString());
                            if (mDeviceConfigInfo.getDeviceXParam().getnSpeechPlayerType() != 1) {
                                LogUtil.d(TAG, "SetPanoThread-run: 提示音类型");
                                final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                                final LockObj lockObj = new LockObj();
                                // Waits up to 5 s for the callback; a timeout leaves false and
                                // counts as a failure.
                                RemoteConfigUtils.StartSendCustomAlarmAudio(mLoginHandle, 1, "", resultCode -> {
                                    atomicBoolean.set(resultCode == 0);
                                    lockObj.notifyUnlock();
                                });
                                lockObj.waitLock(5000L);
                                if (!atomicBoolean.get()) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // White light presets apply when the device has a light timer or a
                        // non-zero alarm warn switch.
                        if (mDeviceConfigInfo != null && mDeviceConfigInfo.getWhiteLightInfo() != null && (GlobalDefines.isSupportLightTimer(mLoginHandle) || mDeviceConfigInfo.getWhiteLightInfo().getAlarmWarnSwitch() != 0)) {
                            LogUtil.d(TAG, "SetPanoThread-run: whiteLightInfo=" + mDeviceConfigInfo.getWhiteLightInfo().toString());
                            WhiteLightConfigInfo whiteLightInfo = mDeviceConfigInfo.getWhiteLightInfo();
                            // lightChanged plays the same changed-flag role for the light settings as
                            // alarmChanged does for the alarm.
                            int lightChanged = 0;
                            // Default action 0 puts the light in automatic mode.
                            if (whiteLightInfo.getDefaultAction() != 0) {
                                LogUtil.d(TAG, "SetPanoThread-run: 灯自动");
                                whiteLightInfo.setDefaultAction(0);
                                lightChanged = 1;
                            }
                            // A schedule with several entries, or one whose action is not 10, is
                            // cut to a single action-10 entry.
                            if (!whiteLightInfo.getActionData().isEmpty() && (whiteLightInfo.getActionData().size() > 1 || whiteLightInfo.getActionData().get(0).getAction() != 10)) {
                                LogUtil.d(TAG, "SetPanoThread-run: 关闭定时开灯");
                                whiteLightInfo.getActionData().get(0).setAction(10);
                                mDeviceConfigInfo.getWhiteLightInfo().setTotal(1);
                                lightChanged = 1;
                            }
                            // The light config is sent only when it changed; -276 logs in again
                            // and any other non-256 result ends the attempt.
                            if (lightChanged != 0) {
                                WhiteLightConfigInfo whiteLightResult = DeviceWhiteLightConfigSetting.setWhiteLightConfig(mDeviceConfigInfo.getnVersion(), mDeviceInfo, mLoginHandle, mDeviceConfigInfo.getWhiteLightInfo());
                                LogUtil.d(TAG, "SetPanoThread-run: setWhiteLightConfig=" + whiteLightResult);
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                if (whiteLightResult != null && whiteLightResult.getnResult() == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                if (whiteLightResult == null || whiteLightResult.getnResult() != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = whiteLightResult != null ? whiteLightResult.getnResult() : -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // A light sensitivity other than 0 is raised to 3.
                        if (mDeviceConfigInfo.getDeviceXParam() != null && mDeviceConfigInfo.getDeviceXParam().getnLightSensitivity() != 0) {
                            if (mDeviceConfigInfo.getDeviceXParam().getnLightSensitivity() != 3) {
                                LogUtil.d(TAG, "SetPanoThread-run: 灯光灵敏度高");
                                mDeviceConfigInfo.getDeviceXParam().setnLightSensitivity(3);
                                Object[] objArr2 = new Object[1];
                                // The param write returns a plain code, handled like the other
                                // results: -276 logs in again, other non-256 codes end the
                                // attempt.
                                int restCode = DeviceParamSetting.setDeviceParam(mDeviceInfo, mDeviceConfigInfo.getDeviceXParam(), mLoginHandle, false);
                                objArr2[0] = "SetPanoThread-run: setResultCode=" + restCode;
                                LogUtil.d(TAG, objArr2);
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                if (restCode == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                if (restCode != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = restCode;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // All presets applied: 10000 in both args ends the loop as success.
                        obtainMessage.arg2 = 10000;
                        obtainMessage.arg1 = 10000;
                    }
                }
            }
            // The device info and login handle are attached for the receiver.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            // The message goes out once, with success or the last failure code.
            mBundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
            mBundle.putParcelable("KEY_LOGIN_HANDLE", mLoginHandle);
            obtainMessage.setData(mBundle);
            mHandler.sendMessage(obtainMessage);
        }
    }

    /**
     * Holder for a list of exchange info objects, starting empty.
     */
    public static class MqExchangInfoList {
        private List<MqExchangeInfo> mqExchangeInfos = new ArrayList<>();

        public List<MqExchangeInfo> getMqExchangeInfos() {
            return mqExchangeInfos;
        }
    }
}
