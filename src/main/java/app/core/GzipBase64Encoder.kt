/*
 * Gzip-compresses a string's UTF-8 bytes and returns them as single-line Base64 text.
 */
package app.core

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

object GzipBase64Encoder {
    @Throws(IOException::class)
    fun convertForSending(stringToConvert: String): String {
        val out = ByteArrayOutputStream(stringToConvert.length)
        // use closes the gzip stream, which writes the gzip trailer into out before out is read.
        GZIPOutputStream(out).use { gzip ->
            gzip.write(stringToConvert.toByteArray())
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
