package core

import android.app.Activity
import android.util.Log
import app.core.AppContextHolder
import app.core.BooleanCallback
import app.core.CancelSubsCallback
import app.core.PurchaseCallback
import app.core.SubscriptionOfferSelector
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.baseproject.iap.BillingProductConfig
import com.example.baseproject.iap.CancelSubscriptionHandler
import com.example.baseproject.iap.PurchaseUpdateListener
import com.example.baseproject.iap.PurchasedProductsFilter
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.jvm.internal.Ref

/**
 * The one billing engine of the app (Play Billing). App.onCreate starts the connection and maps the
 * owned products to the premium flag IS_REMOVE_ADS (through [PurchaseCallback]); the paywalls query
 * prices and purchases and launch purchase flows through it. Queries and flows go to the billing
 * client as they come: without a connection the library answers SERVICE_DISCONNECTED with empty
 * lists, so each caller's own empty-list path runs (no prices, no purchase flow).
 *
 * Its callbacks stood, merged by the shrinker, in other classes' kinds: the connection state in
 * AdCallbacks (2), the purchase queries in ActionLambda2 (0), MultiCallbackAdapter, ActionFunction
 * (0), CallbackDispatcher (5, 6) and ActionDispatcher (1), the offer lookup in SwitchFunction (1),
 * the purchase flow in CallbackDispatcher2 (1, 2, 3); they are back here.
 */
class BillingManager private constructor() {

    companion object {
        @JvmStatic
        val instance: BillingManager by lazy { BillingManager() }
    }

    /** Set by App.onCreate so that the connection is started once per process. */
    var isConnectionStarted = false
    var isConnected = false

    /** Connection attempts left after a failed one. */
    var retryCount = 3

    /**
     * One-shot callback of the purchase flow in progress: PurchaseUpdateListener hands it the
     * update and clears it.
     */
    var purchaseCallback: ((BillingResult, List<Purchase>?) -> Unit)? = null

    /** Base-plan and offer ids of the subscriptions; none is configured. */
    val productConfig = BillingProductConfig(
        YEARLY_PLAN = null,
        YEARLY_OFFER = null,
        MONTHLY_PLAN = null,
        MONTHLY_SALE_PLAN = null,
        MONTHLY_OFFER = null,
        MONTHLY_SALE_OFFER = null,
        WEEKLY_PLAN = null,
        THREE_DAY_PLAN = null,
        WEEKLY_OFFER = null,
        THREE_DAY_OFFER = null
    )

    val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(AppContextHolder.context)
            .setListener(PurchaseUpdateListener(this))
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /**
     * The callback runs once the client is connected. A failed setup (no store on the device)
     * never calls it: the attempt is logged and retried while [retryCount] lasts.
     */
    fun startConnection(callback: (BillingResult) -> Unit) {
        val started = Ref.BooleanRef()
        val onState = { isSuccess: Boolean, billingResult: BillingResult ->
            // Once a failure sets started, later results are ignored, success included.
            if (isSuccess && !started.element) {
                isConnected = true
                callback.invoke(billingResult)
            } else if (!isSuccess && !started.element) {
                Log.i(BillingManager::class.java.simpleName, "Billing Lost Connection")
                isConnected = false
                started.element = true
                // Retries only while retryCount is positive; the count is handled inside
                // retryConnection.
                if (retryCount > 0) retryConnection(callback)
            }
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                onState(billingResult.responseCode == BillingClient.BillingResponseCode.OK, billingResult)
            }

            override fun onBillingServiceDisconnected() {
                onState(
                    false,
                    BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                        .build()
                )
            }
        })
    }

    fun retryConnection(callback: (BillingResult) -> Unit) {
        retryCount--
        startConnection(callback)
    }

    /**
     * Maps the owned products to the premium flag: owned in-app products go to PurchaseCallback
     * mode 0 (lifetime); with none, the owned subscriptions go with their age in days to mode 1;
     * with none of either the flag is cleared. Each owned product is also reported to the
     * matching callback.
     */
    fun queryPurchases(
        onIAPurchased: (String) -> Unit,
        onSubsPurchased: (String) -> Unit,
        onNoPurchased: () -> Unit
    ) {
        val premiumCallback: BooleanCallback = { isPremium -> if (!isPremium) onNoPurchased() }
        val onNoPurchase = {
            // When no purchase is found, the user is treated as not having removed ads, and the
            // callback receives false.
            Log.d("giá offer", "init billing fail")
            PreferenceHelper.getInstance()
                .setValue("IS_REMOVE_ADS", false)
            ADSManager.getInstance().setPurchase()
            premiumCallback.invoke(false)
        }
        val onSubscriptions = { hasSharedPref: List<Purchase> ->
            val data = mutableListOf<Pair<String, Long>>()
            hasSharedPref.forEach {
                val date = Instant.ofEpochMilli(it.purchaseTime)
                    .atZone(ZoneId.systemDefault())
                    .toLocalDateTime()
                val now = LocalDateTime.now()
                // This counts whole days between two local times in the system default zone,
                // with partial days dropped. A purchase made 23 hours ago gives 0, and one
                // made 49 hours ago gives 2.
                val days = ChronoUnit.DAYS.between(date, now)
                // Each product in a purchase gets its own pair, so a purchase holding two
                // products adds two entries with the same day count.
                data.addAll(it.products.map { pro -> Pair(pro, days) })
            }
            // An empty purchase list runs the no-purchase answer instead of the purchase
            // callback, so the callback never receives an empty list.
            if (hasSharedPref.isNotEmpty()) {
                PurchaseCallback(premiumCallback, 1)(ArrayList(data))
                data.forEach { onSubsPurchased(it.first) }
            } else {
                onNoPurchase()
            }
        }
        queryPurchases(BillingClient.ProductType.INAPP) { purchasedList ->
            val productIds = ArrayList<String>()
            for (purchase in purchasedList) {
                productIds.addAll(purchase.products)
            }
            // Any purchase reports all product ids, duplicates kept. With none, it loads
            // "subs" instead.
            if (purchasedList.isNotEmpty()) {
                PurchaseCallback(premiumCallback, 0).invoke(productIds)
                productIds.forEach(onIAPurchased)
            } else {
                queryPurchases("subs", onSubscriptions)
            }
        }
    }

    /** The purchased (not pending) purchases of one product type, delivered on the main thread. */
    fun queryPurchases(productType: String, callback: (List<Purchase>) -> Unit) {
        applyFilter(productType, PurchasedProductsFilter(callback))
    }

    fun applyFilter(productType: String, filter: PurchasedProductsFilter) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        billingClient.queryPurchasesAsync(params) { _, purchases -> filter.invoke(purchases) }
    }

    fun queryProductDetails(
        productId: String,
        productType: String,
        callback: (BillingResult, List<ProductDetails>) -> Any?
    ) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, list -> callback(billingResult, list) }
    }

    /**
     * Whether the user may get the product's introductory offer: with checkEligibility, when no
     * purchase in the store's history holds the product; without it, no.
     */
    fun queryProduct(productId: String, checkEligibility: Boolean, callback: (Boolean) -> Any?) {
        if (!checkEligibility) {
            callback(false)
            return
        }
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchaseHistoryAsync(params) { _, records ->
            callback(records.orEmpty().none { it.products.contains(productId) })
        }
    }

    /**
     * A subscription's details with the pricing phases of its offer: the configured offer when
     * [isOffer] holds, the user is eligible for it and it has a finite phase; else its base plan.
     */
    fun fetchSubscriptionDetails(
        productId: String,
        isOffer: Boolean,
        checkEligibility: Boolean,
        callback: (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit
    ) {
        queryProduct(productId, isOffer && checkEligibility) { booleanValue ->
            val request = SubscriptionOfferSelector(this, productId, booleanValue, callback)
            // "subs" is the Play Billing product type for subscriptions.
            queryProductDetails(productId, "subs") { _, list -> request(list) }
        }
    }

    /** An in-app product's details with its one-time offer; only the first product is used. */
    fun fetchInAppDetails(
        productId: String,
        callback: (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit
    ) {
        queryProductDetails(productId, BillingClient.ProductType.INAPP) { _, productDetailsList ->
            if (productDetailsList.isNotEmpty()) {
                val productDetails = productDetailsList[0]
                // The first product must carry a one-time purchase offer, because the `!!`
                // throws when it is absent. Only the first product in the list is used.
                val price =
                    productDetailsList[0].oneTimePurchaseOfferDetails!!
                callback(productDetails, price)
            } else {
                Log.i(
                    BillingManager::class.java.simpleName,
                    "getSingleINAPPDetails: productDetailsList is empty"
                )
            }
        }
    }

    /**
     * Buys plan (product type, product id) for a user who may own oldProductId. The callback gets,
     * from the store's purchase update, whether a purchased purchase holds the product, with the
     * purchases. A product the store does not return (no store here) launches no flow, and the
     * callback waits.
     */
    fun purchase(
        activity: Activity,
        plan: Pair<String, String>,
        oldProductId: String?,
        callback: (Boolean, List<Purchase>?) -> Any?
    ) {
        purchaseCallback = { _, p2 ->
            val isPurchased = p2?.any { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        purchase.products.contains(plan.second)
            } == true
            cancelOlderSubscription(isPurchased, plan, oldProductId)
            callback.invoke(isPurchased, p2)
        }
        queryProductDetails(plan.second, plan.first) { _, p2 ->
            p2.forEach { productDetails ->
                launchBillingFlow(activity, productDetails, null, null)
            }
        }
    }

    /** Buys a subscription given by its product id alone, as [purchase] does for a plan. */
    fun purchase(
        activity: Activity,
        productId: String,
        oldProductId: String?,
        callback: (Boolean, List<Purchase>?) -> Any?
    ) {
        purchaseCallback = { _, p2 ->
            val isPurchased = p2?.any { purchase ->
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        purchase.products.contains(productId)
            } == true
            cancelOlderSubscription(isPurchased, Pair(BillingClient.ProductType.SUBS, productId), oldProductId)
            callback.invoke(isPurchased, p2)
        }
        queryProductDetails(productId, BillingClient.ProductType.SUBS) { _, p2 ->
            p2.forEach { productDetails ->
                launchBillingFlow(activity, productDetails, null, null)
            }
        }
    }

    /**
     * A new subscription replaces the older one the user had: that one is cancelled through the
     * publisher API.
     */
    private fun cancelOlderSubscription(isPurchased: Boolean, plan: Pair<String, String>, oldProductId: String?) {
        if (isPurchased && plan.first == BillingClient.ProductType.SUBS &&
            oldProductId != null && oldProductId != plan.second
        ) {
            queryPurchases(BillingClient.ProductType.SUBS, CancelSubscriptionHandler(oldProductId, CancelSubsCallback()))
        }
    }

    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String?,
        oldPurchaseToken: String?
    ) {
        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
        // A subscription is bought through one of its offers; the first one when none is given.
        (offerToken ?: productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken)
            ?.let { detailsParams.setOfferToken(it) }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams.build()))
        if (oldPurchaseToken != null) {
            flowParams.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).build()
            )
        }
        val billingResult = billingClient.launchBillingFlow(activity, flowParams.build())
        Log.i(BillingManager::class.java.simpleName, "launchBillingFlow: ${billingResult.responseCode}")
    }

    /** Restore: the owned products are mapped to the premium flag again. */
    fun restorePurchases(activity: Activity) {
        Log.i(BillingManager::class.java.simpleName, "restorePurchases from ${activity.javaClass.simpleName}")
        queryPurchases({}, {}, {})
    }
}
