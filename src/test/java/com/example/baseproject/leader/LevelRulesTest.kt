/*
 * Checks the XP rules the leaderboard rests on: which level bracket a total falls in, the total
 * read back from stored preferences, per-template play counts parsed from a stored JSON string,
 * and the rank penalty counter. Each test starts from emptied preferences, so each default it
 * asserts (0 XP, an empty map, a zero penalty) is what an absent key yields.
 */
package com.example.baseproject.leader

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core.ChunkRange
import app.core.ExpCalculator
import app.core.UserStatPrefs
import com.example.baseproject.AppTestRunner
import com.sdk.android_xcore.utils.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The XP rules the leaderboard and the rank-up dialog rest on, read from the stored stats. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class LevelRulesTest {
    private val prefs get() = PreferenceHelper.getInstance()

    @Before
    fun setUp() {
        // Binds the singleton to this test's application before anything touches it; `preferences`
        // is nullable and is only used after this call.
        prefs.init(ApplicationProvider.getApplicationContext())
        // commit() writes synchronously, so the store is empty before the first assertion runs.
        prefs.preferences!!.edit().clear().commit()
    }

    @Test
    fun expFallsInLevelBrackets() {
        // Fixed brackets up to 1000, then one level per 500 points.
        assertEquals(ChunkRange(0, 150, 150, 0), ExpCalculator.rangeFor(150))
        assertEquals(ChunkRange(1, 151, 300, 151), ExpCalculator.rangeFor(151))
        // 1000 is the top of level 3, whose bracket starts at 501; the second field echoes the XP
        // passed in.
        assertEquals(ChunkRange(3, 1000, 1000, 501), ExpCalculator.rangeFor(1000))
        assertEquals(ChunkRange(4, 1001, 1500, 1001), ExpCalculator.rangeFor(1001))
        // Past 1000 each level spans 500 points: 1750 lies in the bracket after level 4's 1001 to
        // 1500, so it is level 5 with bounds 1501 to 2000.
        assertEquals(ChunkRange(5, 1750, 2000, 1501), ExpCalculator.rangeFor(1750))
    }

    @Test
    fun totalExpComesFromTheStoredStat() {
        assertEquals(0, ExpCalculator.getTotalExp())
        prefs.setValue("USER_TOTAL_EXP", 640)
        assertEquals(640, ExpCalculator.getTotalExp())
    }

    @Test
    fun playCountsAreKeyedByTemplateId() {
        // With no stored string the counts come back as an empty map, not null.
        assertEquals(emptyMap<String, Int>(), UserStatPrefs.templatePlayCounts)
        // Counts are stored as one JSON object keyed by template id.
        prefs.setValue("USER_STAT_TEMPLATE_PLAY_COUNTS", """{"fish":3,"water_dragon_01":1}""")
        assertEquals(mapOf("fish" to 3, "water_dragon_01" to 1), UserStatPrefs.templatePlayCounts)
    }

    @Test
    fun beingOvertakenCostsOneRank() {
        assertEquals(0, UserStatPrefs.rankPenaltyOffset)
        // A single call moves the stored offset from 0 to 1.
        UserStatPrefs.resetRankPenaltyOffset()
        assertEquals(1, UserStatPrefs.rankPenaltyOffset)
    }
}
