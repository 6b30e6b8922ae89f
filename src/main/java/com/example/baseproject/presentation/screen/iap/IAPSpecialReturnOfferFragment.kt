/*
 * Shows a "welcome back" subscription offer screen: a title with one gradient-coloured word, a
 * discounted price and a struck-through higher reference price. Once the view is bound,
 * onViewBound calls bindDetailsSubs, which starts the billing queries. Their callback objects
 * receive this fragment and later call back into applyPriceDetails. The close, purchase and
 * restore clicks are handed to IapWelcomeBackAction. While the screen is resumed, the activity's
 * home ads are hidden.
 */
package com.example.baseproject.presentation.screen.iap

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import core.BillingManager
import app.core.GradientTextSpan
import app.core.IapTierCallback
import app.core.IapWelcomeBackAction
import app.core.ReturnOfferPriceCallback
import core.SubsPriceSetupCallback
import app.core.IapScrollRunnable
import com.example.baseproject.databinding.FragmentIAPSpecialReturnOfferBinding
import com.example.baseproject.helper.view.GradientTextViewLine
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.pow
import com.example.baseproject.base.viewModel

class IAPSpecialReturnOfferFragment :
    BaseIapFragment<FragmentIAPSpecialReturnOfferBinding>(FragmentIAPSpecialReturnOfferBinding::inflate) {

    @JvmField
    var productId: String? = null
    var purchasedTier = 0
    /**
     * Filled by bindDetailsSubs before it is logged, so it holds the empty string until the view
     * has been bound.
     */
    @JvmField
    var eventName: String = ""

    override fun FragmentIAPSpecialReturnOfferBinding.initView2() {
        binding.apply {
            ivClose.setSingleClick {
                // All three buttons go to the same action class; only the integer code (0, 1 or 2)
                // tells close, purchase and restore apart.
                IapWelcomeBackAction(this@IAPSpecialReturnOfferFragment, 0).invoke()
            }
            tvGetPremium.setSingleClick {
                IapWelcomeBackAction(this@IAPSpecialReturnOfferFragment, 1).invoke()
            }
            tvRestore.setSingleClick {
                IapWelcomeBackAction(this@IAPSpecialReturnOfferFragment, 2).invoke()
            }
        }
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideHomeAds()
        // Both events are logged on every resume, not just the first showing, so returning from
        // another screen counts again.
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_welcome_back_screen")
    }

    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.let { MainActivity.showHomeAdsIfReady(it) }
    }

    private fun FragmentIAPSpecialReturnOfferBinding.bindDetailsSubs() {
        // A blank source gives "hm_auto_welcome"; a source such as "settings" gives
        // "settings_welcome".
        eventName = if (viewModel.sourceName.isBlank()) "hm_auto_welcome" else "${viewModel.sourceName}_welcome"
        logEventWithVersion(eventName)
        tvOldPrice.paintFlags = tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        Glide.with(this@IAPSpecialReturnOfferFragment).load(com.example.baseproject.R.drawable.ic_girl_black).into(ivGift)
        context?.let { ctx ->
            val welcomeFull = ctx.getString(com.example.baseproject.R.string.welcome_back_to_the_magic)
            val spannableTitle = SpannableString(welcomeFull)
            val coloredWord = ctx.getString(com.example.baseproject.R.string.welcome_back_colored_word)
            val startIndex = welcomeFull.indexOf(coloredWord)
            // If the translated title does not contain the coloured word, the plain string is
            // shown with no spans at all.
            if (startIndex == -1) {
                binding.tvTitle.text = welcomeFull
            } else {
                val endIndex = startIndex + coloredWord.length
                // The whole title is painted white first; the gradient span then covers only the
                // coloured word's range.
                spannableTitle.setSpan(
                    ForegroundColorSpan(Color.WHITE), 0, welcomeFull.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                val gradientColors = intArrayOf(Color.parseColor("#0FF261"), Color.parseColor("#17C9BA"))
                // Converts 40sp to pixels using the font scale, so the gradient matches the text
                // size the user actually sees.
                val textSize = 40f * ctx.resources.displayMetrics.scaledDensity
                val orientation = GradientTextViewLine.GradientOrientation.HORIZONTAL
                spannableTitle.setSpan(
                    GradientTextSpan(gradientColors, textSize),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvTitle.text = spannableTitle
            }
        }
        if ("subs" == "subs") {
            BillingManager.instance.fetchSubscriptionDetails("com.hand.control.weekly", true, true, SubsPriceSetupCallback(this@IAPSpecialReturnOfferFragment))
        } else if ("subs" == "inapp") {
            BillingManager.instance.fetchInAppDetails("com.hand.control.weekly", ReturnOfferPriceCallback(this@IAPSpecialReturnOfferFragment))
        }
        // The two purchase queries use separate callbacks tagged 0 and 1, so subscription and
        // one-time results can be told apart.
        BillingManager.instance.queryPurchases("subs", IapTierCallback(this@IAPSpecialReturnOfferFragment, 0))
        BillingManager.instance.queryPurchases("inapp", IapTierCallback(this@IAPSpecialReturnOfferFragment, 1))
        binding.scrollView.scrollTo(0, 0)
        // Scrolls to the top at once, then posts a runnable 300 ms later so it runs after layout
        // has settled.
        binding.scrollView.postDelayed(IapScrollRunnable(this@IAPSpecialReturnOfferFragment, 21), 300L)
    }

    fun applyPriceDetails(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // Billing results can arrive after the fragment has been detached; returning early keeps
        // them from touching the binding.
        if (!isAdded) return
        val discountedPrice: String?
        val originalPrice: String?
        if (pricingPhases.size > 1) {
            discountedPrice = pricingPhases[0].formattedPrice
            originalPrice = pricingPhases.find { it.billingCycleCount == 0 }?.formattedPrice
        } else {
            originalPrice = pricingPhases[0].formattedPrice
            discountedPrice = null
        }
        Log.d("IAPSpecialReturn", "$originalPrice $discountedPrice")
        binding.tvMainPrice.text = discountedPrice ?: originalPrice

        // The reference price is read from the product's first offer rather than from the
        // pricingPhases argument.
        val phase = productDetails.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull()
        val currencyCode = phase?.priceCurrencyCode.orEmpty()
        // Micros to units: 2_990_000 becomes 2.99, and dividing by 0.3 gives about 9.9667.
        val yearlyAmount = (phase?.priceAmountMicros ?: 0L) / 1_000_000.0
        // The struck-through old price is the first phase's price divided by 0.3
        val weeklyAmount = yearlyAmount / 0.3
        val weeklyPrice = formatCurrency(weeklyAmount, currencyCode)
        applyStrikethrough(weeklyPrice, binding.tvOldPrice)
    }

    private fun applyStrikethrough(text: String, view: TextView) {
        val spannable = SpannableString(text)
        spannable.setSpan(
            StrikethroughSpan(),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#9F9F9F")),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = spannable
    }

    private fun formatCurrency(amount: Double, currencyCode: String): String {
        val locale = Locale.getDefault()
        val currency = Currency.getInstance(currencyCode)
        val digitsWanted = currency.defaultFractionDigits
        // defaultFractionDigits is -1 for pseudo-currencies, so it is clamped into 0..6 before
        // being used as an exponent.
        val safeDigits = digitsWanted.coerceIn(0, 6)
        val factor = 10.0.pow(safeDigits)
        // Rounds to the currency's own precision: for two-digit USD, 9.9667 × 100 gives 997, and
        // 997 / 100 gives 9.97.
        val rounded = kotlin.math.round(amount * factor) / factor
        // Uses the device locale for symbol placement and separators, while the currency decides
        // the symbol and the number of digits.
        val nf = NumberFormat.getCurrencyInstance(locale)
        nf.currency = currency
        nf.minimumFractionDigits = safeDigits
        nf.maximumFractionDigits = safeDigits
        nf.isGroupingUsed = true
        return nf.format(rounded)
    }

    override fun FragmentIAPSpecialReturnOfferBinding.onViewBound() {
        // The price and title setup, and the billing queries, run again each time a new view is
        // bound.
        binding.bindDetailsSubs()
    }

}
