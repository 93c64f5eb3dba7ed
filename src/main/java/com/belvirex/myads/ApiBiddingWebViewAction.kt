/*
 * Asks the manager to show the web view with arguments 1 and 5.
 */
package com.belvirex.myads

internal class ApiBiddingWebViewAction(
    private val adsManager: MYAdsManager,
) : () -> Unit {
    override fun invoke() {
        adsManager.showWebViewIfAllowed(1, 5)
    }
}
