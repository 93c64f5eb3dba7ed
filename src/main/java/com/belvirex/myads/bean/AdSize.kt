/*
 * A serializable width and height pair, compared by value.
 */
package com.belvirex.myads.bean

import java.io.Serializable

data class AdSize (
    val width: Int,
    val height: Int
) : Serializable
