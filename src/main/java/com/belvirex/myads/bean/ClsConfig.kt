/*
 * Pairs optional monitor and burned log configurations with a required time.
 */
package com.belvirex.myads.bean

import com.belvirex.androidmysdk.cls.ClsEventLogManager

data class ClsConfig(
    var monitor: ClsEventLogManager.ClientLogConfig? = null,
    var burned: ClsEventLogManager.ClientLogConfig? = null,
    var time: Long
)
