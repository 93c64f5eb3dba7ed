/*
 * Builds a per-second countdown for an ad manager that mirrors the remaining time into shared
 * state and pushes skip text to both the UI manager and the display callback, then reports a
 * dismissal when time runs out.
 */
package com.belvirex.myads

import android.os.CountDownTimer

import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.bean.MYAdsLoadedBean

object AdCountDownTimer {
    fun MYAdsManager.createCountDownTimer(millisInFuture: Long): CountDownTimer {
        return object : CountDownTimer(millisInFuture, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                stateManager.currentMillisInFuture = millisUntilFinished
                // Whole seconds come from integer division, so 4500 ms left shows "4" followed by
                // the skip string.
                val countDownText = "${(millisUntilFinished / 1000).toString()}${context?.getString(R.string.skip)}"
                uiManager?.updateCountDownText(countDownText)
                displayManager?.onUpdateTimeText?.invoke(countDownText)
            }

            override fun onFinish() {
                // When type 5 is not visible, finishing does nothing at all: no text update and no
                // dismissal callback.
                if (!stateManager.isShowAdTypeVisible(5)) return
                val countDownText = StringBuilderUtil.newStringBuilder("")
                    .append(context?.getString(R.string.skip))
                    .toString()
                uiManager?.updateCountDownText(countDownText)
                displayManager?.onUpdateTimeText?.invoke(countDownText)
                onLoadAdsResultCallback?.onAdDismissed(MYAdsLoadedBean(), 3)
            }
        }
    }
}
