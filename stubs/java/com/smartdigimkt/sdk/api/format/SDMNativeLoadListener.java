// Stand-in for the SmartDigiMkt SDK's native load callbacks.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.AdError;

public interface SDMNativeLoadListener {
    void onAdLoadFail(AdError error);
    void onAdLoaded(SDMNativeAd ad);
}
