// Stand-in for the SmartDigiMkt SDK's ad request options.
package com.smartdigimkt.sdk.api;

public class SDMAdRequest {
    public static class Builder {
        public SDMAdRequest build() {
            return new SDMAdRequest();
        }
    }
}
