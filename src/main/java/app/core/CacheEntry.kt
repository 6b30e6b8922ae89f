/*
 * Holds a cached response's timing, handshake flag and headers, and stores them as
 * newline-terminated text lines: sent time, received time, a handshake flag, a header count, then
 * one "name: value" line per header. One constructor reads that layout back from a source and the
 * other copies it from a live response, so writeTo output read back gives the same fields. The url
 * and Vary values are built on first access by CacheEntryInitializer with selector 0 or 1, without
 * thread synchronization.
 */
package app.core

import kotlin.LazyThreadSafetyMode
import okhttp3.Headers
import okhttp3.Response

class CacheEntry {
    val lazyUrl = lazy(LazyThreadSafetyMode.NONE, CacheEntryInitializer(this, 0))
    val sentRequestAtMillis: Long
    val receivedResponseAtMillis: Long
    val hasHandshake: Boolean
    val lazyVaryHeaders = lazy(LazyThreadSafetyMode.NONE, CacheEntryInitializer(this, 1))
    val responseHeaders: Headers

    constructor(source: BufferedSource) {
        sentRequestAtMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
        receivedResponseAtMillis = source.readUtf8LineStrict(Long.MAX_VALUE).toLong()
        // Any positive number counts as a handshake, though writeTo only writes 1 or 0.
        hasHandshake = source.readUtf8LineStrict(Long.MAX_VALUE).toInt() > 0
        // This count decides how many header lines follow, so it must match what writeTo wrote.
        val readInt = source.readUtf8LineStrict(Long.MAX_VALUE).toInt()
        val headersBuilder = Headers.Builder()
        for (i in 0 until readInt) {
            val line = source.readUtf8LineStrict(Long.MAX_VALUE)
            // The line is split at the first colon only, so the value may itself contain colons;
            // e.g. "X: a:b" gives name "X" and value " a:b" before the builder stores it.
            val index = line.indexOf(':')
            require(index != -1) { "Unexpected header: $line" }
            headersBuilder.addUnsafeNonAscii(line.substring(0, index).trim(), line.substring(index + 1))
        }
        responseHeaders = headersBuilder.build()
    }

    constructor(response: Response) {
        sentRequestAtMillis = response.sentRequestAtMillis
        receivedResponseAtMillis = response.receivedResponseAtMillis
        hasHandshake = response.handshake != null
        responseHeaders = response.headers
    }

    fun writeTo(sink: BufferedSink) {
        sink.writeDecimalLong(sentRequestAtMillis)
        // Byte 10 is the newline that ends each field's line.
        sink.writeByte(10)
        sink.writeDecimalLong(receivedResponseAtMillis)
        sink.writeByte(10)
        sink.writeDecimalLong(if (hasHandshake) 1L else 0L)
        sink.writeByte(10)

        sink.writeDecimalLong(responseHeaders.size.toLong())
        sink.writeByte(10)
        val length = responseHeaders.size
        for (i in 0 until length) {
            sink.writeUtf8(responseHeaders.name(i))
            sink.writeUtf8(": ")
            sink.writeUtf8(responseHeaders.value(i))
            sink.writeByte(10)
        }
    }
}
