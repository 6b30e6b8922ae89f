/*
 * Drives the gift-box path through MainActivity. The app first reaches home as a paid user, then
 * premium is removed and a sale started before home resumes. The gift box and then the dialog's
 * Open button are tapped, and the test checks that the dialog is gone, the paywall is the
 * destination and box_gift is recorded as the source.
 */
package com.example.baseproject.billing

import android.view.View
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.iap.DialogGiftIap
import com.example.baseproject.start.StartSupport.awaitAppInit
import com.example.baseproject.start.StartSupport.destination
import com.example.baseproject.start.StartSupport.idle
import com.example.baseproject.start.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Home's gift box during a sale: its dialog's Open leads to the paywall, from MainActivity. */
@RunWith(AppTestRunner::class)
class GiftDialogTest {

    private fun View.tap() {
        // Waiting first moves the clock past the single-click guard's 500 ms window; waiting after
        // lets the click's work run.
        idle(600)
        performClick()
        idle(500)
    }

    @Test
    fun theGiftDialogsOpenLeadsToThePaywallFromTheGiftBox() {
        awaitAppInit()
        // Past onboarding to home, then a sale running when home comes back (unpaid).
        prefs.setValue("IS_REMOVE_ADS", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle(4_000)
        // 600 000 ms puts the sale end ten minutes ahead of the current clock.
        prefs.setValue("IS_REMOVE_ADS", false)
        prefs.setValue("IAP_SALE_END_TIME", System.currentTimeMillis() + 600_000L)
        // Pausing and resuming puts home through its resume path with the unpaid flag and the sale
        // in place.
        controller.pause().resume()
        idle(100)
        assertTrue(activity.findViewById<View>(R.id.giftIAP).isShown)

        activity.findViewById<View>(R.id.ivGift).tap()
        // single() fails if tapping the gift box opened no dialog or more than one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogGiftIap>().single()
        dialog.requireView().findViewById<View>(R.id.bgYellow).tap()
        idle(1_000)
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<DialogGiftIap>().firstOrNull())
        assertEquals(R.id.iapFragment, activity.destination())
        assertEquals("box_gift", activity.mainViewModel.sourceName)
    }
}
