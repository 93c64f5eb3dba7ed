package com.belvirex.myads.bean

import java.io.Serializable

//Kotlin 数据类，相当于手写的：Serializable对象 getter setter equals hashCode toString
data class MYAdsApplyForBean(
    var sourceId: String? = null,//广告来源ID
    var segmentId: String? = null, //广告段ID
    var sourceRequestId: String? = null,//来源请求ID
    var segmentRequestId: String? = null//分段请求ID
) : Serializable//可序列化
