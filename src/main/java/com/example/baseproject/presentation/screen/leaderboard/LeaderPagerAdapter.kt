/*
 * Supplies a ViewPager2 with two child fragments of the host, the speed page at position 0 and the
 * level page at position 1.
 */
package com.example.baseproject.presentation.screen.leaderboard

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.baseproject.presentation.screen.leaderboard.level.LeaderBoardLevelFragment
import com.example.baseproject.presentation.screen.leaderboard.speedrun.LeaderBoardSpeedFragment

/**
 * Reading viewLifecycleOwner throws while the host has no view, so the adapter must be built only
 * once the host's view exists.
 */
class LeaderPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> LeaderBoardSpeedFragment()
            1 -> LeaderBoardLevelFragment()
            else -> throw IllegalArgumentException("Invalid position")
        }
}
