package com.belvirex.myads

private class ApiBiddingWebViewAction(
    private val adsManager: MYAdsManager,
) : () -> Unit {
    override fun invoke() {
        adsManager.showWebViewIfAllowed(1, 5)
    }
}
