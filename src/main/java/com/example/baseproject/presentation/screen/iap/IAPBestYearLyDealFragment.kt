/*
 * Shows a yearly subscription sale screen: it fetches the product's price from billing, shows it
 * beside a struck-through higher price, and starts a purchase or restore on tap. onViewBound
 * builds focusEvent from the view model's source and requests product details. The billing
 * callback runs applyPriceUpdate in lifecycleScope, which fills the main price and then the old
 * price through formatCurrency and applyStrikethrough. The click handlers from initView read
 * focusEvent only when tapped, so they use the value onViewBound stored. Home ads are hidden while
 * the screen is resumed and offered again on pause.
 */
package com.example.baseproject.presentation.screen.iap

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.android.billingclient.api.ProductDetails
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIAPBestYearlyDealBinding
import com.example.baseproject.helper.view.GradientTextViewLine.GradientOrientation
import com.example.baseproject.presentation.MainActivity
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PreferenceHelper
import core.BillingManager
import app.core.GradientTextSpan
import app.core.ProductPriceSetter
import app.core.PurchaseCallback3
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.launch
import com.example.baseproject.base.viewModel

class IAPBestYearLyDealFragment : BaseIapFragment<FragmentIAPBestYearlyDealBinding>(
    FragmentIAPBestYearlyDealBinding::inflate
) {

    var sourceName: String? = null
    var counter = 0
    /**
     * Prefix for per-source analytics events, such as "hm_auto_year_focus" for a blank source; it
     * stays empty until onViewBound sets it.
     */
    var focusEvent = ""

    override fun FragmentIAPBestYearlyDealBinding.initView() {

        // The deal ends the return-offer chain from the splash, with nothing under it: close goes home.
        ivClose.setSingleClick { navigateTo(id = R.id.homeFragment, clearPrevious = true) }
        // Logs the tap three ways: screen-specific only for non-premium users, generic, and
        // source-prefixed. Then it launches the purchase flow for the yearly sale product.
        tvGetPremium.setSingleClick {
            logPremiumEventWithBillingCheck("get_premium_btn", "iap_year_focus_screen")
            logEventWithVersion("get_premium_btn")
            logEventWithVersion("${focusEvent}_get_premium_btn")
            BillingManager.instance.purchase(requireActivity(), "com.hand.control.yearly.sale", sourceName, PurchaseCallback3(this@IAPBestYearLyDealFragment, 4))
        }
        // Opens the full IAP screen with slide animations that reverse on back, passing the source
        // name or an empty string.
        tvSeeOther.setSingleClick {
            val navOptions = NavOptions.Builder()
                .setEnterAnim(R.anim.slide_in_right)
                .setExitAnim(R.anim.slide_out_left)
                .setPopEnterAnim(R.anim.slide_in_left)
                .setPopExitAnim(R.anim.slide_out_right)
                .build()
            val action = IAPBestYearLyDealFragmentDirections.actionIapBestYearLyDealFragmentToIapFragment(sourceName ?: "")
            findNavController().navigate(action, navOptions)
        }
        // Logs restore both generically and with the source prefix, then asks billing to restore
        // purchases.
        tvRestore.setSingleClick {
            logEventWithVersion("restore")
            logEventWithVersion("${focusEvent}_restore")
            BillingManager.instance.restorePurchases(requireActivity())
        }
    }

    override fun initData() {

    }

    /**
     * Home ads come back when this screen leaves the foreground; onResume hides them again.
     */
    override fun onPause() {
        super.onPause()
        (activity as? MainActivity)?.showHomeAdsIfReady()
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideHomeAds()
        // Each resume logs the generic IAP view, the yearly-focus view and a view keyed by the
        // source.
        logEventWithVersion("iap_screen")
        logEventWithVersion("iap_year_focus_screen")
        logEventWithVersion("iap_year_focus_screen_${viewModel.sourceName}")
    }

    override fun FragmentIAPBestYearlyDealBinding.onViewBound() {
        val source = viewModel.sourceName
        // A blank source falls back to "hm_auto", so focusEvent never has an empty prefix; this
        // local shadows the sourceName property.
        val sourceName = if (source.isBlank()) "hm_auto" else source
        focusEvent = "${sourceName}_year_focus"
        logEventWithVersion(focusEvent)
        tvOldPrice.paintFlags = tvOldPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        context?.let { ctx ->
            val text = ctx.getString(R.string.unlock_a_full_year_of_magic)
            val spannable = SpannableString(text)
            val coloredWord = ctx.getString(R.string.unlock_a_full_year_colored_word)
            // The whole title is white, and only the first match of the colored word gets the
            // gradient span; if the translated title lacks that word, the text is shown without
            // styling.
            val start = text.indexOf(coloredWord)
            if (start == -1) {
                binding.tvTitle.text = text
            } else {
                val end = start + coloredWord.length
                spannable.setSpan(ForegroundColorSpan(Color.WHITE), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val gradientColors = intArrayOf(Color.parseColor("#0FF261"), Color.parseColor("#17C9BA"))
                // 40 units scaled by scaledDensity, so the gradient width follows the user's font
                // size setting.
                val widthInPx = ctx.resources.displayMetrics.scaledDensity * 40f
                val orientation = GradientOrientation.HORIZONTAL
                spannable.setSpan(GradientTextSpan(gradientColors, widthInPx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvTitle.text = spannable
            }
        }
        binding.tvSeeOther.paintFlags = binding.tvSeeOther.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        val billingManager = BillingManager.instance
        val productType = "subs"
        if (productType == "subs") {
            // lifecycleScope.launch moves the view update into a coroutine on the main thread that
            // is tied to this fragment's lifecycle.
            billingManager.fetchSubscriptionDetails("com.hand.control.yearly.sale", true, true) { productDetails, pricingPhases ->
                lifecycleScope.launch { applyPriceUpdate(productDetails, pricingPhases) }
            }
        } else if (productType == "inapp") {
            billingManager.fetchInAppDetails("com.hand.control.yearly.sale", ProductPriceSetter(this@IAPBestYearLyDealFragment))
        }
        BillingManager.instance.queryPurchases("subs") { offers ->
            android.util.Log.d("IAPBestYearlyDeal", "Offers size: ${offers.size}")
        }
        BillingManager.instance.queryPurchases("inapp") { offers ->
            android.util.Log.d("IAPBestYearlyDeal", "Offers size: ${offers.size}")
        }
        binding.scrollView.scrollTo(0, 0)
        // Repeats the reset after 300 ms to undo any scroll caused by layout that settles after
        // the first pass.
        binding.scrollView.postDelayed({
            binding.scrollView.scrollTo(0, 0)
        }, 300)
    }

    fun applyPriceUpdate(productDetails: ProductDetails, pricingPhases: List<ProductDetails.PricingPhase>) {
        // The billing callback can arrive after the fragment is detached; returning here keeps
        // binding from being touched then.
        if (!isAdded) return

        val introPrice: String?
        val regularPrice: String?
        if (pricingPhases.size > 1) {
            introPrice = pricingPhases[0].formattedPrice
            regularPrice = pricingPhases.firstOrNull { it.billingCycleCount == 0 }?.formattedPrice
        } else {
            regularPrice = pricingPhases[0].formattedPrice
            introPrice = null
        }
        android.util.Log.d("IAPBestYearlyDeal", "$regularPrice $introPrice")
        binding.tvMainPrice.text = introPrice ?: regularPrice
        // The struck-through price comes from the first phase of the first offer, not from
        // pricingPhases. With no offer, the struck-through price is not set.
        val phase = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull() ?: return
        val currencyCode = phase?.priceCurrencyCode ?: ""
        val priceAmount = phase?.priceAmountMicros ?: 0L

        // Crossed-out reference price: the first phase price shown as if it were a 70% discount
        val oldPriceValue = priceAmount / 1_000_000.0 / 0.3
        val oldPriceFormatted = formatCurrency(oldPriceValue, currencyCode)
        applyStrikethrough(oldPriceFormatted, binding.tvOldPrice)
    }

    private fun formatCurrency(price: Double, currencyCode: String): String {
        val locale = Locale.getDefault()
        val currency = Currency.getInstance(currencyCode)
        // defaultFractionDigits is -1 for currencies with no decimal convention, and the clamp
        // turns that into 0. JPY has 0 digits, so factor is 1 and prices round to whole yen.
        val fractionDigits = currency.defaultFractionDigits.coerceIn(0, 6)
        val factor = 10.0.pow(fractionDigits)
        // Math.rint rounds exact halves to the even neighbor before the formatter applies its own
        // rounding.
        val rounded = Math.rint(price * factor) / factor
        // The fraction digits are pinned to the currency, while the symbol and separators follow
        // the device locale.
        val format = NumberFormat.getCurrencyInstance(locale)
        format.currency = currency
        format.minimumFractionDigits = fractionDigits
        format.maximumFractionDigits = fractionDigits
        format.isGroupingUsed = true
        return format.format(rounded)
    }

    /** Logs the screen's event for the premium button, while the user has not bought premium. */
    private fun logPremiumEventWithBillingCheck(event: String, screen: String) {
        if (!PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)) {
            logEventWithVersion("${screen}_$event")
        }
    }

    private fun applyStrikethrough(text: String, textView: TextView) {

        // Both spans cover the full string, and tvOldPrice also carries the strike-through paint
        // flag from onViewBound.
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
        textView.text = spannable
    }
}
