package app.core

import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.main.template.TemplateFragment

/**
 * Opening a template from the template tab. Kind 0 (permissions granted) makes it the template
 * to record with its default track and goes on: a template of type anime, circle or default
 * straight to its recording screen, any other to the gallery for its photos. Kind 1 is the reward
 * dialog's "watch an ad": the reward ad, then kind 2, which counts the play and asks the
 * permissions before kind 0.
 */
class TemplateOpenAction(
    private val fragment: TemplateFragment,
    private val template: Template,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val viewModel = fragment.getTemplateViewModel()
                viewModel.musicDataEvents.value = template
                val music = fragment.getViewModel().homeTrendingData.value
                    ?.firstOrNull { it.id == template.defaultMusicId }
                viewModel.setMusicData(music ?: MusicData("", "", false, "", ""))
                val destination = when (template.type) {
                    "anime", "circle", "default" -> BaseFragment.getTemplateFragmentId(template.id)
                    else -> R.id.imageGalleryFragment
                }
                fragment.navigateTo(destination)
            }

            1 -> {
                fragment.logEventWithVersion("reward_watch_ads_click")
                fragment.handleRewardAds(TemplateOpenAction(fragment, template, 2))
            }

            else -> {
                HotTemplatePlays.incrementPlayCount(template)
                fragment.checkAndRequestPermissions(TemplateOpenAction(fragment, template, 0))
            }
        }
    }
}
