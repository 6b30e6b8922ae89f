package app.core

import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.presentation.dialog.DialogChooseTemplate

/**
 * Keeps the chooser sheet's category strip in step with its pager: a swipe selects the page's
 * category and scrolls the strip to it.
 */
class TabPageChangeCallback(private val dialog: DialogChooseTemplate) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        dialog.categoryAdapter?.setSelectedPosition(position)
        if (dialog.view != null) dialog.binding.rcvCategories.smoothScrollToPosition(position)
    }
}
