package com.belvirex.sdk.http.bean

import java.io.Serializable

/**
 * 测试服务器参数的Bean类
 * @param enable ：是否开启测试模式
 * @param url 测试服务器地址
 * @param headers 添加到请求头中的其它参数，可为空
 */
data class UrlTestParams(
    var enable: Boolean = false,
    var url: String?,
    var headers: List<Pair<String, String>>? = null
) : Serializable
