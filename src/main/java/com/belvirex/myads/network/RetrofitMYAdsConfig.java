/*
 * Chooses the host for the ad endpoints and for the main service, each picking a test or
 * production address from MyAdConfig's isTestEnv flag on every call.
 */
package com.belvirex.myads.network;

import com.belvirex.myads.MyAdConfig;

public class RetrofitMYAdsConfig {

    /**
     * 广告url
     * 测试环境
     * 线上环境
     */
    public static String getBaseUrl() {
        if (MyAdConfig.Companion.getInstance().isTestEnv()) {
            return "https://adapi-test.adcloud.example";
        } else {
            return "https://ad.adcloud.example";
        }
    }

    /**
     * 主url
     * 线上环境
     * 测试环境
     */
    public static String getMainUrl() {
        // The condition is negated here, but the mapping matches getBaseUrl: the test flag yields
        // the test host.
        if (!MyAdConfig.Companion.getInstance().isTestEnv()) {
            return "https://qadubboapi.adcloud.example";
        } else {
            return "https://dubbotest.adcloud.example";
        }
    }

}
