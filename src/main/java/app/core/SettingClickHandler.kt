package app.core

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.example.baseproject.R
import com.example.baseproject.presentation.dialog.DialogRate
import com.example.baseproject.presentation.dialog.DialogRequest
import com.example.baseproject.presentation.screen.setting.SettingFragment
import com.sdk.android_xcore.common.LinkCommon

/**
 * Wraps one settings action as a no-argument function, so a click listener can hold it; invoke
 * picks the branch from the action code on each call. Any code not listed in the field comment
 * falls to the else branch, so 7 or -1 both open the policy page.
 */
class SettingClickHandler(
    private val fragment: SettingFragment,
    private val action: Int // 0=Back, 1=Request, 2=Rate, 3=Feedback, 4=Language, 5=Share, 6=Term, other=Policy
) : () -> Unit {
    /**
     * Each branch logs its event through the fragment before doing anything else, so the event is
     * recorded even when a later null check skips the work.
     */
    override fun invoke() {
        when (action) {
            0 -> {
                fragment.logEventWithVersion("setting_back_click")
                // Back only logs and calls the fragment's interstitial ad method; this handler
                // does no navigation of its own.
                fragment.showInterAd()
            }
            1 -> {
                fragment.logEventWithVersion("setting_request_template_click")
                val dialog = DialogRequest()
                // The dialog is shown with the fragment's child fragment manager, which ties it to
                // the settings screen's lifecycle.
                dialog.show(fragment.childFragmentManager, "request_dialog")
            }
            2 -> {
                fragment.logEventWithVersion("setting_rate_us_click")
                val dialog = DialogRate()
                dialog.show(fragment.childFragmentManager, "rate_dialog")
            }
            3 -> {
                fragment.logEventWithVersion("setting_feed_back_click")
                // The fragment's context is null when the fragment is detached, and then feedback
                // only logs.
                val rContext = fragment.context
                if (rContext != null) {
                    val osVersion = Build.VERSION.RELEASE
                    // The first locale in the configuration list is the device's preferred one; an
                    // empty string is used if that entry is null.
                    val deviceLang: Any = rContext.resources.configuration.locales[0] ?: ""
                    val packageInfo = rContext.packageManager.getPackageInfo(rContext.packageName, 0)
                    val versionName = packageInfo.versionName
                    // The three values fill the format arguments of message_email in order: OS
                    // release, locale, then app version name.
                    val emailBody = rContext.getString(R.string.message_email, osVersion, deviceLang, versionName)

                    // The selector limits the choice to apps that handle mailto URIs, while the
                    // ACTION_SEND intent carries the recipient, subject and body extras.
                    val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse("mailto:")
                    }
                    val emailIntent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                        putExtra(Intent.EXTRA_SUBJECT, rContext.getString(R.string.subject_feedback))
                        putExtra(Intent.EXTRA_TEXT, emailBody)
                        selector = selectorIntent
                    }
                    // createChooser makes the system show the app picker on every call instead of
                    // opening a default app.
                    rContext.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"))
                }
            }
            4 -> {
                fragment.logEventWithVersion("setting_language_click")
                fragment.navigateTo(R.id.languageFragment)
            }
            5 -> {
                fragment.logEventWithVersion("setting_share_click")
                // The hosting activity's package name builds the store link in the share text; if
                // the fragment has no activity, share only logs.
                val appPackageName = fragment.activity?.packageName
                if (appPackageName != null) {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "Check out this amazing app: https://play.google.com/store/apps/details?id=$appPackageName"
                        )
                        type = "text/plain"
                    }
                    fragment.startActivity(Intent.createChooser(sendIntent, "Share app via"))
                }
            }
            6 -> {
                fragment.logEventWithVersion("setting_term_click")
                // Term and policy open the same web view destination, and they differ only in the
                // "url" argument taken from LinkCommon.
                fragment.navigateTo(R.id.webViewFragment, false, true, Bundle().apply { putString("url", LinkCommon.term) })
            }
            else -> {
                fragment.logEventWithVersion("setting_policy_click")
                fragment.navigateTo(R.id.webViewFragment, false, true, Bundle().apply { putString("url", LinkCommon.policy) })
            }
        }
    }
}
