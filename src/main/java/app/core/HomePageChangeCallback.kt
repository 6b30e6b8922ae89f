package app.core

import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.presentation.screen.main.home.HomeFragment

/**
 * Home's pager: the tab that comes into view is styled as selected (and the feed told whether
 * it is seen).
 */
class HomePageChangeCallback(private val home: HomeFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (!home.isAdded || home.isViewDestroyed) return
        HomeTabRefreshTask(home, position).invoke()
    }
}
