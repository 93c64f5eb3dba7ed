package com.belvirex.sdk.http.listener

import java.io.File

interface DownloadListener {
    /** Percent of the body written so far. */
    fun onProgress(progress: Int)

    fun onSuccess(file: File)

    fun onError(throwable: Throwable)
}
