package com.example.baseproject.leader

import android.view.View
import com.example.baseproject.AppTestRunner
import com.example.baseproject.leader.LeaderSupport.freshPrefs
import com.example.baseproject.leader.LeaderSupport.host
import com.example.baseproject.leader.LeaderSupport.idle
import com.example.baseproject.leader.LeaderSupport.prefs
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The leaderboard screen: its level page first, the user's row pinned below with the rank of each page. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class LeaderBoardTest {
    @Before
    fun setUp() {
        freshPrefs()
        prefs.setValue("KEY_PROFILE_NAME", "Tester")
    }

    @Test
    fun showsTheUsersLevelAndRankFromStoredXp() {
        // 49,001 XP is level 100: 36 generated players stand above it.
        prefs.setValue("USER_TOTAL_EXP", 49_001)
        val board = host(LeaderBoardFragment(), 1_500)
        assertEquals(1, board.binding.viewPager.currentItem)
        val sticky = board.binding.layoutYouSticky
        assertEquals("Tester", sticky.tvName.text)
        assertEquals(View.VISIBLE, sticky.tvLv.visibility)
        assertEquals("#37", sticky.tvRank.text)
        assertEquals("100", sticky.tvValue.text)

        // The speed page shows its own row, and going back shows the level rank again.
        board.binding.tabLayout.getTabAt(0)!!.select()
        idle(1_500)
        assertEquals(View.VISIBLE, sticky.ivThunder.visibility)
        assertEquals("--", sticky.tvValue.text)
        board.binding.tabLayout.getTabAt(1)!!.select()
        idle(1_500)
        assertEquals("#37", sticky.tvRank.text)
        assertEquals("100", sticky.tvValue.text)
    }
}
