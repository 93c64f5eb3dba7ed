/*
 * Result callbacks keyed by the loaded ad bean rather than a position id. Every bean argument is
 * nullable, and onAdDismissed's finish type defaults to 2 when omitted.
 */
package com.belvirex.myads.listener

import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult

interface OnLoadAdsResultCallback {

    fun onAdLoaded(bean: MYAdsLoadedBean?)

    fun onAdFailed(bean: MYAdsLoadedBean?, adResult: MyAdResult)

    fun onAdExposed(bean: MYAdsLoadedBean?)

    fun onAdClick(bean: MYAdsLoadedBean?)

    fun onAdDismissed(
        bean: MYAdsLoadedBean?,
        @MyAdResult.FinishType finishType: Int = 2
    )

    fun onAdSkip(bean: MYAdsLoadedBean?)

    fun customFunction()


}
