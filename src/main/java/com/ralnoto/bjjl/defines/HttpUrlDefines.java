/*
 * Holds the endpoint URLs and URL prefixes that the app's network code reads as static string
 * fields. Most fields are final. The fields declared without final (the billing request prefix,
 * the instruction, rating and authorize-guide prefixes, both instant-messaging addresses and the
 * online-status server) can be reassigned at runtime by other code. The billing request prefix is
 * picked from GlobalConfiguration flags when this class initializes. Those flags therefore need
 * their values before any member of this class is first touched.
 */
package com.ralnoto.bjjl.defines;

import com.ralnoto.sdk.GlobalConfiguration;

/**
 * Declares only static fields and is never instantiated here; callers read the fields directly.
 */
public class HttpUrlDefines {
    // 后台应用程序接口地址
    public static final String URL_GET_4G_RECHARGE_DOMAIN = "http://simquery.service.example:8887/api/v1/iot/supplyCardDomains";

    public static final String BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED_HTTP = "";
    /**
     * Ends with a trailing slash, unlike most other prefixes in this class, so the text appended
     * to it starts without one.
     */
    public static final String BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED_HTTPS = "https://billing.service.example/";
    // 客户化
    public static final String BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED = GlobalConfiguration.sIsUseHttps ? BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED_HTTPS : BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED_HTTP;
    // HS服务器
    public static final String BILLING_SYSTEM_REQUEST_PREFIX_HS_HTTP = "";
    public static final String BILLING_SYSTEM_REQUEST_PREFIX_HS_HTTPS = "";
    public static final String BILLING_SYSTEM_REQUEST_PREFIX_HS = "";

    public static String BILLING_SYSTEM_REQUEST_PREFIX = GlobalConfiguration.sIsAssignHttpRequestPrefix ? GlobalConfiguration.sAssignHttpRequestPrefix
            : GlobalConfiguration.sIsCustomized ? BILLING_SYSTEM_HTTP_REQUEST_PREFIX_CUSTOMIZED : BILLING_SYSTEM_REQUEST_PREFIX_HS;

    /**
     * Not final, like the other non-final addresses below it, so code that needs the current value
     * should read it at use time rather than keep a copy.
     */
    public static String INSTRUCTION_PREFIX = "http://manual.service.example";
    public static String APP_RATING_URL = "http://cdn-a.service.example/rating";
    //授权引导页
    public static String AUTHORIZE_GUIDE_PREFIX = "https://cdn-b.service.example:443";

    /**
     * A complete page address rather than a prefix, so it is used without appending anything.
     */
    public static final String CLOUD_LEARN_MORE = "http://cdn-a.service.example/ad/views/index.php";// 了解更多

    public static final String URL_GET_USER_INTEGRAL_INFO = "";// 获取积分信息
    public static final String URL_INTEGRAL_SIGN_IN = "";// 积分签到

    public static final String COMMON_QUESTIONS = "http://cdn-a.service.example/Agreement/protocolfile/guidepro/index.php";

    // 视频广场uri
    public static final String VIDEO_SQUARE_URI = "http://demo.service.example/point?param=";
    /**
     * Ends with '?', so query parameters are appended directly without adding another question
     * mark.
     */
    public static final String HOMEPAGE_VIDEO_PREFIX = "http://cdn-b.service.example:8001/play?";
    // 视频辅助查看uri
    public static final String ASSIST_URI = "https://cdn-a.service.example:8181/video/plaza?param=";

    /**
     * 流量充值地址
     */
    public static final String RECHARGE_4G_FLOW_PREFIX = "https://pay.service.example/card/recharge/index?";
    /**
     * Shares host and port 8887 with the recharge-domain and flow-query endpoints, so moving that
     * service means editing all three.
     */
    public static final String QUERY_DEVICE_ICCID_PREFIX = "http://simquery.service.example:8887/api/v1/iot/getDeviceIccid";
    //sim卡网络异常
    public static final String CHECK_4G_DEVICE_SIM_CARD_PREFIX = "https://cdn-b.service.example/restriction";
    // 获取微信ACCESSTOKEN
    public static final String GET_WECHAT_ACCESSTOKEN_PREFIX = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=";
    // 微信订阅消息地址链接
    public static final String WECHAT_SUBSCRIBE_MSG_URL = "https://mp.weixin.qq.com/mp/profile_ext?action=home&__biz=MzA4NjEwMTUwOQ==&scene=110#wechat_redirect";
    // 微信显示订阅消息
    public static final String WECHAT_SUBSCRIBE_MSG_PREFIX = "https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token=";
    /**
     * 日志上报地址
     */
    public static final String SUBMIT_LOG_INFO_HTTP_REQUEST_PREFIX = "http://logs.service.example:9191/v1/log";
    /**
     * 时区列表地址
     */
    public static final String TIME_ZONE_LIST_REQUEST_PREFIX = "http://timezone.camera.example/";
    /**
     * 获取集团默认连接
     */
    public static final String URL_GET_GOOGLE_LINK = "https://api-m.service.example/site/google-link";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK_REQUEST_PREFIX = "https://feedback.service.example";
    //android市场链接
    public static final String GOOGLE_PLAY_LINK_V380_PRO = "https://play.google.com/store/apps/details?id=com.ralnoto.bjjl";
    //android市场链接
    public static final String GOOGLE_PLAY_LINK_V380 = "https://play.google.com/store/apps/details?id=com.ralnoto.v380";
    /**
     * 检查APP升级
     */
    public static final String CHECK_APP_UPDATE_URL = "http://update.service.example/updateApp/check.php";
    /**
     * 获取APP更新信息
     */
    public static final String GET_APP_UPDATE_HISTORY_URL = "http://update.service.example/updateApp/getHistory";
    /**
     * 上报日志
     */
    public static final String LOG_COMMIT_URL = "http://log.service-cn.example:8866/apple_log";

    /**
     * 上传文件
     */
    public static final String GET_APP_UPLOAD_URL = "http://update.service.example/updateApp/uploadLog";
    /**
     * 获取天气信息
     */
    public static final String GET_WEATHER_INFO_PREFIX = "https://cdn-b.service.example/weather/info";
    /**
     * APP获取天气信息
     */
    public static final String GET_WEATHER_INFO_FOR_APP_PREFIX = "https://cdn-b.service.example/app/weather/info";
    /**
     * 微信登录 获取微信用户ACCESS_TOKEN
     */
    public static final String GET_WECHAT_AUTHORIZE_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
    /**
     * 微信登录 获取微信用户信息接口
     */
    public static final String GET_WECHAT_AUTHORIZE_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=";
    /**
     * 获取临时用户ID数据请求地址
     */
    public static final String GET_AGORA_TEMP_UID_REQUEST_PREFIX = "https://api-r.service.example/site/get-temporary-account";
    /**
     * 海外无线格口续费地址
     */
    public static final String RECHARGE_OVERSEAS_4G_FLOW_INDEX_PREFIX = "https://pay-intl.service.example/card/overseas-recharge/index";
    /**
     * 海外无线查询续费地址
     */
    public static final String RECHARGE_OVERSEAS_4G_FLOW_QUERY_PREFIX = "https://pay-intl.service.example/card/overseas-recharge/query";
    /**
     * 修改流量卡流量
     */
    public static final String APPLY_CHANGE_CARD_PREFIX = "https://pay.service.example/card/change-card/index?param=";
    /**
     * 查询设备类型
     */
    public static final String CHECK_DEVICE_TYPE = "https://devices.service.example/DeviceManage/V1/GetDeviceType";
    /**
     * 海外无线格口月资费
     */
    public static final String GET_OVERSEA_4G_MONTH_PRICE_PREFIX = "http://hs.service-cn.example/hs/overseas/package/getMonthPrice";

    /**
     * 申请解除流量卡
     */
    public static final String OVERSEAS_4G_APPLY_FOR_UNLOCK_PREFIX = "https://pay-intl.service.example/card/apply-unlock/index";
    /**
     * 查询流量地址
     */
    public static final String CHECK_4G_DEVICE_FLOW_PREFIX = "http://simquery.service.example:8887/api/v1/info/iotcloud";
    /**
     * 查询海外流量地址
     */
    public static final String CHECK_OVERSEAS_4G_DEVICE_SIM_CARD_PREFIX = "https://cdn-b.service.example/abroad/restriction";


    /**
     * 辅助视频教程地址
     */
    public static final String QR_CODE_TUTORIAL_VIDEO_PREFIX = "http://cdn-a.service.example/teachVideo/qrcode.php?";
    /**
     * 用户协议和隐私政策
     */
    public static final String USER_AGREEMENT_AND_PRIVACY_POLICY_PREFIX = "http://cdn-a.service.example/Agreement/index.php?param=";
    /**
     * 隐私政策
     */
    public static final String PRIVACY_POLICY_URL_CN = "http://www.service-cn.example/privacypolicy/index.html";
    /**
     * 隐私政策-英文
     */
    public static final String PRIVACY_POLICY_URL_EN = "http://www.service-cn.example/privacypolicy/index_en.html";

    /**
     * 提交信息收集
     */
    public static final String SUBMIT_INFORMATION_COLLECTION = "http://report.camera.example/bug.php";

    // 即时通讯服务地址
    public static String IM_URL = "https://im.service.example";
    /**
     * WebSocket (wss) counterpart of IM_URL. It is also non-final, so the two can be changed
     * independently and may drift apart.
     */
    public static String IM_WS_URL = "wss://imws.service.example";

    /**
     * 查询在线状态
     */
    public static String sIotDevOnlineServer = "http://status.service.example:8080";

    //获取家庭分组和设备关联接口
    public static final String GROUP_DEVICE_RELATION_REQUEST_PREFIX = "http://relations.service.example:9002/GetRelation?";

    /**
     * Ends with "dev_id=", so the device identifier is concatenated straight after it as the value
     * of that query parameter.
     */
    public static final String FIRMWARE_STATUS_REQUEST_PREFIX = "http://firmware.service.example/state.php?dev_id=";
    /**
     * 第三方广告开关
     */
    public static final String THIRD_AD_SWITCH_REQUEST_PREFIX = "http://promo.camera.example/promotion.php?param=";
    /**
     * 第三方广告统计
     */
    public static final String THIRD_AD_STATISTICS_REQUEST_PREFIX = "http://adstats.service.example/ad/statistics.php?param=";
    /**
     * 广告请求
     */
    public static final String AD_REQUEST_PREFIX = "http://ad.recorder.example/ad/index-new.php?param=";
    /**
     * 第三方广告关闭请求
     */
    public static final String CLOSE_THIRD_AD_REQUEST_PREFIX = "http://promo.camera.example/onAdFreeTime.php";
    /**
     * 注销账户
     */
    public static final String CANCEL_ACCOUNT_REQUEST_PREFIX = "http://cdn-a.service.example/cancel/#/?param=";
    /**
     * 事件上报
     */
    public static final String EVENT_REPORT_URL_PREFIX = "https://events.service.example";

}
