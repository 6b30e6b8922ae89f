/*
 * Reads and writes per-user statistics in shared preferences through PreferenceHelper: an integer
 * rank penalty offset and a JSON map of template play counts. Each getter reads the store again on
 * every access. When preferences are null, each getter keeps its default, and a read that throws
 * is logged rather than propagated. The type switch in each getter is fixed to one type, so only
 * the Int read and the String read run.
 */
package app.core

import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.example.baseproject.utils.TemplatePlayCountsType
import com.sdk.android_xcore.utils.PreferenceHelper
import core.LogUtils
import kotlin.reflect.KClass

@Suppress("UNREACHABLE_CODE")
object UserStatPrefs {

    private val preferenceKey = "USER_STAT_RANK_PENALTY_OFFSET"
    val rankPenaltyOffset: Int get() {
        val instance = PreferenceHelper.getInstance()
        var number: Number = 0
        try {
            val preferences: SharedPreferences? = instance.preferences
            if (preferences != null) {
                val type: KClass<*> = Int::class
                when (type) {
                    String::class -> number = preferences.getString(preferenceKey, number as String) as Int
                    // A missing key or null preferences leaves the default 0. A value stored under
                    // another type makes getInt throw, which is logged and also yields 0.
                    Int::class -> number = preferences.getInt(preferenceKey, number as Int)
                    Boolean::class -> number = preferences.getBoolean(preferenceKey, number as Boolean) as Int
                    Float::class -> number = preferences.getFloat(preferenceKey, number as Float) as Int
                    Long::class -> number = preferences.getLong(preferenceKey, number as Long) as Int
                    Set::class -> (preferences.getStringSet(preferenceKey, emptySet()) ?: number) as Int
                    else -> Log.e("PreferenceHelper", "Not yet implemented")
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(e, "Error: ", "PreferenceHelper")
        }
        return number.toInt()
    }

    fun resetRankPenaltyOffset() {
        // Writes the value 1, not 0, under the same key that rankPenaltyOffset reads.
        PreferenceHelper.getInstance().setValue("USER_STAT_RANK_PENALTY_OFFSET", 1)
    }

    private val templateplaycountsPreferenceKey = "USER_STAT_TEMPLATE_PLAY_COUNTS"
    val gson = Gson()

    val templatePlayCounts: Map<String, Int> get() {
        val instance = PreferenceHelper.getInstance()
        var jsonString = ""
        try {
            val preferences: SharedPreferences? = instance.preferences
            if (preferences != null) {
                val type: KClass<*> = String::class
                when (type) {
                    // With the "" default, a missing key gives an empty string, which the blank
                    // check below turns into an empty map.
                    String::class -> jsonString = preferences.getString(templateplaycountsPreferenceKey, "") as String
                    Int::class -> jsonString = preferences.getInt(templateplaycountsPreferenceKey, "" as Int) as String
                    Boolean::class -> jsonString = preferences.getBoolean(templateplaycountsPreferenceKey, "" as Boolean) as String
                    Float::class -> jsonString = preferences.getFloat(templateplaycountsPreferenceKey, "" as Float) as String
                    Long::class -> jsonString = preferences.getLong(templateplaycountsPreferenceKey, "" as Long) as String
                    Set::class -> (preferences.getStringSet(templateplaycountsPreferenceKey, emptySet()) ?: "") as String
                    else -> Log.e("PreferenceHelper", "Not yet implemented")
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(e, "Error: ", "PreferenceHelper")
        }
        if (jsonString.isBlank()) return emptyMap()
        // The parse below sits outside the try, so a malformed string throws to the caller instead
        // of being logged.
        val typeinternal = TemplatePlayCountsType().type
        // Keys are template ids and values play counts, so {"fish":3} yields "fish" to 3. A
        // literal null parses to null and becomes an empty map.
        return gson.fromJson(jsonString, typeinternal) ?: emptyMap()
    }

    /** The play counts under the name the template view model reads them by. */
    fun getCategoryPlayCounts(): Map<String, Int> = templatePlayCounts

}
