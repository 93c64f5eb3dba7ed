package com.belvirex.sdk.http.bean

/**
 * The status every server answer carries: success is an absent or "0" errorCode and an absent or
 * "200" errorNo (see BusinessInterceptor).
 */
open class BaseResponse {
    var errorCode: String? = null
    var errorNo: String? = null
    var errorMsg: String? = null
}
