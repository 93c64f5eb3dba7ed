/*
 * Wraps an SDMInterstitialAd behind the interstitial interface. isReady only checks that an ad
 * object is held, while show also asks the SDK whether the ad is ready, so a ready wrapper can
 * still skip showing. The price is read in RMB cents from the ad's eCPM info.
 */
package com.belvirex.myads.bean.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belvirex.myads.bean.IInterstitialAdWrapper;
import com.smartdigimkt.sdk.api.SDMAdConst;
import com.smartdigimkt.sdk.api.format.SDMAd;
import com.smartdigimkt.sdk.api.format.SDMAdEcpmInfo;
import com.smartdigimkt.sdk.api.format.SDMInterstitialAd;

public final class TAKUInterstitialAdWrapper implements IInterstitialAdWrapper {

    private final SDMInterstitialAd interstitialAd;

    public TAKUInterstitialAdWrapper(SDMInterstitialAd ad) {
        this.interstitialAd = ad;
    }

    @Override
    public void show(@Nullable Activity activity) {
        if (activity == null) return;
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public double getPrice() {
        try {
            Double price = null;
            SDMAd sdmAd;
            SDMAdEcpmInfo ecpmInfo;
            // The ad, its SDMAd and its eCPM info are checked in that order. The first null leaves
            // price null, so the result is 0.0, and an exception from any of these calls also
            // gives 0.
            if (interstitialAd != null && (sdmAd = interstitialAd.getSDMAd()) != null && (ecpmInfo = sdmAd.getEcpmInfo()) != null) {
                price = ecpmInfo.getEcpm(SDMAdConst.CURRENCY.RMB_CENT);
            }
            return price == null ? 0.0 : price.doubleValue();
        } catch (Exception e) {
            return 0;
        }


    }

    @Nullable
    @Override
    public SDMInterstitialAd getOriginalAd() {
        return interstitialAd;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }
}
