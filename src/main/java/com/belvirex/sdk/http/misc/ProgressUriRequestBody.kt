/*
 * Uploads the content behind a Uri as an OkHttp request body, read through the ContentResolver of
 * the given context, which defaults to BaseApplication.context. The length comes from the
 * provider's OpenableColumns.SIZE column and is -1, meaning unknown to OkHttp, when the provider
 * does not give it. Progress percentages are reported only when the length is positive.
 */
package com.belvirex.sdk.http.misc

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.belvirex.androidmysdk.BaseApplication
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressUriRequestBody(
    private val context: Context = BaseApplication.context,
    private val uri: Uri,
    private val contentType: String,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long {
        val resolver = context.contentResolver
        // Stays -1 when the query returns null, the cursor is empty or it has no SIZE column.
        var totalLength: Long = -1
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex != -1) {
                    totalLength = cursor.getLong(sizeIndex)
                }
            }
        }
        return totalLength
    }

    override fun writeTo(sink: BufferedSink) {
        val resolver = context.contentResolver
        val inputStream = resolver.openInputStream(uri)
        inputStream?.use { stream ->
            val fileLength = contentLength()
            val buffer = ByteArray(2048)
            var uploaded: Long = 0
            var read: Int
            while (stream.read(buffer).also { read = it } != -1) {
                uploaded += read
                sink.write(buffer, 0, read)
                if (fileLength > 0) {
                    val progress = (100 * uploaded / fileLength).toInt()
                    listener.onProgress(progress)
                }
            }
        } ?: throw IOException("Unable to open InputStream for URI: $uri")
    }
}
