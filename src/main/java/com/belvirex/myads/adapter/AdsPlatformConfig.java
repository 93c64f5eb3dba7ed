/*
 * Carries what a platform manager needs for SDK init: app id, app name, WeChat app id, the
 * Application, and an open-ended map of extra values read by key. Builder fills one instance field
 * by field, and build returns that same instance.
 */
package com.belvirex.myads.adapter;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsPlatformConfig {
    public String appId;

    public String appName;

    public String wechatAppId;

    public Application application;

    public Map<String, Object> extraParams;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null both when no extra param was ever set and when the key is absent.
     */
    public Object getExtraParam(String key) {
        return extraParams != null ? extraParams.get(key) : null;
    }

    public static class Builder {
        public AdsPlatformConfig config;

        public Builder() {
            this.config = new AdsPlatformConfig();
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setWechatAppId(String wechatAppId) {
            config.wechatAppId = wechatAppId;
            return this;
        }

        public Builder setApplication(Application application) {
            config.application = application;
            return this;
        }

        /**
         * The map is created on the first extra param; because it is a ConcurrentHashMap, a null
         * key or value throws NullPointerException.
         */
        public Builder setExtraParam(String key, Object value) {
            if (config.extraParams == null) {
                config.extraParams = new ConcurrentHashMap<>();
            }
            config.extraParams.put(key, value);
            return this;
        }

        /**
         * No copy is made, so setters called on the builder after build still change the returned
         * config.
         */
        public AdsPlatformConfig build() {
            return config;
        }
    }
}
