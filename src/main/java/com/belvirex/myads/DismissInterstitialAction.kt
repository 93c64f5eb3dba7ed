package com.belvirex.myads

import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.FullScreenDialog

/**
 * Dismisses the interstitial dialog and tells the listeners that the ad was closed.
 */
internal class DismissInterstitialAction(
    private val dialog: FullScreenDialog,
    private val manager: MYAdsManager
) : () -> Unit {

    /**
     * Only act while the dialog is still on screen.
     */
    override fun invoke() {
        // Only act while the dialog is still on screen
        if (dialog.isShowing()) {
            dialog.dismiss()
            // Exposure duration in seconds, at least 1
            val time = ((System.currentTimeMillis() - manager.stateManager.adExposureStartTime) / 1000).toInt().coerceAtLeast(1)

            MYAdsReportImpl.get(manager.application)

            val mLastSucApiBeanReal = manager.getMaxApiBean(4)
            // When no successful interstitial bean is recorded, a blank bean tagged as ad type 4
            // is passed instead, so onAdDismissed always gets a non-null bean.
            val mLastSucApiBeanEmpty = mLastSucApiBeanReal ?: MYAdsLoadedBean().apply { adType = 4 }

            val myAdsAdInterstitialActionListener = manager.getCurrentAdListener(4)
            myAdsAdInterstitialActionListener?.onAdFinished(
                manager.getPositionId(),
                1
            )
            manager.onLoadAdsResultCallback?.onAdDismissed(
                mLastSucApiBeanEmpty,
                1
            )
            // This is cleared only after both callbacks have run, and only if the dialog was
            // showing.
            manager.stateManager.removeVisibleShowAdType(4)
        }
    }
}
