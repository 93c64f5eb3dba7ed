// Stand-in for the SmartDigiMkt SDK's splash close info.
package com.smartdigimkt.sdk.api.format;

public class SDMSplashAdExtraInfo {
    public final boolean skipped;

    SDMSplashAdExtraInfo(boolean skipped) {
        this.skipped = skipped;
    }
}
