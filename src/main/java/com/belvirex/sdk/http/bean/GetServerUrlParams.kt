/*
 * Serializable holder of a header map and an app device id.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

data class GetServerUrlParams(val header: Map<String, Any>,
                              val appDeviceId: String
) : Serializable
