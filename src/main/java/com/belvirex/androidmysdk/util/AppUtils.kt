/*
 * Caches the host app's package name and version name in memory, reading them from
 * BaseApplication.context the first time each is asked for.
 */
package com.belvirex.androidmysdk.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.belvirex.androidmysdk.BaseApplication

object AppUtils {

    private var packageName = ""
    private var _appVersion = ""

    fun getAppPackageName(): String {
        // An empty string means the cache is not filled yet, so an empty result is looked up again
        // on the next call.
        if (packageName.isEmpty()) {
            packageName = BaseApplication.context.packageName
        }
        return packageName
    }

    fun getAppVersion(): String {
        if (_appVersion.isEmpty()) {
            // A missing PackageInfo or a null versionName stores an empty string, so the lookup
            // repeats on later calls.
            _appVersion = getPackageInfo(BaseApplication.context)?.versionName ?: ""
        }
        return _appVersion
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            val pm: PackageManager = context.packageManager
            // Flags 0 requests only the basic package info.
            pi = pm.getPackageInfo(
                context.packageName,
                0
            )
            return pi
        } catch (ex: PackageManager.NameNotFoundException) {

        }
        return pi
    }

}
