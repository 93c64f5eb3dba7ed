/*
 * Plugs the UBiX ad SDK into the ad manager as one IAdsPlatformManager. init keeps the config's
 * application and app id and the caller's callback in public fields, then starts UBiXInitManger's
 * init, whose callback reports success or error to that callback under the Ubix type.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.constant.MyAdsConstant;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;
import com.ubix.ssp.open.UBiXInitManger;

/**
 * Reports results as "Ubix", matching getPlatformType() and UbixLoadAdapter.
 */
public class UbixPlatformManagerAdapter implements IAdsPlatformManager {

    public Application application;
    public String appId;
    public AdsInitCallback initCallback;

    @Override
    public String getPlatformType() {
        return MyAdsConstant.TYPE_ADS_UBIX;
    }

    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback callback) {
        this.application = config.getApplication();
        this.appId = config.getAppId();
        // The callback below reads this field, not the parameter, so if init runs again before an
        // earlier result arrives, that result goes to the newer callback.
        this.initCallback = callback;

        // 初始化SDK，结果由回调给出
        UBiXInitManger.init(this.application, this.appId, new UBiXInitManger.InitCallback() {
            @Override
            public void onSuccess() {
                MyAdsLogUtil.d("UbixPlatformManagerAdapter", "[关键节点] UBiX SDK初始化成功");
                if (null != initCallback) {
                    initCallback.initAdSdkSuccess(MyAdsConstant.TYPE_ADS_UBIX);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The SDK's code and message go only to the log; the callback learns only which
                // platform failed.
                MyAdsLogUtil.d("UbixPlatformManagerAdapter", "[关键节点] UBiX SDK初始化失败: " + code + " " + msg);
                if (null != initCallback) {
                    initCallback.initAdSdkFailed(MyAdsConstant.TYPE_ADS_UBIX);
                }
            }
        });
    }
}
