/*
 * Response whose nullable payload is read from the JSON field body_info, next to its inherited
 * fields.
 */
package com.belvirex.sdk.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BodyInfoResponse<T:Serializable>(@SerializedName("body_info") val bodyInfo: T?) : BaseResponse(){
}
