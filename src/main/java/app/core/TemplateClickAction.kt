package app.core

import com.example.baseproject.base.BaseFragment
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment

/**
 * "Use this template" from a feed page; [kind] 0 is the reward dialog's "watch ad" (the ad, then
 * the play is counted and the template opens), 3 opens the template's record screen once the
 * camera permissions are granted.
 */
class TemplateClickAction(
    val fragment: BaseSocialVideoFragment,
    val template: Template,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.handleRewardAds {
                HotTemplatePlays.incrementPlayCount(template)
                TemplateClickAction(fragment, template, 3).invoke()
            }
            else -> fragment.checkAndRequestPermissions {
                fragment.navigateTo(BaseFragment.getTemplateFragmentId(template.id))
            }
        }
    }
}
