/*
 * Adapts the ILogger interface to the static Logger library. The constructor derives a short app
 * tag and registers disk and console adapters on Logger itself, not on this instance. Each log
 * method then prints only while enable is true, and tags the call with the SDK tag followed by the
 * caller's tag.
 */
package com.belvirex.sdk.logger

import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import java.io.File

class OrHanoButLogger : ILogger {

    val tagSdk = LogUtils.TAG_PRE

    val tagApp: String

    constructor(context: Context, dirPath: String) {

        val packageName = context.applicationContext.packageName
        // Takes up to six characters of the last package segment, so com.example.myapplication
        // gives myappl. A name with no dot falls back to MYAPP.
        tagApp = if (packageName.isNotEmpty() && packageName.contains(".")) {
            val indexOf = packageName.lastIndexOf(".")
            val lastSegment = packageName.substring(indexOf + 1)
            lastSegment.substring(0, 6.coerceAtMost(lastSegment.length))
        } else {
            "MYAPP"
        }

        // Disk adapter appends CSV records to logs.csv under dirPath; the console adapter below
        // pretty-prints without thread info. Both carry the app tag; each call's tag starts with
        // the SDK tag.
        val diskFormatStrategy = CsvFormatStrategy.newBuilder()
            .tag(tagApp)
            .logStrategy { _, _, record -> File(dirPath).apply { mkdirs() }.resolve("logs.csv").appendText(record) }
            .build()
        Logger.addLogAdapter(DiskLogAdapter(diskFormatStrategy))

        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .tag(tagApp)
            .showThreadInfo(false)
            .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    /**
     * Starts false, so nothing is logged until something sets it, as LogUtils.init does.
     */
    override var enable: Boolean = false

    override fun d(tag: String?, message: String?) {
        // A null tag gives plain MYSDK and a null message logs as an empty string. LogUtils tags
        // such as MAIN-Foo become MYSDKMAIN-Foo.
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .d(message ?: "")
    }

    override fun e(tag: String?, message: String?) {
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .e(message ?: "")

    }

    override fun i(tag: String?, message: String?) {
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .i(message ?: "")
    }

    override fun v(tag: String?, message: String?) {
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .v(message ?: "")
    }

    override fun w(tag: String?, message: String?) {
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .w(message ?: "")
    }

    override fun wtf(tag: String?, message: String?) {
        if (enable) Logger.t(tagSdk + (tag ?: ""))
            .wtf(message ?: "")
    }
}
