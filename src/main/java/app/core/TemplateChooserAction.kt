/*
 * Runs one step of choosing a template in the dialog, selected by kind. Kind 1 logs the reward
 * click and shows a reward ad, handing a kind-2 action to AdStateHandler. Kind 2 asks the dialog
 * for a permission check with a kind-3 action. Kind 3 and any unknown kind count a play, publish
 * the template, apply its default music and select it, while kind 0 selects it directly.
 */
package app.core

import com.example.baseproject.base.AdStateHandler
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement

class TemplateChooserAction(
    val dialog: DialogChooseTemplate,
    val template: Template,
    val kind: Int
) : Function0<Unit> {

    /**
     * Takes the template first and always builds the final kind-3 step.
     */
    constructor(
        template: Template,
        dialog: DialogChooseTemplate
    ) : this(dialog, template, 3)

    override fun invoke() {
        when (kind) {

            0 -> dialog.onTemplateSelected(template)

            1 -> {
                dialog.trackEvent("reward_watch_ads_click")
                val callbackDelegate = TemplateChooserAction(dialog, template, 2)
                dialog.activity?.let {
                    ADSManager.getInstance().showRewardAdsCircle(
                        it,
                        Placement.ADS_REWARD.txt,
                        AdStateHandler(dialog, 3, callbackDelegate)
                    )
                }
            }

            2 -> dialog.checkPermission(TemplateChooserAction(template, dialog))

            else -> {
                HotTemplatePlays.incrementPlayCount(template)
                dialog.templateViewModel.musicDataEvents.value = template
                val music = dialog.mainViewModel
                    .homeTrendingData.value
                    ?.firstOrNull { it.id == template.defaultMusicId }
                music?.let { dialog.templateViewModel.setMusicData(it) }
                dialog.onTemplateSelected(template)
            }
        }
    }
}
