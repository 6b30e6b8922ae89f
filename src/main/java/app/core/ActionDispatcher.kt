/*
 * Runs one of several UI actions as a single no-argument function, choosing the action by
 * `caseIndex` and casting `target` to the type that action needs. Most cases log an event, set
 * shared view-model state such as `sourceName`, then dismiss a dialog, navigate or show an
 * interstitial ad. The caller must pair each index with a `target` of the matching type, or the
 * cast throws `ClassCastException`. Most cases return `Unit`; cases 2 and 12 return whatever their
 * call yields.
 */
package app.core

import core.LogUtils
import android.app.LocaleManager
import android.os.Build
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.navigation.fragment.findNavController
import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.dialog.DialogRankUp
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.iap.DialogGiftIap
import com.example.baseproject.presentation.screen.language.LanguageFragment
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment
import com.example.baseproject.presentation.screen.music.MusicFragment
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.example.baseproject.presentation.screen.record.FragmentFullViewItem
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.sdk.android_xcore.firebase.FirebaseRemoteConfigManager
import com.sdk.android_xcore.utils.PreferenceHelper
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Both fields are fixed at construction, so one instance always runs the same action on the same
 * object each time it is invoked.
 */
class ActionDispatcher(
    val target: Any?,
    val caseIndex: Int,
) : Function0<Any?> {
    /**
     * Indexes with no branch, including 21 and 22, fall through to `else` and throw
     * `IllegalArgumentException`.
     */
    override fun invoke(): Any? =
        when (caseIndex) {

            0 -> {
                (target as AnimeTemplateDismissAction).invoke()
                Unit
            }

            // Unlike most branches, this returns the `NavController` itself rather than `Unit`.
            2 -> (target as BaseDialogFragment<*>).findNavController()
            3 -> {
                val fragment = target as BaseSocialVideoFragment
                // `sourceName` is written before navigating, so the purchase screen can read which
                // entry point opened it.
                fragment.getViewModel().sourceName = "ithot"

                // A safe cast is used: if the host is not `MainActivity`, or the fragment is
                // detached and `activity` is null, the nav-controller fallback runs instead.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    MainActivity.navigateToIap(activity, "ithot")
                } else {
                    fragment.navigateTo(R.id.iapFragment, duplicateOnly = true)
                }
                Unit
            }

            8 -> {
                val dialogChooseTemplate = target as DialogChooseTemplate
                // The dialog is dismissed before navigating; allowing state loss keeps the dismiss
                // from throwing if state is already saved.
                dialogChooseTemplate.dismissAllowingStateLoss()
                dialogChooseTemplate.mainViewModel.sourceName = "it_hot"
                val activity = dialogChooseTemplate.activity as? MainActivity
                if (activity != null) {
                    MainActivity.navigateToIap(activity, "it_hot")
                } else {
                    // Without a `MainActivity` host, this navigates with the dialog's own nav
                    // controller.
                    dialogChooseTemplate.findNavController().navigate(R.id.iapFragment)
                }
                Unit
            }

            9 -> {
                val dialogGiftIap = target as DialogGiftIap
                // The click is tracked before any state change or navigation, so it is logged even
                // if navigation later fails.
                dialogGiftIap.trackEvent("dialog_gift_iap_click")
                dialogGiftIap.viewModel.sourceName = "box_gift"
                dialogGiftIap.dismiss()
                // Any exception from either route is caught and printed, so a navigation failure
                // never escapes `invoke`.
                try {
                    val activity = dialogGiftIap.activity as? MainActivity
                    if (activity != null) {
                        MainActivity.navigateToIap(activity, "box_gift")
                    } else {
                        // The fallback destination differs from the activity route: it opens
                        // `iapSecretSaleFragment`, not `iapFragment`.
                        dialogGiftIap.findNavController().navigate(R.id.iapSecretSaleFragment)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }

            10 -> {
                val dialogRankUp = target as DialogRankUp
                dialogRankUp.trackEvent("level_up_screen_ok_click")
                // Dismissal happens before the callback runs.
                dialogRankUp.dismissAllowingStateLoss()
                // The callback, when set, is invoked after the dialog is dismissed.
                dialogRankUp.callback?.invoke()
                Unit
            }

            11 -> {
                val dialogRequest = target as DialogRequest
                // Leading and trailing spaces are trimmed, so input made only of whitespace counts
                // as empty.
                val trim = dialogRequest.binding.edtRequest.text.toString().trim()
                // Checks run in order: empty text first, then missing category. Both show a toast
                // and leave the dialog open.
                if (trim.isEmpty()) {
                    Toast.makeText(dialogRequest.context, "Please enter your request", Toast.LENGTH_SHORT).show()
                    Unit
                } else if (dialogRequest.feedbackText == null) {
                    Toast.makeText(dialogRequest.context, "Please select a category", Toast.LENGTH_SHORT).show()
                    Unit
                } else {
                    // A fixed click event is logged first, then a second event that carries the
                    // request content.
                    dialogRequest.logSanitizedEvent("dialog_request_send_click")

                    // `Locale.ROOT` keeps the lowercasing the same on every device locale.
                    // Example: category "Feature" with text " add dark mode " gives
                    // "rq_is:feature_text:add dark mode".
                    val lowerCase = dialogRequest.feedbackText?.lowercase(Locale.ROOT)
                    val eventName = "rq_is:" + lowerCase + "_text:" + trim
                    dialogRequest.logSanitizedEvent(eventName)
                    Toast.makeText(dialogRequest.context, "Request sent! Thank you.", Toast.LENGTH_SHORT).show()
                    dialogRequest.dismiss()
                    Unit
                }
            }

            // Returns whatever `configHolder` returns for this manager, not `Unit`.
            12 -> FirebaseRemoteConfigManager.configHolder(target as FirebaseRemoteConfigManager)
            13 -> {
                val fragmentFullViewItem = target as FragmentFullViewItem
                // The back click is logged before the interstitial ad is requested.
                fragmentFullViewItem.logEventWithVersion("full_view_back_click")
                fragmentFullViewItem.showInterAd()
                Unit
            }

            15 -> {
                (target as ImageUploadAdapter).onBrowseClick.invoke()
                Unit
            }
            16 -> {
                val languageFragment = target as LanguageFragment
                languageFragment.logEventWithVersion("language_apply_click")
                val preferenceHelper = PreferenceHelper.getInstance()
                // Stays empty if there are no preferences or the read throws; the locale steps
                // below still run with that value.
                var languageCode = ""
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        // Typed preference read, dispatched on the requested value type.
                        val valueType: KClass<*> = String::class
                        // `valueType` is fixed to `String::class`, so only the `getString` branch
                        // runs.
                        when (valueType) {
                            String::class -> languageCode = preferences.getString("LANGUAGE_CODE", "") as String
                            Int::class -> languageCode = preferences.getInt("LANGUAGE_CODE", "" as Int) as String
                            Boolean::class -> languageCode = preferences.getBoolean("LANGUAGE_CODE", "" as Boolean) as String
                            Float::class -> languageCode = preferences.getFloat("LANGUAGE_CODE", "" as Float) as String
                            Long::class -> languageCode = preferences.getLong("LANGUAGE_CODE", "" as Long) as String
                            Set::class -> (preferences.getStringSet("LANGUAGE_CODE", emptySet()) ?: "") as String
                            else -> Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.logError(e, "Error: ", "PreferenceHelper")
                }
                // On API 33 and later the language is applied through the platform
                // `LocaleManager`; on older versions it goes through AppCompat's per-app locale
                // support.
                if (Build.VERSION.SDK_INT >= 33) {
                    val activity = languageFragment.activity
                    if (activity != null) {
                        val localeManager = activity.getSystemService(LocaleManager::class.java)
                        if (localeManager != null) {
                            localeManager.applicationLocales = LocaleList(Locale.forLanguageTag(languageCode))
                        }
                    }
                } else {
                    AppCompatDelegate.setApplicationLocales(
                        LocaleListCompat.forLanguageTags(languageCode),
                    )
                }
                // The JVM default locale and the activity's resource configuration are also
                // updated, so code that reads either one sees the new language right away.
                val forLanguageTag = Locale.forLanguageTag(languageCode)
                Locale.setDefault(forLanguageTag)
                val activity = languageFragment.activity
                if (activity != null) {
                    val configuration = activity.resources.configuration
                    configuration.setLocale(forLanguageTag)
                    // Setting the layout direction from the locale makes right-to-left languages
                    // mirror the layout.
                    configuration.setLayoutDirection(forLanguageTag)
                    @Suppress("DEPRECATION")
                    activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
                }
                // The follow-up task runs 200 ms later on the main thread, after the locale
                // changes above have been applied.
                Handler(Looper.getMainLooper()).postDelayed(TaskRunnable3(languageFragment, 24), 200L)
                Unit
            }

            17 -> {
                (target as LeaderBoardFragment).showInterAd()
                Unit
            }
            18 -> {
                val preferenceHelper = PreferenceHelper.getInstance()
                // Values of 6 or less give no delay; each unit above 6 adds one second.
                val delayThreshold = 6L
                var value = 0L
                try {
                    val preferences = preferenceHelper.preferences
                    if (preferences != null) {
                        // Typed preference read, dispatched on the requested value type.
                        val valueType: KClass<*> = Long::class
                        when (valueType) {
                            String::class -> value = preferences.getString("HOME_START_SHOW_INTER_TIME", value as String) as Long
                            Int::class -> value = preferences.getInt("HOME_START_SHOW_INTER_TIME", value as Int) as Long
                            Boolean::class -> value = preferences.getBoolean("HOME_START_SHOW_INTER_TIME", value as Boolean) as Long
                            Float::class -> value = preferences.getFloat("HOME_START_SHOW_INTER_TIME", value as Float) as Long
                            Long::class -> value = preferences.getLong("HOME_START_SHOW_INTER_TIME", 0L)
                            Set::class -> (preferences.getStringSet("HOME_START_SHOW_INTER_TIME", emptySet()) ?: value) as Long
                            else -> Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.logError(e, "Error: ", "PreferenceHelper")
                }
                // Example: a stored 9 gives 1000 × (9 − 6) = 3000 ms; a stored 4, or a failed read
                // that leaves 0, gives 0 ms.
                val delay = if (value > delayThreshold) 1000L * (value - delayThreshold) else 0L
                // Here `target` must be the `MainActivity`; it is cast only after the preference
                // read.
                val mainActivity = target as MainActivity
                // Reading `handlerLazy.value` creates the handler on first use, then posts the ad
                // task on it.
                mainActivity.handlerLazy.value.postDelayed(AdRunnable(mainActivity, 0), delay)
                Unit
            }

            19 -> {
                val musicFragment = target as MusicFragment
                musicFragment.logEventWithVersion("music_done_click")
                // The selected music is saved to the view model before playback is marked stopped
                // and the ad is shown.
                musicFragment.viewModel.setMusicData(musicFragment.currentMusic)
                musicFragment.isStopped = true
                musicFragment.showInterAd()
                Unit
            }

            20 -> {
                val recordListAdapter = target as RecordListAdapter
                // Runs the adapter's create-item listener and returns `Unit`.
                recordListAdapter.createItemClickListener.invoke()
                Unit
            }

            // 21 and 22 (NativeAdMob's full-screen close, NativeResumeDialogFragment's continue
            // click) run as lambdas inside those SDK classes; nothing selects them here.
            27 -> {
                val postDetailFragment = target as PostDetailFragment
                // The back click is logged before the interstitial ad is requested.
                postDetailFragment.logEventWithVersion("post_detail_back_click")
                postDetailFragment.showInterAd()
                Unit
            }

            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
}
