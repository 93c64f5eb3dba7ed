/*
 * Serializable duration settings; only modelConfigList lacks a default, so every constructor call
 * must pass it, even as null.
 */
package com.belvirex.sdk.http.bean

import java.io.Serializable

data class LiveInterruptionInfo(
    var defaultDuration: Int? = null,
    var modelConfigList: List<ModelConfigInfo>?
) : Serializable
