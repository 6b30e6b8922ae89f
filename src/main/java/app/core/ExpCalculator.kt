/*
 * Maps a chunk value to a banded ChunkRange and reads the stored total experience. rangeFor is
 * pure, and getTotalExp only reads shared preferences.
 */
package app.core

import android.util.Log
import com.sdk.android_xcore.utils.PreferenceHelper

object ExpCalculator {

    /**
     * Fixed bands are 0–150, 151–300, 301–500 and 501–1000; values at or below 150, negatives
     * included, fall into tier 0. Each ChunkRange is built from the tier number, the input, and
     * the band's upper and lower bounds.
     */
    fun rangeFor(chunk: Int): ChunkRange {
        return when {
            chunk <= 150 -> ChunkRange(0, chunk, 150, 0)
            chunk <= 300 -> ChunkRange(1, chunk, 300, 151)
            chunk <= 500 -> ChunkRange(2, chunk, 500, 301)
            chunk <= 1000 -> ChunkRange(3, chunk, 1000, 501)
            else -> {
                val base = 1001
                // Above 1000, bands are 500 wide starting at 1001. For example, 1750 gives index
                // 749/500 = 1, so min 1501, max 2000, tier 5.
                val chunkIndex = (chunk - base) / 500
                val min = base + 500 * chunkIndex
                val max = min + 499
                ChunkRange(4 + chunkIndex, chunk, max, min)
            }
        }
    }

    fun getTotalExp(): Int {
        val instance = PreferenceHelper.getInstance()
        var totalExp = 0
        // Falls back to 0 when no preferences are available or reading fails
        try {
            val preferences = instance.preferences
            if (preferences != null) {
                // Reads the integer under "USER_TOTAL_EXP", with 0 as the default when the key is
                // absent.
                totalExp = preferences.getInt("USER_TOTAL_EXP", 0)
            }
        } catch (e: Exception) {
            Log.e("PreferenceHelper", "Error: " + e.message)
        }
        return totalExp
    }
}
