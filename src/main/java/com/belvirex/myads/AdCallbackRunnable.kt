package com.belvirex.myads

private class AdCallbackRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
