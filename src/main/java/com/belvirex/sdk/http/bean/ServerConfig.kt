/*
 * Gathers the config sections into one serializable root object, where each section is nullable
 * and defaults to null.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also gives this class a no-argument constructor.
 */
data class ServerConfig constructor(
    /**
     * 加密配置
     */
    var security: Security? = null,
    /**
     * 服务器信息
     */
    var serverInfo: ServerInfo?=null,
    /**
     * 直播中断后配置
     */
    var liveInterruptionInfo:LiveInterruptionInfo?=null,
    /**
     * 激进相关配置
     */
    var radicalInfo: RadicalInfo?=null,
    /**
     * IP归属地信息
     */
    var ipPointInfo:IpPointInfo?=null
):Serializable
