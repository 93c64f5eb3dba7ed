/*
 * Pairs optional monitor and burned log configs; id defaults to -1.
 */
package com.belvirex.androidmysdk.cls

class Configs(
    var monitorConfig: ClsEventLogManager.ClientLogConfig?,
    var burnedConfig: ClsEventLogManager.ClientLogConfig?,
) {
    var id: Int = -1
}
