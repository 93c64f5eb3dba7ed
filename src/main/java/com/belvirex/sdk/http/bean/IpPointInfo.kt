/*
 * Holds IP location fields, each nullable and defaulting to null.
 */
package com.belvirex.sdk.http.bean

data class IpPointInfo(
    var ip: String? = null,
    var carrier: String? = null,
    var province: String? = null,
    var city: String? = null,
    var countryCode: String? = null
)
