/*
 * Runs deferred UI updates for template and video-feed screens, choosing one branch by caseId and
 * casting receiver and argument to that branch's own types. Cases 0, 1 and 2 apply a typeface to a
 * BalloonTextRenderer and rebuild its messages from the fragment's view model, using a default
 * title for each template and a label for each finger. Case 28 does similar work by writing a
 * CakeRenderer's fields directly. Case 23 restores a saved pager position and starts playback, and
 * case 24 shows or hides the loading animation from the player state.
 */
package app.core

import android.graphics.Typeface


import com.airbnb.lottie.LottieAnimationView
import com.example.baseproject.databinding.FragmentSocialVideoBinding
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.presentation.template_record.rederer.has_image.CakeRenderer
import com.example.baseproject.presentation.template_record.template.AHeartTemplateFragment
import com.example.baseproject.presentation.template_record.template.AHeartWithArrowTemplateFragment
import com.example.baseproject.presentation.template_record.template.AKeyTemplateFragment
import com.example.baseproject.presentation.template_record.template.CakeTemplateFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show


import kotlin.jvm.internal.Ref

/**
 * Runs one of several deferred actions, selected by [caseId], on [receiver] with [argument].
 */
class DispatchRunnable6(
    val receiver: Any?,
    val argument: Any?,
    val caseId: Int
) : Runnable {

    /**
     * Each case casts receiver and argument to its own expected types, and a mismatch throws
     * ClassCastException.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                val fragment = receiver as AHeartTemplateFragment
                // Does nothing when the active renderer is not a BalloonTextRenderer.
                val activeRenderer = fragment.activeRenderer as? BalloonTextRenderer ?: return
                // Only case 0 receives its typeface wrapped in a Ref.ObjectRef. Cases 1, 2 and 28
                // take a bare Typeface, so passing the wrong form to either kind of case throws
                // ClassCastException.
                val newTypeface = (argument as Ref.ObjectRef<*>).element as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                // Null LiveData values fall back to an empty string or an empty map, so a view
                // model with nothing set still produces the default title and default labels.
                val currentMessage = fragment.viewModel.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel.fingerNames.value ?: emptyMap()
                // Worked example: an empty main message becomes "Sweet Heart", while "Hi" stays
                // "Hi". The sub message gets no default, so an empty one stays empty.
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Sweet Heart" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                // Each label comes from the finger-name map and falls back to "1", "2" or "3". For
                // example, a map holding only "Two Finger" to "Kiss" yields "1", "Kiss" and "3".
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                // Each label is sent as a one-element list paired with a one-element size list of
                // "250f".
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("250f"),
                    listOf(lblMid) to listOf("250f"),
                    listOf(lblFar) to listOf("250f"),
                )
            }
            // Works like case 0, except that the typeface is a bare Typeface, the default title is
            // "Cuppid Heart" and every label size is "400f".
            1 -> {
                val fragment = receiver as AHeartWithArrowTemplateFragment
                val activeRenderer = fragment.activeRenderer as? BalloonTextRenderer ?: return
                val newTypeface = argument as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                val currentMessage = fragment.viewModel.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel.fingerNames.value ?: emptyMap()
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Cuppid Heart" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("400f"),
                    listOf(lblMid) to listOf("400f"),
                    listOf(lblFar) to listOf("400f"),
                )
            }
            // Works like case 1, except that the default title is "Key Of Love" and every label
            // size is "250f".
            2 -> {
                val fragment = receiver as AKeyTemplateFragment
                val activeRenderer = fragment.activeRenderer as? BalloonTextRenderer ?: return
                val newTypeface = argument as Typeface
                activeRenderer.setTypeface(newTypeface)
                activeRenderer.showClosedHandText()
                val currentMessage = fragment.viewModel.mainMessage.value ?: ""
                val currentFunnyMessage = fragment.viewModel.subMessage.value ?: ""
                val mapKeyToDistance = fragment.viewModel.fingerNames.value ?: emptyMap()
                val nonEmptyMessage = if (currentMessage.isEmpty()) "Key Of Love" else currentMessage
                val nonEmptyFunny = if (currentFunnyMessage.isEmpty()) "" else currentFunnyMessage
                val (lblNear, lblMid, lblFar) = listOf(
                    mapKeyToDistance["One Finger"] ?: "1",
                    mapKeyToDistance["Two Finger"] ?: "2",
                    mapKeyToDistance["Three Finger"] ?: "3",
                )
                activeRenderer.setMessages(
                    nonEmptyMessage,
                    nonEmptyFunny,
                    listOf(lblNear) to listOf("250f"),
                    listOf(lblMid) to listOf("250f"),
                    listOf(lblFar) to listOf("250f"),
                )
            }
            23 -> {
                val fragment = receiver as BaseSocialVideoFragment
                // Does nothing while the fragment has no view (and so no binding).
                if (fragment.view != null) {
                    val viewModel: VideoFeedViewModel = fragment.player
                    val pageKey = fragment.tabIndex
                    // The saved position is looked up by the fragment's tab index and defaults to
                    // 0 when no entry exists.
                    val savedPosition = viewModel.heartsByVideo[pageKey] ?: 0
                    val videoAdapter = fragment.videoAdapter
                    val itemCount = videoAdapter?.itemCount ?: 0
                    // A null adapter counts as zero items, so no position is applied. A saved
                    // position of 5 with 3 items also leaves the pager where it is.
                    if (savedPosition >= 0 && savedPosition < itemCount) {
                        (argument as FragmentSocialVideoBinding).pagerSocialVideo.setCurrentItem(savedPosition, false)
                    }
                    // Playback starts only when the feed is visible (playCurrentVideoIfVisible checks),
                    // whether or not a position was restored.
                    fragment.playCurrentVideoIfVisible()
                }
            }
            24 -> {
                val playbackState = (receiver as BaseSocialVideoFragment).player.getPlayer().playbackState
                val loadingView = argument as LottieAnimationView
                // Show the loading animation while buffering, hide it once ready or ended.
                if (playbackState != 2) {
                    if (playbackState == 3 || playbackState == 4) {
                        loadingView.hide()
                    }
                } else {
                    loadingView.show()
                }
            }
            28 -> {
                // Unlike cases 0 to 2, this case does not call setMessages; it sets each renderer
                // field directly.
                val fragment = receiver as CakeTemplateFragment
                val newTypeface = argument as Typeface
                // When the active renderer is not a CakeRenderer, the whole case is skipped
                // without an error.
                val renderer = fragment.activeRenderer as? CakeRenderer
                if (renderer != null) {
                    renderer.typeface = newTypeface
                    // textDirty is set here on every call, so the later comparison only decides
                    // whether the displayed and pending blocks get replaced.
                    renderer.textDirty = true
                    // A gesture in progress, meaning any gestureState other than 0, is cancelled:
                    // velocity is zeroed, the snap target is cleared and the direction is reset.
                    if (renderer.gestureState != 0) {
                        renderer.gestureState = 0
                        renderer.angularVelocity = 0f
                        renderer.snapTarget = null
                        renderer.direction = 0
                    }
                    val currentMessage = fragment.viewModel.mainMessage.value ?: ""
                    val currentFunnyMessage = fragment.viewModel.subMessage.value ?: ""
                    val mapKeyToDistance = fragment.viewModel.fingerNames.value ?: emptyMap()
                    // No default title is used here, so an empty main message stays empty and is
                    // filtered out of its TextBlock.
                    val nonEmptyMessage = currentMessage.takeIf { it.isNotEmpty() } ?: ""
                    val nonEmptyFunny = currentFunnyMessage.takeIf { it.isNotEmpty() } ?: ""
                    val (lblOne, lblTwo, lblThree) = listOf(
                        mapKeyToDistance["One Finger"] ?: "1",
                        mapKeyToDistance["Two Finger"] ?: "2",
                        mapKeyToDistance["Three Finger"] ?: "3",
                    )
                    // Only the label half of each pair is read below; the "250f" size lists are
                    // built but never consulted.
                    val act1 = listOf(lblOne) to listOf("250f")
                    val act2 = listOf(lblTwo) to listOf("250f")
                    val act3 = listOf(lblThree) to listOf("250f")
                    val firstOne = act1.first.firstOrNull()
                    // An empty mapped value also falls back. For example, "One Finger" mapped to
                    // "" sets labelOne to "1".
                    renderer.labelOne = if (firstOne.isNullOrEmpty()) "1" else firstOne
                    val firstTwo = act2.first.firstOrNull()
                    renderer.labelTwo = if (firstTwo.isNullOrEmpty()) "2" else firstTwo
                    val firstThree = act3.first.firstOrNull()
                    renderer.labelThree = if (firstThree.isNullOrEmpty()) "3" else firstThree
                    // emptyText is rebuilt on every call with size 120f and then reused as
                    // mainBlock. An empty message gives a block with no lines, and the sub block
                    // uses size 80f.
                    renderer.emptyText = TextBlock(listOf(nonEmptyMessage).filter { it.isNotEmpty() }, listOf(120f))
                    val subBlock = TextBlock(listOf(nonEmptyFunny).filter { it.isNotEmpty() }, listOf(80f))
                    val mainBlock = renderer.emptyText
                    // Only mark the layout dirty when the shown text actually changes.
                    if (renderer.displayedText != mainBlock || renderer.pendingText != subBlock) {
                        renderer.displayedText = mainBlock
                        renderer.pendingText = subBlock
                        renderer.textDirty = true
                    }
                    // Shape targets are rebuilt only when particle groups already exist. With no
                    // groups, the text changes just wait in the dirty fields.
                    if (renderer.particleGroups.isNotEmpty()) {
                        renderer.buildShapeTargets()
                    }
                }
            }

            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }
}
