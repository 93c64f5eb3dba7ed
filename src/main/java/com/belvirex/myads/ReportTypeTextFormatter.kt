/*
 * Function object turning an ad type into its log text via MyAdsLogFormat.
 */
package com.belvirex.myads

import com.belvirex.myads.utils.MyAdsLogFormat

private object ReportTypeTextFormatter : (Int) -> CharSequence {
    override fun invoke(adType: Int): CharSequence = MyAdsLogFormat.adType(adType)
}
