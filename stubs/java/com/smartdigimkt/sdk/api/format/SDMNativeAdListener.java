// Stand-in for the SmartDigiMkt SDK's native ad events.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.AdError;

public interface SDMNativeAdListener {
    void onAdShow();
    void onShowFailed(AdError error);
    void onAdClick();
    void onAdClosed();
    void onDeeplinkCallback(boolean isSuccess);
}
