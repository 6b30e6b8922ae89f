/*
 * A two-argument callback whose behaviour is chosen by the kind given at construction, with target
 * and extra cast to whatever that branch expects. Kind 0 passes two stored functions to
 * invokeAdsPair, and kind 9 forwards an ad load result to InterstitialAdMob. Kinds 4, 5 and any
 * other value take p1 as a category position and p2 as its name, log a click event, then move the
 * category list and pager when the position is in range. If kind doesn't match the supplied
 * objects, the call fails with ClassCastException.
 */
package app.core

import android.app.Activity
import com.example.baseproject.databinding.DialogChooseTemplateBinding
import com.example.baseproject.databinding.FragmentChooseTemplateBinding
import com.example.baseproject.databinding.FragmentTemplateBinding
import com.example.baseproject.presentation.dialog.DialogChooseTemplate
import com.example.baseproject.presentation.screen.choose_template.ChooseTemplateFragment
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.sdk.android_xcore.iaa.admob.InterstitialAdMob
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.iaa.utils.invokeAdsPair
import java.util.Locale

@Suppress("UNCHECKED_CAST", "NewApi")
class CallbackDispatcher2(
    val target: Any?,
    val extra: Any?,
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {

        // Any kind other than 0, 4, 5 or 9 falls through to the TemplateFragment branch.
        return when (kind) {
            0 -> invokeAdsPair(
                target as Function2<Any?, Any?, Any?>,
                extra as Function2<Any?, Any?, Any?>,
                p1,
                p2
            )
            4 -> (p1 as Int).let { position ->
                val category = p2 as String
                // Example: "Wedding Cards" becomes "ct_item_wedding_cards_click". Spaces are
                // already underscores, so trim only strips other whitespace.
                val eventName = "ct_item_${category.lowercase().replace(" ", "_").trim()}_click"
                (target as ChooseTemplateFragment).logEventWithVersion(eventName)
                val itemCount: Int = (target.pagerAdapter?.data?.size ?: 0)
                // A null or empty adapter gives a count of 0, so the event is still logged but
                // nothing scrolls.
                if (position in 0 until itemCount) {
                    val binding = extra as FragmentChooseTemplateBinding
                    binding.rcvCategories.smoothScrollToPosition(position)
                    // The list scrolls through the extra binding, but the pager is switched
                    // through the fragment's own binding, without animation.
                    target.binding.pagerTemplate.setCurrentItem(position,false)
                }
                Unit
            }
            5 -> (p1 as Int).let { pos ->
                val category = p2 as String
                val eventName = "ct_item_${category.lowercase().replace(" ", "_").trim()}_click"
                (target as DialogChooseTemplate).trackEvent(eventName)
                val itemCount: Int = (target.pagerAdapter?.data?.size ?: 0)
                if (pos in 0 until itemCount) {
                    val binding = extra as DialogChooseTemplateBinding
                    binding.rcvCategories.smoothScrollToPosition(pos)
                    binding.pagerTemplate.setCurrentItem(pos, false)
                }
                Unit
            }
            9 -> {
                // The ad is cast as nullable, so a missing ad reaches onShowLoadResult as null.
                return (p1 as AdState).let { state ->
                    (p2 as InterstitialAd?).let { ad ->
                        InterstitialAdMob.onShowLoadResult(
                            target as InterstitialAdMob,
                            extra as Activity,
                            state,
                            ad,
                        )
                    }
                }
            }
            else -> {
                // Two events are logged, a generic one and then a category one. For example, "Top
                // Picks" gives "template_click_category_top_picks", with no trim.
                return (p1 as Int).let { pos ->
                    val category = p2 as String
                    (target as TemplateFragment).logEventWithVersion("template_click_category")
                    target.logEventWithVersion(
                        "template_click_category_${
                            category.lowercase(
                                Locale.ROOT
                            ).replace(" ", "_")
                        }"
                    )
                    // The range check here uses the leaderboard adapter's pages rather than a data
                    // list.
                    val count = target.leaderboardAdapter?.pages?.size ?: 0
                    if (pos in 0 until count) {
                        val binding = extra as FragmentTemplateBinding
                        binding.rcvCategory.smoothScrollToPosition(pos)
                        binding.pagerTemplate.setCurrentItem(pos, false)
                    }
                    Unit
                }
            }
        }
    }
}
