package app.core

import androidx.viewpager2.widget.ViewPager2
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment

/** The profile's pager callback: a page swiped to selects its tab (0 posts, 1 album). */
class ProfilePageChangeCallback(val fragment: ProfileFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.selectTab(position, false)
    }
}
