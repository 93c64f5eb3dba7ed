/*
 * Serializable nullable settings: model names, two list URLs and durations, with noticeDuration
 * typed String but videoPlayDuration Int.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

data class RadicalInfo(
    var modelList: List<String>? = null,
    var noticeDuration: String? = null,
    var productListUrl: String? = null,
    var videoListUrl: String? = null,
    var videoPlayDuration: Int? = null
) : Serializable
