/*
 * Contract for reading a splash ad's image URL, landing URL and platform name, and for reporting
 * exposure and win notices. The reporting methods return nothing. They take the response data, an
 * AdParameterReplacer and a Kotlin Function1 that receives URL strings.
 */
package com.belvirex.myads.manager.display;

import com.belvirex.myads.bean.MYAdsRequestResponse;
import com.belvirex.myads.manager.AdParameterReplacer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ISplashAdContentHandler {
    String getImageUrl(MYAdsRequestResponse.SureAd ad);
    String getLandingUrl(MYAdsRequestResponse.SureAd ad);
    void reportExposure(MYAdsRequestResponse.SureAd ad, MYAdsRequestResponse.Data data, long newCategoryId, AdParameterReplacer replacer, Function1<? super String, Unit> onUrlToSent);
    void reportWinNotice(MYAdsRequestResponse.SureAd ad, MYAdsRequestResponse.Data data, AdParameterReplacer replacer, Function1<? super String, Unit> onUrlToSent);
    String getPlatform();
}
