// Stand-in for the UBiX ad SDK's native express load callbacks.
package com.ubix.ssp.open.nativee.express;

import com.ubix.ssp.open.AdError;

import java.util.List;

public interface UBiXNativeExpressAdListener {
    void onAdLoadSucceed(List<? extends NativeExpressAd> ads);
    void onAdLoadFailed(AdError error);
}
