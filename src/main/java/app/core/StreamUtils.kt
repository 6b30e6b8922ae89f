/*
 * Blocking stream helpers. Copying counts bytes through one reused buffer until end of stream, and
 * reading a whole stream builds on copying with an 8192-byte buffer.
 */
package app.core

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {
    /**
     * Writes each chunk as it is read and returns the byte total. A read of 0 keeps looping, and
     * neither stream is closed.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(stream: InputStream, out: OutputStream, bufferSize: Int): Long {
        val bs = ByteArray(bufferSize)
        var read = stream.read(bs)
        var total = 0L
        while (read >= 0) {
            out.write(bs, 0, read)
            total += read.toLong()
            read = stream.read(bs)
        }
        return total
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStreamDefault(stream1: InputStream, stream2: OutputStream) {
        copyStream(stream1, stream2, 8192)
    }

    @JvmStatic
    fun readBytes(stream: InputStream): ByteArray {
        // Starts the buffer at 8192 bytes, or at the stream's available estimate if that is
        // larger; it grows as needed.
        val stream1 = ByteArrayOutputStream(maxOf(8192, stream.available()))
        copyStreamDefault(stream, stream1)
        return stream1.toByteArray()
    }

    /** Closes the stream; a failure to close is ignored. */
    @JvmStatic
    fun closeQuietly(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
        }
    }
}
