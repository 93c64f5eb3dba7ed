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

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    /**
     * 页面消息处理，页面已结束时不再分发
     */
    private static class BaseActivityHandler extends Handler {
        private final WeakReference<BaseActivity<?>> activityRef;

        public BaseActivityHandler(BaseActivity<?> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity<?> activity = activityRef.get();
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
            if (activity == null)
                return;
            activity.handleBaseMessage(msg);
        }
    }

    private Handler mADHandler;
    protected Handler mBaseActivityHandler;
    /**
     * Timeout for a video call request, in milliseconds.
     */
    public static final long VIDEO_CALL_REQUEST_OVER_TIME = 10 * 1000L; // 10s

    public static final String MqttTAG = "MqttTAG";
    /**
     * Wrapped as a synchronized list so single add, get and size calls from different threads are
     * serialized.
     */
    public static List<MqttUrlInfo> mqttUrlInfos = Collections.synchronizedList(new ArrayList<>());
    public static boolean isNeedConnectMQ;
    public static int reRequestDelay;
    public static final long DELAY_MILLIS = 250L;
    private static final String KEY_IS_NEED_CONNECT_MQ = "KEY_IS_NEED_CONNECT_MQ";
    private static final String KEY_IS_NEED_CONNECT_NEW_MQ = "KEY_IS_NEED_CONNECT_NEW_MQ";
    private static final String SETTING_TAG = "login_setting_tag";
    public static boolean isStopOperation;
    public static boolean isSwitchBackground;
    public static boolean isUpdate = false;
    public static boolean isCommitting = false;
    public static int getSwitchFailure = 0;
    public static int eventReportFailure = 0;
    public static int mStatusHeight = 0;
    public static int mNavBarHeight = 0;
    public static int mNavBarWidth = 0;
    //引入版本更新服务相关
    private DownloadIntentService downloadIntentService;
    private UpdateProgressDialog updateProgressDialog;

    private ImSelectDeviceDialog imSelectDeviceDialog;

    private DeviceConfigureManagerThread mGetDeviceConfigureManager;
    private ObserverHelper.Observer mObserver;
    private SetPanoThread mSetPanoThread;
    private int mSetPanoThreadID;
    private SharedPreferences mSp = null;
    private SharedPreferences.Editor mEditor = null;
    private CommonPermissionDescriptionDialog mPermissionDescriptionDialog = null;
    private CommonPermissionDeniedDialog mPermissionDeniedDialog = null;
    private CommonPermissionDeniedDialog mPermissionPermanentlyDeniedDialog = null;
    public boolean isXiaoMi = false;
    public boolean isSystemSwitch = false;
    public long mOnPauseTimestamp = 0L;
    private int mCheckDoorBellMsgThreadID = 0;
    private long mRemainTime = 0L;
    private List<DeviceInfoWithAlarmMessage> allDeviceListData = null;
    private MediaPlayer mDoorBellPlayer = null;
    private DoorBellCountTimer mDoorbellTimer = null;
    private WindowManager windowManager = null;
    private View floatView = null;


    /**
     * The toast is posted through runOnUiThread so it is always shown from the main thread,
     * whatever thread reports the result.
     */
    private void registerMqCallback() {
        if ( //仅作为debug开发使用，不做用户提示功能
                GlobalConfiguration.sIsBetaMode &&
                        GlobalConfiguration.sIsShowDebugToast
        ) {
            MqExchangeMap.setICallMqSignalCallback(new ICallMqResultCallback() {
                @Override
                public void onCallMqResult(String tip) {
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
        super.onCreate(savedInstanceState);
        LogUtil.e("DoorBellMsgTAG", "onCreate isSwitchBackground = " + isSwitchBackground);
        // Static and shared by all pages, so creating any page clears the background flag for the
        // whole app.
        isSwitchBackground = false;
        // The theme is set before setContentView so the inflated views pick it up.
        if (BaseActivity.getDarkModeStatus(this)) { // 如果是深色模式
            setTheme(R.style.main_theme_dark);
            LogUtil.i("xdt_test_20200331", "main_theme_dark");
        } else {
            setTheme(R.style.main_theme_light);
            // setSystemUiVisibility replaces the whole flag set, so only the light navigation bar
            // flag remains after this call.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            LogUtil.i("xdt_test_20200331", "main_theme_light");
        }
        if (!(this instanceof HomePageActivity)) {
            // 设置状态栏字体黑色，需要在setContentView之前调用
            setSystemStatusBar();
            setSystemNavigationBarColor();
        } else {
            // 白色底黑色字体导航栏
            SystemStatusBar.setNavigationBarColor(this, getResources().getColor(R.color.ColorWhite));
        }
        LogUtil.d(getClass().getSimpleName(), " onCreate invoke");
        ActivityManager.getActivityManager().addActivity(this);
        //xiaomi手机判断
        String mobileBrand = android.os.Build.BRAND;
        // The brand comparison ignores case and treats both brand names as the same family.
        isXiaoMi = mobileBrand.equalsIgnoreCase("xiaomi") || mobileBrand.equalsIgnoreCase("redmi");
        LogUtil.i("SytemSwitchTest", "mobileBrand: " + mobileBrand + ", isXiaoMi = " + isXiaoMi);
        mOnPauseTimestamp = 0L;
        //软键盘弹出时平移布局，并始终隐藏
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Handle句柄
        mBaseActivityHandler = new BaseActivityHandler(this);
        mADHandler = new BaseADHandler(this);
        //视图绑定
        setViewBinging();
        // setViewBinging must assign binding, or this line throws.
        setContentView(binding.getRoot());
        //创建点击事件
        bingClick(bindClickId());

        //网络监听全局只需要注册一次
        if (NetworkChangeHelper.mNetworkListeners == null || NetworkChangeHelper.mNetworkListeners.isEmpty()) {
            LogUtil.d("MqttTAG", "NetworkChangeHelper Create");
            NetworkChangeHelper.register(this);
            NetworkChangeHelper.addListener(mNetworkListener);
        }
        // A navigation bar taller than 20 dp counts as visible. Shorter values, such as a gesture
        // bar, leave the flag false.
        if (getNavigationBarHeight() > DimenUtil.dp2pxInt(this, 20)) {
            LogUtil.d(TAG, "getNavigationBarHeight = " + getNavigationBarHeight() + " dp2px(20) = " + DimenUtil.dp2pxInt(this, 20));
            hasVisibleNavigationBar = true;
        }
        LogUtil.d(TAG, "hasVisibleNavigationBar  = " + hasVisibleNavigationBar);

        // Called last, so subclasses see the theme, binding, click handlers and network listener
        // already in place.
        doInOnCreateMethod(savedInstanceState, getIntent());


    }


    
    /**
     * Field initializers run before onCreate, so this starts false and is only ever set to true
     * above.
     */
    public boolean hasVisibleNavigationBar = false;
    
    

    /**
     * Listener for network changes. It does nothing while the app is in the background or the
     * network is lost; otherwise it brings the MQTT clusters in line with mqttUrlInfos and then
     * asks ImManager to check its connection.
     */
    public final NetworkChangeHelper.NetworkListener mNetworkListener = new NetworkChangeHelper.NetworkListener() {
        @Override
        public void onNetworkChange(boolean isAvailable, int networkType) {
            LogUtil.d("MqttTAG", "isNeedConnectMQ=" + isNeedConnectMQ + " isAppBackGround=" + GlobalDefines.isAppBackGround + " state=" + networkType + " NetworkChangeHelper.Network_Lost=" + NetworkChangeHelper.Network_Lost);
            // This early return also skips the ImManager check at the end, so that check only runs
            // when the app is in the foreground and the network is not lost.
            if (GlobalDefines.isAppBackGround || networkType == NetworkChangeHelper.Network_Lost)
                return;
            if (isNeedConnectMQ) {
                if (mSp == null)
                    mSp = SPUtil.getAppSharePreferences(getBaseContext());
                // This is the shared static list itself, not a copy, so the timer task sees
                // whatever mqttUrlInfos holds when it runs.
                List<MqttUrlInfo> tempMqttUrlList = mqttUrlInfos;
                if (!tempMqttUrlList.isEmpty()) {
                    // Each network change creates its own Timer, so several changes close together
                    // each schedule their own reconciliation pass on a timer thread, not the UI
                    // thread.
                    Timer delay = new Timer();
                    delay.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The delay for this run was read when it was scheduled, so this
                            // default of 3000 ms only applies to later schedules. The first run
                            // after a start with 0 fires at once.
                            if (reRequestDelay == 0)
                                reRequestDelay = 3000;
                            // With no clusters yet, each URL is appended in order, so the running
                            // position equals the cluster's index in the helper list.
                            if (MqttHelper.initiated().getMqttInfoList().isEmpty()) {
                                int position = 0;
                                for (MqttUrlInfo mqttUrlInfo : tempMqttUrlList) {
                                    MqttHelper.MqttHelperInfo tempMqInfo = new MqttHelper.MqttHelperInfo(mqttUrlInfo.getDeviceIdList(), mqttUrlInfo.getUrl());
                                    MqttHelper.initiated().getMqttInfoList().add(tempMqInfo);
                                    for (String deviceID : tempMqInfo.getDeviceIdList()) {
                                        // The device ID must be three prefix characters followed
                                        // by digits. For example "ABC1234" gives 1234. A remainder
                                        // that is not a number throws NumberFormatException on the
                                        // timer thread.
                                        int deviceIDInt = Integer.parseInt(deviceID.substring(3));
                                        MqttHelper.DeviceMqInfo tempDeviceInfo = new MqttHelper.DeviceMqInfo(mqttUrlInfo.getDevicePver(deviceIDInt), mqttUrlInfo.getDeviceRandKey(deviceIDInt), position, mqttUrlInfo.getDeviceMasterId(deviceIDInt));
                                        MqttHelper.initiated().addDeviceMqInfoMapItem(deviceIDInt, tempDeviceInfo);
                                    }
                                    position++;
                                }
                            } else {
                                boolean isFind;
                                // 按URL对应新旧集群的下标
                                Map<Integer, Integer> indexN2OMap = new HashMap<>();
                                Map<Integer, Integer> indexO2NMap = new HashMap<>();
                                for (int i = 0; i < tempMqttUrlList.size(); i++) {
                                    for (int j = 0; j < MqttHelper.initiated().getMqttInfoList().size(); j++) {
                                        if (tempMqttUrlList.get(i).getUrl().equals(MqttHelper.initiated().getMqttInfoList().get(j).getUrl())) {
                                            indexN2OMap.put(i, j);
                                            indexO2NMap.put(j, i);
                                        }
                                    }
                                }
                                // 关闭新列表中已不存在的集群
                                for (int i = 0; i < MqttHelper.initiated().getMqttInfoList().size(); i++) {
                                    if (indexO2NMap.get(i) == null) {
                                        MqttHelper.initiated().close(i, false);
                                    }
                                }
                                for (int i = 0; i < tempMqttUrlList.size(); i++) {
                                    MqttUrlInfo mqttUrlInfo = tempMqttUrlList.get(i);
                                    if (indexN2OMap.get(i) != null) {
                                        // 取消订阅已移除的设备
                                        List<String> removeList = new ArrayList<>();
                                        // Removed devices are found by comparing against the old
                                        // device list, so this must run before setDeviceIdList
                                        // below replaces it.
                                        for (String deviceID : MqttHelper.initiated().getMqttInfoList().get(indexN2OMap.get(i)).getDeviceIdList()) {
                                            isFind = false;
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
                                        if (!removeList.isEmpty())
                                            MqttHelper.initiated().unSubTopic(indexN2OMap.get(i), removeList);

                                        MqttHelper.initiated().getMqttInfoList().get(indexN2OMap.get(i)).setDeviceIdList(mqttUrlInfo.getDeviceIdList());
                                        for (String deviceID : mqttUrlInfo.getDeviceIdList()) {
                                            int deviceIDInt = Integer.parseInt(deviceID.substring(3));
                                            // A kept cluster keeps its old index as the device's
                                            // position, not its index in the new list.
                                            MqttHelper.DeviceMqInfo tempDeviceInfo = new MqttHelper.DeviceMqInfo(mqttUrlInfo.getDevicePver(deviceIDInt), mqttUrlInfo.getDeviceRandKey(deviceIDInt), indexN2OMap.get(i), mqttUrlInfo.getDeviceMasterId(deviceIDInt));
                                            MqttHelper.initiated().addDeviceMqInfoMapItem(deviceIDInt, tempDeviceInfo);
                                        }
                                    } else {
                                        // A cluster with a new URL is appended, so its devices
                                        // take position size() - 1, the index just added.
                                        MqttHelper.MqttHelperInfo tempMqInfo = new MqttHelper.MqttHelperInfo(mqttUrlInfo.getDeviceIdList(), mqttUrlInfo.getUrl());
                                        MqttHelper.initiated().getMqttInfoList().add(tempMqInfo);
                                        for (String deviceID : tempMqInfo.getDeviceIdList()) {
                                            int deviceIDInt = Integer.parseInt(deviceID.substring(3));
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
                                if (MqttHelper.initiated().getMqttInfoList().get(i).getDeviceIdList() == null || MqttHelper.initiated().getMqttInfoList().get(i).getDeviceIdList().isEmpty()) {
                                    LogUtil.i("initMqttConnect", "不需要连接的集群=" + MqttHelper.initiated().getMqttInfoList().get(i).getUrl());
                                } else {
                                    LogUtil.i("initMqttConnect", "需要连接的集群=" + MqttHelper.initiated().getMqttInfoList().get(i).getUrl());
                                    // Clusters with a null or empty device list are only logged
                                    // and never connected here.
                                    initMqttConnect(i);
                                }

                            }
                            // Registered after each pass. It has an effect only in beta mode with
                            // debug toasts enabled.
                            registerMqCallback();
                        }
                    }, reRequestDelay);
                } else
                    MqttHelper.initiated().close(0, true);
            }
            // Runs on every foreground network change, whether or not MQTT needs connecting.
            ImManager.getInstance(BaseActivity.this).checkIm(true);
        }
    };

    // 升級相關
    private NewVersionUpdateDialog newVersionUpdateDialog = null;

    // 处理APP更新
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // A lost service connection is sent as code 2, which shows the error dialog.
            Message msg = updateHandle.obtainMessage();
            msg.arg1 = 2;
            updateHandle.sendMessage(msg);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            downloadIntentService = ((DownloadIntentService.MsgBinder) service).getService();

            //接口回调，下载进度
            downloadIntentService.setOnProgressListener(new DownloadIntentService.OnProgressListener() {

                @Override
                public void onProgress(int progress, int file_size) {
                    // The second value goes into arg1 and picks the branch in updateHandle (0, 1
                    // or 2). The first value goes into what.
                    Message msg = updateHandle.obtainMessage();
                    msg.arg1 = file_size;
                    msg.what = progress;
                    updateHandle.sendMessage(msg);
                }
            });
        }
    };
    Handler updateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 is a status code. 0 means what holds progress. 1 with what 0 only closes the
            // dialog, and 1 with what 1 closes it and starts the install. 2 means failure. Any
            // other value is ignored.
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


    private InstallFailureDialog installFailureDialog = null;
    Timer mInstallTimer = null;
    /**
     * Any message sent here shows the failure dialog, retries the install and cancels the install
     * timer.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            showInstallFailureDialog();
            ReInstall();
            if (mInstallTimer != null) {
                mInstallTimer.cancel();
                mInstallTimer = null;
            }
        }

    };

    private LoginFailDialog loginFailDialog = null;
    /**
     * Description: 分享文件dialog
     */
    private UCloudRecFileShareDialog uCloudRecFileShareDialog = null;


    private final Uri CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI;
    private final long CALENDAR_EVENT_ID = 999999;

    private int mLoginID = 0;

    private CommonBottomDialog mPrivateModeTipsDialog = null;




    /**
     * 登录线程
     */
    private LoginThread mLoginThread = null;

    private int mGetDeviceConfigureManagerThreadID = 0;

    /**
     * Uses the subclass name, so each page logs under its own tag.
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
    public static boolean isVideoCalling = false;
    public static boolean isShowingDoorbellCall = false;
    public static boolean isShowFullScreenCall = false;
    /**
     * Answer timeouts in milliseconds: 120 s for a doorbell answer and 60 s for a video call
     * answer.
     */
    public static final long ANSWER_OVER_TIME = 120 * 1000; // 120 s
    public static final long VIDEO_CALL_ANSWER_OVER_TIME = 60 * 1000; // 60 s
    protected SelectDeviceDialog selectDeviceDialog = null;
    public static final String EXCHANGE_TAG = "exchange_code_tag";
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
     * LinkedHashMap keeps requests in arrival order.
     */
    public static LinkedHashMap<String, VideoCallInfo> videoCallMap = new LinkedHashMap<>(); // 视频请求列表
    public static Map<String, CallRepeatInfo> videoRepeatCallMap = new HashMap<>(); // 视频重复请求列表

    public static class MqLowPowerState {
        private boolean isNew;
        private int state;
        /**
         * A new state starts with isNew false, so it is not taken as the newest request until
         * setNew(true) is called.
         */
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
    public static Map<Integer, MqLowPowerState> mMqLowPowerStateMap = new HashMap<>(); // 低功耗开关状态及是否是最新请求的状态
    private AppRatingDialog appRatingDialog;

    /**
     * Window in milliseconds: 120 s long, allowing 5 s before the start and 5 s after the end.
     */
    public static final int EFFECTIVE_DURATION = 120 * 1000; // 有效时长
    public static final int EFFECTIVE_DURATION_DEFORE = -5 * 1000; // 前偏移量
    public static final int EFFECTIVE_DURATION_AFTER = 5 * 1000; // 后偏移量
    public static final int SLEEP_DURATION = 5 * 1000; // 延时
    public static final String DEL_TAG = "del_device_tag";
    public static final String ALARM_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    protected T binding;       //ViewBinding实例


    /**
     * 蒙屏提示dialog
     */
    public WeakReference<LoadingDialog> loadingDialog;

}
