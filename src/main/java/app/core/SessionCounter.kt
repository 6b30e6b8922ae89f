/*
 * Keeps in-memory counters for three ad types, plus a session id, a start time and a key read once
 * from "session_key", which defaults to 0.
 */
package app.core

import android.content.SharedPreferences

class SessionCounter(val mPrefs: SharedPreferences) {
    var firstTypeCount = 0
    var secondTypeCount = 0
    var thirdTypeCount = 0
    var sessionKey = mPrefs.getInt("session_key", 0)
    var sessionId: String? = null
    var sessionStartTime: Long = 0L

    /**
     * Matches by equality, and any other ad type counts as 0.
     */
    fun countFor(df: AdType): Int {
        return when {
            df == InterstitialType -> firstTypeCount
            df == RewardedType -> secondTypeCount
            df == BannerType -> thirdTypeCount
            else -> 0
        }
    }
}
