/*
 * Initializes the Kuaishou ad SDK in two stages: KsAdSDK.init receives a config holding an init
 * callback and a start callback, and KsAdSDK.start is then called. Success reaches the stored
 * AdsInitCallback only from the start callback, while failure can be reported from either stage,
 * in both cases under the key "KuaiShou". The start time is taken before init so the start
 * callback can log how long startup took.
 */
package com.belvirex.myads.adapter.impl;

import android.app.Application;

import com.belvirex.biz_am.manager.StringBuilderUtil;
import com.belvirex.myads.MyAdConfig;
import com.belvirex.myads.MyAdsLogHelper;
import com.belvirex.myads.adapter.AdsPlatformConfig;
import com.belvirex.myads.adapter.IAdsPlatformManager;
import com.belvirex.myads.listener.AdsInitCallback;
import com.belvirex.myads.utils.MyAdsLogUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

public class KuaishouPlatformManagerAdapter implements IAdsPlatformManager {
    public Application application;
    public String     appId;
    public String     appName;
    public AdsInitCallback initCallback;

    @Override
    public String getPlatformType() {
        return "KuaiShou";
    }

    /**
     * initCallback is used without a null check inside the SDK callbacks, so a non-null callback
     * is required.
     */
    @Override
    public void init(AdsPlatformConfig config, AdsInitCallback initCallback) {
        this.application = config.getApplication();
        this.appId = config.getAppId();
        this.appName = config.getAppName();
        this.initCallback = initCallback;

        // This wall-clock start is read later by the start callback; the anonymous classes can
        // capture it because it is effectively final.
        long start = System.currentTimeMillis();
        KsAdSDK.init(this.application,
                new SdkConfig.Builder()
                        .appId(this.appId)
                        .appName(this.appName)
                        .showNotification(true)
                        .debug(MyAdConfig.Companion.getInstance().isLogOpen())
                        .setInitCallback(
                                new KsInitCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Init success only logs; the platform is not reported
                                        // ready until the start callback succeeds.
                                        MyAdsLogUtil.d("KaishouPlatformManagerAdapter", "kaishou init success time: ");
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        MyAdsLogUtil.d("KaishouPlatformManagerAdapter", "kaishou init fail code:" + code + "--msg:" + msg);
                                        KuaishouPlatformManagerAdapter.this.initCallback.initAdSdkFailed("KuaiShou");
                                    }
                                }
                        )
                        .setStartCallback(
                                new KsInitCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Elapsed time is appended after the text: with start at
                                        // 1000 ms and this callback at 1350 ms, the log ends with
                                        // 350.
                                        MyAdsLogUtil.d("KaishouPlatformManagerAdapter",
                                                StringBuilderUtil
                                                        .newStringBuilder(" kaishou start SDK启动成功")
                                                        .append(System.currentTimeMillis()-start)
                                                        .toString()
                                        );
                                        KuaishouPlatformManagerAdapter.this.initCallback.initAdSdkSuccess("KuaiShou");
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        // The helper takes the log tag as its third argument, so
                                        // this logs under the adapter name with the SDK message
                                        // appended to the prefix.
                                        MyAdsLogHelper.log("kaishou start SDK启动失败 msg: ", msg, "KaishouPlatformManagerAdapter");
                                        KuaishouPlatformManagerAdapter.this.initCallback.initAdSdkFailed("KuaiShou");
                                    }
                                }
                        )
                        .build()
        );
        // Called after init has received the config, including the start callback.
        KsAdSDK.start();
    }
}
