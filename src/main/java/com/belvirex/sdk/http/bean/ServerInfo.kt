package com.belvirex.sdk.http.bean

import java.io.Serializable

/**
 * 从配置文件获取到的具体服务器配置Bean类
 */
data class ServerInfo(
    var serviceUrl: String? = null,
    var expireTime: Long? = null,
    var effectiveTime: Int? = null,
    var domainList: MutableList<String>? = null,
    var serviceIp: MutableMap<String?, String?>? = null
) : Serializable {
    /**
     * 获取当前 serviceIP
     */
    fun getCurrentServerIp(): String? = serviceIp?.get(this.serviceUrl)
}
