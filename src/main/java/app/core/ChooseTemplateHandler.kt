/*
 * Handles callbacks from the template chooser screen, with the constructor's kind choosing the
 * branch. Kind 0 takes a loaded category list and reselects the fragment's current tab. Any other
 * kind takes a clicked Template and logs click events. It then either shows a reward dialog, or
 * records a play, sets the template's music and opens its preview once permissions are handled.
 */
package app.core

import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.screen.choose_template.ChooseTemplateFragment

class ChooseTemplateHandler(
    val fragment: ChooseTemplateFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val categories = p1 as List<*>
                // Tab reselection runs only while the fragment's binding is non-null.
                fragment.binding?.let { fragment.selectTab(it, fragment.selectedTab) }
            }
            else -> {
                val template = p1 as Template

                fragment.logEventWithVersion("ct_temp_${template.id}_click")
                fragment.logEventWithVersion(if (template.imageCount > 0) "template_has_image_click" else "template_no_image_click")

                // When HotTemplatePlays.canPlay is true, a reward dialog is shown instead of the
                // preview, and its two buttons hand off to other handlers.
                if (HotTemplatePlays.canPlay(template)) {
                    val dialog = DialogReward().apply {
                        onWatchAdsClick = TemplateActionHandler(fragment, template, 5)

                        onGoPremiumClick = FragmentActionHandler(fragment, 0)
                    }

                    dialog.show(fragment.childFragmentManager, "DialogReward")
                } else {
                    HotTemplatePlays.incrementPlayCount(template)
                    fragment.viewModel2.musicDataEvents.value = template
                    // Looks up the template's default music among the loaded items. If there is no
                    // match, or the list is null, an empty MusicData is set instead.
                    val musicData = fragment.viewModel.musicData.value?.find { it.id == template.defaultMusicId }
                    if (musicData == null) {
                        fragment.viewModel2.setMusicData(
                            MusicData(
                                fileName = "",
                                icon = "",
                                onlyRead = false,
                                id = "",
                                fileUrl = ""
                            )
                        )
                    } else {
                        fragment.viewModel2.setMusicData(musicData)
                    }
                    // The preview opens only from inside the permission check's callback.
                    fragment.checkAndRequestPermissions {
                        fragment.onClickPreview(template)
                    }
                }
            }
        }    }
}
