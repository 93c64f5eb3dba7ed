/*
 * Shared Handler on the main looper for posting work to the UI thread.
 */
package com.belvirex.androidmysdk.util

import android.os.Handler
import android.os.Looper

object GlobalHandler : Handler(Looper.getMainLooper())
