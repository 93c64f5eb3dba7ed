/*
 * Skip action for an API-bidding ad of a given type, ending in the manager's skip call.
 */
package com.belvirex.myads

import com.belvirex.myads.network.MYAdsReportImpl

internal class ApiBiddingSkipAction(
    private val adsManager: MYAdsManager,
    private val adType: Int,
) : () -> Unit {
    override fun invoke() {
        adsManager.getMaxApiBean(adType)
        MYAdsReportImpl.get(adsManager.context)
        adsManager.stateManager.currentMillisInFuture
        adsManager.skip()
    }
}
