/*
 * Reads and saves the OAID string in SharedPrefsManager under key_oaid; it reads as "" until
 * saved.
 */
package com.belvirex.myads.utils

object SDKUtil {
    fun getOAID(): String {
        return SharedPrefsManager.getString("key_oaid", "")
    }

    internal fun saveOAID(oaid:String){
        SharedPrefsManager.putString("key_oaid",oaid)
    }
}
