/*
 * A no-argument callback whose actionId, fixed at construction, picks what happens on the result
 * screen. 0 goes home, 1 opens the purchase screen, 2 shows an interstitial ad, 3 opens the
 * privacy dialog, and any other value calls release on the fragment. It works only through the
 * fragment's members and view model.
 */
package app.core

import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.preview.ResultFragment

class ResultClickHandler(
    private val fragment: ResultFragment,
    private val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                fragment.logEventWithVersion("result_home_click")
                // Frees the player before navigating away; this is skipped when the player is
                // null.
                fragment.player?.release()
                // Sets both the plain field and the LiveData to 1 so that direct readers and
                // observers see the same sort mode.
                fragment.viewModel.sortMode = 1
                fragment.viewModel.sortModeLiveData.value = 1
                fragment.navigateTo(R.id.homeFragment, isFinish = true)
            }

            1 -> {
                // The source name is recorded whichever of the two routes below is taken.
                fragment.viewModel.sourceName = "it_hot"
                // A safe cast; when the host is not MainActivity, the fragment's own navigation
                // opens the purchase screen instead.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.navigateToIap("it_hot")
                } else {
                    fragment.navigateTo(R.id.iapFragment, addToBackStack = true)
                }
            }

            2 -> {
                fragment.logEventWithVersion("result_back_click")
                fragment.showInterAd()
            }

            3 -> {
                // Clicks are ignored while a share is in progress.
                if (!fragment.isSharing) {
                    fragment.logEventWithVersion("result_privacy_click")
                    fragment.context?.let { context ->
                        val initialIsPublic =
                            if (!fragment.isPermissionRequested) true else fragment.isPublic
                        fragment.isPermissionRequested = true
                        PrivacyResultDialog(context).showPrivacyDialog(
                            initialIsPublic,
                            ConsentCallback(fragment, 1)
                        )
                    }
                }
            }

            else -> fragment.release()
        }
    }
}
