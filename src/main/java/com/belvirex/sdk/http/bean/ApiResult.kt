/*
 * Call outcome as Success with nullable data, or as Error; ifBusinessError is true only when the
 * cause is an ApiException.
 */
package com.belvirex.sdk.http.bean

sealed class ApiResult<out T> {
  data class Success<out T>(val data: T?) : ApiResult<T>()
  data class Error(val code : String, val message : String, val throwable: Throwable) :  ApiResult<Nothing> () {
    val ifBusinessError : Boolean
      get() = throwable is ApiException
  }
}
