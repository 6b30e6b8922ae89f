/*
 * Runs one of four home-screen click handlers, chosen by action. Action 0 reads the IS_REMOVE_ADS
 * preference. Only when it is false does it log the gift click, set the view model's source to
 * floating, and open the purchase screen if the fragment's activity is a MainActivity. Actions 1
 * and 2, and any other value, each log a tab event and select tabs 0, 1 and 2 respectively.
 */
package app.core

import android.util.Log
import com.example.baseproject.base.viewModel
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.main.home.HomeFragment
import com.sdk.android_xcore.utils.PreferenceHelper
import kotlin.reflect.KClass

class HomeClickAction(
    val fragment: HomeFragment,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                val instance = PreferenceHelper.getInstance()
                // Stays false, so the gift flow runs, when preferences are missing or the read
                // throws.
                var isRemoveAds: Boolean = false
                try {
                    val sharedPreferences = instance.preferences
                    if (sharedPreferences != null) {
                        // Type dispatch of the generic preference read, resolved for Boolean
                        val kClass: KClass<*> = Boolean::class
                        if (kClass == String::class) {
                            val string = sharedPreferences.getString("IS_REMOVE_ADS", isRemoveAds as Any as String)
                            if (string == null) {
                                throw NullPointerException("null cannot be cast to non-null type kotlin.Boolean")
                            }
                            isRemoveAds = string as Any as Boolean
                        } else if (kClass == Int::class) {
                            isRemoveAds = sharedPreferences.getInt("IS_REMOVE_ADS", isRemoveAds as Any as Int) as Any as Boolean
                        } else if (kClass == Boolean::class) {
                            // kClass is always Boolean::class, so this read decides isRemoveAds; a
                            // missing key gives false.
                            isRemoveAds = sharedPreferences.getBoolean("IS_REMOVE_ADS", false)
                        } else if (kClass == Float::class) {
                            isRemoveAds = sharedPreferences.getFloat("IS_REMOVE_ADS", isRemoveAds as Any as Float) as Any as Boolean
                        } else if (kClass == Long::class) {
                            isRemoveAds = sharedPreferences.getLong("IS_REMOVE_ADS", isRemoveAds as Any as Long) as Any as Boolean
                        } else if (kClass == Set::class) {
                            val stringSet: Any? = sharedPreferences.getStringSet("IS_REMOVE_ADS", emptySet<String>())
                            (stringSet ?: isRemoveAds) as Boolean
                        } else {
                            Log.e("PreferenceHelper", "Not yet implemented")
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is logged and leaves isRemoveAds false.
                    CommonUtils2.logErrorWithMessage(e, "Error: ", "PreferenceHelper")
                }
                if (!isRemoveAds) {
                    fragment.logEventWithVersion("home_gift_iap_click")
                    fragment.viewModel.sourceName = "floating"
                    // A fragment not attached to a MainActivity still logs the event and sets the
                    // source, but navigates nowhere.
                    val activity = fragment.getActivity() as? MainActivity
                    if (activity != null) {
                        MainActivity.navigateToIap(activity, "floating")
                        return
                    }
                    return
                }
                return
            }
            1 -> {
                fragment.logEventWithVersion("home_trending_tab_click")
                fragment.selectTab(0)
                return
            }
            2 -> {
                fragment.logEventWithVersion("home_template_tab_click")
                fragment.selectTab(1)
                return
            }
            else -> {
                fragment.logEventWithVersion("home_album_tab_click")
                fragment.selectTab(2)
                return
            }
        }
    }
}
