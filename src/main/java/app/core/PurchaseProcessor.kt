/*
 * Handles a list of billing purchases in one of three ways, picked by type, and writes the results
 * into IapUpdateMonthFragment. Types 0 and 1 rank the purchases and keep the highest one found in
 * the fragment's selectedRank and selectedProductId. Because they compare against the fragment's
 * existing rank, repeated calls can only raise it. Any other type writes the first purchase's
 * start date and a computed end date into two text views.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.R
import com.example.baseproject.presentation.screen.iap.IapUpdateMonthFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PurchaseProcessor(
    private val fragment: IapUpdateMonthFragment,
    private val type: Int,
) : (List<Purchase>) -> Unit {

    override fun invoke(purchases: List<Purchase>) {
        when (type) {
            0 -> {
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        // ưu tiên: yearly > submonth > weekly
                        val rank = when {
                            purchase.products.contains("com.hand.control.yearly") -> 3
                            purchase.products.contains("com.hand.control.submonth") -> 2
                            purchase.products.contains("com.hand.control.weekly") -> 1
                            else -> 0
                        }

                        // A purchase matching none of the ids ranks 0 and never replaces a
                        // selection, and on equal ranks the first purchase seen is kept. The id
                        // stored is the purchase's first product, which is not necessarily the one
                        // that matched.
                        if (fragment.selectedRank < rank) {
                            fragment.selectedRank = rank
                            fragment.selectedProductId = purchase.products[0]
                        }
                    }
                }
            }

            1 -> {
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        // Lifetime ranks 4, above every subscription rank, so it wins over any
                        // selection made by type 0.
                        val rank = if (purchase.products.contains("com.hand.control.lifetime")) {
                            4
                        } else {
                            0
                        }

                        if (fragment.selectedRank < rank) {
                            fragment.selectedRank = rank
                            fragment.selectedProductId = purchase.products[0]
                        }
                    }
                }
            }

            else -> {
                // Skips the update once the fragment is no longer added, because getString needs
                // an attached context.
                if (fragment.isAdded) {
                    if (purchases.isNotEmpty()) {
                        // Only the first purchase is shown, formatted as day/month/year in the
                        // default locale.
                        val purchase = purchases[0]
                        val purchaseTime = purchase.purchaseTime

                        val dateFormat = SimpleDateFormat(
                            "dd/MM/yyyy",
                            Locale.getDefault()
                        )

                        val startDate = dateFormat.format(Date(purchaseTime))

                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = purchaseTime

                        val hasYearly =
                            purchase.products.contains("com.hand.control.yearly")
                        val hasSub =
                            purchase.products.contains("com.hand.control.submonth")
                        val hasWeekly =
                            purchase.products.contains("com.hand.control.weekly")

                        // The end date adds one year, month or week, in that priority; with none
                        // of the ids it equals the start date. Calendar clamps day overflow, so a
                        // monthly purchase on 31/01 ends on the last day of February.
                        when {
                            hasYearly -> calendar.add(Calendar.YEAR, 1)
                            hasSub -> calendar.add(Calendar.MONTH, 1)
                            hasWeekly -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
                        }

                        val endDate = dateFormat.format(calendar.time)

                        val start = fragment.getString(R.string.start)
                        val end = fragment.getString(R.string.end)

                        // When binding is null, both view updates are skipped.
                        fragment.binding?.tvOfferStart?.apply {
                            text = "$start $startDate"
                            isSelected = true
                        }

                        fragment.binding?.tvOfferEnds?.apply {
                            text = "$end $endDate"
                            isSelected = true
                        }
                    }
                }
            }
        }
    }
}
