/*
 * Optional network details (country, IP, carrier, IP-derived province and city), serializable so
 * it can be passed around.
 */
package com.belvirex.androidmysdk.cls

import java.io.Serializable

data class ConfigNetworkInfo(
    var countryCode: String? = null,
    var networkIp: String? = null,
    var carrier: String? = null,
    var ipProvince: String? = null,
    var ipCity: String? = null,
) : Serializable
