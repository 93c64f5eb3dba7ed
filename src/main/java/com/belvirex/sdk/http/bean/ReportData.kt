/*
 * Wraps one header map; the map, its keys and values may be null, and it has no default.
 */
package com.belvirex.sdk.http.bean

data class ReportData(
    var header: Map<String?, Any?>?
)
