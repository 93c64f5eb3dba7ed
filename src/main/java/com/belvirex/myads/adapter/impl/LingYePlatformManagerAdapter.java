/*
 * Initializes the LingYe ad SDK. It reads the app id and optional extra params from the config and
 * enables privacy compliance. It sets the OAID as both the app user id and the SDK's OAID, then
 * calls CJMobileAd.init, whose listener reports to the stored callback under the key
 * "SHANGHAILINGYE". Failures reach the callback either through that listener or through the catch
 * around the whole sequence.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import com.belvirex.myads.MyAdsLogHelper;
import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;

import java.util.ArrayList;
import java.util.List;

public class LingYePlatformManagerAdapter implements IAdsPlatformManager {

    public Application application;
    public String       appId;
    private List<String> appList = new ArrayList<>();
    /**
     * Passed to both setAppUserId and setOaid; it lives on the instance, so it carries over
     * between init calls on the same adapter.
     */
    public String oaid = "";
    public AdsInitCallback initCallback;



    @Override
    public String getPlatformType() {
        return "SHANGHAILINGYE";
    }

    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback callback) {
        this.application = config.getApplication();
        this.appId = config.getAppId();
        this.initCallback = callback;


        Object longitudeObj = config.getExtraParam("longitude"); // 经度
        Object latitudeObj = config.getExtraParam("latitude");   // 纬度
        if (longitudeObj instanceof Double && latitudeObj instanceof Double) {
            double longitude = (Double) longitudeObj;
            double latitude = (Double) latitudeObj;
        }

        Object imeiObj = config.getExtraParam("imei");           // IMEI
        if (imeiObj instanceof String) {
            String imei = (String) imeiObj;
        }

        // Only a String value replaces the stored oaid; no value, or a value of any other type,
        // keeps whatever the field already holds.
        Object oaidObj = config.getExtraParam("oaid");           // OAID
        if (oaidObj instanceof String) {
            oaid = (String) oaidObj;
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
            // 设置隐私合规
            CJMobileAd.privacyCompliance(this.application, true);

            // 设置 AppUserId（使用oaid）
            CJMobileAd.setAppUserId(oaid);

            //设置oaid
            CJMobileAd.setOaid(this.application, oaid);

            // 初始化sdk接口
            CJMobileAd.init(this.application, appId, new CJInitListener() {
                @Override
                public void initSuccess() {
                    // SDK 初始化成功
                    if (null != initCallback) {
                        // Both listener paths null-check the callback, so a null AdsInitCallback
                        // means the result is simply dropped.
                        initCallback.initAdSdkSuccess("SHANGHAILINGYE");
                    }
                }

                @Override
                public void initFailed(String msg) {

                    // Logged under the adapter name with the SDK message appended to the prefix,
                    // since the helper takes the tag last.
                    MyAdsLogHelper.log("[关键节点]LingYe SDK初始化失败: ",msg,"LingYePlatformManagerAdapter");
                    if (null != initCallback) {
                        initCallback.initAdSdkFailed("SHANGHAILINGYE");
                    }

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown directly by the privacy, user-id, OAID or init calls, so a
            // failure before the listener can respond is still reported; listener failures arrive
            // through initFailed instead.
            MyAdsLogUtil.d("LingYePlatformManagerAdapter","[关键节点]LingYe SDK初始化失败: "+e);
            if (null != initCallback) {
                initCallback.initAdSdkFailed("SHANGHAILINGYE");
            }
        }
    }






}
