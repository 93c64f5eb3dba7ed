package com.belvirex.sdk.http.domain

import com.google.gson.annotations.SerializedName

/**
 * 从配置文件获取到的具体服务器备用IP配置Bean类
 */
data class BackupConfigBean(
    @SerializedName("mqtt_0")
    var mqtt_0: MutableList<String>? = null,
    @SerializedName("mqtt_1")
    var mqtt_1: MutableList<String>? = null,
    @SerializedName("mqtt_2")
    var mqtt_2: MutableList<String>? = null,
    @SerializedName("mqtt_3")
    var mqtt_3: MutableList<String>? = null,
    @SerializedName("mainService")
    var mainService: MutableList<String>? = null,
    @SerializedName("ad")
    var adService: MutableList<String>? = null
)
