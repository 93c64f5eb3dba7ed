/*
 * Serializable pairing of a device model name with a duration, both nullable.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

data class ModelConfigInfo(
    var deviceModel: String? = null,
    var duration: Int? = null
) : Serializable
