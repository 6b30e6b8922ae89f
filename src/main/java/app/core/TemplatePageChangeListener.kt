/*
 * Reacts to a ViewPager2 page change by saving the index and logging a swipe event. It then brings
 * the category list's selection and scroll to the new page. Any exception is swallowed.
 */
package app.core

import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.presentation.screen.main.template.TemplateFragment

class TemplatePageChangeListener(
    val fragment: TemplateFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        try {
            // Kept in the view model, so the page comes back when the tab's view is rebuilt.
            fragment.getTemplateViewModel().lastIndex = position
            
            // Builds the event suffix, so "Love Cards" becomes love_cards. A position past the
            // names falls back to its number, e.g. 7.
            val categoryName = fragment.leaderboardNames.getOrNull(position)
                ?.lowercase()
                ?.replace(" ", "_")
                ?: position.toString()
            fragment.logEventWithVersion("template_swipe_category_$categoryName")
            fragment.templateAdapter?.setSelectedPosition(position)
            fragment.binding?.let { ProgressHelper.scrollToPosition(it.rcvCategory, position) }
        } catch (e: Exception) {
        }
    }
}
