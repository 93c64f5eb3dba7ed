package com.belvirex.myads.bean

/**
 * Immutable result of an ad operation; msg may be null.
 */
data class MyAdResult(val code: Int, val msg: String?)
