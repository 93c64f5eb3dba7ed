/*
 * Serializable holder of two request ids and a source type, which defaults to -1.
 */
package com.belvirex.myads.bean

import java.io.Serializable

data class MYAdsSourceReportInfo(
    var sourceRequestId: String? = null,
    var segmentRequestId: String? = null,
    var sourceType: Int = -1,
) : Serializable
