/*
 * Suspending step that logs the ad type with location info, picks the container for that type and
 * passes it to the manager's SDK bidding show call. It must be run from a coroutine.
 */
package com.belvirex.myads

import android.app.Activity
import android.widget.FrameLayout

import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil

internal class ShowMyAdAction(
    private val manager: MYAdsManager,
    private val adType: Int,
    private val layout: FrameLayout?,
    private val activity: Activity,
) {
    suspend fun execute() {
        MyAdsLogUtil.d(
            tag = manager.logTag,
            msg = StringBuilderUtil.newStringBuilder("")
                .append(MyAdsLogFormat.adType(adType))
                .append(manager.getLocationInfo())
                .toString(),
        )
        // Ad type 4 is shown without a container
        val sdkContainer = when (adType) {
            // Types 1 and every type other than 4 receive the supplied layout, which may itself be
            // null.
            1 -> layout
            4 -> null
            else -> layout
        }
        manager.showSdkBiddingAds(manager.stateManager, activity, sdkContainer, adType)
    }
}
