/*
 * Holds the SDK's process-wide settings as public static fields with defaults. There are no
 * methods, getters or validation, so any class can read or overwrite a field directly. Most
 * settings are a boolean switch named sIsAssign…, sIsCustomized… or sIsSupport…, followed by one
 * or more value fields such as a host string, an IP and port, an interval or a count. Only naming
 * and position tie a switch to its values. No field is volatile or locked, so a value written on
 * one thread is only guaranteed visible to another after a happens-before edge, such as setting it
 * before that thread starts.
 */
package com.ralnoto.sdk;

import com.ralnoto.sdk.objects.DispatchHttpResult;

import java.util.Collections;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance carries
 * nothing, because every field is static and lives for the whole class lifetime.
 */
public class GlobalConfiguration {
    //-----------------开关信息----------------
    public static boolean sIsOversea = false;
    /**
     * Defaults to true, unlike the neighbouring switches; the integer
     * PHONE_TYPE_ANDROID_CUSTOMIZED near the end is a separate constant, and nothing in this class
     * links the two.
     */
    public static boolean sIsCustomized = true;
    public static boolean sIsShowAutoTest = false;
    /**
     * The save and output switches for SDK logs are separate from those for other logs, giving
     * four independent booleans that all start false.
     */
    public static boolean sIsSaveSDKLog = false;
    public static boolean sIsOutputSDKLog = false;
    public static boolean sIsSaveLog = false;
    public static boolean sIsOutputLog = false;
    /**
     * Stored as a plain int, so any value can be written here; only 1 and 2 are described, and the
     * default is the 1 case.
     */
    public static int sAssignDeviceProtocolType = 1; //协议类型，1为3.0协议，2为4.0协议
    public static boolean sIsAssignHttpRequestPrefix = false; //分发http请求前缀
    public static String sAssignHttpRequestPrefix = "";
    /**
     * Declared without an initializer; as a static boolean it still starts false, like the other
     * sIsAssign switches.
     */
    public static boolean sIsAssignApplyForUnlockCardServer; //解锁卡申请路由服务器
    public static String sAssignApplyForUnlockCardServer = "";
    public static boolean sIsAssignForwardServer = false; //分发推送转发服务器
    public static String sAssignForwardServer = "";
    public static boolean sIsAssignDispatchServer = false; //分发分发服务器
    public static String sAssignDispatchServer = "";
    public static boolean sIsAssignIotForwardServer = false; //分发IoT通知中转服务器
    /**
     * Unlike the other server overrides, this value is a DispatchHttpResult object built when the
     * class initializes. It holds 256 and a one-element list whose single Dispatch has the name
     * "model", two empty strings and two zeros. Collections.singletonList is immutable, so adding
     * or replacing an entry throws UnsupportedOperationException. To change the override, assign a
     * new DispatchHttpResult to this field, which is not final.
     */
    public static DispatchHttpResult sAssignIotForwardServer = new DispatchHttpResult(256, Collections.singletonList(new DispatchHttpResult.Dispatch("model", "", "", 0, 0)));
    public static boolean sIsAssignUCloudServer = false; //分发录像视频服务器
    /**
     * IP and port are separate fields here; they start empty and zero alongside the switch above.
     */
    public static String sAssignUCloudServerIp = "";
    public static int sAssignUCloudServerPort = 0;
    /**
     * The value field comes before its switch, sIsAssignUCloudDownloadHost, so a pair cannot
     * always be found by taking the line after a switch.
     */
    public static String sAssignUCloudDownloadHost = "";
    public static boolean sIsAssignUCloudDownloadHost = false;
    public static boolean sIsCheckRoot = true; //是否检查root
    public static boolean sIsOnlySupportUCloud = true; //是否只有视频录像功能
    public static boolean sIsSignatureVerification = true; //是否进行签名验证
    public static boolean sIsSupportPanoLightDeviceComplianceProcessing = true; //是否开启全景灯设备合规性处理
    public static boolean sIsSupportThreeZoomFourScenes = true; //是否开启三变四景
    public static boolean sIsAssignFeedbackServer = false;
    public static String sAssignFeedbackServer = "";
    public static boolean sIsLimitContinuousPreview = true;//是否限制一个移动网络多设备连续预览
    public static boolean sIsAssignAdServer = false; //分发广告服务器,wifi类型+设备用户数
    public static String sAssignAdServerIp = "";
    public static int sAssignAdVerId = 0;
    public static int sAssignAdAppId = 0;
    public static boolean sIsCustomizedAdInterval = false;
    /**
     * This interval is a long defaulting to 1000, while the TopOn native ad intervals further down
     * are int fields defaulting to 0.
     */
    public static long sCustomizedAdInterval = 1000;
    public static boolean sIsMandatoryUseWAN = false;
    public static boolean sIsAssignGetOversea4gMonthPriceServer = false;
    public static boolean sIsSupportNewPlatform = true; //是否开启新平台
    public static boolean sIsSupportNewPlatformRepeater = true; //是否开启新平台对于长连接的支持，同时支持开启中转服务器的中继模式
    /**
     * Unlike most server overrides, this default is a full http URL with host, port and path
     * rather than an empty string, although its switch starts false.
     */
    public static String sAssignGetOversea4gMonthPriceServer = "http://api.example:8003/hs/overseas/package/getMonthPrice";
    public static boolean sIsCustomized4GFlowInfoData = false;
    /**
     * The values below are grouped under sIsCustomized4GFlowInfoData; the device id and the
     * overseas field default to -1, while the other int fields default to 1 or 60.
     */
    public static int sCustomized4GFlowDeviceId = -1;
    public static int sCustomized4GFlowPackageType = 1;
    public static String sCustomized4GFlowProvider = "test";
    public static int sCustomized4GFlowIsOverseas = -1;
    public static int sCustomized4GFlowIsAllowPreview = 1;
    public static int sCustomized4GFlowTotalDay = 60;
    public static float sCustomized4GFlowExpireDay = 5;
    /**
     * Both flow defaults are whole numbers below 16,777,216 (2 to the 24th), so a float stores
     * them exactly; they differ by 999999 - 999499 = 500.
     */
    public static float sCustomized4GFlowTotalFlow = 999999;
    public static float sCustomized4GFlowUsedFlow = 999499;
    public static boolean sIsAssignTopOnADParams = false;
    /**
     * The TopOn app, splash, native and interstitial IDs and the splash config are all empty
     * strings, and they share the single switch sIsAssignTopOnADParams.
     */
    public static String sAssignTopOnAdAppID = "";
    public static String sAssignTopOnSplashPlacementID = "";
    public static String sAssignTopOnSplashDefaultConfig = "";
    public static String sAssignTopOnNativeAdPlacementID = "";
    public static String sAssignTopOnInterstitialAdPlacementID = "";
    public static boolean sIsCustomizedNativeADShowInterval = false;
    public static int sCustomizedNativeADShowInterval = 0;
    public static boolean sIsCustomizedNativeADRefreshInterval = false;
    public static int sCustomizedNativeADRefreshInterval = 0;
    public static boolean sIsModifyAccountFreeInterstitialAD = false;
    public static boolean sIsAssignAppVersion = false;
    public static String sAssignAppVersion = "";
    public static boolean sIsAssignCheckUpdateAppID = false;
    public static int sAssignCheckUpdateAppID = 0;
    public static String sRecordFileDir = ""; //开启调试功能保存文件根目录
    public static boolean sIsV380Pro = true; //是否为V380
    public static boolean sIsChangePackageName = false;
    public static boolean sIsSupportLaunchGuidePage = false; //是否展示新手引导页
    public static boolean sIsSupportAutoPwd = false;
    public static boolean sIsOpenPreviewTime = false; //是否开启预览计时功能
    public static boolean sIsOpenSearchPlaybackTime = false; //搜索和回放是否开启回放计时
    public static boolean sIsAssignDevOTAProgressQueryServer = false; //是否分发设备升级进度查询服务器
    public static String sAssignDevOTAProgressQueryServer = "";
    public static boolean sIsCanClickOtherFunctionWhenLiveNotRender = false;
    public static boolean sIsSupportShareUCloudRec = false; //是否分享云录像跳转广告
    public static boolean sIsUseHttps = true;
    public static boolean sIsAssignGetAlarmPicHost = false; //是否分发告警图片的IP和端口
    /**
     * Alarm picture, push and alarm message hosts each split into an IP string and an int port,
     * each pair behind its own switch, with an empty IP and port 0 until assigned.
     */
    public static String sAssignGetAlarmPicIp = "";
    public static int sAssignGetAlarmPicPort = 0;
    public static boolean sIsAssignPushHost = false; //是否分发推送的IP和端口
    public static String sAssignPushIp = "";
    public static int sAssignPushPort = 0;
    public static boolean sIsShowDeveloperOption = false; //是否显示开发者选项
    public static boolean sIsAssignAlarmMessage = false;
    public static String sAssignAlarmMessageIp = "";
    public static int sAssignAlarmMessagePort = 0;
    public static boolean sIsAssignDeleteAlarmPicHost = false;
    public static String sAssignDeleteAlarmPicHost = "";
    public static boolean sIsUseV30Login = true;
    public static boolean sIsSupportAPNConfig = false; //是否展示设备设置项APN配置
    public static boolean sIsSupportExperienceMode = false;//是否支持设备体验模式
    //------------------------数据分发服务器相关-----------------------------
    public static boolean sIsAssignIotDispatchServer = false;
    /**
     * The IoT group follows the same form: each sIsAssignIot switch is directly followed by its
     * host string, and the IoT push and alarm message entries again use an IP plus a port.
     */
    public static String sAssignIotDispatchServer = "";
    public static boolean sIsAssignIotKeyExchangeServer = false;
    public static String sAssignIotKeyExchangeServer = "";
    public static boolean sIsAssignIotOnlineBindServer = false;
    public static String sAssignIotOnlineBindServer = "";
    public static boolean sIsAssignIotDevOnlineServer = false;
    public static String sAssignIotDevOnlineServer = "";
    public static boolean sIsAssignIotDevModelServer = false;
    public static String sAssignIotDevModelServer = "";
    public static boolean sIsAssignIotDevOTAServer = false;
    public static String sAssignIotDevOTAServer = "";
    public static boolean sIsAssignIotGetAlarmUCloudSKeyServer = false;
    public static String sAssignIotGetAlarmUCloudSKeyServer = "";
    public static boolean sIsAssignIoTPushHost = false; //是否分发推送的IP和端口
    public static String sAssignIoTPushIp = "";
    public static int sAssignIoTPushPort = 0;
    public static boolean sIsAssignIoTAlarmMessage = false;
    public static String sAssignIoTAlarmMessageIp = "";
    public static int sAssignIoTAlarmMessagePort = 0;
    //------------------------4G相关-----------------------------
    public static boolean sIsAssignOverseas4GServer = false;
    /**
     * Each 4G override here is a switch followed by a single string, all false and empty by
     * default.
     */
    public static String sAssignOverseas4GServer = "";
    public static boolean sIsAssignOverseas4GQueryServer = false;
    public static String sAssignOverseas4GQueryServer = "";
    public static boolean sIsAssignQuery4GTypeServer = false;
    public static String sAssignQuery4GTypeServer = "";
    public static boolean sIsAssignQueryOverseas4GTypeServer = false;
    public static String sAssignQueryOverseas4GTypeServer = "";
    public static boolean sIsAssignQueryDeviceICCIDServer = false;
    public static String sAssignQueryDeviceICCIDServer = ""; //设备获取iccid请求服务器
    public static boolean sIsAssignQueryFlowServer = false;
    public static String sAssignQueryFlowServer = "";
    public static boolean sIsSupport4GAutoRenew = true;
    /**
     * Unlike the switches around them, these three have no mutable value field beside them; the
     * only values with matching names are the static final constants near the end of the class.
     */
    public static boolean sIsAssignGet4GRechargeDomain = false;
    public static boolean sIsAssignAssistServer = false;
    public static boolean sIsAssignGoogleOrderServer = false;
    public static boolean sIsAssignEventReportServer = false;
    public static String sAssignEventReportServer = "";

    public static boolean sIsUseSavedExchangeData = false;

    public static boolean sIsAssignUploadAIDetectInfoServer = false;
    public static String sAssignUploadAIDetectInfoServerIp = "";
    /**
     * This override uses an IP and int port, like the push and UCloud hosts, rather than a single
     * string.
     */
    public static int sAssignUploadAIDetectInfoServerPort = 0;
    //------------------------问题指引相关-----------------------------
    public static boolean sIsAssignInstructionServer = false;
    public static String sAssignInstructionServer = "";
    //------------------------绘点查询相关-----------------------------
    public static boolean sIsAssignQueryAITagPointServer = false;
    /**
     * Named as a domain rather than an IP, but stored the same way: a string plus a separate int
     * port.
     */
    public static String sAssignQueryAITagPointServerDomain = "";
    public static int sAssignQueryAITagPointServerPort = 0;
    //------------------------设备授权页面------------------------
    public static boolean sIsAssignAuthorizeGuideServer = false;
    public static String sAssignAuthorizeGuideServer = "";
    public static boolean sIsSupportDeviceAuthorizeGuide = true;//设备授权开关（获取服务器的控制字段是否为1）
    //------------------------IM相关--------------------------------
    public static boolean sIsAssignImServer = false;
    public static String sAssignImServer = "";
    public static boolean sIsAssignImWsServer = false;
    public static String sAssignImWsServer = "";
    public static boolean sIsSupportIm = false;//IM系统
    public static boolean sIsSupportAICloudService = false;//AI云服务
    //-------------------4G支持安全守护相关服务器
    public static boolean sIsSupport4GLockCard = true;
    //-------------------问题指引开关--------------------
    public static boolean sIsSupportInstruction = false;//默认是关闭掉问题指引
    //-------------------绘点查询开关--------------------
    public static boolean sIsSupportAiAlertService = true;
    //-------------------HMS推送--------------------
    public static boolean sIsSupportManufacturerPush = false;//默认是关闭掉
    //-------------------埋点上报相关---------------------
    public static boolean sIsSupportEventReport = false;//默认是关闭掉埋点上报
    /**
     * These three per-feature reporting switches follow the general sIsSupportEventReport switch;
     * all four start false, and nothing in this class makes one depend on another.
     */
    public static boolean sIsSupportEventReportForAddDevice = false;//默认是关闭掉添加设备埋点
    public static boolean sIsSupportEventReportForLoginPreview = false;//默认是关闭掉登录预览埋点
    public static boolean sIsSupportEventReportForVerifyCode = false;//默认是关闭掉验证码发送埋点
    public static boolean sIsOpenAutoLink = false;//是否支持设备自动连接
    //-----------------------同意政策指定服务器----------------------
    public static boolean sIsSupportAgreeUserAgreementAndPrivacyPolicy = true;//是否支持同意政策指定服务器
    //-----------------------积分相关---------------------------------
    public static boolean sIsSupportIntegral = false;//是否支持积分
    public static boolean sIsAssignGetUserIntegralInfoServer = false;//获取用户积分信息
    public static String sAssignGetUserIntegralInfoServer = "";
    public static boolean sIsAssignIntegralSignInServer = false;//积分签到
    public static String sAssignIntegralSignInServer = "";

    public static boolean sIsAssignCancelAccountServer = false;//注销账号
    public static String sAssignCancelAccountServer = "";
    //-----------------------刷新录像数据---------------------------------
    public static boolean sIsCustomizedRefreshRecDataInterval = false;//是否自定义刷新录像数据间隔设置
    /**
     * A long defaulting to 0L, like the connect timeout and device activation delay values below;
     * each of the three has its own switch that starts false.
     */
    public static long sCustomizedRefreshRecDataInterval = 0L; //自定义刷新录像数据间隔

    //--------------------新增开关--------------------------------
    public static boolean sIsAssignAdHubADParams = false;//是否指定2.0广告SDK的广告参数
    public static boolean sIsCustomizedConnectTimeOutValue = false;//控制是否对时间超时值进行定制
    public static long sCustomizedConnectTimeOutValue = 0L;
    public static boolean sIsCustomizedDeviceActiveSuccessDelayValue = false;//控制是否对设备激活成功后的连接延时进行定制
    public static long sCustomizedDeviceActiveSuccessDelayValue = 0L;

    public static boolean sNewPlatformBleForceWay = false;//是否强制使用蓝牙通信交互，不做网络切换兼容
    public static boolean sIsNewPlatformBlePinCodeFirst = true;//是否优先激活设备，然后再进行PIN码配对，或者按照蓝牙配对不成功可能返回错误码的情况返回

    public static boolean sActiveSeparateBlePacket = false;//是否主动分包
    /**
     * The size limit starts at 0 and is a separate field from the on/off switch
     * sActiveSeparateBlePacket above.
     */
    public static int sBlePacketSizeLimit = 0;

    public static boolean sIsCustomizedInterstitialAdSwitch = false;//是否自定义插屏广告开关
    public static boolean sIsCustomizedInterstitialAdShowInterval = false;//是否自定义插屏广告展示间隔时间
    /**
     * The interstitial and notification splash ad overrides each pair a long interval defaulting
     * to 1000 with an int maximum count defaulting to 100, and each value has its own switch.
     */
    public static long sCustomizedInterstitialAdShowIntervalValue = 1000;
    public static boolean sIsCustomizedInterstitialAdShowMaxCount = false;//是否自定义插屏广告每日最大展示次数
    public static int sCustomizedInterstitialAdShowMaxCountValue = 100;

    public static boolean sIsCustomizedNotifyMsgOpenedSplashAdShowInterval = false;//是否自定义通知栏消息打开后展示开屏广告间隔
    public static long sCustomizedNotifyMsgOpenedSplashAdShowIntervalValue = 1000;
    public static boolean sIsCustomizedNotifyMsgOpenedSplashAdShowMaxCount = false;//是否自定义通知栏消息打开后展示开屏广告最大展示次数
    public static int sCustomizedNotifyMsgOpenedSplashAdShowMaxCountValue = 100;

    public static boolean sIsSupportAppRating = false;
    public static boolean sIsAssignAppRatingServer = false;//是否指定应用评分服务器
    public static String sAssignAppRatingServer = "";

    public static boolean sIsAssignGetControlServer = false;//是否指定应用开关控制服务器
    public static String sAssignGetControlServer = "";
    /**
     * The control server override carries an extra int ad app id, defaulting to 0 like
     * sAssignAdAppId earlier.
     */
    public static int sAssignGetControlAdAppId = 0;

    public static boolean sIsShowImageResolvingPower = false;//是否播放预览时显示图像分辨率
    public static boolean sIsShowEventReportInfoToast = false;//是否显示埋点事件信息Toast
    public static boolean sIsShowGuidePage = false; //是否展示app操作指引页
    public static boolean sIsEnablePreviewCodeSteamDisplay = false;//developer option: show the stream statistics in preview
    public static boolean sIsEnableIoTPreviewAutoSteam = false;//developer option: IoT preview switches the stream by itself
    public static boolean sIsShowOTAResult = false;//developer option: show the OTA result
    public static boolean sIsCustomizedBottomNativeAdFreeInterval = false;//是否自定义底部原生广告免广告间隔时间
    /**
     * These bottom native ad value names drop the Customized prefix used by most pairs; the count
     * default of 9999 is far above the interstitial default of 100.
     */
    public static long sBottomNativeAdFreeInterval = 1000;
    public static boolean sIsCustomizedBottomNativeAdRefreshInterval = false;//是否自定义底部原生广告刷新时间
    public static long sBottomNativeAdRefreshInterval = 1000;
    public static boolean sIsCustomizedBottomNativeAdShowMaxCount = false;//是否自定义底部原生广告展示最大数
    public static int sBottomNativeAdShowMaxCount = 9999;
    public static boolean sIsShowBottomNativeAdToast = false;

    public static boolean sIsTurnOffThirdAdSwitch = false; //是否关闭第三方广告开关

    public static boolean sIsCustomizedInstructionEffectiveDuration = false;//是否自定义指令有效期
    /**
     * 60 * 60 * 1000 is computed in int as 3,600,000 and then widened to long; in milliseconds
     * that is one hour, the default for both durations.
     */
    public static long sNullInstructionEffectiveDuration = 60 * 60 * 1000;//指令在数据库中不存在时的有效期
    public static long sExistInstructionEffectiveDuration = 60 * 60 * 1000;//指令在数据库中存在但已经饱和的情况下的指令有效期

    public static boolean sIsOnlyP2P = false; //是否仅使用p2p

    public static boolean sIsShowOverseaAdTypeToast = false;//是否展示海外广告埋点事件Toast

    public static boolean sIsShowGoogleOrderTipsToast = false;//是否显示Google下单Tips

    public static boolean sIsShowMqttStatus = false;//是否对Mqtt数据在底部输出提示

    /**
     * Defaults to true, unlike the other Toast switches in this class, which all start false.
     */
    public static boolean sIsShowDebugToast = true;//是否展示debug的数据在Toast里

    public static boolean sIsCustomizedShowAiAlertActiveDialogInterval = false;//是否自定义设备AI告警激活弹窗间隔时间
    /**
     * 3 * 24 = 72 and 72 * 3600 = 259,200 are computed in int, then * 1000L makes the result a
     * long: 259,200,000 ms, or three days. Every product here would also fit in an int.
     */
    public static long sCustomizedShowAiAlertActiveDialogIntervalValue = 3 * 24 * 3600 * 1000L;//默认3天

    public static boolean sIsCustomizedShowAiAlertRenewDialogInterval = false;//是否自定义设备AI告警续订弹窗间隔时间
    /**
     * 24 * 3600 * 1000L = 86,400,000 ms, one day; the two-day defaults below work out to
     * 172,800,000.
     */
    public static long sCustomizedShowAiAlertRenewDialogIntervalValue = 24 * 3600 * 1000L;//默认1天

    public static boolean sIsCustomizedShowAiAlertFreeDialogInterval = false;//是否自定义设备AI告警试用弹窗间隔时间
    public static long sCustomizedShowAiAlertFreeDialogIntervalValue = 2 * 24 * 3600 * 1000L;//默认2天

    public static boolean sIsCustomizedShowCloudServiceActiveDialogInterval = false;//是否自定义设备云服务激活弹窗间隔时间
    public static long sCustomizedShowCloudServiceActiveDialogIntervalValue = 3 * 24 * 3600 * 1000L;//默认3天

    public static boolean sIsCustomizedShowCloudServiceRenewDialogInterval = false;//是否自定义设备云服务续订弹窗间隔时间
    public static long sCustomizedShowCloudServiceRenewDialogIntervalValue = 2 * 24 * 3600 * 1000L;//默认2天
    /**
     * Stands apart from sIsSupportAppRating and the rating server override earlier; nothing in
     * this class combines them.
     */
    public static boolean sIsAppRatingAlwaysOn = false;

    public static final int PHONE_TYPE_ANDROID_V380_PRO = 0;
    /**
     * 0x4D0 is the only non-zero phone type; PHONE_TYPE_ANDROID_V380_PRO and
     * PHONE_TYPE_ANDROID_V380 are both 0, so those two cannot be told apart by value.
     */
    public static final int PHONE_TYPE_ANDROID_CUSTOMIZED = 0x4D0;
    public static final int PHONE_TYPE_ANDROID_V380 = 0;
    public static boolean sIsBetaMode = false;
    public static String sBetaSmallVersion = ".m.02";
    /**
     * These static final String fields are compile-time constants, so the compiler copies their
     * values into each class that uses them. Changing one means recompiling those classes, and no
     * code can reassign them at runtime.
     */
    public static final String ASSIGN_GOOGLE_ORDER_SERVER = "";
    public static final String ASSIGN_ASSIST_SERVER = "";
    public static final String ASSIGN_GET_4G_RECHARGE_DOMAIN = "";
    public static final String ASSIGN_ADHUB_AD_APP_ID = "";
    public static final String ASSIGN_ADHUB_SPLASH_PLACEMENT_ID = "";
    public static final String ASSIGN_ADHUB_INTERSTITIAL_ID = "";
    public static final String ASSIGN_ADHUB_NATIVE_AD_ID = "";
    /**
     * Here the value again comes before its switch.
     */
    public static String sAssign4GServer = "";
    public static boolean sIsAssign4GServer = false;
    public static boolean sIsAssignCloudStorageServer = false; //分发透传后台端ip及port
    public static String sAssignCloudStorageServerIp = "";
    /**
     * The cloud storage override uses the IP plus int port form.
     */
    public static int sAssignCloudStorageServerPort = 0;
    /**
     * The last switch defaults to false and has no value field.
     */
    public static boolean sIsOpenInternationalConnect = false;
}
