// Stand-in for the UBiX ad SDK's factory of ad loaders.
package com.ubix.ssp.open.manager;

import com.ubix.ssp.open.interstitial.UBiXInterstitialManager;
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressManager;
import com.ubix.ssp.open.splash.UBiXSplashManager;

public final class UBiXAdManager {
    private UBiXAdManager() {
    }

    public static UBiXInterstitialManager createInterstitialAd() {
        return new UBiXInterstitialManager();
    }

    public static UBiXNativeExpressManager createNativeExpressAd() {
        return new UBiXNativeExpressManager();
    }

    public static UBiXSplashManager createSpreadAd() {
        return new UBiXSplashManager();
    }
}
