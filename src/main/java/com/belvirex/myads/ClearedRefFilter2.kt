/*
 * Predicate that is true when the weak activity reference has been cleared.
 */
package com.belvirex.myads

import androidx.activity.ComponentActivity

import java.lang.ref.WeakReference

private object ClearedRefFilter2 : (WeakReference<ComponentActivity>) -> Boolean {
    override fun invoke(ref: WeakReference<ComponentActivity>): Boolean = ref.get() == null
}
