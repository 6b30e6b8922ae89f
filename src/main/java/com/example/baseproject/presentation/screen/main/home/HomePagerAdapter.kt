/*
 * Supplies the three home tabs to a ViewPager2: trending videos, templates and profile, in that
 * order. The pages are child fragments of the given fragment and follow its view lifecycle, so the
 * adapter must be built after that fragment's view exists.
 */
package com.example.baseproject.presentation.screen.main.home

import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.media3.common.util.UnstableApi
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.baseproject.presentation.screen.main.profile.ProfileFragment
import com.example.baseproject.presentation.screen.main.template.TemplateFragment
import com.example.baseproject.presentation.screen.trending.HomeTabVideoTrendingFragment

@OptIn(UnstableApi::class)
class HomePagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun getItemCount(): Int {
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        // Any position past 2 falls back to a template page, but with a count of 3 only positions
        // 0 to 2 are requested.
        return when (position) {
            0 -> HomeTabVideoTrendingFragment()
            1 -> TemplateFragment()
            2 -> ProfileFragment()
            else -> TemplateFragment()
        }
    }
}
