/*
 * Forwards load results unchanged to the manager's current result callback, so results are
 * silently dropped while that callback is null.
 */
package com.belvirex.myads

import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdLoadListener

internal class AdsListLoadListener(private val adsManager: MYAdsManager) : MyAdLoadListener {
    override fun onAdLoaded(myAdsLoadedBean: MYAdsLoadedBean?) {
        adsManager.onLoadAdsResultCallback?.onAdLoaded(myAdsLoadedBean)
    }

    override fun onAdFailed(myAdsLoadedBean: MYAdsLoadedBean?, result: MyAdResult) {
        adsManager.onLoadAdsResultCallback?.onAdFailed(myAdsLoadedBean, result)
    }
}
