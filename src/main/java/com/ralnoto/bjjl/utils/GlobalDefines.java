package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.json.RechargeDomainJsonParse;
import com.ralnoto.bjjl.json.TimePackageListJsonParse;
import com.ralnoto.bjjl.json.UCloudPlanInfoListJsonParse;
import com.ralnoto.bjjl.json.UCloudRecHostListJsonParse;
import com.ralnoto.sdk.objects.DeviceQR;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * The app's process-wide state (account, flags that pass between screens, server answers kept
 * for later screens), its constants, and small helpers on device types, files and text.
 */
public class GlobalDefines {

    private GlobalDefines() {
    }

    // ----- constants

    public static final int APP_ID = 1001;
    public static final int APP_ID_OVERSEA = 1002;
    public static final int NEW_APP_ID = 1003;
    public static final int AD_APP_ID = 2001;
    public static final String ADHUB_APP_ID = "ADHUB_APP_ID_PLACEHOLDER";
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    /**
     * The app's type, sent to the pay pages and the servers.
     */
    public static final int APP_TYPE = 1;
    /**
     * The app's signing certificate the launch screen compares against; no value is known here,
     * so the check does not pass.
     */
    public static final String CER = "";
    public static final int OLD_VERSION_CODE = 1;
    public static final int CLOUD_SERVICE_OLD_VERSION_CODE = 1;
    public static final int THIRD_AD_VERSION_DOMESTIC = 1;
    public static final int THIRD_AD_VERSION_OVERSEA = 1;
    public static final int PASSWORD_TYPE_DEFAULT = 1;
    public static final int PASSWORD_TYPE_EMPTY = 2;

    public static final String STORAGE_COMPANY_DIR_NAME = "BJJL";
    public static final String STORAGE_COMPANY_DIR_IMAGE = STORAGE_COMPANY_DIR_NAME + File.separator + "image";
    public static final String STORAGE_COMPANY_DIR_VIDEO = STORAGE_COMPANY_DIR_NAME + File.separator + "video";
    public static final String STORAGE_COMPANY_DIR_RECORD = STORAGE_COMPANY_DIR_NAME + File.separator + "record";

    /**
     * Device types (the device's model number, and the new-platform device type) as the servers
     * and the device report them.
     */
    public static final int DEVICE_TYPE_NORMAL = 0;
    public static final int DEVICE_TYPE_4G = 2;
    public static final int DEVICE_TYPE_4G_LOW_POWER = 3;
    public static final int DEVICE_TYPE_WIFI_LOW_POWER = 4;
    public static final int DEVICE_TYPE_DOORBELL = 5;
    public static final int DEVICE_TYPE_DOUBLE_CHANNEL = 6;
    public static final int DEVICE_TYPE_SPLICE_DOUBLE_CHANNEL = 7;
    public static final int DEVICE_TYPE_TRIPLE_CHANNEL = 8;
    /**
     * Model names of repeater stations (hubs) start with this; the 4G ones with the second.
     */
    public static final String REPEATER_STATION_MODEL_PREFIX = "RS";
    public static final String REPEATER_STATION_4G_MODEL_PREFIX = "RS4G";
    /**
     * 4G CPE routers take device IDs from this one upwards.
     */
    public static final int CPE_DEVICE_ID_MIN = 90000000;

    // ----- account and app state

    /**
     * 0 not logged in (local devices only), 1 logged in to an account.
     */
    public static int sAPPMode = 0;
    public static int sLoginUserId = 0;
    public static String sAccessToken = "";
    public static String sUsername = "";
    /**
     * The account's area: "cn" for a domestic account, empty until chosen.
     */
    public static String sArea = "";
    public static int sIsOpenService = 0;
    public static String sEcsIP = "";
    public static int sEcsPort = 0;
    public static String sEcsIP2 = "";
    public static int sEcsPort2 = 0;
    public static String sResetAccount = "";
    public static String sResetPwd = "";
    public static int sWeChatMark = 10;
    public static boolean isBindWeChat = false;
    public static String mark = "";
    /**
     * The user agreement version this build asks the user to accept.
     */
    public static int mVersionCode = 1;
    public static boolean isAccepted = false;
    public static String sBetaVersion = "1.0.0";
    public static String sReleaseVersion = "1.0.0";
    public static String sPhoneInfo = "";
    public static String sPushTag = "";

    public static boolean isAppBackGround = false;
    public static boolean isManualSwitch = false;
    public static boolean isChangeFragment = false;
    public static boolean isFocus = false;
    public static boolean sIsSwitchBackground = false;
    public static boolean sIgnoreSwitchBackground = false;
    public static boolean sIsCoolLaunch = true;
    public static boolean sIsLaunchByNotifyMsgOpened = false;
    public static boolean sIsClassicMode = true;
    public static boolean sNeedInitJPush = true;
    public static boolean sNeedWebviewSetPath = true;
    public static boolean sIsAIDiskPushClick = false;
    public static int sFromEnter = 0;
    public static int sBannerType = 0;
    public static int sOpinionSwitch = 0;
    public static int sPlaza = 10;
    public static long sLoginClickTimestamp = 0L;

    // ----- device list and devices

    public static boolean sIsFirstLoad = true;
    public static boolean sIsFirstLoadDeviceData = true;
    public static boolean sIsFirstLoadUserDeviceList = true;
    public static boolean sIsGetDeviceListFromService = true;
    public static boolean sIsSynchronizeDeviceFormLocalData = false;
    public static boolean sIsNeedRefreshDeviceList = false;
    public static boolean sIsNeedReloadLanDeviceList = false;
    public static boolean sIsDeleteRepeaterDeviceList = false;
    public static boolean sIsDealWithShareDeviceFormMyMessage = false;
    public static boolean sIsChangeInternationalConnectFormMeSetting = false;
    public static boolean sIsAlreadyGetAllDevSubDispatchServer = false;
    public static boolean sIsViewDeviceAfterAdd = false;
    public static boolean sIsFromHomePage = false;
    public static boolean sIsFromAddWayLayout = false;
    public static boolean sIsFromNearbyDevice = false;
    public static boolean sIsGoToSpecialAP = false;
    public static boolean sIsGoToSetting = false;
    public static boolean sIsGoToAlarmAreaSetting = false;
    public static boolean sIsGoToPTZXSetting = false;
    public static boolean sIsGetDeviceConfigureManager = false;
    public static boolean sIsSuccessfullyGetDeviceInfoV60 = false;
    public static boolean sUpdateImmediately = false;
    public static long sLatestUpdateTime = 0L;
    public static ScanResult sScanResult = null;
    public static int newLightStatusForPreview = -1;
    public static int newTemperatureAlarmSwitchForPreview = -1;
    public static int newHumidityAlarmSwitchForPreview = -1;
    public static int DISPLAY_MODE_FOR_REPLAY = -1;
    public static int INSTALL_MODE_FOR_REPLAY = -1;
    public static boolean sIsOpenScreenShotOptimize = false;
    public static boolean sIsOpenCamFixOptimize = false;
    public static boolean sIsShowPreviewTimeConsuming = false;
    /**
     * The configuration read from the device the settings screens are working on.
     */
    public static DeviceConfigInfo sDeviceConfigure = null;

    // ----- cloud storage and services

    public static int sUserCloudServiceType = -1;
    public static int sUserCloudServiceTimeType = -1;
    public static int sUserCloudVersion = 1;
    public static boolean refreshCloudServiceType = false;
    public static boolean sIsCloud = false;
    public static boolean sIsOpenUCloudImmediately = false;
    public static boolean sShowBindServiceDialog = true;
    public static boolean sForceShowBindServiceDialog = false;
    public static boolean sShowBindCloudStorageServiceTips = false;
    public static boolean sIsNeedRefreshUCloudData = false;
    public static boolean sIsNeedRefreshUCloudManagerData = false;
    public static boolean sIsNeedRefreshNewCloudStorageData = false;
    public static boolean sIsNeedRefreshSmartMiniatureHomePageData = false;
    public static boolean sIsGoToRenewNewCloudStoragePlan = false;
    public static boolean sIsJumpFormHomePage = false;
    public static boolean sIsJumpSmartMiniature = false;
    public static boolean sIsScrollToNewCloudStorage = false;
    public static boolean sIsScrollToTimeAlbum = false;
    public static boolean sRefreshPlanInfo = false;
    public static boolean First_ENTER_NEW_CLOUD = true;
    public static int sNewCloudStorageTargetDeviceID = 0;
    public static int sCloudStorageDiscount = 0;
    public static String sCloudStorageOrderID = "";
    public static String sFQALink = "";
    public static String disk = "";
    public static String disk_add = "";
    public static String disk_renew = "";
    public static String service = "";
    public static int s4GDeviceIsSupportCloud = 1;
    public static boolean sIsOpenIntegralSwitch = false;
    /**
     * The 4G recharge domains the server lists; a 4G recharge link is only opened on one of them.
     */
    public static List<RechargeDomainJsonParse.DataData.DomainsData> sRechargeDomainList = null;
    /**
     * The account's cloud storage use and the devices bound to a plan, as last read.
     */
    public static UCloudPlanInfoListJsonParse sUCloudPlanInfoListJsonParse = null;
    /**
     * The hosts the account's cloud recordings are read from.
     */
    public static List<UCloudRecHostListJsonParse.DataBean> sUCloudRecHostList = null;
    public static List<UCloudRecFileInfo> sUCloudAllRecFileList = null;
    public static List<TimePackageListJsonParse.DataBean> sTimeMiniaturePackageList = null;

    /**
     * Keeps a recording host the server named, once.
     */
    public static void addBucketHostData(UCloudRecHostListJsonParse.DataBean host) {
        if (host == null) {
            return;
        }
        if (sUCloudRecHostList == null) {
            sUCloudRecHostList = new ArrayList<>();
        }
        for (UCloudRecHostListJsonParse.DataBean known : sUCloudRecHostList) {
            if (known.getList() != null && known.getList().equals(host.getList())) {
                return;
            }
        }
        sUCloudRecHostList.add(host);
    }

    // ----- ads

    public static int sThirdAdType = 0;
    public static int sThirdBannerAD = 0;
    public static int sThirdAdHotStartInterval = 0;
    public static int sInterstitialAdShowInterval = 0;
    public static int sInterstitialAdShowMaxCount = 0;
    public static int sSiAdValues = 0;
    public static int sPreviewPM = 0;
    public static boolean sFreeAD = false;
    public static boolean sIsUserCloseAD = false;
    public static boolean sIsInterstitialAdSwitchON = false;
    public static boolean sIsInformationFlowSwitchON = false;
    public static boolean sNeedInitAdHub = false;
    public static boolean sNeedInitBelviRexAdSdk = true;
    public static boolean sNeedInitTopOn = true;

    // ----- red dots and tips

    private static final ShareNewsResponse.NoticeBean sNoticeBean = new ShareNewsResponse.NoticeBean();

    /**
     * The notice the server sent last.
     */
    public static ShareNewsResponse.NoticeBean getsNoticeBean() {
        return sNoticeBean;
    }

    private static boolean sShareTips = false;
    private static boolean sIgnoreShareTips = false;
    private static boolean sOtaTips = false;
    private static boolean sUpdateTips = false;
    private static int sBackFromFunction = 0;

    public static void setShareTips(boolean tips) {
        sShareTips = tips;
        if (tips) {
            sIgnoreShareTips = false;
        }
    }

    public static void setIgnoreShareTips(boolean ignore) {
        sIgnoreShareTips = ignore;
    }

    public static void setOtaTips(boolean tips) {
        sOtaTips = tips;
    }

    public static void setUpdateTips(boolean tips) {
        sUpdateTips = tips;
    }

    /**
     * Whether the home page shows its red dot: a share invitation not yet dismissed, a firmware
     * update or an app update.
     */
    public static boolean isShowTips() {
        return (sShareTips && !sIgnoreShareTips) || sOtaTips || sUpdateTips;
    }

    /**
     * Which function the user came back from to the home page; 0 none.
     */
    public static int getBackFromFunction() {
        return sBackFromFunction;
    }

    public static void setBackFromFunction(int function) {
        sBackFromFunction = function;
    }

    // ----- account

    /**
     * Loads the logged-in account from the app preferences after a login.
     */
    public static void refreshUserData(Context context) {
        SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        sAPPMode = sp.getInt("app_mode", 0);
        sAccessToken = sp.getString("login_user_accesstoken", "");
        sLoginUserId = sp.getInt("login_user_id", 0);
        sIsOpenService = sp.getInt("login_user_is_open_service", 0);
        sEcsIP = sp.getString("login_user_ecsip", "");
        sEcsPort = sp.getInt("login_user_ecsport", 0);
        sEcsIP2 = sp.getString("login_user_ecsip2", "");
        sEcsPort2 = sp.getInt("login_user_ecsport2", 0);
        sUsername = sp.getString("login_user_name", "");
        sArea = sp.getString("login_user_area", "");
    }

    public static boolean isAcceptUserAgreementAndPrivacy(Context context) {
        return SPUtil.getAppSharePreferences(context).getInt("VERSION_CODE_USER_AGREEMENT", 0) >= mVersionCode;
    }

    public static boolean isDomesticAccount() {
        return "cn".equalsIgnoreCase(sArea);
    }

    /**
     * Whether the account logged in through WeChat (mark 11) rather than with a password (10).
     */
    public static boolean isThirdLogin() {
        return sWeChatMark != 10;
    }

    /**
     * An area code picker is offered while the account typed so far is all digits (a phone
     * number), not an e-mail address.
     */
    public static boolean isShowAreaCodeLayout(String account) {
        return !TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account);
    }

    /**
     * "cn" when the app shows Chinese, "en" otherwise.
     */
    public static String getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) ? "cn" : "en";
    }

    public static String getLanguage(Context context) {
        return getLanguageType(context);
    }

    /**
     * The ad control answer kept in the app preferences, as the process-wide ad state.
     */
    public static void initThirdAdControlParam(Context context) {
        SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        sThirdAdType = sp.getInt("KEY_THIRD_AD_TYPE_HG", 0);
        sThirdBannerAD = sp.getInt("KEY_SHOW_THIRD_BANNER_AD", 0);
        sThirdAdHotStartInterval = sp.getInt("KEY_THIRD_AD_WARM_START_INTERVAL", 0);
        sFreeAD = sp.getBoolean("KEY_AD_FREE_SWITCH", false);
        sIsInterstitialAdSwitchON = sp.getBoolean("KEY_INTERSTITIAL_AD_SWITCH", false);
        sInterstitialAdShowMaxCount = sp.getInt("KEY_INTERSTITIAL_AD_SHOW_MAX_COUNT", 0);
        sInterstitialAdShowInterval = sp.getInt("KEY_INTERSTITIAL_AD_INTERVAL", 0);
        sIsInformationFlowSwitchON = sp.getBoolean("KEY_INFORMATION_FLOW_SWITCH", false);
    }

    /**
     * Hands the sub-dispatch server of each of the account's devices to the device SDK.
     */
    public static void getServerList() {
        Map<Integer, String> servers = new HashMap<>();
        if (sAPPMode == 1) {
            for (DeviceInfoWithAlarmMessage device : DeviceManager.getInstance().getDeviceList()) {
                if (!TextUtils.isEmpty(device.getSubDispatch())) {
                    servers.put(device.getnDevID(), device.getSubDispatch());
                }
            }
        }
        DispatchUtils.setSubDispatchServer(servers);
    }

    /**
     * How an order was paid: 1 WeChat Pay, 2 Alipay.
     */
    public static String getPayTypeText(Context context, int payType) {
        switch (payType) {
            case 1:
                return context.getString(R.string.str_payment_wechat);
            case 2:
                return context.getString(R.string.str_payment_alipay);
            default:
                return String.valueOf(payType);
        }
    }

    // ----- device logins

    /**
     * Logs in to the device for its settings (runs on the caller's worker thread).
     */
    public static LoginHandle loginForSetting(Context context, DeviceInfo deviceInfo) {
        return Functions.settingLogin(context, deviceInfo);
    }

    /**
     * Logs in again after the device dropped the session: the addresses kept for it are
     * forgotten first.
     */
    public static LoginHandle getNewLoginHandle(Context context, DeviceInfo deviceInfo) {
        Functions.removeConnectedIPListByDeviceID(deviceInfo.getnDevID());
        return Functions.settingLogin(context, deviceInfo);
    }

    // ----- what a logged-in device supports: the device's abilities when it reported them,
    // otherwise what its login said

    private static IoTDevAbility ability(LoginHandle handle) {
        if (handle == null) {
            return null;
        }
        DeviceInfo device = DeviceManager.getInstance().queryDeviceFromListByDeviceId(handle.getnDeviceID());
        return device == null ? null : device.getDevAbility();
    }

    public static boolean isPanoramicDevice(LoginHandle handle) {
        return handle != null && handle.getDeviceType() == 3;
    }

    public static boolean isSupportYT(LoginHandle handle) {
        return handle != null && handle.isbPTZ();
    }

    /**
     * Preset positions.
     */
    public static boolean isSupportPTZ(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && handle.isbPTZ() && (ability != null ? ability.getPresetCount() > 0 : handle.getnPTZXCount() > 0);
    }

    /**
     * Following a moving target.
     */
    public static boolean isSupportPTZX(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportMotionTrack() : (handle.getPtzType() & 0x4) != 0);
    }

    public static boolean isOpenPTZX(LoginHandle handle) {
        return handle != null && (handle.getPtzType() & 0x8) != 0;
    }

    public static boolean isSupportPtzCalibrate(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportPtzCalibrate() : handle.isbPTZ() && (handle.getPtzType() & 0x2) != 0);
    }

    /**
     * Zoom: 1 digital, 2 and above several steps, 3 optical focus, 4 switching between lenses.
     */
    public static boolean isSupportZoom(LoginHandle handle) {
        return handle != null && handle.getZoom() == 1;
    }

    public static boolean isSupportZoomMultiple(LoginHandle handle) {
        return handle != null && handle.getZoom() >= 2;
    }

    public static boolean isSupportFocusZoom(LoginHandle handle) {
        return handle != null && handle.getZoom() == 3;
    }

    public static boolean isSupportFocusSwitch(LoginHandle handle) {
        return handle != null && handle.getZoom() == 4;
    }

    public static boolean isSupportSpeak(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportSpeak() : handle.isbSpeak());
    }

    public static boolean isSupportReverse(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportReverse() : !isPanoramicDevice(handle));
    }

    public static boolean isSupportTouchAlarm(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportTouchAlarm() : handle.getTouchAlarm() > 0);
    }

    /**
     * A private mode state of -1 means the device has none.
     */
    public static boolean isSupportPrivateMode(LoginHandle handle) {
        return handle != null && handle.getPrivateMode() >= 0;
    }

    public static boolean isSupportLightControl(LoginHandle handle) {
        return handle != null && handle.getLightStatus() > 0;
    }

    public static boolean isSupportLightTimer(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return handle != null && (ability != null ? ability.isSupportLightTimer() : (handle.getLightStatus() & 0x2) != 0);
    }

    public static boolean isSupportNightVisionControl(LoginHandle handle) {
        return handle != null && handle.getnStarLightStatus() > 0;
    }

    public static boolean isSupportTemperatureMeasure(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return ability != null && ability.isSupportTemperature();
    }

    public static boolean isSupportHumidityMeasure(LoginHandle handle) {
        IoTDevAbility ability = ability(handle);
        return ability != null && ability.isSupportHumidity();
    }

    /**
     * A thermal camera (camera type 2) whose temperature picture the app can switch.
     */
    public static boolean isSupportThemalDataControl(LoginHandle handle) {
        return handle != null && handle.getCamType() == 2;
    }

    /**
     * The four-picture device with three zoom lenses.
     */
    public static boolean isThreeZoomFourScenesDevice(DeviceInfo device) {
        return device != null && device.getDevAbility() != null && device.getDevAbility().isFourChannelDevice();
    }

    public static boolean is4GDeviceNewPlatform(IoTDevAbility ability) {
        return ability != null && is4GDevice(ability.getDeviceModelType());
    }

    // ----- network and system

    /**
     * Whether a request may go out now: the phone has a connected network. When it has none the
     * user is told so.
     */
    public static boolean canRequestDataFromNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            ToastUtils.showToast(context, context.getString(R.string.str_no_network), android.widget.Toast.LENGTH_SHORT);
        }
        return connected;
    }

    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The launch screen's root check: true when an su binary is on the device.
     */
    public static boolean getRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static int dp2px(Context context, float dp) {
        return DimenUtil.dp2pxInt(context, dp);
    }

    /**
     * A new ID for one network configuration run, which the device reports back when it joins.
     */
    public static int getConfigID() {
        return new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    // ----- device types

    public static boolean is4GDevice(int deviceModel) {
        return deviceModel == DEVICE_TYPE_4G;
    }

    public static boolean is4GLowPowerDevice(int deviceModel) {
        return deviceModel == DEVICE_TYPE_4G_LOW_POWER;
    }

    public static boolean isWiFiLowPowerDevice(int deviceModel) {
        return deviceModel == DEVICE_TYPE_WIFI_LOW_POWER;
    }

    public static boolean isLowPowerDevice(int newDeviceType, int deviceModelType) {
        return is4GLowPowerDevice(newDeviceType) || isWiFiLowPowerDevice(newDeviceType)
                || is4GLowPowerDevice(deviceModelType) || isWiFiLowPowerDevice(deviceModelType);
    }

    public static boolean isDoorBellDevice(int deviceModel) {
        return deviceModel == DEVICE_TYPE_DOORBELL;
    }

    public static boolean isDoubleChannelDevice(int deviceType) {
        return deviceType == DEVICE_TYPE_DOUBLE_CHANNEL || deviceType == DEVICE_TYPE_SPLICE_DOUBLE_CHANNEL;
    }

    public static boolean isSpliceDoubleChannelDevice(int deviceType) {
        return deviceType == DEVICE_TYPE_SPLICE_DOUBLE_CHANNEL;
    }

    public static boolean isTripleChannelDevice(int deviceType) {
        return deviceType == DEVICE_TYPE_TRIPLE_CHANNEL;
    }

    public static boolean isRepeaterStationDevice(String model) {
        return model != null && model.startsWith(REPEATER_STATION_MODEL_PREFIX);
    }

    public static boolean is4GRepeaterStationDevice(String model) {
        return model != null && model.startsWith(REPEATER_STATION_4G_MODEL_PREFIX);
    }

    public static boolean isCPEDevice(int deviceId) {
        return deviceId >= CPE_DEVICE_ID_MIN;
    }

    public static boolean isOpenPrivateMode(int privateMode) {
        return privateMode == 1;
    }

    public static boolean isSupportLinkage(int linkageCalibrate) {
        return linkageCalibrate > 0;
    }

    /**
     * tlv type 1 is an IP, 2 a URL server address for upgrade and backup; only a URL one can
     * carry the cloud service.
     */
    public static boolean isSupportTlv(int tlvType) {
        return tlvType == 2;
    }

    /**
     * Plan bind states: 1 bound.
     */
    public static boolean isBindMiniPlan(int status) {
        return status == 1;
    }

    public static boolean isBindPreRecordPlan3Day(int status) {
        return status == 1;
    }

    public static boolean isSupportNewCloudStorage() {
        return sUserCloudVersion >= 2;
    }

    /**
     * Picture-in-picture corner of a two-lens preview, 0 to 3 clockwise from the top left; each
     * switch moves it to the next corner.
     */
    public static int switchPicInPicLocation(int position) {
        return (position + 1) % 4;
    }

    // ----- passwords

    /**
     * A device password must be 8 to 40 characters and hold three of: upper case, lower case,
     * digits, symbols. True when the given one does not.
     */
    public static boolean isNeedModifyPwd(String password) {
        return password == null || password.length() < 8 || password.length() > 40 || passwordKinds(password) < 3;
    }

    private static int passwordKinds(String password) {
        boolean upper = false, lower = false, digit = false, symbol = false;
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) upper = true;
            else if (Character.isLowerCase(c)) lower = true;
            else if (Character.isDigit(c)) digit = true;
            else symbol = true;
        }
        return (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
    }

    /**
     * Shows how strong the password typed so far is and which of the rules it meets.
     */
    public static void passwordStrength(Context context, String password, TextView tvStrength, ProgressBar pbStrength,
                                        View strengthLayout, View tipsLayout, ImageView ivLength, TextView tvLength,
                                        ImageView ivCharacter, TextView tvCharacter, View characterLayout,
                                        ImageView ivUpper, TextView tvUpper, ImageView ivLower, TextView tvLower,
                                        ImageView ivNumber, TextView tvNumber, ImageView ivSymbol, TextView tvSymbol) {
        boolean empty = TextUtils.isEmpty(password);
        strengthLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        tipsLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        int kinds = passwordKinds(password);
        boolean lengthOk = password.length() >= 8 && password.length() <= 40;
        int level = !lengthOk || kinds < 3 ? 1 : kinds == 3 ? 2 : 3;
        pbStrength.setMax(3);
        pbStrength.setProgress(level);
        tvStrength.setText(level == 1 ? R.string.str_password_strength_weak
                : level == 2 ? R.string.str_password_strength_medium : R.string.str_password_strength_strong);
        mark(ivLength, tvLength, lengthOk);
        mark(ivCharacter, tvCharacter, kinds >= 3);
        characterLayout.setVisibility(kinds >= 3 ? View.GONE : View.VISIBLE);
        mark(ivUpper, tvUpper, password.matches(".*[A-Z].*"));
        mark(ivLower, tvLower, password.matches(".*[a-z].*"));
        mark(ivNumber, tvNumber, password.matches(".*[0-9].*"));
        mark(ivSymbol, tvSymbol, password.matches(".*[^A-Za-z0-9].*"));
    }

    private static void mark(ImageView icon, TextView text, boolean met) {
        icon.setSelected(met);
        text.setSelected(met);
    }

    // ----- files and dates

    private static File appDir(String sub) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), STORAGE_COMPANY_DIR_NAME + File.separator + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getImageFilePath() {
        return appDir("image").getAbsolutePath();
    }

    public static String getVideoFilePath() {
        return appDir("video").getAbsolutePath();
    }

    public static String getRecordFilePath(Context context) {
        return dir(context, "record");
    }

    /**
     * The folder downloaded app packages go to, ending with a separator so a file name can follow.
     */
    public static String getUpdatePath(Context context) {
        return dir(context, "update") + File.separator;
    }

    public static String getToneCacheDir(Context context) {
        return dir(context, "tone");
    }

    public static String getLogDir() {
        return appDir("log").getAbsolutePath();
    }

    public static String getAutoTestDir() {
        return appDir("autotest").getAbsolutePath();
    }

    private static String dir(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static SimpleDateFormat getFileNameSimpleDateFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }

    public static SimpleDateFormat getOSDSimpleDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * A format for a duration in milliseconds, so it is read in UTC.
     */
    public static SimpleDateFormat getVideoDurationHourDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The recording of a single-picture device: "<device ID>_<date>.mp4". */
    public static String getRecordFileName(String date, int deviceId) {
        return deviceId + "_" + date + ".mp4";
    }

    public static String getRecordFileName(String date, int deviceId, int channel) {
        return deviceId + "_" + channel + "_" + date + ".mp4";
    }

    public static String getScreenshotFileName(String date, int deviceId, int channel) {
        return deviceId + "_" + channel + "_" + date + ".jpg";
    }

    /**
     * Tells the media store about new files so the gallery shows them.
     */
    public static void updateMediaStore(Context context, String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            LogUtil.e("GlobalDefines", "getFileMD5: " + e);
            return "";
        }
    }

    public static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ----- QR content for a device

    /**
     * The QR content that adds a 4G device by its ID.
     */
    public static String create4GDeviceQRCodeContent(String deviceId) {
        return "4G:" + deviceId;
    }

    // ----- screenshots of several lenses

    /**
     * The two pictures one above the other, with a white line between them.
     */
    public static Bitmap addBitmapHorizontalSplitLine(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null) {
            return top != null ? top : bottom;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap out = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        drawLine(canvas, 0, top.getHeight(), width, top.getHeight());
        return out;
    }

    /**
     * A picture that holds two lenses one above the other, with a white line drawn between them.
     */
    public static Bitmap addBitmapHorizontalSplitLine(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawLine(new Canvas(out), 0, out.getHeight() / 2f, out.getWidth(), out.getHeight() / 2f);
        return out;
    }

    private static void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * Three pictures: the first across the top, the other two side by side below, with white
     * lines between them.
     */
    public static Bitmap addThreeCamBitmapHorizontalSplitLine(Bitmap top, Bitmap left, Bitmap right, int videoSplicing) {
        if (top == null || left == null || right == null) {
            return top;
        }
        int width = top.getWidth();
        int half = width / 2;
        int bottomHeight = Math.max(left.getHeight() * half / Math.max(1, left.getWidth()), right.getHeight() * half / Math.max(1, right.getWidth()));
        Bitmap out = Bitmap.createBitmap(width, top.getHeight() + bottomHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(left, half, bottomHeight, true), 0, top.getHeight(), null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(right, width - half, bottomHeight, true), half, top.getHeight(), null);
        drawLine(canvas, 0, top.getHeight(), width, top.getHeight());
        drawLine(canvas, half, top.getHeight(), half, out.getHeight());
        return out;
    }

    /**
     * A picture already holding three lenses (one on top, two below): the white lines between them
     * are drawn on it.
     */
    public static Bitmap addThreeCamBitmapHorizontalSplitLine(Bitmap bitmap, int videoSplicing) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float middle = out.getHeight() / 2f;
        drawLine(canvas, 0, middle, out.getWidth(), middle);
        drawLine(canvas, out.getWidth() / 2f, middle, out.getWidth() / 2f, out.getHeight());
        return out;
    }

    public static Bitmap addRealThreeCamBitmap(Bitmap left, Bitmap right, Bitmap top, int videoSplicing) {
        return addThreeCamBitmapHorizontalSplitLine(top, left, right, videoSplicing);
    }

    /**
     * Three lens pictures one above the other, in the order given.
     */
    public static Bitmap addRealThreeCamBitmapVertical(Bitmap first, Bitmap second, Bitmap third, int videoSplicing, int vsPos) {
        Bitmap[] parts = {first, second, third};
        int width = 0;
        int height = 0;
        for (Bitmap part : parts) {
            if (part != null) {
                width = Math.max(width, part.getWidth());
                height += part.getHeight();
            }
        }
        if (width == 0) {
            return first;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int y = 0;
        for (Bitmap part : parts) {
            if (part != null) {
                canvas.drawBitmap(part, 0, y, null);
                if (y > 0) {
                    drawLine(canvas, 0, y, width, y);
                }
                y += part.getHeight();
            }
        }
        return out;
    }

    /**
     * A picture holding three lenses stacked: lines at the thirds.
     */
    public static Bitmap addReadThreeCamBitmapSplit(Bitmap bitmap, int videoSplicing) {
        return addReadThreeCamBitmapSplit(bitmap, videoSplicing, 0);
    }

    /**
     * A picture holding three lenses: mode 0 stacked (lines at the thirds), any other mode one on
     * top and two below.
     */
    public static Bitmap addReadThreeCamBitmapSplit(Bitmap bitmap, int videoSplicing, int splicingMode) {
        if (bitmap == null) {
            return null;
        }
        if (splicingMode != 0) {
            return addThreeCamBitmapHorizontalSplitLine(bitmap, videoSplicing);
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        drawLine(canvas, 0, out.getHeight() / 3f, out.getWidth(), out.getHeight() / 3f);
        drawLine(canvas, 0, out.getHeight() * 2 / 3f, out.getWidth(), out.getHeight() * 2 / 3f);
        return out;
    }

    /**
     * Four lens pictures in a two by two grid, with white lines between them when asked.
     */
    public static Bitmap addReadFourCamBitmapSplit(Bitmap[] bitmaps, boolean splitLine) {
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        int cellWidth = bitmaps[0].getWidth();
        int cellHeight = bitmaps[0].getHeight();
        Bitmap out = Bitmap.createBitmap(cellWidth * 2, cellHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (int i = 0; i < Math.min(4, bitmaps.length); i++) {
            if (bitmaps[i] != null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(bitmaps[i], cellWidth, cellHeight, true),
                        (i % 2) * cellWidth, (i / 2) * cellHeight, null);
            }
        }
        if (splitLine) {
            drawLine(canvas, cellWidth, 0, cellWidth, out.getHeight());
            drawLine(canvas, 0, cellHeight, out.getWidth(), cellHeight);
        }
        return out;
    }

    /**
     * A screenshot enlarged with smoothing: each level adds a tenth of the size.
     */
    public static Bitmap screenShotOptimizeCustom(Bitmap bitmap, int level) {
        if (bitmap == null) {
            return null;
        }
        float scale = 1f + level / 10f;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap screenShotOptimizeLowPower(Bitmap bitmap) {
        return screenShotOptimizeCustom(bitmap, 3);
    }

    public static Bitmap screenShotOptimizeNew(Bitmap bitmap) {
        return screenShotOptimizeCustom(bitmap, 5);
    }

    // ----- device QR texts (the formats DeviceQR reads back)

    /**
     * The QR text of an old-platform device: prefix^device ID^model^network set-up ways^preferred
     * way. For example device 12345, model M1, ways 3, preferred 2 gives "^12345^M1^3^2".
     */
    public static String createDeviceQRInfo(int deviceId, String model, int configList, int firstConfig) {
        return DeviceQR.DEVICE_QR_CONTENT_START_V380 + "^" + deviceId + "^" + model
                + "^" + configList + "^" + firstConfig;
    }

    /**
     * The QR text of an IoT-platform device, with the IoT prefix: see
     * {@link #createDeviceQRInfoIoT(int, String, int, int, int, int, int, String, String)}.
     */
    public static String createDeviceQRInfoIoT(int deviceId, int productLineId, int subProductId, int modelId,
                                               int configList, int firstConfig, String fastPin, String lanPass) {
        return createDeviceQRInfoIoT(deviceId, DeviceQR.DEVICE_QR_CONTENT_START_XVBS + "^", productLineId, subProductId,
                modelId, configList, firstConfig, fastPin, lanPass);
    }

    /**
     * The QR text of an IoT-platform device: the prefix (ending in "^") and a JSON object keyed
     * "1" device ID, "2" product line, "3" model ID, "4" sub-product ID, "5" network set-up ways,
     * "6" preferred way, and, when given, "7" fast PIN and "8" LAN password.
     */
    public static String createDeviceQRInfoIoT(int deviceId, String prefix, int productLineId, int subProductId, int modelId,
                                               int configList, int firstConfig, String fastPin, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("1", deviceId);
            json.put("2", productLineId);
            json.put("3", modelId);
            json.put("4", subProductId);
            json.put("5", configList);
            json.put("6", firstConfig);
            if (!TextUtils.isEmpty(fastPin)) {
                json.put("7", fastPin);
            }
            if (!TextUtils.isEmpty(password)) {
                json.put("8", password);
            }
        } catch (JSONException e) {
            LogUtil.e("GlobalDefines", "createDeviceQRInfoIoT: " + e);
        }
        return (prefix == null ? "" : prefix) + json;
    }
}
