package com.belvirex.myads.bean

import java.io.Serializable

/**
 * Extra material of a loaded ad beyond its bidding fields.
 */
data class AdExtraData(
    var feedBgImageUrl: String? = null  // 信息流背景图
) : Serializable
