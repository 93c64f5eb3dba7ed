/*
 * Names the host groups, each with the string key used for lookup.
 */
package com.belvirex.sdk.http.domain

enum class HostTag(val tag: String) {
    Main("main"),
    Ad("ad"),
    MQTT0("0"),
    MQTT1("1"),
    MQTT2("2"),
    MQTT3("3")
}
