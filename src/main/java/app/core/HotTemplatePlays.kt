package app.core

import com.example.baseproject.model.Template
import com.sdk.android_xcore.utils.PreferenceHelper

/**
 * Plays of the hot templates (Remote Config's template_hot_list), kept in the preferences by
 * template id. A hot template plays free [FREE_PLAYS] times; after that a user without premium
 * (IS_REMOVE_ADS) watches a reward ad, or goes premium, before each play.
 */
object HotTemplatePlays {
    const val FREE_PLAYS = 1

    private fun key(template: Template) = "HOT_TEMPLATE_PLAYS_${template.id}"

    fun playCount(template: Template): Int = PreferenceHelper.getInstance().getValue(key(template), 0)

    /** Whether this play of the template is gated: the reward dialog shows instead of the play. */
    fun canPlay(template: Template): Boolean =
        template.isHot &&
            !PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false) &&
            playCount(template) >= FREE_PLAYS

    fun incrementPlayCount(template: Template) {
        if (template.isHot) PreferenceHelper.getInstance().setValue(key(template), playCount(template) + 1)
    }
}
