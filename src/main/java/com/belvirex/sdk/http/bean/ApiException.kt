/*
 * Server business error carrying a code, a message and a data string; extending IOException lets
 * it be thrown from OkHttp interceptors.
 */
package com.belvirex.sdk.http.bean

import java.io.IOException

class ApiException(val errorCode : String, override val message : String, val data : String) :  IOException(message)
