/*
 * Hashes a string's UTF-8 bytes with SHA-1 and formats the digest as hex.
 */
package app.core

import java.math.BigInteger
import java.security.MessageDigest

/**
 * SHA-1 hashing helper returning a zero-padded lowercase hex string.
 */
object Sha1Util {
    @JvmField
    var sharedState: Any? = null

    @JvmStatic
    fun sha1Hex(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.getInstance("SHA-1").digest(bytes)
        // The pattern width is twice the digest length, 40 for SHA-1's 20 bytes, so leading zeros
        // are kept; signum 1 below stops a high first bit from printing a minus sign.
        val template: String = CommonUtils2.appendIntAndChar(
            StringBuilder("%0"), digest.size shl 1, 'x')

        val args = arrayOfNulls<Any>(1)
        args[0] = BigInteger(1, digest)

        val formatted = String.format(template, *args)
        return formatted
    }
}
