package app.core

import com.example.baseproject.model.Template
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * Plays of the hot templates. A hot template plays freely [FREE_PLAYS] times; after that
 * [canPlay] is true and a play goes through the reward dialog (watch an ad, or go premium). A
 * remove-ads (premium) user is never asked.
 */
object HotTemplatePlays {
    private const val KEY = "HOT_TEMPLATE_PLAY_COUNTS"
    const val FREE_PLAYS = 1

    private val gson = Gson()

    private fun counts(): MutableMap<String, Int> {
        val json = PreferenceHelper.getInstance().getValue(KEY, "")
        if (json.isBlank()) return mutableMapOf()
        return gson.fromJson<MutableMap<String, Int>>(json, object : TypeToken<MutableMap<String, Int>>() {}.type)
            ?: mutableMapOf()
    }

    fun playCount(template: Template): Int = counts()[template.id] ?: 0

    /** True when the template is hot, its free plays are used and the user is not premium. */
    fun canPlay(template: Template): Boolean =
        template.isHot &&
            !PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false) &&
            playCount(template) >= FREE_PLAYS

    fun incrementPlayCount(template: Template) {
        val counts = counts()
        counts[template.id] = (counts[template.id] ?: 0) + 1
        PreferenceHelper.getInstance().setValue(KEY, gson.toJson(counts))
    }
}
