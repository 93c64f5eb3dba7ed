/*
 * The two log kinds: monitor and burned.
 */
package com.belvirex.androidmysdk.cls

enum class Type {
    TYPE_MONITOR,
    TYPE_BURNED,
}
