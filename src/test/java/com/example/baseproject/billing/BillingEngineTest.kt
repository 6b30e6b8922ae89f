/*
 * Exercises BillingManager with no store present: connection attempts, the owned-products check,
 * the mapping of owned products to the premium preference, the publisher API client, and how
 * purchase updates answer a pending purchase callback. BillingManager.instance and
 * PreferenceHelper are singletons shared across tests, so each test sets the state it asserts on.
 */
package com.example.baseproject.billing

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.core.AppContextHolder
import app.core.BillingApiHolder
import app.core.IapProducts
import app.core.PurchaseCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.example.baseproject.AppTestRunner
import com.example.baseproject.iap.PurchaseUpdateListener
import com.sdk.android_xcore.utils.PreferenceHelper
import core.BillingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The billing engine through its own entry points; there is no Play Store under Robolectric. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class BillingEngineTest {

    /**
     * This is a getter, so each use fetches the singleton afresh rather than holding one captured
     * before setUp ran.
     */
    private val prefs get() = PreferenceHelper.getInstance()

    @Before
    fun setUp() {
        AppContextHolder.context = ApplicationProvider.getApplicationContext()
        // Must run before any preference read or write in the tests below.
        prefs.init(AppContextHolder.context)
    }

    @Test
    fun withoutAStoreTheConnectionFailsAndItsCallbackNeverRuns() {
        val billing = BillingManager.instance
        var connected = false
        billing.startConnection { connected = true }
        // Idling the main looper runs any queued connection callbacks before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(connected)
        assertFalse(billing.isConnected)
        // Every retry failed the same way.
        assertEquals(0, billing.retryCount)
    }

    @Test
    fun withoutAStoreTheOwnedProductsCheckFindsNoneAndLeavesTheAppUnpaid() {
        // The flag is set to true first, so the assertion below proves the check actively cleared
        // it.
        prefs.setValue("IS_REMOVE_ADS", true)
        var noPurchase = false
        // Only the third callback is observed; the first two are empty here.
        BillingManager.instance.queryPurchases({}, {}, { noPurchase = true })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(noPurchase)
        assertFalse(prefs.getValue("IS_REMOVE_ADS", true))
    }

    @Test
    fun ownedProductsMapToThePremiumFlag() {
        val answers = mutableListOf<Boolean>()
        // Mode 0: in-app product ids; only the lifetime product counts.
        PurchaseCallback({ answers.add(it) }, 0).invoke(arrayListOf("com.hand.control.weekly"))
        assertFalse(prefs.getValue("IS_REMOVE_ADS", false))
        PurchaseCallback({ answers.add(it) }, 0).invoke(arrayListOf("com.hand.control.lifetime"))
        assertTrue(prefs.getValue("IS_REMOVE_ADS", false))
        // Other modes: (subscription, age in days); a weekly plan counts for 7 days.
        prefs.setValue("IS_REMOVE_ADS", false)
        // An age of 8 days is past the 7-day weekly window, so the flag stays false. An age of 7
        // days is still inside the window and sets it.
        PurchaseCallback({ answers.add(it) }, 1).invoke(arrayListOf(Pair("com.hand.control.weekly", 8L)))
        assertFalse(prefs.getValue("IS_REMOVE_ADS", false))
        PurchaseCallback({ answers.add(it) }, 1).invoke(arrayListOf(Pair("com.hand.control.weekly", 7L)))
        assertTrue(prefs.getValue("IS_REMOVE_ADS", false))
        assertTrue(prefs.getValue("has_bought_weekly_before", false))
        // Four calls record only two answers, both true: the calls that found no counting product
        // added nothing to the list.
        assertEquals(listOf(true, true), answers)
    }

    @Test
    fun thePublisherApiClientFailsOnItsOwnErrorPathWithoutCredentials() {
        // No credentials.json ships: building the authorised client throws the asset's exception.
        assertThrows(java.io.FileNotFoundException::class.java) { BillingApiHolder.api.value }
    }

    @Test
    fun aPurchaseFlowAnswersOnlyFromThePurchaseUpdate() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val billing = BillingManager.instance
        val answers = mutableListOf<Boolean>()
        // The lambda records whether the purchase was bought and ignores its second argument.
        billing.purchase(activity, IapProducts.weekly, null) { bought, _ -> answers.add(bought) }
        shadowOf(Looper.getMainLooper()).idle()
        // No store: the product is not found, no flow is launched, nothing is bought.
        assertEquals(emptyList<Boolean>(), answers)

        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // A purchased update (state 0) for the same product, handed straight to the listener,
        // answers the waiting callback even though no flow was launched.
        PurchaseUpdateListener(billing).onPurchasesUpdated(ok, mutableListOf(purchase("com.hand.control.weekly", 0)))
        assertEquals(listOf(true), answers)
        // The callback is one-shot.
        assertNull(billing.purchaseCallback)
    }

    @Test
    fun aPendingOrOtherProductPurchaseIsNotABuy() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val billing = BillingManager.instance
        val answers = mutableListOf<Boolean>()
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        billing.purchase(activity, IapProducts.yearly, null) { bought, _ -> answers.add(bought) }
        // The pending update (state 4) answers false. A new purchase call then registers another
        // callback, and an update for a different product answers that one false as well.
        PurchaseUpdateListener(billing).onPurchasesUpdated(ok, mutableListOf(purchase("com.hand.control.yearly", 4)))
        billing.purchase(activity, IapProducts.yearly, null) { bought, _ -> answers.add(bought) }
        PurchaseUpdateListener(billing).onPurchasesUpdated(ok, mutableListOf(purchase("com.hand.control.weekly", 0)))
        assertEquals(listOf(false, false), answers)
    }

    /** A store purchase as the store's JSON gives it; purchaseState 4 is pending. */
    private fun purchase(productId: String, state: Int) = Purchase(
        """{"orderId":"GPA.test","packageName":"com.example.baseproject","productId":"$productId",""" +
            """"purchaseTime":${System.currentTimeMillis()},"purchaseState":$state,"purchaseToken":"token-$productId"}""",
        "signature"
    )
}
