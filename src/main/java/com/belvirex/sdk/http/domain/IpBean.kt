/*
 * Gson-mapped pair of a nullable, mutable name and IP.
 */
package com.belvirex.sdk.http.domain

import com.google.gson.annotations.SerializedName

data class IpBean (
    @SerializedName("name")
    var name:String? = null,
    @SerializedName("ip")
    var ip:String? = null
)
