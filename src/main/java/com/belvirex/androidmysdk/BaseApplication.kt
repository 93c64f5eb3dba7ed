/*
 * Keeps process-wide state in companion statics: constructing a BaseApplication stores the
 * context, and the context getter throws IllegalStateException until that has happened. The other
 * fields are plain settable slots (foreground flags, a weak top-activity reference, optional
 * hooks) read elsewhere, such as configNetworkInfo in BaseParams.
 */
package com.belvirex.androidmysdk

import android.app.Activity
import android.content.Context
import com.belvirex.androidmysdk.cls.ConfigNetworkInfo
import java.lang.ref.WeakReference

class BaseApplication(context: Context) {
    init {
        // Keeps the application context rather than the one passed in, so an Activity handed in is
        // not what gets held.
        applicationContext = context.applicationContext
    }

    companion object {
        private var applicationContext: Context? = null
        @JvmStatic
        val context: Context
            get() {
                if (applicationContext == null) {
                    throw IllegalStateException("MYApplication has not been initialized. Please call init(application) in your Application class.")
                }
                return applicationContext!!
            }
        @JvmField
        var topActivity: WeakReference<Activity>? = null

        @JvmStatic
        var appInForeground: Boolean = false
        @JvmStatic
        var fromBackgroundToForeground = false

        var getBackupMqttServer: ((did:String) -> List<String>?)? = null
        var configNetworkInfo: ConfigNetworkInfo? = null
        var updateBackupFromCloud: ((did: String, sync:Boolean) -> Unit)? = null

    }

}
