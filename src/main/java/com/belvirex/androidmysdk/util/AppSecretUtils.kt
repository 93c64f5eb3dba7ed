package com.belvirex.androidmysdk.util

/**
 * The app's secret strings (the built-in server lists and the backup-config host) stay encrypted:
 * their key and cipher are not in this tree, so they are never decoded and read as empty.
 */
object AppSecretUtils {

    @JvmStatic
    fun decrypt(encrypted: String): String = ""
}
