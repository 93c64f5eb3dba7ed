/*
 * Carries an ad error as a code, a message and an optional detail string.
 */
package com.belvirex.biz_am.manager

data class MiaoYanAdxAdError(
    val code: String,
    val message: String,
    val detail: String = ""
)
