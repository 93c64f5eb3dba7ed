package com.belvirex.myads.bean

/**
 * Immutable result of an ad operation; msg may be null.
 */
data class MyAdResult(val code: Int, val msg: String?) {
    /** How an ad ended: 1 skipped by the user, 2 closed by the ad platform, 3 its time ran out. */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FinishType
}
