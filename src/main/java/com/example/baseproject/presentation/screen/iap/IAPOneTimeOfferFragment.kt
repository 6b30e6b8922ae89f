/*
 * Shows a one-time lifetime-purchase offer, fills in its price from the billing product details,
 * and starts a purchase or restore when tapped. onViewBound logs the source-based event name,
 * styles the title and calls setupPrice. setupPrice asks the shared BillingManager singleton for
 * the price and queries owned subscriptions and in-app products. Purchase and query results go to
 * handler objects that receive this fragment. onResume hides the activity's home ads and onPause
 * shows them again, so they stay hidden while the offer is in front.
 */
package com.example.baseproject.presentation.screen.iap

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import app.core.GradientTextSpan
import app.core.IapProducts
import app.core.PurchaseCallback3
import app.core.PurchaseResultHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIAPOneTimeOfferBinding
import com.example.baseproject.helper.view.GradientTextViewLine.GradientOrientation
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import core.BillingManager

class IAPOneTimeOfferFragment : BaseIapFragment<FragmentIAPOneTimeOfferBinding>(FragmentIAPOneTimeOfferBinding::inflate){
    /**
     * Passed unchanged to BillingManager.purchase, so it can reach it as null.
     */
    var eventPrefix: String? = null
    var retryCount = 0
    var lifetimeEventName: String = ""

    override fun FragmentIAPOneTimeOfferBinding.initView() {
        // The offer ends the second-open chain from the splash, with nothing under it: close goes home.
        ivClose.setSingleClick {
            navigateTo(id = R.id.homeFragment, clearPrevious = true)
        }
        tvGetPremium.setSingleClick {
            buy()
        }

        tvRestore.setSingleClick {
            restore()
        }
    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.let { mainActivity ->
            MainActivity.showHomeAdsIfReady(mainActivity)
        }
    }
    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.hideHomeAds()
        }

        // These fire on every resume, so returning to the screen logs them again; unlike
        // onViewBound there is no fallback, so a blank sourceName gives "iap_one_time_screen_".
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_one_time_screen")
        logEventWithVersion("iap_one_time_screen_${getViewModel().sourceName}")
    }

    override fun FragmentIAPOneTimeOfferBinding.onViewBound() {
        // Update log event name to include lifetime
        val prefix = getViewModel().sourceName.ifBlank { "hm_auto" }
        // A blank iapEventName gives "hm_auto_lifetime". This must be set before a purchase can
        // end, because its result logs "<name>_buysc" or "<name>_buyfl".
        lifetimeEventName = "${prefix}_lifetime"
        logEventWithVersion(lifetimeEventName)

        // context is null once the fragment is detached, and the title then keeps its layout text.
        context?.let { ctx ->
            setGradientText(ctx)
        }

        setupPrice()
    }

    private fun setupPrice() {
        val purchase = BillingManager.instance

        // Load the price of the lifetime product
        if ("inapp" == BillingClient.ProductType.SUBS) {
            val detailsCallback: (ProductDetails, List<ProductDetails.PricingPhase>) -> Unit = { productDetails, _ ->
                if (isAdded) {
                    val price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                    Log.d("IAPOneTimeOffer", "price=$price")
                    if (!price.isNullOrEmpty()) {
                        binding.tvMainPrice.text = price
                    }
                }
            }
            purchase.fetchSubscriptionDetails("com.hand.control.lifetime", true, true, detailsCallback)
        } else if ("inapp" == BillingClient.ProductType.INAPP) {
            val detailsCallback: (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit = { productDetails, _ ->
                if (isAdded) {
                    val price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                    Log.d("IAPOneTimeOffer", "price=$price")
                    if (!price.isNullOrEmpty()) {
                        binding.tvMainPrice.text = price
                    }
                }
            }
            purchase.fetchInAppDetails("com.hand.control.lifetime", detailsCallback)
        }

        // Owned subscriptions and owned in-app products are queried separately, and each result
        // goes to its own PurchaseResultHandler built with this fragment and a different number.
        BillingManager.instance.queryPurchases(
            BillingClient.ProductType.SUBS, PurchaseResultHandler(this, 0))

        BillingManager.instance.queryPurchases(
            BillingClient.ProductType.INAPP, PurchaseResultHandler(this, 1))

        // Jumps to the top at once, then smooth-scrolls there again 300 ms later, which undoes any
        // scroll shift that happens in that window.
        binding.scrollView.scrollTo(0, 0) // reset position
        binding.scrollView.postDelayed({
            binding.scrollView.smoothScrollTo(0, 0)
        }, 300)

    }

    /** Buys the lifetime product; the result goes to PurchaseCallback3 (kind 7). */
    private fun buy() {
        // With no attached activity the tap does nothing and no callback is made.
        val activity = activity ?: return
        BillingManager.instance.purchase(activity, IapProducts.lifetime, eventPrefix, PurchaseCallback3(this, 7))
    }

    /** Restore maps the owned products to the premium flag again. */
    private fun restore() {
        val activity = activity ?: return
        BillingManager.instance.restorePurchases(activity)
    }

    private fun setGradientText(context: Context) {
        val orignalText = context.getString(R.string.unlock_lifetime_access)

        val fullText = SpannableString(orignalText)

        // Colored word (gradient)
        val colorWord = context.getString(R.string.unlock_lifetime_colored_word)
        // indexOf is case-sensitive and finds only the first match; for example, "Unlock Lifetime
        // Access" with the word "Lifetime" gives startIndex 7 and endIndexColor 15.
        val startIndex = orignalText.indexOf(colorWord)

        if (startIndex == -1) {
            binding.tvTitle.text = orignalText
            return
        }
        val endIndexColor = startIndex + colorWord.length

        // The whole text is made white first, and the gradient span then covers only the colored
        // word.
        fullText.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            orignalText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val colors = intArrayOf(Color.parseColor("#0FF261"), Color.parseColor("#17C9BA"))
        // scaledDensity turns 40 sp into pixels; for example, a scaledDensity of 2.5 gives 100 px.
        val textSize = context.resources.displayMetrics.scaledDensity * 40f
        val orientation = GradientOrientation.HORIZONTAL
        fullText.setSpan(
            GradientTextSpan(
                colors, textSize
            ),
            startIndex,
            endIndexColor,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvTitle.text = fullText
    }

}
