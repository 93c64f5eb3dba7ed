/*
 * Plugs the SDMSDK ad SDK into the ad manager as one IAdsPlatformManager. init keeps the config's
 * application and app id and the caller's callback in public fields, then starts the SDK's init,
 * whose listener reports success or failure to that callback under the TakuADX type.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.constant.MyAdsConstant;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;
import com.smartdigimkt.sdk.api.SDMSDK;

/**
 * Reports results as "TakuADX", matching getPlatformType() and TakuLoadAdapter.
 */
public class TakuPlatformManagerAdapter implements IAdsPlatformManager {

    public Application application;
    public String appId;
    public AdsInitCallback initCallback;

    @Override
    public String getPlatformType() {
        return MyAdsConstant.TYPE_ADS_TAKUADX;
    }

    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback callback) {
        this.application = config.getApplication();
        this.appId = config.getAppId();
        // The listener reads this field, not the parameter, so if init runs again before an
        // earlier result arrives, that result goes to the newer callback.
        this.initCallback = callback;

        // 初始化SDK，结果由回调给出
        SDMSDK.init(this.application, this.appId, new SDMSDK.InitListener() {
            @Override
            public void onSuccess() {
                MyAdsLogUtil.d("TakuPlatformManagerAdapter", "[关键节点] TAKU SDK初始化成功");
                if (null != initCallback) {
                    initCallback.initAdSdkSuccess(MyAdsConstant.TYPE_ADS_TAKUADX);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The SDK's code and message go only to the log; the callback learns only which
                // platform failed.
                MyAdsLogUtil.d("TakuPlatformManagerAdapter", "[关键节点] TAKU SDK初始化失败: " + code + " " + msg);
                if (null != initCallback) {
                    initCallback.initAdSdkFailed(MyAdsConstant.TYPE_ADS_TAKUADX);
                }
            }
        });
    }
}
