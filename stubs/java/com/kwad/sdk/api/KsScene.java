// Stand-in for the Kuaishou ad SDK's placement request.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

public class KsScene {
    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder setSplashExtraData(SplashAdExtraData data) {
            return this;
        }

        public Builder setBackUrl(String url) {
            return this;
        }

        /**
         * Ignored here; the SDK requests this many ads, while the stub loads one.
         */
        public Builder adNum(int count) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
