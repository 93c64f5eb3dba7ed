package com.belvirex.sdk.http.listener

interface UploadListener {
    /** Percent of the file sent so far. */
    fun onProgress(progress: Int)

    fun onSuccess()

    fun onError(throwable: Throwable)
}
