/*
 * Initializes the Octopus ad SDK by passing the app id and an OctopusAdSdkController whose
 * switches read the shared MyAdConfig. It then turns off direct download and reports success under
 * the key "OctopusMobile". Success is reported as soon as Octopus.init returns without throwing;
 * no SDK callback is awaited. Any exception in that sequence, including one from the success
 * callback itself, is caught and reported as a failure.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import com.belvirex.myads.MyAdConfig;
import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;
import com.octopus.ad.Octopus;
import com.octopus.ad.OctopusAdSdkController;
import com.octopus.ad.model.OctLocation;

import java.util.ArrayList;
import java.util.List;

public class OctopusPlatformManagerAdapter implements IAdsPlatformManager {

    public Application application;
    public String       appId;
    private List<String> appList = new ArrayList<>();
    public AdsInitCallback initCallback;



    @Override
    public String getPlatformType() {
        return "OctopusMobile";
    }

    /**
     * initCallback is null-checked only in the catch: a null callback makes the success call throw
     * NullPointerException, which the catch logs and then reports to no one.
     */
    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback callback) {
        this.application = config.getApplication();
        this.appId = config.getAppId();
        this.initCallback = callback;

        // Each extra param is read by key and checked with instanceof, so absent or wrongly typed
        // values are skipped without an exception.
        Object longitudeObj = config.getExtraParam("longitude"); // 经度
        Object latitudeObj = config.getExtraParam("latitude");   // 纬度
        // Both coordinates must be boxed Double; a Float or Integer value fails this check.
        if (longitudeObj instanceof Double && latitudeObj instanceof Double) {
            double longitude = (Double) longitudeObj;
            double latitude = (Double) latitudeObj;
        }

        Object imeiObj = config.getExtraParam("imei");           // IMEI
        if (imeiObj instanceof String) {
            String imei = (String) imeiObj;
        }

        Object oaidObj = config.getExtraParam("oaid");           // OAID
        if (oaidObj instanceof String) {
            String oaid = (String) oaidObj;
        }

        Object androidIdObj = config.getExtraParam("androidId");  // Android ID
        if (androidIdObj instanceof String) {
            String androidId = (String) androidIdObj;
        }

        Object macObj = config.getExtraParam("mac");              // MAC地址
        if (macObj instanceof String) {
            String mac = (String) macObj;
        }

        Object appListObj = config.getExtraParam("appList");      // 已安装应用列表
        if (appListObj instanceof List<?>) {
            List<String> appList = (List<String>) appListObj;
        }


        // 初始化SDK
        try {

            // The SDK queries this controller; its switch methods read MyAdConfig on every call
            // instead of capturing values at init, so they return whatever the shared settings
            // hold at that moment.
            Octopus.init(this.application, this.appId, new OctopusAdSdkController() {

                /**
                 * 是否采集应用列表
                 *
                 * @return {true}-允许采集  {false}-不允许采集
                 */
                public boolean isCanUseAppList() {
                    // App-list, phone-state and OAID collection all follow the
                    // personalized-recommendation switch.
                    return MyAdConfig.Companion.getInstance().isAllowPersonalizedRecommendation();
                }

                /**
                 * 是否采集地理位置信息
                 *
                 * @return {true}-允许采集  {false}-不允许采集
                 */
                public boolean isCanUseLocation() {
                    // Only location collection is tied to the separate location switch.
                    return MyAdConfig.Companion.getInstance().isAllowLocationInfo();
                }


                /**
                 * 是否采集运营商信息
                 *
                 * @return {true}-允许采集  {false}-不允许采集
                 */
                public boolean isCanUsePhoneState() {
                    return MyAdConfig.Companion.getInstance().isAllowPersonalizedRecommendation();
                }


                /**
                 * 是否采集OAID
                 *
                 * @return {true}-允许采集  {false}-不允许采集
                 */
                @Override
                public boolean isCanUseOaid() {
                    return MyAdConfig.Companion.getInstance().isAllowPersonalizedRecommendation();
                }

                @Override
                /**
                 * 获取设备的OAID
                 *
                 * @return {string} 设备的OAID
                 */
                public String getOaid() {
                    // This and the overrides below all delegate to the base controller, so OAID,
                    // IMEI, shake, HTTPS and location keep the base-class behavior.
                    return super.getOaid();
                }




                @Override
                /**
                 * 获取设备的IMEI
                 * @return {string} 设备的IMEI
                 */
                public String getImei() {
                    return super.getImei();
                }




                @Override
                /**
                 * 是否采集传感器
                 *
                 * @return {true}-允许采集  {false}-不允许采集
                 */
                public boolean isCanShake() {
                    return super.isCanShake();
                }


                @Override
                public boolean isUseHttps() {
                    return super.isUseHttps();
                }

                @Override
                /**
                 * 使用位置信息
                 * @return 位置信息
                 */
                public OctLocation getLocation() {
                    return super.getLocation();
                }

            });

            // 设置广告SDK下载策略
            Octopus.setIsDownloadDirect(false);
            // 初始化成功的回调
            initCallback.initAdSdkSuccess("OctopusMobile");


        } catch (Exception e) {
            // Reached if init, the download setting or initAdSdkSuccess throws; in the last case
            // the callback receives both a success call and a failure call.
            MyAdsLogUtil.d("OctopusPlatformManagerAdapter","[关键节点]TAKU SDK初始化失败: "+e);
            if (null != initCallback) {
                initCallback.initAdSdkFailed("OctopusMobile");
            }
        }
    }






}
