/*
 * Sets up process-wide state when the app starts. This covers logging, HTTP clients, push,
 * notification channels and stored settings, and, once the user agreement has been accepted,
 * WebView, WeChat and the ad SDK. Almost all of onCreate runs only in the main process:
 * isMainProcess compares the name found by getProcessName with the package name. Most results are
 * written to static fields of GlobalDefines and GlobalConfiguration, which other code reads.
 * Device online state can also be queried over HTTP in two ways: asynchronously with one retry,
 * pushing results to the home page and the database, or blocking the caller up to a timeout and
 * returning the list.
 */
package com.ralnoto.bjjl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.MyAdConfig;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LocalManageUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.bjjl.utils.informationCollection.CrashHandler;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.media.HSMediaLibrary;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;
import com.ralnoto.sdk.tools.messageUpload.message.accessRecordMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Each process of the app gets one instance. onCreate must keep its order: mSP is needed by
 * initDeviceListMode and the login id read, and the login id must be read before
 * initBelviRexAdSdk.
 */
public class BJJLApplication extends Application {

    private static final String TAG = "V380ProApplication";

    /**
     * Assigned only in onCreate in the main process, so it stays null in any other process.
     */
    private SharedPreferences mSP = null;
    /**
     * Static and set by initNotificationChannel on API 26 and above.
     * createCustomizedNotificationChannel uses it, so channels can only be created after that
     * assignment.
     */
    private static NotificationManager notificationManager = null;
    /**
     * Created only by initWeChat, which runs only when the agreement is accepted. Otherwise it
     * stays null.
     */
    private IWXAPI wxApi;

    /**
     * Shared by the whole app. Runs submitted tasks one at a time, in submit order, on a single
     * worker thread.
     */
    public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Number of started activities minus stopped ones. It is changed only by the callbacks
     * registered when sIsShowAutoTest is set.
     */
    private int mActivityCount = 0;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip this whole block and keep only what the framework and
        // attachBaseContext set up.
        if (isMainProcess()) {
            SDKHelper.initJavaLog(GlobalConfiguration.sIsOutputSDKLog, GlobalConfiguration.sIsSaveSDKLog, GlobalDefines.getLogDir());
            if (GlobalConfiguration.sIsBetaMode) {
                // Native logging starts only when the name from ActivityManager matches the
                // package name. getProcessName returns an empty string when it finds nothing, and
                // that never matches.
                String strProcessName = getProcessName(this);
                if (strProcessName != null && strProcessName.equals(getPackageName())) {
                    // One native log file per launch, named jniLog_ plus the launch time in the
                    // yyyy-MM-dd_HH-mm-ss pattern.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    LogUtil.i(TAG, "initJniLog");
                    SDKHelper.initJniLog(GlobalConfiguration.sIsOutputSDKLog,GlobalConfiguration.sIsSaveSDKLog,
                            GlobalDefines.getLogDir() + File.separator + "jniLog_" + simpleDateFormat.format(System.currentTimeMillis()) + ".log");
                }
                SDKHelper.initAutoTestLog(GlobalDefines.getAutoTestDir());
            }
            LogUtil.i(TAG, "onCreate: version=" + GlobalDefines.sBetaVersion);

            // Passes the screen density, such as 2.0 or 3.0, to native media code before any media
            // work starts.
            HSMediaLibrary.sendDensityToNative(getResources().getDisplayMetrics().density);
            mSP = SPUtil.getAppSharePreferences(this);
            // This value decides the WebView, WeChat and ad setup below, the JPush branch in
            // initJPush and the ad cleanup in onTerminate.
            GlobalDefines.isAccepted = GlobalDefines.isAcceptUserAgreementAndPrivacy(BJJLApplication.this);
            LogUtil.e(TAG, "onCreate isAccepted = " + GlobalDefines.isAccepted);
            // Both HTTP layers are set up before the push manager and before any later HTTP query,
            // such as checkMqttSInfo.
            OkHttpUtil.initOkHttp3();
            SDKHelper.initHttpUtils();
            // PushManager.initialize runs before getInstance is used on the next line.
            PushManager.initialize();
            PushManager.getInstance().loadPushAlarmSettings(this);
            initNotificationChannel(this);
            // These first-run flags are set to true on every main-process start.
            GlobalDefines.sUpdateImmediately = true;
            GlobalDefines.sIsFirstLoad = true;
            GlobalDefines.sIsFirstLoadUserDeviceList = true;
            // Needs mSP, which is assigned a few lines above.
            initDeviceListMode();
            // The crash handler is installed only when saving logs is configured.
            if (GlobalConfiguration.sIsSaveLog) {
                CrashHandler crashHandler = new CrashHandler();
                crashHandler.init(this);
            }
            // The stored login user id is read before initBelviRexAdSdk, which passes it to the ad
            // SDK. When nothing is stored, the current value of sLoginUserId is kept.
            GlobalDefines.sLoginUserId = mSP.getInt("login_user_id", GlobalDefines.sLoginUserId);

            if (GlobalDefines.isAccepted) {
                webViewSetPath();
                initWeChat();
                initBelviRexAdSdk();
            } else {
                LogUtil.e(TAG, "未同意用户协议&隐私政策");
            }
            // Runs whether or not the agreement is accepted. initJPush handles that case itself.
            initJPush();
            initDeveloperOption();
            // Three user switches are copied from preferences into static fields before any screen
            // reads them.
            GlobalDefines.sIsOpenScreenShotOptimize = SPUtil.getScreenShotOptimizeSW(this);
            GlobalConfiguration.sIsOpenInternationalConnect = SPUtil.getInternationalConnectSW(this);
            GlobalConfiguration.sIsOpenAutoLink = SPUtil.getAutoLinkSW(this);
            SDKHelper.setRecordFileDir(GlobalDefines.getRecordFilePath(this));
            // Calls the private no-argument overload below, not the framework method that takes a
            // callback.
            registerActivityLifecycleCallbacks();
            // The upload helper calls back with a key and builds a message object only for the
            // access-record key.
            MessageUploadUtils.getInstance().initialize(getApplicationContext(), new MessageUploadUtils.upLoadAccessRecordInterface() {
                @Override
                public Object CreateUploadObject(int type, String detailsJson, String key) {
                    if ("ACCESS_RECORD_KEY".equals(key)) {
                        // The login id is read when each message is built, so it matches the
                        // current user. The time is in whole seconds: 5999 ms becomes 5.
                        return new accessRecordMessage(type, detailsJson, GlobalDefines.sLoginUserId, System.currentTimeMillis()/1000);
                    } else {
                        return null;
                    }
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before MultiDex is installed, so every
        // resource lookup through this context uses it.
        super.attachBaseContext(LocalManageUtil.setLocal(base, -1));
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the locale again after a configuration change, for example when the system
        // language is switched.
        LocalManageUtil.setLocal(getApplicationContext(), -1);
    }

    private void webViewSetPath() {
        LogUtil.i(TAG, "webViewSetPath");
        // The flag is cleared before the version check, so it also ends up false below API 28.
        GlobalDefines.sNeedWebviewSetPath = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            LogUtil.e(TAG, "webViewSetPath processName = "+processName);
            // On API 28 and above, WebView needs its own data directory in each process. A process
            // other than the main one gets its process name as the suffix. The platform requires
            // this call before WebView is first used in that process.
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void initWeChat() {
        LogUtil.i(TAG, "initWeChat");
        // Registers with the same app id it was created with. It runs only after the agreement is
        // accepted.
        wxApi = WXAPIFactory.createWXAPI(this, GlobalDefines.WECHAT_APP_ID, true);
        wxApi.registerApp(GlobalDefines.WECHAT_APP_ID);
    }

    private void initJPush() {
        LogUtil.i(TAG, "initJPush isAccepted = " + GlobalDefines.isAccepted +", isRecvMsg = "+PushManager.isRecvMsg);
        // When receiving messages is off, JPush is not touched and sNeedInitJPush keeps its
        // previous value.
        if(!PushManager.isRecvMsg){
            LogUtil.e("Push_init_c", "V380ProApplication InitJPush return");
            return;
        }
        // Before acceptance, sNeedInitJPush records that initialization is still pending. After
        // acceptance it is cleared because init runs right here.
        if(GlobalDefines.isAccepted){
            GlobalDefines.sNeedInitJPush = false;
        }else{
            GlobalDefines.sNeedInitJPush = true;
            LogUtil.d("Push_init_c", "V380ProApplication InitJPush setAuth");
        }
        if(GlobalDefines.isAccepted) {
            LogUtil.d("Push_init_c", "V380ProApplication InitJPush init");
            //关闭智能推送
            JPushInterface.setSmartPushEnable(this, false);
            JPushInterface.init(this);
            LogUtil.d("Push_init_c", "接口调用 02");
            // The registration id is saved only when it is not empty, together with the brand type
            // from PushManager.
            String registrationId = JPushInterface.getRegistrationID(this);
            if (!TextUtils.isEmpty(registrationId)) {
                PushManager.getInstance().savePushInfo(this, registrationId, "", PushManager.getInstance().getBrandType());
            }
            // Debug logging and the test country code apply only in beta mode, and the country
            // code only for the overseas build.
            if (GlobalConfiguration.sIsBetaMode) {
                JPushInterface.setDebugMode(true);
                if (GlobalConfiguration.sIsOversea) {
                    JCoreInterface.testCountryCode(this, "us");
                }
            }
        }
    }

    private void initNotificationChannel(final Context context) {

        // Notification channels exist only from API 26, so older devices skip all of this and
        // notificationManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final String app_update_cha_id = "update";
            createCustomizedNotificationChannel(app_update_cha_id, context.getResources().getString(R.string.str_common_setting_about_update), NotificationManager.IMPORTANCE_DEFAULT);

            final String ap_connected_cha_id = "ap_connected";
            createCustomizedNotificationChannel(ap_connected_cha_id, context.getResources().getString(R.string.add_device_network_config_tips), NotificationManager.IMPORTANCE_MAX);

            final String high_system_cha_id = "high_system";
            createCustomizedNotificationChannel(high_system_cha_id, context.getResources().getString(R.string.high_system_channel_id), NotificationManager.IMPORTANCE_MAX);

            LogUtil.d("createCustomized", Build.BRAND);
            // The comparison is exact and case-sensitive. Any brand other than the exact string
            // "HUAWEI" also gets the door bell and video call channels, so five channels are
            // created instead of three.
            if (!Build.BRAND.equals("HUAWEI")) {
                LogUtil.d("createCustomized", "非华为");
                final String door_bell_cha_id = "hscch_Belldoor";
                createCustomizedNotificationChannel(door_bell_cha_id, context.getResources().getString(R.string.door_bell_channel_id), NotificationManager.IMPORTANCE_MAX);

                final String video_call_cha_id = "hscch_InterVideo";
                createCustomizedNotificationChannel(video_call_cha_id, context.getResources().getString(R.string.video_call_channel_id), NotificationManager.IMPORTANCE_MAX);
            }
        }
    }

    /**
     * Builds one channel and registers it with the static notificationManager. Registering an
     * existing id again is allowed by the platform.
     */
    private void createCustomizedNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.canShowBadge();
        notificationChannel.getGroup();
        // Only the door bell and video call channels get a ring sound, taken from raw resources in
        // this package. Every other channel is silent.
        if (channelId.equals("hscch_Belldoor")) {
            final String DOOR_BELL_RING= "android.resource://com.ralnoto.bjjl/raw/doorbell";
            notificationChannel.setSound(Uri.parse(DOOR_BELL_RING), null);
        } else if (channelId.equals("hscch_InterVideo")) {
            final String VIDEO_CALL_RING= "android.resource://com.ralnoto.bjjl/raw/videocall";
            notificationChannel.setSound(Uri.parse(VIDEO_CALL_RING), null);
        } else {
            notificationChannel.setSound(null, null);
        }
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // All channels get lights and vibration off and public lock screen visibility before they
        // are registered.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    private void initDeviceListMode() {
        // Defaults to classic mode when the key was never stored.
        GlobalDefines.sIsClassicMode = mSP.getBoolean("KEY_CLASSIC_MODE", true);
        LogUtil.i(TAG, "initDeviceListMode sIsClassicMode = " + GlobalDefines.sIsClassicMode);

        // A stored false is overwritten with true and saved, so sIsClassicMode is always true
        // after this method.
        if (!GlobalDefines.sIsClassicMode) {
            GlobalDefines.sIsClassicMode = true;
            mSP.edit().putBoolean("KEY_CLASSIC_MODE", true).apply();
        }
    }

    /**
     * Returns an empty string when the context is null, when ActivityManager is unavailable, when
     * no process list is returned, or when no entry has this process's pid.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        if (am != null) {
            processInfoList = am.getRunningAppProcesses();
        }
        if (processInfoList == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            // Matches on the pid of the current process, so each process finds its own name.
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private void initDeveloperOption() {
        // Developer overrides are read only in beta mode with the developer option shown. A
        // missing preferences object ends the method and leaves everything unchanged.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption) {
            SharedPreferences sp = SPUtil.getDeveloperOptionSP(this);
            if (sp == null) {
                return;
            }
            // In each guarded block, the stored values are read only if the enable flag is still
            // false. Example: if sIsAssignDispatchServer is already true, key_assign_dispatch_ip
            // is ignored and sAssignDispatchServer keeps its value.
            if (!GlobalConfiguration.sIsAssignDispatchServer) {
                GlobalConfiguration.sIsAssignDispatchServer = sp.getBoolean("key_assign_dispatch_enable", false);
                GlobalConfiguration.sAssignDispatchServer = sp.getString("key_assign_dispatch_ip", "");
            }
            if (!GlobalConfiguration.sIsAssignIotDispatchServer) {
                GlobalConfiguration.sIsAssignIotDispatchServer = sp.getBoolean("key_assign_iot_dispatch_enable", false);
                GlobalConfiguration.sAssignIotDispatchServer = sp.getString("key_assign_iot_dispatch_ip", "");
            }
            if (!GlobalConfiguration.sIsAssignForwardServer) {
                GlobalConfiguration.sIsAssignForwardServer = sp.getBoolean("key_assign_forward_enable", false);
                GlobalConfiguration.sAssignForwardServer = sp.getString("key_assign_forward_ip", "");
            }
            if (!GlobalConfiguration.sIsAssignAlarmMessage) {
                GlobalConfiguration.sIsAssignAlarmMessage = sp.getBoolean("key_assign_alarm_message", false);
                GlobalConfiguration.sAssignAlarmMessageIp = sp.getString("key_assign_alarm_message_ip", "");
                GlobalConfiguration.sAssignAlarmMessagePort = sp.getInt("key_assign_alarm_message_port", 0);
            }
            if (!GlobalConfiguration.sIsAssignIoTAlarmMessage) {
                GlobalConfiguration.sIsAssignIoTAlarmMessage = sp.getBoolean("key_assign_iot_alarm_message", false);
                GlobalConfiguration.sAssignIoTAlarmMessageIp = sp.getString("key_assign_iot_alarm_message_ip", "");
                GlobalConfiguration.sAssignIoTAlarmMessagePort = sp.getInt("key_assign_iot_alarm_message_port", 0);
            }
            // This one guard also covers the delete-alarm-picture host, so those two fields are
            // read only when the alarm-picture flag is false.
            if (!GlobalConfiguration.sIsAssignGetAlarmPicHost) {
                GlobalConfiguration.sIsAssignGetAlarmPicHost = sp.getBoolean("key_assign_alarm_pic", false);
                GlobalConfiguration.sAssignGetAlarmPicIp = sp.getString("key_assign_alarm_pic_ip", "");
                GlobalConfiguration.sAssignGetAlarmPicPort = sp.getInt("key_assign_alarm_pic_port", 0);
                GlobalConfiguration.sIsAssignDeleteAlarmPicHost = sp.getBoolean("key_assign_delete_alarm_pic", false);
                GlobalConfiguration.sAssignDeleteAlarmPicHost = sp.getString("key_assign_delete_alarm_pic_host", "");
            }
            if (!GlobalConfiguration.sIsAssignDevOTAProgressQueryServer) {
                GlobalConfiguration.sIsAssignDevOTAProgressQueryServer = sp.getBoolean("key_assign_dev_ota_progress_query", false);
                GlobalConfiguration.sAssignDevOTAProgressQueryServer = sp.getString("key_assign_dev_ota_progress_query_server", "");
            }
            if (!GlobalConfiguration.sIsAssignIotDevOTAServer) {
                GlobalConfiguration.sIsAssignIotDevOTAServer = sp.getBoolean("key_assign_iot_dev_ota", false);
                GlobalConfiguration.sAssignIotDevOTAServer = sp.getString("key_assign_iot_dev_ota_server", "");
            }
            if (!GlobalConfiguration.sIsAssign4GServer) {
                GlobalConfiguration.sIsAssign4GServer = sp.getBoolean("KEY_ASSIGN_4G_SERVER", false);
                GlobalConfiguration.sAssign4GServer = sp.getString("KEY_ASSIGN_4G_SERVER_IP", "");
                LogUtil.i("xdt_test_20211108", "GlobalConfiguration.sIsAssign4GServer1 = " + GlobalConfiguration.sIsAssign4GServer);
            }
            if (!GlobalConfiguration.sIsAssignQueryFlowServer) {
                GlobalConfiguration.sIsAssignQueryFlowServer = sp.getBoolean("KEY_ASSIGN_QUERY_FLOW_SERVER", false);
                GlobalConfiguration.sAssignQueryFlowServer = sp.getString("KEY_ASSIGN_QUERY_FLOW_SERVER_IP", "");
                LogUtil.i("xdt_test_20211108", "GlobalConfiguration.sIsAssignQueryFlowServer1 = " + GlobalConfiguration.sIsAssignQueryFlowServer);
            }
            if (!GlobalConfiguration.sIsAssignAppRatingServer) {
                GlobalConfiguration.sIsAssignAppRatingServer = sp.getBoolean("KEY_ASSIGN_APP_RATING_SERVER", false);
                GlobalConfiguration.sAssignAppRatingServer = sp.getString("KEY_ASSIGN_APP_RATING_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignAppRatingServer = " + GlobalConfiguration.sIsAssignAppRatingServer + "\n" +
                        "sAssignAppRatingServer: " + GlobalConfiguration.sAssignAppRatingServer);
            }
            if (!GlobalConfiguration.sIsAssignEventReportServer) {
                GlobalConfiguration.sIsAssignEventReportServer = sp.getBoolean("KEY_ASSIGN_EVENT_REPORT_SERVER", false);
                GlobalConfiguration.sAssignEventReportServer = sp.getString("KEY_ASSIGN_EVENT_REPORT_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignEventReportServer = " + GlobalConfiguration.sIsAssignEventReportServer + "\n" +
                        "sAssignEventReportServer: " + GlobalConfiguration.sAssignEventReportServer);
            }
            if (!GlobalConfiguration.sIsAssignIotDevModelServer) {
                GlobalConfiguration.sIsAssignIotDevModelServer = sp.getBoolean("KEY_ASSIGN_IOT_DEV_INFO_QUERY_SERVER", false);
                GlobalConfiguration.sAssignIotDevModelServer = sp.getString("KEY_ASSIGN_IOT_DEV_INFO_QUERY_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignIotDevModelServer = " + GlobalConfiguration.sIsAssignIotDevModelServer + "\n" +
                        "sAssignIotDevModelServer: " + GlobalConfiguration.sAssignIotDevModelServer);
            }
            if (!GlobalConfiguration.sIsAssignCheckUpdateAppID) {
                GlobalConfiguration.sIsAssignCheckUpdateAppID = sp.getBoolean("key_assign_update_app_id_enable", false);
                // When no app id is stored, it falls back to GlobalDefines.NEW_APP_ID rather than
                // zero.
                GlobalConfiguration.sAssignCheckUpdateAppID = sp.getInt("key_assign_update_app_id", GlobalDefines.NEW_APP_ID);
            }
            if (!GlobalConfiguration.sIsAssignInstructionServer) {
                GlobalConfiguration.sIsAssignInstructionServer = sp.getBoolean("KEY_ASSIGN_INSTRUCTION_SERVER", false);
                GlobalConfiguration.sAssignInstructionServer = sp.getString("KEY_ASSIGN_INSTRUCTION_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignInstructionServer = " + GlobalConfiguration.sIsAssignInstructionServer + "\n" +
                        "sAssignInstructionServer: " + GlobalConfiguration.sAssignInstructionServer);
            }
            if (!GlobalConfiguration.sIsAssignImServer) {
                GlobalConfiguration.sIsAssignImServer = sp.getBoolean("KEY_ASSIGN_IM_SERVER", false);
                GlobalConfiguration.sAssignImServer = sp.getString("KEY_ASSIGN_IM_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignImServer = " + GlobalConfiguration.sIsAssignImServer + "\n" +
                        "sAssignImServer: " + GlobalConfiguration.sAssignImServer);
            }
            if (!GlobalConfiguration.sIsAssignImWsServer) {
                GlobalConfiguration.sIsAssignImWsServer = sp.getBoolean("KEY_ASSIGN_IM_WS_SERVER", false);
                GlobalConfiguration.sAssignImWsServer = sp.getString("KEY_ASSIGN_IM_WS_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignImWsServer = " + GlobalConfiguration.sIsAssignImWsServer + "\n" +
                        "sAssignImWsServer: " + GlobalConfiguration.sAssignImWsServer);
            }
            // The get-control server is read every time. Its current values are the defaults, so a
            // missing key keeps what is already set.
            GlobalConfiguration.sIsAssignGetControlServer = sp.getBoolean("KEY_ASSIGN_GET_CONTROL_SERVER", GlobalConfiguration.sIsAssignGetControlServer);
            GlobalConfiguration.sAssignGetControlServer = sp.getString("KEY_ASSIGN_GET_CONTROL_SERVER_IP", GlobalConfiguration.sAssignGetControlServer);
            GlobalConfiguration.sAssignGetControlAdAppId = sp.getInt("KEY_ASSIGN_GET_CONTROL_SERVER_AD_APP_ID", GlobalConfiguration.sAssignGetControlAdAppId);
            LogUtil.i(TAG, "sIsAssignGetControlServer = " + GlobalConfiguration.sIsAssignGetControlServer + "\n" +
                    "sAssignGetControlServer: " + GlobalConfiguration.sAssignGetControlServer + "\n" +
                    "sAssignGetControlAdAppId = " + GlobalConfiguration.sAssignGetControlAdAppId);
            if (!GlobalConfiguration.sIsAssignAuthorizeGuideServer) {
                GlobalConfiguration.sIsAssignAuthorizeGuideServer = sp.getBoolean("KEY_ASSIGN_AUTHORIZE_GUIDE_SERVER", false);
                GlobalConfiguration.sAssignAuthorizeGuideServer = sp.getString("KEY_ASSIGN_AUTHORIZE_GUIDE_SERVER_IP", "");
                LogUtil.i(TAG, "sIsAssignAuthorizeGuideServer = " + GlobalConfiguration.sIsAssignAuthorizeGuideServer + "\n" +
                        "sAssignAuthorizeGuideServer: " + GlobalConfiguration.sAssignAuthorizeGuideServer);
            }
            // The settings from here to the end are always overwritten. Each one uses a fixed
            // default when its key is missing, except the last four, which keep their current
            // value.
            GlobalConfiguration.sIsAssignAppVersion = sp.getBoolean("key_assign_app_version_enable", false);
            GlobalConfiguration.sAssignAppVersion = sp.getString("key_assign_app_version", GlobalDefines.sBetaVersion);
            GlobalConfiguration.sIsEnablePreviewCodeSteamDisplay = sp.getBoolean("key_enable_preview_flow_statistics_display", false);
            GlobalConfiguration.sIsEnableIoTPreviewAutoSteam = sp.getBoolean("key_enable_iot_preview_auto_stream", false);
            GlobalConfiguration.sIsShowOTAResult = sp.getBoolean("KEY_WHETHER_SHOW_OTA_RESULT", false);
            GlobalConfiguration.sIsShowImageResolvingPower = sp.getBoolean("KEY_WHETHER_SHOW_IMAGE_RESOLVING_POWER", false);
            GlobalConfiguration.sIsShowGuidePage = sp.getBoolean("KEY_WHETHER_SHOW_GUIDE_PAGE", false);
            GlobalConfiguration.sIsCustomizedBottomNativeAdFreeInterval = sp.getBoolean("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_FREE_SWITCH", false);
            // Intervals default to 1000 and the show limit to 9999 when no custom value is stored.
            GlobalConfiguration.sBottomNativeAdFreeInterval = sp.getLong("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_FREE_VALUES", 1000L);
            GlobalConfiguration.sIsCustomizedBottomNativeAdRefreshInterval = sp.getBoolean("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_REFRESH_INTERVAL_SWITCH", false);
            GlobalConfiguration.sBottomNativeAdRefreshInterval = sp.getLong("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_REFRESH_INTERVAL_VALUES", 1000L);
            GlobalConfiguration.sIsCustomizedBottomNativeAdShowMaxCount = sp.getBoolean("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_SHOW_LIMIT_SWITCH", false);
            GlobalConfiguration.sBottomNativeAdShowMaxCount = sp.getInt("KEY_CUSTOMIZED_BOTTOM_NATIVE_AD_SHOW_LIMIT_VALUES", 9999);
            GlobalConfiguration.sIsShowBottomNativeAdToast = sp.getBoolean("KEY_SHOW_BOTTOM_NATIVE_AD_TOAST", false);
            GlobalConfiguration.sIsTurnOffThirdAdSwitch = sp.getBoolean("KEY_CUSTOMIZED_TURN_OFF_THIRD_AD_SWITCH", false);
            GlobalConfiguration.sIsCustomizedInstructionEffectiveDuration = sp.getBoolean("KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_SWITCH", false);
            // Both instruction durations default to 3600000, which is one hour when read as
            // milliseconds.
            GlobalConfiguration.sNullInstructionEffectiveDuration = sp.getLong("KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_NULL", 3600000L);
            GlobalConfiguration.sExistInstructionEffectiveDuration = sp.getLong("KEY_CUSTOMIZED_INSTRUCTION_EFFECTIVE_DURATION_EXIST", 3600000L);
            GlobalConfiguration.sIsShowOverseaAdTypeToast = sp.getBoolean("KEY_SHOW_OVERSEA_AD_TYPE_TOAST", GlobalConfiguration.sIsShowOverseaAdTypeToast);
            GlobalConfiguration.sIsShowGoogleOrderTipsToast = sp.getBoolean("KEY_SHOW_GOOGLE_ORDER_TIPS_TOAST", GlobalConfiguration.sIsShowGoogleOrderTipsToast);
            GlobalConfiguration.sIsShowMqttStatus = sp.getBoolean("KEY_SHOW_MQTT_STATUS", GlobalConfiguration.sIsShowMqttStatus);
            GlobalConfiguration.sIsAppRatingAlwaysOn = sp.getBoolean("KEY_APP_RATING_ALWAYS_ON", GlobalConfiguration.sIsAppRatingAlwaysOn);
        }
    }

    /**
     * True only when the process name equals the package name. An empty name from getProcessName
     * makes this false.
     */
    private boolean isMainProcess() {
        String processName = getProcessName(getApplicationContext());
        String packageName = getPackageName();
        LogUtil.i(TAG, "isMainProcess processName: " + processName + " ,getPacketName: "+packageName);
        boolean bRet = packageName.equals(processName);
        LogUtil.i(TAG, "isMainProcess = " + bRet);
        return bRet;
    }

    private void registerActivityLifecycleCallbacks() {
        // The counter and the auto-test stop are wired up only when the auto-test option is on.
        if (!GlobalConfiguration.sIsShowAutoTest) return;
        // Activity lifecycle callbacks arrive on the main thread, so mActivityCount is changed
        // from that thread only.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stops auto test when the last started activity stops. Example: A starts (1), B
                // starts (2), A stops (1), B stops (0), and auto test is stopped.
                mActivityCount--;
                if (mActivityCount == 0) {
                    AutoTestManager.getInstance().stopAutoTest();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Public entry point. It allows exactly one retry of the request.
     */
    public void updateMqDeviceOnlineStateFromHttp(final List<String> id, final int uid) {
        updateMqDeviceOnlineStateFromHttp(id, uid, true);
    }

    /**
     * The canRetry flag is false on the retry call, so one request leads to at most two HTTP
     * queries.
     */
    private void updateMqDeviceOnlineStateFromHttp(final List<String> id, final int uid, final boolean canRetry) {
        final List<DeviceStatus> deviceStatuses = new ArrayList<>();
        // This runs only in app mode 1 and only for the user id passed in. The same check also
        // drops the single retry below once the mode or the logged-in user changes.
        if ( GlobalDefines.sAPPMode != 1 || GlobalDefines.sLoginUserId != uid) return;
        LogUtil.d(TAG, "checkMqttSInfo id ="+id.toString());

        // The callbacks run on the HTTP client's thread, not the caller's. Results reach the UI
        // through HomePageActivity.sendMsg.
        OkHttpUtil.checkMqttSInfo(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 异步请求的错误回调
                LogUtil.d(TAG, "checkMqttSInfo onFailure");
                // A failed request is sent again once with the same ids and uid.
                if (canRetry) updateMqDeviceOnlineStateFromHttp(id, uid, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResponse = null;
                // The body is read once into a string. A null body skips all parsing and does not
                // retry.
                if (response.body() != null) strResponse = response.body().string();
                LogUtil.i(TAG, "checkMqttSInfo onResponse: " + strResponse);
                if (strResponse != null) {
                    try {
                        JSONObject json_object = new JSONObject(strResponse);
                        // optInt returns 0 when "code" is missing, so such a reply goes to the
                        // no-data branch and is not retried.
                        int nRetCode = json_object.optInt("code");
                        if (nRetCode == 1000) {
                            String data = json_object.getString("data");
                            // The "data" string is parsed as a JSON array of MqttStatusDate
                            // entries. Each entry becomes one DeviceStatus.
                            List<OkHttpUtil.MqttStatusDate> mMqttStatusDateList = new Gson().fromJson(data, new TypeToken<List<OkHttpUtil.MqttStatusDate>>() {
                            }.getType());

                            for (OkHttpUtil.MqttStatusDate mqttStatusDate : mMqttStatusDateList) {
                                DeviceStatus deviceStatus = new DeviceStatus();
                                // The device id is the cid with its first three characters
                                // dropped. For example, a cid of "abc12345" gives jid 12345.
                                int jid = Integer.parseInt(mqttStatusDate.getCid().substring(3));
                                // True when the online node and the offline node are the same
                                // string. The online/offline times are compared only in that case.
                                boolean node = mqttStatusDate.getOl_node().equals(mqttStatusDate.getOff_node());

                                // Records each device's online node with the MQTT helper before
                                // its status is worked out.
                                MqttHelper.initiated().setDeviceMqInfoNode(jid, mqttStatusDate.getOl_node());
                                SharedPreferences appSharePreferences = SPUtil.getAppSharePreferences(getApplicationContext());
                                SharedPreferences.Editor edit = appSharePreferences.edit();

                                // Every put is applied on its own. The stored online time is the
                                // raw "ol" value, and a recent utime can overwrite it below.
                                edit.putLong("MQTT_ONLINE" + jid, mqttStatusDate.getOl()).apply();
                                edit.putString("MQTT_REASON" + jid, mqttStatusDate.getRs()).apply();

                                deviceStatus.setDeviceId(jid);

                                // An online time of 0 means offline, whatever the node values are.
                                if (mqttStatusDate.getOl() == 0) {
                                    deviceStatus.setnOnlineStat(0);
                                }
                                else if (node) {
                                    // On the same node, the later of the two times decides.
                                    // Example: ol 500 and off 400 gives online, while ol 300 and
                                    // off 400 gives offline.
                                    edit.putLong("MQTT_OFFLINE" + jid, mqttStatusDate.getOff()).apply();
                                    if (mqttStatusDate.getOl() >= mqttStatusDate.getOff()) {
                                        LogUtil.d(TAG, "在线：" + jid + " 在线时间=" + mqttStatusDate.getOl() + " 离线时间=" + mqttStatusDate.getOff());
                                        deviceStatus.setnOnlineStat(1);
                                    }
                                    else {
                                        LogUtil.d(TAG, "在线：" + jid + " 在线时间=" + mqttStatusDate.getOl() + " 离线时间=" + mqttStatusDate.getOff());
                                        deviceStatus.setnOnlineStat(0);
                                    }
                                }
                                else {
                                    // On different nodes the device counts as online. A missing
                                    // offline time, read back as -1, is seeded with 0.
                                    if (appSharePreferences.getLong("MQTT_OFFLINE" + jid, -1) == -1)
                                        edit.putLong("MQTT_OFFLINE" + jid, 0).apply();
                                    LogUtil.d(TAG, "checkMqttSInfo different node");
                                    deviceStatus.setnOnlineStat(1);
                                }

                                long currentTimeMillis = System.currentTimeMillis();
                                // A non-zero utime overrides the result above. Example with now at
                                // 1000000: utime 800000 is 200000 old, within 300000, so the
                                // device is online and utime is stored as the online time. Utime
                                // 600000 is 400000 old, so the device is offline and utime is
                                // stored as the offline time.
                                if (mqttStatusDate.getUtime() != 0 &&
                                        currentTimeMillis - mqttStatusDate.getUtime() <= 300000) {
                                    edit.putLong("MQTT_ONLINE" + jid, mqttStatusDate.getUtime()).apply();
                                    deviceStatus.setnOnlineStat(1);
                                } else if(mqttStatusDate.getUtime() != 0 &&
                                        currentTimeMillis - mqttStatusDate.getUtime() > 300000) {
                                    edit.putLong("MQTT_OFFLINE" + jid, mqttStatusDate.getUtime()).apply();
                                    deviceStatus.setnOnlineStat(0);
                                }
                                // Every status added here has nOnlineStat set to 0 or 1 by one of
                                // the branches above.
                                deviceStatuses.add(deviceStatus);
                                LogUtil.d(TAG, "checkMqttSInfo" + " AppMode=" + GlobalDefines.sAPPMode + " sLoginUserId = " + GlobalDefines.sLoginUserId + " uid = "+uid);
                            }
                            // The mode and user are checked again after the response arrives. This
                            // way results for a user who logged out during the request are not
                            // delivered.
                            if ( GlobalDefines.sAPPMode == 1 && GlobalDefines.sLoginUserId == uid) {
                                // The message goes out only when the top activity is the home
                                // page. The database is updated in either case.
                                if(com.ralnoto.bjjl.activities.ActivityManager.getActivityManager().currentActivity() instanceof HomePageActivity) {
                                    ((HomePageActivity)com.ralnoto.bjjl.activities.ActivityManager.getActivityManager().currentActivity()).sendMsg(10418, 10000, 10000, deviceStatuses);
                                    LogUtil.d(TAG, "checkMqttSInfo sendMsg");
                                }
                                for (DeviceStatus deviceStatus : deviceStatuses) {
                                    // The status 1 is stored as 102 and 0 as 100. Every status
                                    // built above is 0 or 1, so the default of 0 is never written
                                    // here.
                                    int state = 0;
                                    if (deviceStatus.getnOnlineStat() == 1) {
                                        state = 102;
                                    } else if (deviceStatus.getnOnlineStat() == 0) {
                                        state = 100;
                                    }
                                    LogUtil.d(TAG, "checkMqttSInfo updateDeviceOnlineStatus deviceId = " + deviceStatus.getDeviceId() + " state = " + state);
                                    DatabaseManager.updateDeviceOnlineStatus(deviceStatus.getDeviceId(), state);
                                }
                                LogUtil.d(TAG, "checkMqttSInfo updateDeviceOnlineStatus end");
                            }

                        } else if (nRetCode == 0) {
                            //没有返回数据
                            LogUtil.d(TAG, "MQTT check info is null");
                        } else {
                            //查询失败
                            LogUtil.d(TAG, "MQTT check info fail");
                            // Codes other than 1000 and 0 retry once. Code 0 means no data and
                            // does not retry.
                            if (canRetry) updateMqDeviceOnlineStateFromHttp(id, uid, false);
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, "MQTT Check onResponse: json exception " + e.toString());
                        e.printStackTrace();
                        // A parse error, including a bad cid or a missing data field, also sends
                        // the whole query again, once.
                        if (canRetry) updateMqDeviceOnlineStateFromHttp(id, uid, false);
                    }
                } else
                    LogUtil.i(TAG, "MQTT Check strResponse == null");

            }
        });
    }

    /**
     * MQTT服务 http查询接口
     *
     * @param id      设备id列表
     * @param timeout 等待超时时间
     * @return 设备的在线状态列表
     */
    public List<DeviceStatus> searchMqDeviceOnlineStateFromHttp(List<String> id, long timeout) {
        // Filled by the HTTP callback thread and read by the caller after waiting, so every access
        // synchronizes on this list.
        final List<DeviceStatus> deviceStatuses = new ArrayList<>();
        // The caller blocks on this lock until a callback releases it or the timeout passes.
        LockObj lockObj = new LockObj();
        LogUtil.d(TAG, "searchMqDeviceOnlineStateFromHttp id =" + id.toString());

        OkHttpUtil.checkMqttSInfo(id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 异步请求的错误回调
                LogUtil.d(TAG, "searchMqDeviceOnlineStateFromHttp onFailure");
                // A failure releases the waiting caller at once, and the list stays empty. There
                // is no retry in this method.
                lockObj.notifyUnlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that arrives after the lock already reports unlocked is ignored and
                // changes nothing.
                if (lockObj.isUnlock()) return;
                String strResponse = null;
                if (response.body() != null) strResponse = response.body().string();
                LogUtil.i(TAG, "searchMqDeviceOnlineStateFromHttp onResponse: " + strResponse);
                if (strResponse != null) {
                    try {
                        JSONObject json_object = new JSONObject(strResponse);
                        int nRetCode = json_object.optInt("code");
                        if (nRetCode == 1000) {
                            String data = json_object.getString("data");
                            List<OkHttpUtil.MqttStatusDate> mMqttStatusDateList = new Gson().fromJson(data, new TypeToken<List<OkHttpUtil.MqttStatusDate>>() {
                            }.getType());
                            for (OkHttpUtil.MqttStatusDate mqttStatusDate : mMqttStatusDateList) {
                                DeviceStatus deviceStatus = new DeviceStatus();
                                int jid = Integer.parseInt(mqttStatusDate.getCid().substring(3));
                                boolean node = mqttStatusDate.getOl_node().equals(mqttStatusDate.getOff_node());

                                MqttHelper.initiated().setDeviceMqInfoNode(jid, mqttStatusDate.getOl_node());
                                SharedPreferences appSharePreferences = SPUtil.getAppSharePreferences(getApplicationContext());
                                SharedPreferences.Editor edit = appSharePreferences.edit();

                                edit.putLong("MQTT_ONLINE" + jid, mqttStatusDate.getOl()).apply();
                                edit.putString("MQTT_REASON" + jid, mqttStatusDate.getRs()).apply();

                                deviceStatus.setDeviceId(jid);
                                // Every status returned from this method has nResult 1001.
                                deviceStatus.setnResult(1001);
                                // Unlike updateMqDeviceOnlineStateFromHttp, there is no separate
                                // check for an online time of 0. It goes through the same node
                                // comparison.
                                if (node) {
                                    edit.putLong("MQTT_OFFLINE" + jid, mqttStatusDate.getOff()).apply();
                                    if (mqttStatusDate.getOl() >= mqttStatusDate.getOff()) {
                                        LogUtil.d(TAG, "在线：" + jid + " 在线时间=" + mqttStatusDate.getOl() + " 离线时间=" + mqttStatusDate.getOff());
                                        deviceStatus.setnOnlineStat(1);
                                    }
                                    else {
                                        LogUtil.d(TAG, "在线：" + jid + " 在线时间=" + mqttStatusDate.getOl() + " 离线时间=" + mqttStatusDate.getOff());
                                        deviceStatus.setnOnlineStat(0);
                                    }
                                }
                                else {
                                    if (appSharePreferences.getLong("MQTT_OFFLINE" + jid, -1) == -1)
                                        edit.putLong("MQTT_OFFLINE" + jid, 0).apply();
                                    LogUtil.d(TAG, "searchMqDeviceOnlineStateFromHttp different node");
                                    deviceStatus.setnOnlineStat(1);
                                }

                                long currentTimeMillis = System.currentTimeMillis();
                                // Any non-zero utime is stored as the online time. Its age alone
                                // then decides the status: at most 300000 behind the current
                                // millisecond time means online, anything older means offline.
                                if (mqttStatusDate.getUtime() != 0) {
                                    edit.putLong("MQTT_ONLINE" + jid, mqttStatusDate.getUtime()).apply();
                                    if (currentTimeMillis - mqttStatusDate.getUtime() <= 300000) {
                                        deviceStatus.setnOnlineStat(1);
                                    } else {
                                        deviceStatus.setnOnlineStat(0);
                                    }
                                }
                                synchronized (deviceStatuses) {
                                    deviceStatuses.add(deviceStatus);
                                }
                            }
                            LogUtil.d(TAG, "searchMqDeviceOnlineStateFromHttp deviceStatuses" + deviceStatuses);
                            // The caller is released only after the whole list has been added, so
                            // it sees every entry or none.
                            lockObj.notifyUnlock();
                        } else if (nRetCode == 0) {
                            //没有返回数据
                            LogUtil.d(TAG, "MQTT check info is null");
                            // Each branch, including the parse error and the null body, releases
                            // the lock, so the caller never waits longer than the timeout.
                            lockObj.notifyUnlock();
                        } else {
                            //查询失败
                            LogUtil.d(TAG, "MQTT check info fail");
                            lockObj.notifyUnlock();
                        }

                    } catch (Exception e) {
                        LogUtil.e(TAG, "MQTT Check onResponse: json exception " + e.toString());
                        e.printStackTrace();
                        lockObj.notifyUnlock();
                    }
                } else {
                    LogUtil.i(TAG, "MQTT Check strResponse == null");
                    lockObj.notifyUnlock();
                }
            }
        });
        // Blocks the calling thread, so this method must not be called on the main thread.
        lockObj.waitLock(timeout);
        synchronized (deviceStatuses) {
            // Returns a copy taken under the lock. The caller gets a list that later callback
            // activity cannot change, and it is empty if nothing arrived.
            return new ArrayList<>(deviceStatuses);
        }
    }

    /**
     * Runs only after the agreement is accepted. It uses the login id that onCreate read from
     * preferences just before.
     */
    private void initBelviRexAdSdk() {
        LogUtil.d(TAG, "initBelviRexAdSdk");

        // The stored personalization choice is passed to the ad config before the manager is
        // initialized.
        boolean isSupportPersonalized = SPUtil.isSupportPersonalized(this);
        MyAdConfig.getInstance()
                .setUserId(String.valueOf(GlobalDefines.sLoginUserId))
                .setPackageName(this.getPackageName())
                .setVersionName("1.3.20")
                .setAppId("YOUR_AD_APP_ID")
                .setMillisInFuture(5000)
                .setGlobalAdsWaitTime(5000)
                .setLogOpen(false)
                .setTestEnv(false)
                .setAllowPersonalizedRecommendation(isSupportPersonalized);
        // The config is built first and the manager initialized after. The user id passed here is
        // the same string as in the config.
        MYAdsManager.getInstance().init(this, "YOUR_AD_APP_ID",
                "YOUR_AD_ID_1",
                String.valueOf(GlobalDefines.sLoginUserId),
                "YOUR_AD_ID_2", "YOUR_AD_ID_3");
        // Cleared after setup, so other code can check whether ad initialization still needs to
        // run.
        GlobalDefines.sNeedInitBelviRexAdSdk = false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.d(TAG, "onTerminate isAccepted = " + GlobalDefines.isAccepted);
        // The ad manager is destroyed under the same acceptance condition that decided whether it
        // was initialized.
        if (GlobalDefines.isAccepted) {
            MYAdsManager.getInstance().destroy();
        }
    }
}
