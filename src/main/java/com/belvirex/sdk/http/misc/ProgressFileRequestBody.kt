/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports to the listener, after
 * each chunk, the percentage written so far.
 */
package com.belvirex.sdk.http.misc

import java.io.File
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressFileRequestBody(
    private val file: File,
    private val contentType: String,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val fileLength = contentLength()
        val buffer = ByteArray(2048)
        var uploaded: Long = 0

        file.inputStream().use { inputStream ->
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                uploaded += read
                sink.write(buffer, 0, read)
                // Whole percent by integer division: 1024 of 4096 bytes gives 25. An empty file
                // never enters the loop, so this never divides by zero.
                val progress = (100 * uploaded / fileLength).toInt()
                listener.onProgress(progress)
            }
        }
    }
}
