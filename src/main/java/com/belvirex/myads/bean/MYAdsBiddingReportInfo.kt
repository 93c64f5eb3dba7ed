/*
 * Holds one bidding report as a serializable data class; every field is mutable and has a default,
 * so an instance can start empty and be filled in later.
 */
package com.belvirex.myads.bean

import java.io.Serializable

data class MYAdsBiddingReportInfo(
    var sourceRequestId: String? = null,
    var segmentRequestId: String? = null,
    var sourceType: Int = -1,
    var biddingResult: Int = -1,
    var winPrice: String? = null,
    var biddingStartHms: String? = null,
    var biddingEndHms: String? = null,
    var biddingDuration: Int = 0
) : Serializable {
    /**
     * Prints all eight properties in declaration order, and a null field shows as null.
     */
    override fun toString(): String {
        return "MYAdsBiddingReportInfo(" +
                "sourceRequestId=${sourceRequestId}, " +
                "segmentRequestId=${segmentRequestId}, " +
                "sourceType=${sourceType}, " +
                "biddingResult=${biddingResult}, " +
                "winPrice=${winPrice}, " +
                "biddingStartHms=${biddingStartHms}, " +
                "biddingEndHms=${biddingEndHms}, " +
                "biddingDuration=${biddingDuration})"
    }
}
