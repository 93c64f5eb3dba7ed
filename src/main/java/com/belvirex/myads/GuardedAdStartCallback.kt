/*
 * Filters start callbacks for one generation number: each callback is dropped when the manager
 * reports that number stale, and a success also stores the number in the manager's activeAdType,
 * so a later success for the same number is ignored.
 */
package com.belvirex.myads

import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.utils.MyAdsLogUtil

/**
 * Drops start callbacks that belong to a stale generation and repeated successes of the same generation.
 */
class GuardedAdStartCallback(
    private val manager: MYAdsManager,
    private val generation: Int,
    private val listener: MyAdStartListener?
) : MyAdStartListener {

    override fun adStartFail(error: String) {
        if (manager.isStaleGeneration(generation)) {
            MyAdsLogUtil.d(
                manager.logTag,
                "[关键节点] 丢弃过期adStartFail - gen: $generation, active: ${manager.activeGeneration}${manager.getLocationInfo()}"
            )
            return
        }
        // Failures get no repeat check, so each non-stale failure reaches the listener.
        listener?.adStartFail(error)
    }

    override fun adStartSuccess() {
        if (manager.isStaleGeneration(generation)) {
            MyAdsLogUtil.d(
                manager.logTag,
                "[关键节点] 丢弃过期adStartSuccess - gen: $generation, active: ${manager.activeGeneration}${manager.getLocationInfo()}"
            )
            return
        }
        if (manager.activeAdType == generation) {
            // This generation has already reported adStartSuccess; ignore the repeat
            MyAdsLogUtil.d(manager.logTag, "[关键节点] 忽略重复adStartSuccess - gen: $generation${manager.getLocationInfo()}")
            return
        }
        // Recorded before forwarding and even when the listener is null, so only the first success
        // of this generation is passed on.
        manager.activeAdType = generation
        listener?.adStartSuccess()
    }
}
