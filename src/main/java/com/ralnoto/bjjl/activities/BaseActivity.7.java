package com.ralnoto.bjjl.activities;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.network.ADStatisticsRequest;
import com.ralnoto.bjjl.json.ADControlJsonParse;
import com.ralnoto.bjjl.json.ADDefaultInfoJsonParse;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for view-binding screens. It holds the shared preference handles and the ad-switch and
 * default-config network requests, and it receives permission and click callbacks for its
 * subclasses.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    /**
     * Built from the runtime class, so log lines carry the subclass name and not BaseActivity.
     */
    protected String TAG = this.getClass().getSimpleName();
    private SharedPreferences mSp = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Static, so this flag and the failure counters below are shared by every activity instance.
     */
    public static boolean isCommitting = false;

    public static int getSwitchFailure = 0;// 获取三方开关失败次数
    public static int eventReportFailure = 0;// 事件上报失败次数

    /**
     * 重置事件上报的数据
     */
    public synchronized void resetReportData() {
        LogUtil.e(TAG, "resetReportData");
        // Preferences and editor are created lazily by whichever method runs first. Every method
        // repeats this check because any of them may be the first caller.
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
        // Zeroes every per-event commit flag in one write. It also clears the static in-progress
        // flag and the report failure count, so reporting starts fresh.
        mEditor.apply();

        isCommitting = false;
        eventReportFailure = 0;
    }

    /**
     * 获得并保存第三方开关配置数据
     */
    public void startGetThirdADSwitch() {
        LogUtil.i(TAG, "startGetThirdADSwitch");

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }

        if (mEditor == null) {
            mEditor = mSp.edit();
        }

        int tempCount;// 暂存数值
        int splashShowType = mSp.getInt("KEY_SPLASH_SHOW_NEW", 0);// 闪屏展示类型
        mEditor.putInt("KEY_SPLASH_SHOW", splashShowType);

        // The pending value is moved into KEY_SPLASH_SHOW and then cleared. If nothing new was
        // recorded, the stored type becomes 0 and the earlier type is not kept.
        mEditor.putInt("KEY_SPLASH_SHOW_NEW", 0);

        // 累计曝光数
        tempCount = mSp.getInt("KEY_SPLASH_SHOW_COUNT_NEW", 0);
        // Folds the counts gathered since the last report into the running total, then zeroes the
        // pending key. For example, a total of 5 plus 2 pending stores 7 and resets the pending
        // value to 0.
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
        // apply() updates the in-memory preferences at once, so the reads below already see the
        // totals merged above, even before the disk write finishes.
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

        // The request always carries the stored count plus one: 0 sends 1 and 3 sends 4. Neither
        // branch writes the count back.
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
                        // The body can be read only once, so it is kept in responseData for both
                        // logging and parsing.
                        responseData = response.body().string();
                    }

                    // A call cancelled after the body arrived is handled like an empty body and
                    // goes to the retry path.
                    if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                        LogUtil.i(TAG, "startGetThirdADSwitch getThirdADSwitch onResponse responseData: " + responseData);

                        try {
                            ADControlJsonParse adControlJsonParse = new Gson().fromJson(responseData, ADControlJsonParse.class);
                            if (adControlJsonParse != null) {
                                // A result of -1001 is treated like a network failure and
                                // scheduled for retry. Any other result is stored as
                                // configuration.
                                if (adControlJsonParse.getResult() == -1001) {
                                    sendFailureMsg();
                                } else {
                                    saveThirdADControlData(adControlJsonParse);
                                }
                            } else {
                                // A null parse, such as a body of the JSON literal null, is only
                                // logged and does not schedule a retry.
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

            // Retry delay grows with the shared failure count: failures 1 to 10 wait 2 s, 11 to 20
            // wait 10 s, and anything else waits 60 s. For example, the 12th failure waits 10 000
            // ms. The counter is static, so failures from every activity instance add to the same
            // count.
            private void sendFailureMsg() {
                long delayMillis;

                getSwitchFailure++;
                if (getSwitchFailure > 0 && getSwitchFailure <= 10) {
                    delayMillis = 2 * 1000L;
                } else if (getSwitchFailure > 10 && getSwitchFailure <= 20) {
                    delayMillis = 10 * 1000L;
                } else {
                    delayMillis = 60 * 1000L;
                }

                LogUtil.e(TAG, "startGetThirdADSwitch sendFailureMsg getSwitchFailure = " + getSwitchFailure + ", delayMillis = " + delayMillis);

                // Schedules the next attempt through sendADMsgDelayed instead of retrying inline,
                // so the OkHttp callback thread returns at once.
                sendADMsgDelayed(10124, 10001, -1, delayMillis);
            }
        });
    }

    /**
     * 重置广告统计数据
     */
    private synchronized void resetAdDataStatistics() {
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
        // The instruction switch takes effect in memory straight away, before the preference write
        // below is applied.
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

        // Only results -1002 and 200 change the stored switch status. 200 maps to status 1 only
        // when type is 115 and to status 2 otherwise; -1002 maps to 2. Any other result leaves the
        // previous status in place.
        if (result == -1002) {
            SPUtil.AdSwitchStatus(this, 2);
        } else if (result == 200) {
            if (type == 115) {
                SPUtil.AdSwitchStatus(this, 1);
            } else {
                SPUtil.AdSwitchStatus(this, 2);
            }
        }
        // This apply runs before resetAdDataStatistics. Both methods share the same editor, so the
        // reset's zeros are written after these values.
        mEditor.apply();

        // Accumulated statistics are cleared only for results 200 and -1002. For any other result
        // the totals stay and are sent again on the next request.
        if ((result == 200) || (result == -1002)) {
            resetAdDataStatistics();// 重置广告统计数据
        }
    }

    /**
     * 从服务器端获取缺省广告配置
     */
    private void getTopOnDefaultConfig(String configUrl) {
        LogUtil.d("WIFI_TAG", "03");
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            OkHttpUtil.getTopOnDefaultConfig(configUrl, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "getTopOnDefaultConfig onFailure exception: " + e.toString());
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
                        // configData cannot be null here because it starts as "" and is replaced
                        // only by the body text.
                        if (!configData.isEmpty()) {
                            ADDefaultInfoJsonParse adDefaultInfoJsonParse = null;
                            String defaultConfig = "";

                            try {
                                adDefaultInfoJsonParse = new Gson().fromJson(configData, ADDefaultInfoJsonParse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                LogUtil.i(TAG, "getTopOnDefaultConfig onResponse JsonSyntaxException: " + e.toString());
                            }

                            // Each nested section may be absent; any missing level leaves
                            // defaultConfig as "".
                            if (adDefaultInfoJsonParse != null) {
                                ADDefaultInfoJsonParse.ContentData contentData = adDefaultInfoJsonParse.getContent();
                                if (contentData != null) {
                                    ADDefaultInfoJsonParse.ContentData.AndroidData androidData = contentData.getAndroid();
                                    if (androidData != null) {
                                        // The region picks the abroad or domestic section.
                                        // GlobalConfiguration.sIsV380Pro then picks which entry of
                                        // that section is used.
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

        mEditor.putString("KEY_DEFAULT_CONFIG_FROM_SERVER", configData).apply();
    }

}
