package com.example.baseproject.billing

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.core.AppComponent
import app.core.AppContextHolder
import app.core.AppModule
import app.core.IapTierCallback2
import app.core.MainCallback
import app.core.PurchaseResultHandler2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.example.baseproject.AppTestRunner
import com.example.baseproject.R
import com.example.baseproject.iap.PurchaseUpdateListener
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.dialog.DialogRemoveAds
import com.example.baseproject.presentation.screen.iap.IAPFragment
import com.example.baseproject.presentation.screen.iap.IAPOneTimeOfferFragment
import com.example.baseproject.presentation.screen.iap.IAPSecondOpenFragment
import com.example.baseproject.presentation.screen.iap.IAPThirdWallFragment
import com.sdk.android_xcore.XCoreManager
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.utils.AdState
import com.sdk.android_xcore.utils.PreferenceHelper
import core.BillingManager
import core.GeneratedComponentOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The application as far as the paywalls need it, until App joins: it holds the application
 * component as BaseApplication does and starts the SDK as App.onCreate does.
 */
class PaywallTestApp : Application(), GeneratedComponentOwner {
    private val component by lazy { AppComponent(AppModule(this)) }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        AppContextHolder.context = this
        super.onCreate()
        XCoreManager.getInstance().initialize(this, true)
    }
}

/** The paywalls as the app reaches them, through MainActivity and the navigation graph. */
@RunWith(AppTestRunner::class)
@Config(application = PaywallTestApp::class)
class PaywallTest {

    companion object {
        private var testsRun = 0
    }

    private val prefs get() = PreferenceHelper.getInstance()

    private fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun MainActivity.top(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /** A tap: the app's single-click guard drops taps less than 500 ms apart, so time moves on first. */
    private fun Fragment.click(id: Int) {
        idle(600)
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Before
    fun setUp() {
        // The preferences and the single-click guard's last tap outlive a test in this process,
        // while the clock starts again: every test starts unpaid, its clock past earlier taps.
        prefs.setValue("IS_REMOVE_ADS", false)
        ADSManager.getInstance().setPurchase()
        prefs.setValue("IAP_SECOND_OPEN_SHOWN", false)
        BillingManager.instance.purchaseCallback = null
        idle(600_000L * ++testsRun)
    }

    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** A store purchase as the store hands it over; purchaseState 0 is purchased. */
    private fun deliverPurchase(productId: String) {
        val purchase = Purchase(
            """{"orderId":"GPA.test","productId":"$productId","purchaseTime":${System.currentTimeMillis()},""" +
                """"purchaseState":0,"purchaseToken":"token-$productId"}""",
            "signature"
        )
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        PurchaseUpdateListener(BillingManager.instance).onPurchasesUpdated(ok, mutableListOf(purchase))
        idle()
    }

    @Test
    fun theMainPaywallOpensFromItsRouteShowsItsPlansAndClosesBackToWhereItWasOpened() {
        val activity = launch()
        MainActivity.navigateToIap(activity, "bn_profile")
        idle()
        val paywall = activity.top() as IAPFragment
        assertEquals(R.id.iapFragment, activity.navController.currentDestination?.id)
        assertEquals("bn_profile", activity.mainViewModel.sourceName)
        // The weekly plan is selected first; a tap on the monthly card selects it.
        assertEquals(0, paywall.selectedPlanIndex)
        paywall.click(R.id.loPriceMonthly)
        assertEquals(1, paywall.selectedPlanIndex)

        // Close pops the paywall off the back stack, back to the screen that opened it.
        paywall.click(R.id.ivClose)
        assertNotEquals(R.id.iapFragment, activity.navController.currentDestination?.id)
        assertFalse(activity.top() is IAPFragment)
    }

    @Test
    fun theSecondOpenPaywallClosesOnToTheOneTimeOffer() {
        val activity = launch()
        // Where the splash sends a user back on a later day (the splash joins later).
        activity.navController.navigate(R.id.iapSecondOpenFragment)
        idle()
        val paywall = activity.top() as IAPSecondOpenFragment
        assertTrue(prefs.getValue("IAP_SECOND_OPEN_SHOWN", false))
        paywall.click(R.id.ivClose)
        assertTrue(activity.top() is IAPOneTimeOfferFragment)
        assertEquals(listOf(R.id.IAPOneTimeOfferFragment), activity.navController.currentBackStack.value.drop(1).map { it.destination.id }.takeLast(1))
    }

    @Test
    fun buyingWithoutAStoreLeavesTheAppUnpaid() {
        val activity = launch()
        MainActivity.navigateToIap(activity, "bn_profile")
        idle()
        val paywall = activity.top() as IAPFragment
        paywall.click(R.id.tvContinue)
        // The store returns no product, so no purchase flow opens and nothing is bought.
        assertFalse(prefs.getValue("IS_REMOVE_ADS", true))
        assertFalse(ADSManager.getInstance().removeAds)
        assertTrue(activity.top() is IAPFragment)
        assertNotNull(BillingManager.instance.purchaseCallback)
    }

    @Test
    fun aPurchaseHandedInSetsPremiumLeavesThePaywallAndTheAppThenSkipsAds() {
        val activity = launch()
        MainActivity.navigateToIap(activity, "bn_profile")
        idle()
        (activity.top() as IAPFragment).click(R.id.tvContinue)
        assertFalse(prefs.getValue("IS_REMOVE_ADS", true))

        deliverPurchase("com.hand.control.weekly")
        assertTrue(prefs.getValue("IS_REMOVE_ADS", false))
        assertTrue(prefs.getValue("has_bought_weekly_before", false))
        assertFalse(activity.top() is IAPFragment)
        // A full-screen ad is skipped at once for a premium user.
        val states = mutableListOf<AdState>()
        ADSManager.getInstance().showFullAdsCircle(activity, "ads_inter_all") { state: AdState -> states.add(state) }
        idle()
        assertEquals(listOf(AdState.AD_CLOSE), states)
    }

    @Test
    fun theRemoveAdsDialogOpensFromItsCallbackBuysUnpaidWithoutAStoreAndCloses() {
        val activity = launch()
        MainCallback(activity, 1).invoke(null)
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("remove_ads_dialog") as DialogRemoveAds
        dialog.click(R.id.bgYellow)
        assertNotNull(BillingManager.instance.purchaseCallback)
        assertFalse(prefs.getValue("IS_REMOVE_ADS", true))
        dialog.click(R.id.ivClose)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("remove_ads_dialog") == null)
    }

    @Test
    fun thePlanRankingKeepsTheHighestOwnedPlanAsTheOneAPurchaseReplaces() {
        fun owned(vararg ids: String) = ids.map {
            Purchase("""{"productId":"$it","purchaseTime":1,"purchaseState":0,"purchaseToken":"t-$it"}""", "s")
        }
        val main = IAPFragment()
        IapTierCallback2(main, 0)(owned("com.hand.control.weekly", "com.hand.control.yearly", "com.hand.control.submonth"))
        assertEquals(3, main.pendingPlanIndex)
        assertEquals("com.hand.control.yearly", main.screenSource)
        // Lifetime outranks every subscription; a lower plan never replaces a higher one.
        IapTierCallback2(main, 1)(owned("com.hand.control.lifetime"))
        IapTierCallback2(main, 0)(owned("com.hand.control.weekly"))
        assertEquals(4, main.pendingPlanIndex)
        assertEquals("com.hand.control.lifetime", main.screenSource)

        val wall = IAPThirdWallFragment()
        PurchaseResultHandler2(wall, 0)(owned("com.hand.control.submonth", "com.hand.control.weekly"))
        assertEquals(2, wall.retryCount)
        assertEquals("com.hand.control.submonth", wall.productId)
    }

    @Test
    fun theThirdWallShowsOnlyTheSelectedPlansDescription() {
        val activity = launch()
        activity.navController.navigate(R.id.iapThirdWallFragment)
        idle()
        val wall = activity.top() as IAPThirdWallFragment
        wall.click(R.id.loPriceMonthly)
        wall.click(R.id.loPriceYearly)
        assertEquals(View.VISIBLE, wall.binding.yearlyPriceBinding.tvPriceDes.visibility)
        assertNotEquals(View.VISIBLE, wall.binding.monthlyPriceBinding.tvPriceDes.visibility)
        assertNotEquals(View.VISIBLE, wall.binding.weeklyPriceBinding.tvPriceDes.visibility)
    }
}
