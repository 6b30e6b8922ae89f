/*
 * Runs a step-by-step chain of actions as a callback, where each step does one job and hands the
 * next step to the fragment as a new ChooseTemplateAction. Step 1 records use of the template,
 * selects it and its music, then defers step 2, which opens the template. Step 3 defers step 4,
 * which also opens it. Any other step shows a rewarded ad whose follow-up is step 0, which
 * restarts at step 1.
 */
package app.core

import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.choose_template.ChooseTemplateFragment

class ChooseTemplateAction(
    val fragment: ChooseTemplateFragment,
    val template: Template,
    val step: Int
) : () -> Unit {  // Implement kotlin.jvm.functions.Function0<Unit>

    /**
     * A chain built with this constructor always starts at step 1.
     */
    constructor(template: Template, fragment: ChooseTemplateFragment) : this(fragment, template, 1)

    override fun invoke() {
        when (step) {
            0 -> fragment.runAction(ChooseTemplateAction(template, fragment))
            1 -> {
                TemplateUsage.record(template)
                fragment.sharedViewModel().selectedTemplate.value = template
                val music = fragment.musicViewModel().musicList.value
                    ?.firstOrNull { it.id == template.defaultMusicId }
                // A null music list or no id match selects a MusicData with empty fields instead
                // of a track.
                if (music == null) {
                    fragment.sharedViewModel().selectMusic(MusicData("", "", false, "", ""))
                } else {
                    fragment.sharedViewModel().selectMusic(music)
                }
                fragment.runBeforeNavigation(ChooseTemplateAction(fragment, template, 2))
            }
            2 -> fragment.openTemplate(template)
            3 -> fragment.runBeforeNavigation(ChooseTemplateAction(fragment, template, 4))
            4 -> fragment.openTemplate(template)
            else -> {
                // Negative values and values above 4 reach this branch.
                fragment.logEvent("reward_watch_ads_click")
                fragment.showRewardedAd(ChooseTemplateAction(fragment, template, 0))
            }
        }
    }
}
