/*
 * Reads a raw resource into a UTF-8 string, and returns null instead of throwing when opening or
 * reading fails.
 */
package app.core

import android.content.res.Resources
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

class RawResourceReader(private val resources: Resources) {

    fun readRawResource(resId: Int): String? {
        return try {
            resources.openRawResource(resId).use { inputStream ->
                BufferedReader(
                    InputStreamReader(inputStream, Charsets.UTF_8),
                    8 * 1024,
                ).use { reader ->
                    reader.readText()
                }
            }
        } catch (thrown: Exception) {
            // Any exception, including an unknown resource id, is logged and turned into null, so
            // callers must handle a null result.
            logExceptionMessage(TAG, "TAG", "Raw resource file exception: ", thrown, TAG)
            null
        }
    }
}
