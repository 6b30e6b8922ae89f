package app.core

import com.android.billingclient.api.ProductDetails
import com.example.baseproject.presentation.dialog.DialogRemoveAds

/**
 * The in-app branch of the screen's price query. The screen shows subscription pricing phases and
 * a one-time offer has none, so nothing is shown, as with the other screens' in-app price callbacks.
 */
class SubscriptionCheckCallback(private val owner: DialogRemoveAds) : (ProductDetails, ProductDetails.OneTimePurchaseOfferDetails) -> Unit {
    override fun invoke(productDetails: ProductDetails, pricingOffer: ProductDetails.OneTimePurchaseOfferDetails) {}
}
