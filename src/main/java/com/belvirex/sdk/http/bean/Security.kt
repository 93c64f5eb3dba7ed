/*
 * Holds one serializable flag that Gson maps from the JSON key communicationEncryptionSwitch.
 */
package com.belvirex.sdk.http.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Security(
    /**
     * 通信加密开关
     */
    @SerializedName("communicationEncryptionSwitch")
    var httpEncrypt: Boolean = true
) : Serializable
