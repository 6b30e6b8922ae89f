package com.example.baseproject.leader

import android.view.View
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Leaving the leaderboard by its back button, from MainActivity (remove-ads: no ad in the way). */
@RunWith(AppTestRunner::class)
class LeaderBoardBackTest {

    private fun View.tap() {
        idle(600)
        performClick()
        idle(100)
    }

    @Test
    fun backFromTheLeaderboardReturnsHomeAndItsPendingRetriesEndQuietly() {
        awaitAppInit()
        prefs.setValue("IS_REMOVE_ADS", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(4_000)
        activity.findViewById<View>(R.id.tabTemplate).tap()
        idle(1_000)
        activity.findViewById<View>(R.id.includeLeaderboard).tap()
        idle(1_500)
        assertEquals(R.id.leaderboardFragment, activity.destination())

        // The level page shows; the speed page's sync keeps retrying until the board has gone.
        activity.findViewById<View>(R.id.btnBack).tap()
        idle(1_000)
        assertEquals(R.id.homeFragment, activity.destination())
    }
}
