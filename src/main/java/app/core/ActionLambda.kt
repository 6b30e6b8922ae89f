/*
 * Turns one object into many zero-argument callbacks: invoke picks a branch by kind, then casts
 * target and payload to the types that branch needs. Branches cover dialog buttons, adapter item
 * clicks, recording and player controls, profile saving and a chain of splash-screen ad loads.
 * Nothing is shared between instances; each branch reads and writes state held by its target. If
 * target or payload is not the type a branch expects, the cast throws ClassCastException when
 * invoke runs, not when the object is built. Any kind without its own branch falls through to the
 * video-feed play/pause toggle.
 */
package app.core

import android.app.Activity
import core.LogUtils
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.base.BaseActivity
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.NavigateAfterAction
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.DialogActionBinding
import com.example.baseproject.databinding.DialogSelectMusicBinding
import com.example.baseproject.databinding.FragmentEditProfileBinding
import com.example.baseproject.databinding.FragmentHomeBinding
import com.example.baseproject.databinding.FragmentTemplateRecordBinding
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.LanguageModel
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.dialog.ActionListDialog
import com.example.baseproject.presentation.dialog.DialogSelectMusic
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.example.baseproject.presentation.screen.main.profile.EditProfileFragment
import com.example.baseproject.presentation.screen.record.RecordDetailFragment
import com.example.baseproject.presentation.screen.splash.SplashFragment
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sdk.android_xcore.common.getVersionName
import com.sdk.android_xcore.firebase.FirebaseAnalyticManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement
import com.sdk.android_xcore.utils.Logs
import com.sdk.android_xcore.utils.PreferenceHelper
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * target is usually the fragment, adapter, activity or holder whose state changes; payload carries
 * the second object, such as a binding, item, holder or callback. In kinds 2 and 21 the adapter is
 * target and the holder is payload, and in kind 1 the holder is target and the adapter is payload.
 */
class ActionLambda(val target: Any?, val payload: Any?, val kind: Int) : (() -> Any?) {

/**
 * Used by kind 25. Both preference reads fall back to defaults when preferences are null or the
 * read throws, so the ad load is attempted whenever storage is unavailable.
 */
private fun loadAdsLanguage(): Unit = run {
                    Logs.d("SPLASH + load_ads_language")
                    // Stays 0 when no TIME_OPEN value was stored, which counts as an early open
                    // below.
                    var timeOpen = 0
                    try {
                        val preferences = PreferenceHelper.getInstance().preferences
                        if (preferences != null) {
                            timeOpen = preferences.getInt("TIME_OPEN", 0)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError(e, "Error: ", "PreferenceHelper")
                    }
                    var isSkipLanguage = false
                    try {
                        val preferences = PreferenceHelper.getInstance().preferences
                        if (preferences != null) {
                            isSkipLanguage = preferences.getBoolean("IS_SKIP_LANGUAGE", false)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError(e, "Error: ", "PreferenceHelper")
                    }
                    // Cast before the branch, so a payload of the wrong type throws even when the
                    // load is skipped.
                    val callback = payload as SingletonProvider

                    // Example: IS_SKIP_LANGUAGE true and TIME_OPEN 1 still loads, because 1 < 2.
                    // With true and 3, only the log line is written.
                    if (!isSkipLanguage || timeOpen < 2) {
                        // Load unless the language screen is skipped and the app was opened at least twice
                        ADSManager.getInstance().loadAdsCircle(
                            target as FragmentActivity,
                            Placement.ADS_SPACE_LANGUAGE.txt,
                            CallbackDispatcher(
                                target as FragmentActivity,
                                callback, 22
                            )
                        )
                    } else {
                        // Nothing further runs on this path, so no ad callback fires.
                        Logs.d("SPLASH + loadAdsLanguage done")
                    }

                }
    /**
     * Most kinds return Unit.
     */
    override fun invoke(): Any? =
        when (this.kind) {
            // Kind 0 handles the OK button of ActionListDialog; payload is that dialog's binding.
            0 -> run {
                val fragment = target as ActionListDialog
                // When requireGlReady is set and the button is still disabled, the click is
                // ignored: no analytics event, no fragment result and no dismiss.
                if (fragment.requireGlReady && !(payload as DialogActionBinding).btnOk.isEnabled) return@run Unit

                try {
                    // Event names longer than 40 characters fall back to the plain name
                    val event = if (
                        !fragment.context?.let { getVersionName(it) }
                            .isNullOrEmpty()
                    ) {
                        // Example: version "1.2.3" gives "dialog_action_ok_click_1.2.3", which is
                        // 28 characters and is kept. The 23-character prefix leaves room for
                        // versions of up to 17 characters.
                        if ("dialog_action_ok_click_${fragment.context?.let { getVersionName(it) }}".length <= 40) {
                            "dialog_action_ok_click_${
                                fragment.context?.let { getVersionName(it) }
                            }"
                        } else {
                            "dialog_action_ok_click"
                        }
                    } else {
                        "dialog_action_ok_click"
                    }
                    FirebaseAnalyticManager.getInstance()
                        .logEvent(event)
                } catch (e: Exception) {
                    // Any exception while building or logging the versioned name logs the plain
                    // event here instead, so one click still records one event.
                    e.printStackTrace()
                    FirebaseAnalyticManager.getInstance()
                        .logEvent("dialog_action_ok_click")
                }


                // The fragment result is set only in the requireGlReady mode. Listeners in the
                // parent fragment manager receive "ok_clicked" = true under requestKey. If the
                // view is already null, no dismiss is posted.
                if (fragment.requireGlReady) {
                    fragment.parentFragmentManager.setFragmentResult(
                        fragment.requestKey,
                        Bundle().apply { putBoolean("ok_clicked", true) }
                    )
                }
                // Dismiss on the next frame
                fragment.view?.post {
                    (fragment as DialogFragment).dismissAllowingStateLoss()
                }
                Unit
            }

            // Kind 1 selects a purpose row and notifies the adapter's click listener with the
            // chosen item.
            1 -> run {
                val holder = target as PurposeViewHolder

                val pos = holder.bindingAdapterPosition
                // The holder may be detached or waiting on an adapter update. Without this guard,
                // listPurpose.get(-1) would throw.
                if (pos == RecyclerView.NO_POSITION) return@run Unit
                val adapter = payload as PurposeAdapter
                val item = adapter.listPurpose.get(pos)
                // A previous value of -1 means no row was selected, so only the new row is
                // redrawn. Example: moving from row 2 to row 5 rebinds rows 2 and 5.
                val prev = adapter.selectedPosition
                adapter.selectedPosition = pos
                if (prev != -1) adapter.notifyItemChanged(prev)
                adapter.notifyItemChanged(adapter.selectedPosition)

                // trigger callback
                adapter.onClick.invoke(item)
                Unit
            }

            // Kind 2 is the same single-selection pattern for template cards, using
            // adapterPosition from the payload holder.
            2 -> run {
                val adapter = target as TemplateAdapter
                if ((payload as StyleCardViewHolder).adapterPosition == RecyclerView.NO_POSITION) return@run Unit
                val item = adapter.templates.get(
                    (payload as StyleCardViewHolder).adapterPosition
                )
                val prev = adapter.selectedPosition
                adapter.selectedPosition =
                    (payload as StyleCardViewHolder).adapterPosition
                // Unlike kind 1, the previous position is notified without a -1 check.
                adapter.notifyItemChanged(prev)
                adapter.notifyItemChanged(adapter.selectedPosition)
                // The listener runs after both rows are marked changed.
                adapter.onClick.invoke(item)
                Unit
            }

            // Kind 3 wraps the NavigateAfterAction in a FragmentAttachedAction of kind 0 and gives
            // it to the fragment's withAttachedContext.
            3 -> run {
                (target as BaseFragment<*>).withAttachedContext(
                    FragmentAttachedAction(
                        payload as NavigateAfterAction,
                        0
                    )
                )
                Unit
            }

            4 -> run {
                val fragment = target as BaseSocialVideoFragment
                // payload is an event-name prefix; for example "trending" logs
                // "trending_share_app_click". The event is logged before the share flow starts.
                fragment.logEventWithVersion((payload as String) + "_share_app_click")
                fragment.shareApp()
                Unit
            }

            5 -> run { // btnCamera
                val fragment = target as BaseTemplateRecordFragment
                // The camera toggle works only when viewMode is 0; in any other mode the click
                // does nothing.
                if (fragment.viewMode != 0) return@run Unit

                fragment.trackEvent("record_btn_camera")
                fragment.logEventWithVersion("record_btn_camera")
                // Front camera on sets useCropRect to true and shows ic_camera_red; off sets it to
                // false and shows ic_no_camera_red. A null renderer skips the flag, but the icon
                // still changes.
                fragment.isCameraFront = !fragment.isCameraFront
                if (fragment.isCameraFront) {
                    fragment.renderer?.useCropRect = true
                    (payload as FragmentTemplateRecordBinding).btnCamera.setImageResource(
                        R.drawable.ic_camera_red
                    )
                } else {
                    fragment.renderer?.useCropRect = false
                    (payload as FragmentTemplateRecordBinding).btnCamera.setImageResource(
                        R.drawable.ic_no_camera_red
                    )
                }
                // The camera rect is posted so it runs after the container's pending layout. If
                // binding is null, no resize happens.
                fragment._binding?.cameraGroup?.post {
                    fragment.updateCameraRect()
                }
                // This runs at once, before the posted camera-rect update.
                fragment.updateHighlightViews()
                Unit
            }

            // Kind 6 forwards the clicked Template to the grid adapter's listener.
            6 -> run {
                (target as CategoryGridAdapter).onItemClick.invoke((payload as Template))
                Unit
            }
            // Kind 7 confirms a delete: it logs the event, closes the shared dialog instance, then
            // runs the payload callback.
            7 -> run {
                (target as BaseActivity).trackEvent("dialog_delete_confirm_click")
                try {
                    // A failed dismiss is only printed, so the instance is still cleared and the
                    // callback still runs.
                    DeleteMyVideoDialog.instance?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DeleteMyVideoDialog.instance = null
                (payload as (() -> Any?)).invoke()
                Unit
            }

            // Kind 8 confirms the music choice in DialogSelectMusic.
            8 -> run {
                val fragment = target as DialogSelectMusic

                fragment.trackEvent("music_done_click")
                // confirmed and the music data are set before dismissal starts, so the view model
                // holds the choice even if the dialog is torn down first.
                fragment.confirmed = true
                fragment.soundViewModel.setMusicData(fragment.currentMusic)

                fragment.dismissAllowingStateLoss()
                (payload as DialogSelectMusicBinding).run {
                    // Slides the sheet to lastPosition over 220 ms; DialogDismissAction of kind 1
                    // runs when the animation ends.
                    sheetContainer.animate()
                        .translationY(fragment.lastPosition.toFloat())
                        .setDuration(220)
                        .withEndAction(DialogDismissAction(fragment, 1))
                        .start()
                }
                Unit
            }

            // Kind 9 saves the edited profile and leaves the screen.
            9 -> run {
                val fragment = target as EditProfileFragment
                fragment.logEventWithVersion("click_save_profile")
                val binding = payload as FragmentEditProfileBinding
                // A blank or whitespace-only name is replaced by AvatarPlaceholder.defaultName().
                // For example, "  Ann " is saved as "Ann".
                val name = binding.edtName.text?.toString()?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?: AvatarPlaceholder.defaultName()

                // Both values are stored before navigating up. The avatar URI is trimmed as well,
                // so surrounding spaces never reach the preference.
                PreferenceHelper.getInstance().setValue("KEY_PROFILE_NAME", name.trim())
                PreferenceHelper.getInstance().setValue("KEY_PROFILE_AVATAR_URI", fragment.avatarUri.trim())
                fragment.findNavController().navigateUp()
                Unit
            }

            // Kind 11 closes the gift banner: hides it, sets shouldShowGiftIap to false so it
            // stays hidden, and cancels the countdown job if one is running.
            11 -> run {
                val fragment = target as HomeFragment
                fragment.logEventWithVersion("home_gift_iap_close")
                val binding = payload as FragmentHomeBinding
                binding.giftIAP.root.isVisible = false
                fragment.viewModel.shouldShowGiftIap.value = false
                fragment.giftCountdownJob?.cancel()
                Unit
            }

            // Kind 14 runs the click callback, then rebinds every row with a full refresh. The
            // branch value is the Unit from notifyDataSetChanged.
            14 -> run {
                val adapter = target as LanguageAdapter
                val item = payload as LanguageModel
                adapter.itemClicked.invoke(item)
                adapter.notifyDataSetChanged()
            }

            // Kind 15 forwards the RecordInfo to the list's click listener.
            15 -> run {
                val adapter = target as RecordListAdapter
                adapter.itemClickListener.invoke(payload as RecordInfo)
                Unit
            }

            // 16 (binding a loaded Bigo native ad) runs inside NativeBigo itself; nothing selects it
            // here.

            19 -> {
                // Kind 19: target is a no-argument function that runs before the bottom sheet is
                // dismissed. If it throws, the sheet stays open.
                val callback = target as () -> Any?
                callback()
                (payload as BottomSheetDialog).dismiss()
            }

            // Kind 20 stops playback, deletes the record file and then requests an interstitial
            // ad.
            20 -> run {
                val fragment = target as RecordDetailFragment
                val file = payload as File
                try {
                    fragment.player?.stop()
                    val path = file.path
                    // The inner try means a failed delete is only printed and showInterAd still
                    // runs. A missing file is skipped without an error.
                    try {
                        File(path).apply {
                            if (exists()) delete()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fragment.showInterAd()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }

            // Kind 21 reports a delete for the image at the holder's current position.
            21 -> run {
                val adapter = target as SelectedImageAdapter

                val position = (payload as SelectedImageViewHolder).bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@run Unit
                // The callback receives the item and its index together, read at click time.
                adapter.onDelete.onImageDeleted(adapter.items[position], position)
                Unit
            }


            // Kind 22 loads the splash ad; payload must itself be an ActionLambda.
            22 -> run {
                Logs.d("SPLASH + load_ads_splash")
                // The dispatcher gets kind 21 and the payload ActionLambda.
                ADSManager.getInstance().loadAdsCircle(
                    target as FragmentActivity,
                    Placement.ADS_SPLASH.txt,
                    CallbackDispatcher(
                        target as FragmentActivity,
                        payload as ActionLambda, 21
                    )
                )
                Unit
            }

            // Kind 23 counts calls in a shared IntRef. Starting from 0, the first call makes it 1
            // and marks the SplashFragment as logged.
            23 -> run {
                val counter = target as Ref.IntRef
                counter.element = (counter.element + 1)
                if (counter.element >= 1) {
                    (payload as SplashFragment).logged = true
                }
                Unit
            }


            // Kind 24 is the intro counterpart of loadAdsLanguage and uses the same TIME_OPEN < 2
            // rule, but with IS_SKIP_INTRO.
            24 ->
                run {
                    Logs.d("SPLASH + load_ads_intro")
                    var timeOpen = 0
                    try {
                        val preferences = PreferenceHelper.getInstance().preferences
                        if (preferences != null) {
                            timeOpen = preferences.getInt("TIME_OPEN", 0)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError(e, "Error: ", "PreferenceHelper")
                    }
                    var isSkipIntro = false
                    try {
                        val preferences = PreferenceHelper.getInstance().preferences
                        if (preferences != null) {
                            isSkipIntro = preferences.getBoolean("IS_SKIP_INTRO", false)
                        }
                    } catch (e: Exception) {
                        LogUtils.logError(e, "Error: ", "PreferenceHelper")
                    }
                    // As in loadAdsLanguage, the cast happens before the skip check.
                    val callback = payload as SingletonProvider
                    if (!isSkipIntro || timeOpen < 2) {
                        // Load unless the intro is skipped and the app was opened at least twice
                        var isShowIntro3 = false
                        // IS_SHOW_INTRO_3 is read only when the load goes ahead and defaults to
                        // false when unreadable.
                        try {
                            val preferences = PreferenceHelper.getInstance().preferences
                            if (preferences != null) {
                                isShowIntro3 = preferences.getBoolean("IS_SHOW_INTRO_3", false)
                            }
                        } catch (e: Exception) {
                            LogUtils.logError(e, "Error: ", "PreferenceHelper")
                        }
                        // IS_SHOW_INTRO_3 chooses the full-intro placement with SplashAdCallback
                        // kind 0. Otherwise the space-intro placement is used with kind 1.
                        if (isShowIntro3) {
                            ADSManager.getInstance().loadAdsCircle(
                                target as FragmentActivity,
                                Placement.ADS_NT_FULL_INTRO.txt,
                                SplashAdCallback(
                                    target as FragmentActivity,
                                    callback, 0
                                )
                            )
                        } else {
                            ADSManager.getInstance().loadAdsCircle(
                                target as FragmentActivity,
                                Placement.ADS_SPACE_INTRO.txt,
                                SplashAdCallback(
                                    target as FragmentActivity,
                                    callback, 1
                                )
                            )
                        }
                    } else {
                        // As in the language path, no ad callback fires here.
                        Logs.d("SPLASH + loadAdsIntro done")
                    }
                    Unit
                }

            // Kind 25 runs the language ad load.
            25 -> loadAdsLanguage()
            // Kind 27 forwards the Template to the result adapter's click handler.
            27 -> run {
                val adapter = target as TemplateResultAdapter
                val item = payload as Template
                adapter.onClickItem.invoke(item)
                Unit
            }

            else -> run {

                // Every kind without its own branch, such as 10, 12, 13, 16 or 26, lands here, so
                // target must be a VideoFeedAdapter and payload an ItemTrendingDetailBinding.
                val adapter = target as VideoFeedAdapter
                val player = adapter.sharedViewModel.getPlayer()
                // Toggles the shared player. After pausing, the icon is updated with false; after
                // playing, with true. Each direction logs its own event.
                if (player.isPlaying) {
                    player.pause()
                    adapter.onLogEvent.invoke("trending_click_video_pause")
                    VideoFeedAdapter.updatePauseIcon(
                        (payload as ItemTrendingDetailBinding),
                        false
                    )
                } else {
                    player.play()
                    adapter.onLogEvent.invoke("trending_click_video_play")
                    VideoFeedAdapter.updatePauseIcon(
                        (payload as ItemTrendingDetailBinding),
                        true
                    )
                }
                Unit
            }
        }
}
