/*
 * Turns a click in the template chooser dialog into actions, chosen by the mode fixed at
 * construction. Mode 0 re-selects the dialog's current tab. Any other mode treats the argument as
 * a Template: it tracks two analytics events, then either shows a reward dialog or records the
 * play and applies the template. Applying the template means setting it on the template view
 * model, looking up its default music in the trending list, and running TemplateChooserAction with
 * mode 0.
 */
package app.core

import com.example.baseproject.model.MusicData
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.dialog.DialogReward

class ChooseTemplateClickHandler(private val chooseTemplateDialog: DialogChooseTemplate, private val mode: Int) : (Any?) -> Any {

    public override fun invoke(value: Any?): Any {
        when (mode) {

            0 -> {
                chooseTemplateDialog.selectTab(chooseTemplateDialog.binding, chooseTemplateDialog.currentTab)
            }

            else -> {
                // A null or non-Template value throws ClassCastException here.
                val template = value as Template
                var eventName = "ct_temp_${template.id}_click"
                chooseTemplateDialog.trackEvent(eventName)
                if (template.imageCount > 0) {
                    eventName = "template_has_image_click"
                } else {
                    eventName = "template_no_image_click"
                }

                chooseTemplateDialog.trackEvent(eventName)
                // When canPlay is true, no play is counted here. The reward dialog's actions, mode
                // 1 for watching ads and mode 8 for premium, take over.
                if (HotTemplatePlays.canPlay(template)) {
                    val rewardDialog = DialogReward()
                    val watchAdsAction = TemplateChooserAction(chooseTemplateDialog, template, 1)
                    val goPremiumAction = ActionDispatcher(chooseTemplateDialog, 8)
                    rewardDialog.onWatchAdsClick = watchAdsAction
                    rewardDialog.onGoPremiumClick = goPremiumAction::invoke

                    rewardDialog.show(chooseTemplateDialog.childFragmentManager, "DialogReward")
                } else {
                    HotTemplatePlays.incrementPlayCount(template)
                    val templateViewModel = chooseTemplateDialog.templateViewModel
                    templateViewModel.musicDataEvents.setValue(template)
                    val mainViewModel = chooseTemplateDialog.mainViewModel
                    // A null trending list leaves defaultMusic null, so the template keeps
                    // whatever music data it already has.
                    val musicList = mainViewModel.homeTrendingData.value as List<*>?
                    var defaultMusic: MusicData? = null
                    if (musicList != null) {
                        val iterator = musicList.iterator()

                        while (iterator.hasNext()) {
                            // The first element whose id matches wins, and any element that is not
                            // MusicData throws.
                            val musicData = iterator.next() as MusicData
                            if (musicData.id == template.defaultMusicId) {
                                defaultMusic = musicData
                                break
                            }
                        }
                    }

                    if (defaultMusic != null) {
                        templateViewModel.setMusicData(defaultMusic)
                    }

                    // onTemplateSelected dismisses the sheet before it goes on.
                    TemplateChooserAction(chooseTemplateDialog, template, 0).invoke()
                }

            }
        }

        // Unit satisfies the declared Any result.
        return Unit

    }


}
