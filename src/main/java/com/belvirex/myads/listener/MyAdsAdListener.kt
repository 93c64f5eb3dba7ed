/*
 * Callback contract for following one ad position through the start of loading, load, render,
 * exposure, click, skip, finish or failure. extensionCallback has an empty default, so
 * implementers may ignore it.
 */
package com.belvirex.myads.listener

import com.belvirex.myads.bean.MyAdResult

interface MyAdsAdListener {
    fun onAdSkip(positionId: String)
    fun onAdClick(positionId: String)
    fun onAdFinished(positionId: String, @MyAdResult.FinishType finishType: Int = 2)
    fun onLoadAdSuccess(adType: Int, positionId: String)
    fun onRenderAdSuccess(adType: Int, positionId: String)
    fun onLoadAdFailed(positionId: String, myAdResult: MyAdResult)
    fun onStartLoadAd(positionId: String)
    fun onAdExposed(positionId: String)
    fun extensionCallback(method: String, jsonMap: Map<String, Any>?) {}
    fun unKnownError(positionId: String)
}
