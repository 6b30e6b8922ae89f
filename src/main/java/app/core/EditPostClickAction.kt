/*
 * Handles click actions on the edit-post screen, chosen by kind: back, home, two privacy dialogs,
 * and the fallback that re-enables saving. Every branch except the fallback first logs a versioned
 * analytics event.
 */
package app.core

import com.example.baseproject.R
import com.example.baseproject.base.viewModel
import com.example.baseproject.presentation.screen.post.EditPostFragment

class EditPostClickAction(val fragment: EditPostFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.logEventWithVersion("edit_post_back_click")
                fragment.showInterAd()
            }

            // The player is released and nulled before navigating, so it does not keep playing
            // once the fragment leaves. The tab index is set both on the field and on the LiveData
            // that observers watch.
            1 -> {
                fragment.logEventWithVersion("edit_post_home_click")
                fragment.player?.release()
                fragment.player = null
                fragment.viewModel.selectedTab = 1
                fragment.viewModel.selectedTabLiveData.value = 1
                fragment.navigateTo(R.id.homeFragment, true)
            }

            2 -> {
                fragment.logEventWithVersion("edit_post_privacy_click")
                // The dialog is skipped when the fragment has no context.
                fragment.context?.let { ctx ->
                    PrivacyResultDialog(ctx).showPrivacyDialog(
                        fragment.isPublic, PrivacyChoiceCallback(fragment, 1)
                    )
                }
            }

            3 -> {
                fragment.logEventWithVersion("edit_post_privacy_click")
                // Returns without a dialog when no record is loaded. requireContext throws if the
                // fragment is detached.
                val record = fragment.recordInfo ?: return
                PrivacyResultDialog(fragment.requireContext()).showPrivacyDialog(
                    record.isPublic,
                    CallbackDispatcher(record, fragment, 8)
                )
            }

            else -> {
                // The save state is reset only while the view exists, because updateSaveButton
                // would touch views that are gone.
                if (!fragment.isViewDestroyed) {
                    fragment.isProcessing = false
                    fragment.isDisabled = false
                    fragment.updateSaveButton()
                }
            }
        }
    }

}
