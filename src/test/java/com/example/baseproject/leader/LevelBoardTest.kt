package com.example.baseproject.leader

import androidx.test.core.app.ApplicationProvider
import app.core.AvatarLoader
import com.example.baseproject.AppTestRunner
import com.example.baseproject.leader.LeaderSupport.freshPrefs
import com.example.baseproject.leader.LeaderSupport.host
import com.example.baseproject.leader.LeaderSupport.prefs
import com.example.baseproject.presentation.screen.leaderboard.level.LeaderBoardLevelFragment
import com.example.baseproject.presentation.screen.leaderboard.level.LevelAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The level board: generated players from the names list, and the user placed by the level of the stored XP. */
@RunWith(AppTestRunner::class)
@Config(application = android.app.Application::class)
class LevelBoardTest {
    private val names = AvatarLoader.loadNames(ApplicationProvider.getApplicationContext(), 500)

    @Before
    fun setUp() = freshPrefs()

    private fun board(totalExp: Int): Pair<LeaderBoardLevelFragment, Pair<String, String>?> {
        prefs.setValue("USER_TOTAL_EXP", totalExp)
        prefs.setValue("KEY_PROFILE_NAME", "Tester")
        val page = host(LeaderBoardLevelFragment())
        var told: Pair<String, String>? = null
        page.rankListener = { rank, level -> told = rank to level }
        page.showRank(page.buildRankings().second)
        return page to told
    }

    @Test
    fun showsThePodiumAndTheUsersRankFromStoredXp() {
        // 49,001 XP is level 100: 36 players stand above it, and the user comes first among the level-100 ones.
        val (page, told) = board(49_001)
        val podium = page.binding.leaderLayout
        assertEquals(names[0], podium.tvNameTop1.text)
        assertEquals("121", podium.tvLvTop1.text)
        assertEquals("120", podium.tvLvTop3.text)
        assertEquals("#37" to "100", told)

        val list = page.binding.recyclerViewLevel.adapter as LevelAdapter
        assertEquals(497, list.itemCount)
        val me = list.items[37 - 4]
        assertEquals(37, me.rank)
        assertEquals("Tester", me.name)
        assertEquals(100, me.level)
    }

    @Test
    fun levelRulesPlaceTheUser() {
        // A new player (level 0) is past the 500 shown; level 121 tops the board.
        assertEquals("#500+" to "0", board(0).second)
        assertEquals("#1" to "121", board(1001 + 117 * 500).second)
    }
}
