package app.core

import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.preview.ResultFragment

/**
 * Action to handle selection of a template, which can either open it directly,
 * log a reward ad interaction, or increment play count and set music data.
 *
 * @param fragment The [ResultFragment] instance.
 * @param template The [Template] being selected.
 */
class TemplateSelectAction(
    private val fragment: ResultFragment,
    private val template: Template,
    private val mode: Int
) : () -> Unit {
    /**
     * The two-argument form always uses mode 2, the path that counts the play and sets music
     * before opening.
     */
    constructor(template: Template, fragment: ResultFragment) : this(fragment, template, 2)
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.openTemplate(template)
            }

            1 -> {
                fragment.logEventWithVersion("reward_watch_ads_click")
                // Passes a mode-2 action, so this branch itself never opens the template.
                fragment.handleRewardAds(TemplateSelectAction(template, fragment))
            }

            else -> {
                HotTemplatePlays.incrementPlayCount(template)
                fragment.resultViewModel.musicDataEvents.value = template
                val music =
                    fragment.viewModel.musicData.value?.find { it.id == template.defaultMusicId }
                // When the music list is null or no entry matches defaultMusicId, an empty
                // MusicData is set instead.
                fragment.resultViewModel.setMusicData(
                    music ?: MusicData("", "", false, "", "")
                )
                fragment.openTemplate(template)
            }
        }
    }

}
