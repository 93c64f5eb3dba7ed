// Stand-in for the Baidu Mobads SDK's init config: init reports success at once when an app id is set.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private final String appsid;
    private final BDAdInitListener listener;

    private BDAdConfig(Builder builder) {
        this.appsid = builder.appsid;
        this.listener = builder.listener;
    }

    public void init() {
        if (listener == null) return;
        if (appsid == null || appsid.isEmpty()) listener.fail();
        else listener.success();
    }

    public static class Builder {
        private String appsid;
        private BDAdInitListener listener;

        /**
         * This stub ignores the name, dialog params, debug flag and WeChat app id, while the Baidu
         * SDK's builder keeps them in its config.
         */
        public Builder setAppName(String name) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setWXAppid(String wxAppId) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
