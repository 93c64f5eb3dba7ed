/*
 * Describes one service endpoint, its IPs, and whether it is a backup host.
 */
package com.belvirex.sdk.http.domain

import com.google.gson.annotations.SerializedName

data class UrlBean(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("expireTime")
    var expireTime: Long = 0,      // 过期时间戳 单位毫秒
    @SerializedName("ips")
    var ips: List<IpBean>? = null,
    @SerializedName("isBackupHost")
    var isBackupHost: Boolean = false,
) {
    /**
     * An expireTime of 0 or below never expires, while 1000 with the clock at 1000 already counts
     * as expired.
     */
    fun isExpired(): Boolean = expireTime > 0 && expireTime <= System.currentTimeMillis()
}
