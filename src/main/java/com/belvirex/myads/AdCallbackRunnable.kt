/*
 * Adapts a Kotlin lambda to Runnable so it can be posted wherever a Runnable is required.
 */
package com.belvirex.myads

internal class AdCallbackRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
