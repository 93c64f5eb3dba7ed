/*
 * Contract for one ad platform: its registry key and an init that reports through a callback.
 */
package com.belvirex.myads.adapter;

import com.belvirex.myads.listener.AdsInitCallback;

public interface IAdsPlatformManager {

    String getPlatformType();

    void init(AdsPlatformConfig config, AdsInitCallback callback);

}
