/*
 * Response wrapper whose data payload, of any non-null type, defaults to null.
 */
package com.belvirex.sdk.http.bean

data class DataResponse<T : Any>(val data: T? = null) : BaseResponse()
