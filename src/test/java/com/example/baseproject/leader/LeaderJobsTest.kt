/*
 * Drives the leaderboard, the rank-up dialog and the rating and feedback flow from a running
 * MainActivity. setUp stores remove-ads and a profile name before each launch. launchHome builds
 * the activity, idles, and asserts that it reached home. openLeaderboard taps through the template
 * tab to the leaderboard card, and tap idles 600 ms before each click so the single-click guard
 * does not drop it. The rating tests reach DialogRate by setting TIME_OPEN to 3, then find each
 * following dialog by its tag in the rate dialog's parent fragment manager.
 */
package com.example.baseproject.leader

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.core.AvatarLoader
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogIssue
import com.example.baseproject.presentation.dialog.DialogOtherIssue
import com.example.baseproject.presentation.dialog.DialogRankUp
import com.example.baseproject.presentation.dialog.DialogRate
import com.example.baseproject.presentation.dialog.DialogRateThank
import com.example.baseproject.presentation.screen.leaderboard.LeaderBoardFragment
import com.example.baseproject.presentation.screen.leaderboard.level.LeaderBoardLevelFragment
import com.example.baseproject.start.StartSupport.app
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.prefs
import com.example.baseproject.start.StartSupport.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The leaderboard, rank-up, rate and feedback jobs, reached from MainActivity as the app runs them
 * (remove-ads, so no ad stands in the way).
 */
@RunWith(AppTestRunner::class)
class LeaderJobsTest {

    @Before
    fun setUp() {
        awaitAppInit()
        // Set before launchHome so the values are already stored when the activity starts.
        prefs.setValue("IS_REMOVE_ADS", true)
        prefs.setValue("KEY_PROFILE_NAME", "Tester")
    }

    private fun launchHome(): MainActivity {
        // setup() takes the activity through create, start and resume, and the idle lets home's
        // navigation settle.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(4_000)
        assertEquals(R.id.homeFragment, activity.destination())
        return activity
    }

    /** Home's template tab, then its leaderboard card. */
    private fun MainActivity.openLeaderboard(): LeaderBoardFragment {
        findViewById<View>(R.id.tabTemplate).tap()
        idle(1_000)
        findViewById<View>(R.id.includeLeaderboard).tap()
        idle(1_500)
        assertEquals(R.id.leaderboardFragment, destination())
        // The cast fails if the shown screen is not the board.
        return screen() as LeaderBoardFragment
    }

    /** A click after the single-click guard's interval. */
    private fun View.tap() {
        idle(600)
        performClick()
        // The idle after the click lets its dialogs, navigation or toasts run before the test
        // inspects them.
        idle(100)
    }

    @Test
    fun leaderboardShowsLevelsAndTheUsersRankFromStoredXp() {
        // 49,001 XP is level 100: 36 generated players stand above it.
        prefs.setValue("USER_TOTAL_EXP", 49_001)
        val board = launchHome().openLeaderboard()

        // Page 1 is the level page, which the board shows first when opened from home.
        assertEquals(1, board.binding.viewPager.currentItem)
        val sticky = board.binding.layoutYouSticky
        assertEquals("Tester", sticky.tvName.text)
        // With 36 generated players above, the user's rank is 36 + 1 = 37.
        assertEquals("#37", sticky.tvRank.text)
        assertEquals("100", sticky.tvValue.text)
        val level = board.childFragmentManager.fragments.filterIsInstance<LeaderBoardLevelFragment>().single()
        // The top row's name is the first entry that AvatarLoader.loadNames returns.
        assertEquals(AvatarLoader.loadNames(app, 1).single(), level.binding.leaderLayout.tvNameTop1.text)
        assertEquals("121", level.binding.leaderLayout.tvLvTop1.text)
    }

    @Test
    fun levelUpShowsTheRankUpDialog() {
        // What the result screen does after a 60-exp template: 100 -> 160 crosses into level 1.
        prefs.setValue("USER_TOTAL_EXP", 160)
        val activity = launchHome()
        // The dialog gets its values as the result screen would set them, with callback as a
        // no-op.
        val dialog = DialogRankUp().apply {
            previousRank = 60
            previousPoints = 100
            points = 160
            callback = {}
        }
        dialog.show(activity.supportFragmentManager, "DialogRankUp")
        idle(2_000)

        val b = dialog.binding
        // At 160 XP the dialog shows level 01 as current and level 02 as next.
        assertEquals("LV 01", b.tvLevelCurrent.text)
        assertEquals("LV 02", b.tvLevelNext.text)
        // The earned text is points minus previousPoints: 160 − 100 = 60.
        assertEquals("+60", b.earnExp.text.toString())
        // The progress text pairs the stored total of 160 with 300.
        assertEquals("160/300", b.tvProgressText.text)
        // At 160 XP the user is not within the ranked rows, so the rank shows "#500+".
        assertEquals("#500+", b.layoutYouSticky.tvRank.text)
        b.btnOKExp.tap()
        // OK dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded)
    }

    /** Home asks for a rating from the third launch on. */
    private fun rateDialogOnHome(): Pair<MainActivity, DialogRate> {
        prefs.setValue("TIME_OPEN", 3)
        val activity = launchHome()
        // Extra idle so that home can add its rate dialog after launch.
        idle(500)
        val home = activity.screen()!!
        // The cast fails if home did not add a dialog under "rate_dialog_home".
        return activity to home.childFragmentManager.findFragmentByTag("rate_dialog_home") as DialogRate
    }

    @Test
    fun lowRatingOpensTheIssuePicker() {
        val (_, rate) = rateDialogOnHome()
        // Taken while the dialog is still added, because parentFragmentManager throws once the
        // fragment has been removed.
        val fm = rate.parentFragmentManager
        // Submitting without a star is refused.
        rate.binding.messageText.tap()
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast())
        // The refused submit leaves the dialog open.
        assertTrue(rate.isAdded)

        rate.binding.star2.tap()
        rate.binding.messageText.tap()
        // Two stars close the rate dialog and hand over to the issue picker.
        assertFalse(rate.isAdded)
        val issue = fm.findFragmentByTag("dialog_issue") as DialogIssue
        val next = issue.requireView().findViewById<View>(R.id.btnNext)
        // Next stays disabled until an issue is picked.
        assertFalse(next.isEnabled)
        issue.binding.llIssue3.tap()
        assertTrue(next.isEnabled)
        next.tap()
        assertFalse(issue.isAdded)
        // Picking an issue and pressing Next ends on the thank-you dialog.
        assertTrue(fm.findFragmentByTag("dialog_rate_thank") is DialogRateThank)
    }

    @Test
    fun anOtherIssueNeedsAText() {
        val (_, rate) = rateDialogOnHome()
        val fm = rate.parentFragmentManager
        // One star leads to the same issue picker, where the other-issue entry is chosen.
        rate.binding.star1.tap()
        rate.binding.messageText.tap()
        (fm.findFragmentByTag("dialog_issue") as DialogIssue).binding.llOther.tap()

        val other = fm.findFragmentByTag("dialog_other_issue") as DialogOtherIssue
        val view = other.requireView()
        val next = view.findViewById<View>(R.id.btnNext)
        // Next starts disabled while the text field is empty.
        assertFalse(next.isEnabled)
        view.findViewById<TextView>(R.id.edtOtherIssue).text = "Crash"
        // The counter shows the five characters of "Crash" against a limit of 20.
        assertEquals("5/20", view.findViewById<TextView>(R.id.tvCount).text)
        assertTrue(next.isEnabled)
        next.tap()
        assertFalse(other.isAdded)
    }

    @Test
    fun highRatingOpensTheStore() {
        val (activity, rate) = rateDialogOnHome()
        // Five stars send the user to the store instead of the issue picker.
        rate.binding.star5.tap()
        rate.binding.messageText.tap()
        // Robolectric records the started activity instead of launching it, so the store intent
        // can be inspected.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // A market URI carrying the app's package id.
        assertEquals(Uri.parse("market://details?id=com.example.baseproject"), store.data)
        // A high rating also stores the flag that stops further rating prompts.
        assertTrue(prefs.getValue("RATE_STOP_FOREVER", false))
        assertFalse(rate.isAdded)
    }
}
