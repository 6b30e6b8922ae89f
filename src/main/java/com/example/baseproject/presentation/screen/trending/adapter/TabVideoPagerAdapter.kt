/*
 * Supplies the two pages of the video-tab pager: position 0 is the for-you feed and position 1 the
 * trending feed. Pages live in the host's child FragmentManager and follow its view lifecycle, so
 * the host must have a view when this adapter is built.
 */
package com.example.baseproject.presentation.screen.trending.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.baseproject.presentation.screen.trending.tab_video.ForYouVideoFragment
import com.example.baseproject.presentation.screen.trending.tab_video.TrendingVideoFragment

class TabVideoPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun getItemCount(): Int = 2

    /**
     * Any other position throws; getItemCount returning 2 keeps the pager from asking for one.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ForYouVideoFragment()
        1 -> TrendingVideoFragment()
        else -> throw IllegalArgumentException()
    }
}
