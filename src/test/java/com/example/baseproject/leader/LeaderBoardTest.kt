package com.example.baseproject.leader

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core.AvatarLoader
import com.example.baseproject.AppTestRunner
import com.example.baseproject.leader.LeaderSupport.freshPrefs
import com.example.baseproject.leader.LeaderSupport.host
import com.example.baseproject.leader.LeaderSupport.idle
import com.example.baseproject.leader.LeaderSupport.prefs
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainViewModel
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment
import com.example.baseproject.presentation.screen.leaderboard.speedrun.LeaderBoardSpeedFragment
import com.example.baseproject.presentation.screen.leaderboard.speedrun.SpeedRunAdapter
import com.google.gson.Gson
import java.util.Locale
import java.util.Random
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

    @Test
    fun speedBoardPlacesTheBestTimeAmongPlayersShuffledByTemplate() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val anime = Gson().fromJson(app.assets.open("template/template.json").reader(), Array<Template>::class.java)
            .filter { it.category == "Anime" }
        // The best time on the first Anime template: 7.6 s, between rank 6's 7.51 s and rank 7's 8.88 s.
        app.getSharedPreferences("action_success_time", Context.MODE_PRIVATE).edit().putLong(anime[0].id, 7_600L).commit()
        // A new-record notification opens the board on the speed page.
        val board = host(LeaderBoardFragment(), 1_500) {
            ViewModelProvider(it)[MainViewModel::class.java].adVisibilityData.value = false
        }
        assertEquals(0, board.binding.viewPager.currentItem)
        val sticky = board.binding.layoutYouSticky
        assertEquals("#7", sticky.tvRank.text)
        assertEquals("7.60s", sticky.tvValue.text)

        // The players are the names list shuffled with the template's id as seed.
        val names = AvatarLoader.loadNames(app, 500)
        val shuffled = names.shuffled(Random(anime[0].id.hashCode().toLong()))
        val speed = board.childFragmentManager.fragments.filterIsInstance<LeaderBoardSpeedFragment>().single()
        assertEquals(shuffled[0], speed.binding.leaderLayout.nameTop1.text)
        assertEquals("3.50s", speed.binding.leaderLayout.levelTop1.text)
        val rows = (speed.binding.recyclerViewSpeedRun.adapter as SpeedRunAdapter).items
        assertEquals("Tester", rows[7 - 4].name)
        assertEquals(8 to shuffled[6], rows[8 - 4].rank to rows[8 - 4].name)
        assertEquals(500, rows.last().rank)

        // The next template has its own order, and no time of the user's.
        idle(600)
        speed.binding.btnFilterNext.performClick()
        idle(100)
        assertEquals(names.shuffled(Random(anime[1].id.hashCode().toLong()))[0], speed.binding.leaderLayout.nameTop1.text)
        assertEquals("#500+", sticky.tvRank.text)
        assertEquals("--", sticky.tvValue.text)
    }

    @Test
    fun speedBoardRanksTheUsersTimeInALanguageWithADecimalComma() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val anime = Gson().fromJson(app.assets.open("template/template.json").reader(), Array<Template>::class.java)
            .filter { it.category == "Anime" }
        app.getSharedPreferences("action_success_time", Context.MODE_PRIVATE).edit().putLong(anime[0].id, 7_600L).commit()
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.FRANCE)
        try {
            val board = host(LeaderBoardFragment(), 1_500) {
                ViewModelProvider(it)[MainViewModel::class.java].adVisibilityData.value = false
            }
            // 7.6 s stands between rank 6's 7.51 s and rank 7's 8.88 s in French too.
            assertEquals("#7", board.binding.layoutYouSticky.tvRank.text)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
