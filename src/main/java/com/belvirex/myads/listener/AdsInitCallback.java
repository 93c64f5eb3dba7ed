package com.belvirex.myads.listener;

/**
 * 广告SDK初始化回调
 */
public interface AdsInitCallback {

    /**
     * 初始化成功
     * @param sdkName
     */
    void initAdSdkSuccess(String sdkName);

    /**
     * 初始化失败
     * @param message
     */
    void initAdSdkFailed(String message);
}
