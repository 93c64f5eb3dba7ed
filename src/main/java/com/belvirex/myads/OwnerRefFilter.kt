/*
 * Predicate matching references that point to the given owner or have been cleared, so both kinds
 * can be removed in one pass.
 */
package com.belvirex.myads

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

import java.lang.ref.WeakReference

private class OwnerRefFilter(private val owner: LifecycleOwner) : (WeakReference<ComponentActivity>) -> Boolean {
    override fun invoke(ref: WeakReference<ComponentActivity>): Boolean = ref.get() == owner || ref.get() == null
}
