package com.belvirex.sdk.http.bean

import java.io.Serializable

/**
 * 测试环境参数的Bean类
 * mainServerParams 主服务器的测试环境参数
 * adServerParams   广告服务器的测试环境参数
 */
data class UserTestEnvironmentParams(
    var mainServerParams: UrlTestParams? = null,
    var adServerParams: UrlTestParams? = null
) : Serializable
