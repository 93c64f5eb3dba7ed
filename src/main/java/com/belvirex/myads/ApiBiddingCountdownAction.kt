/*
 * Closes the web view and runs a one-second countdown, seeding the remaining time before the timer
 * starts.
 */
package com.belvirex.myads

internal class ApiBiddingCountdownAction(
    private val adsManager: MYAdsManager,
) : () -> Unit {
    override fun invoke() {
        adsManager.uiManager?.hideWebView()
        adsManager.stateManager.currentMillisInFuture = 1000L
        adsManager.countDownTimer()
    }
}
