package com.ixvonia.sdk.common.http.body

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Sends body unchanged and reports the upload: listener(totalSize, bytesWritten, done) after each
 * chunk written, done once every byte has gone.
 */
class UploadProgressRequestBody(
    private val body: RequestBody,
    private val listener: (totalSize: Long, progressSize: Long, done: Boolean) -> Unit
) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = Okio.buffer(object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener(total, written, total >= 0 && written >= total)
            }
        })
        body.writeTo(counting)
        counting.flush()
    }
}
