/*
 * Initializes the Baidu ad SDK from an AdsPlatformConfig. It copies the app settings into fields
 * and builds a BDAdConfig whose init listener forwards success or failure to the stored callback
 * under the key "BaiDuLianMeng". It then starts init and applies the device-ID and location
 * permission flags from the shared MyAdConfig.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.belvirex.myads.MyAdConfig;
import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;

public class BaiduPlatformManagerAdapter implements IAdsPlatformManager {

    public Application application;
    public String appName;
    public String appId;
    public String wechatAppId;
    public AdsInitCallback initCallback;

    @Override
    public String getPlatformType() {
        return "BaiDuLianMeng";
    }

    /**
     * Expects a non-null config; the callback may be null, since both listener branches check it
     * before use.
     */
    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback callback) {
        this.application = config.getApplication();
        this.appName = config.getAppName();
        this.appId = config.getAppId();
        this.wechatAppId = config.getWechatAppId();
        this.initCallback = callback;

        // The local variable reuses the class name, so type positions such as BDAdConfig.Builder
        // still mean the class, while the later BDAdConfig.init() call is made on this built
        // instance. Debug output follows the shared log switch.
        BDAdConfig BDAdConfig = new BDAdConfig.Builder()
                .setAppName(appName)
                .setAppsid(appId)
                .setDialogParams(new BDDialogParams.Builder().setDlDialogType(0)
                        .setDlDialogAnimStyle(0).build())
                .setDebug(MyAdConfig.Companion.getInstance().isLogOpen())
                .setWXAppid(wechatAppId)
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        MyAdsLogUtil.d("BaiduPlatformManagerAdapter", "[关键节点] baiduliangmeng SDK初始化成功");
                        if(initCallback != null) {
                            initCallback.initAdSdkSuccess("BaiDuLianMeng");
                        }
                    }

                    @Override
                    public void fail() {
                        MyAdsLogUtil.d("BaiduPlatformManagerAdapter", "[关键节点] baiduliangmeng SDK初始化失败");
                        if(initCallback != null) {
                            initCallback.initAdSdkFailed("BaiDuLianMeng");
                        }
                    }
                }).build(this.application);

        // Init is called only after the listener is attached in the builder, so its outcome
        // reaches initCallback through success or fail.
        BDAdConfig.init();
        MyAdsLogUtil.d("BaiduPlatformManagerAdapter", "mBdAdConfig.init()");

        // 设置隐私策略
        MobadsPermissionSettings.setPermissionReadDeviceID(MyAdConfig.getInstance().isAllowPersonalizedRecommendation());
        // Location permission follows the location switch, just as the device-ID line above
        // follows personalized recommendation; both are applied after init() has been called.
        MobadsPermissionSettings.setPermissionLocation(MyAdConfig.getInstance().isAllowLocationInfo());
    }
}
