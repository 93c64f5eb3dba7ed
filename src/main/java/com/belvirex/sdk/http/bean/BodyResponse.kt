/*
 * Response with a nullable Serializable payload in a body field that defaults to null.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

data class BodyResponse<T:Serializable>(val body: T? = null, ) : BaseResponse(){
}
