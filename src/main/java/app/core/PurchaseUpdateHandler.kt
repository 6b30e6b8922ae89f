/*
 * Callback over a list of purchases whose behaviour depends on kind. Kinds 0 and 1 record the
 * strongest owned plan on the fragment as retryCount and lastProductId. Any other kind fills the
 * start and end offer labels from the first purchase. Kinds 0 and 1 only ever raise retryCount, so
 * their results add up on the same fragment.
 */
package app.core

import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.example.baseproject.R
import com.example.baseproject.databinding.FragmentIapUpdateYearBinding
import com.example.baseproject.presentation.screen.iap.IapUpdateYearFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PurchaseUpdateHandler(
    val fragment: IapUpdateYearFragment,
    val kind: Int
) : Function1<List<Purchase>, Unit> {

    override fun invoke(purchases: List<Purchase>) {
        when (kind) {
            0 -> {
                // Keep the highest subscription tier among the purchases
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        val productIds = purchase.products
                        // Ranks a purchase by its strongest product, checked in the order shown,
                        // so a purchase listing both the yearly and weekly IDs scores 3. For
                        // example, purchases [weekly, yearly] leave retryCount at 3 and
                        // lastProductId as the first product of the yearly purchase.
                        val retryNumber = when {
                            productIds.contains("com.hand.control.yearly")   -> 3
                            productIds.contains("com.hand.control.submonth") -> 2
                            productIds.contains("com.hand.control.weekly")   -> 1
                            else                                             -> 0
                        }
                        if (fragment.retryCount < retryNumber) {
                            fragment.retryCount   = retryNumber
                            fragment.lastProductId = purchase.products[0]
                        }
                    }
                }
            }

            1 -> {
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        val productIds = purchase.products
                        // Lifetime scores 4, which is above every tier from kind 0, so it replaces
                        // any of them; any other purchase scores 0 and changes nothing.
                        val retryNumber = if (productIds.contains("com.hand.control.lifetime"))  4 else 0
                        if (fragment.retryCount < retryNumber) {
                            fragment.retryCount    = retryNumber
                            fragment.lastProductId = purchase.products[0]
                        }
                    }
                }
            }

            else -> {
                // Fragment.getString needs an attached fragment and throws otherwise, hence the
                // early return.
                if (!fragment.isAdded) return
                if (purchases.isNotEmpty()) {
                    val purchase        = purchases[0]
                    val purchaseTime    = purchase.purchaseTime
                    // Start and end dates are formatted in the device's default locale and time
                    // zone.
                    val dateFormat      = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    val startDate       = dateFormat.format(Date(purchaseTime))
                    val calendar        = Calendar.getInstance().apply { timeInMillis = purchaseTime }
                    val productIds      = purchase.products
                    val year     = productIds.contains("com.hand.control.yearly")
                    val month    = productIds.contains("com.hand.control.submonth")
                    val week   = productIds.contains("com.hand.control.weekly")

                    // If no known product matches, the end date stays equal to the start date.
                    // Calendar.add clamps the day of the month, so a monthly plan bought on the
                    // 31st ends on the last day of a shorter next month.
                    when {

                        year     -> calendar.add(Calendar.YEAR,  1)
                        month    -> calendar.add(Calendar.MONTH, 1)
                        week   -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
                    }
                    val endDate = dateFormat.format(calendar.time)

                    val startText = fragment.getString(R.string.start)
                    val endText   = fragment.getString(R.string.end)
                    val tvStart: TextView?   = (fragment.binding as FragmentIapUpdateYearBinding?)?.tvOfferStart
                    tvStart?.text      = "$startText $startDate"
                    tvStart?.isSelected = true

                    val tvEnd: TextView? = (fragment.binding as FragmentIapUpdateYearBinding?)?.tvOfferEnds
                    tvEnd?.text      = "$endText $endDate"
                    tvEnd?.isSelected = true
                }
            }
        }
    }
}
