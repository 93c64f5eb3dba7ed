/*
 * Four-argument callback that ignores all its arguments and does nothing.
 */
package com.belvirex.myads

private object InitManagersCallback : (String, String, Int, String) -> Unit {
    override fun invoke(
        sourceRequestId: String, segmentRequestId: String, rewardLimit: Int, adPrice: String,
    ) = Unit
}
