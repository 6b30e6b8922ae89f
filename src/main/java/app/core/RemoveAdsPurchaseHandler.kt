/*
 * Scans billing purchases and records the best one on the remove-ads dialog, storing its rank in
 * currentIndex and its first product id in currentText.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.dialog.DialogRemoveAds

class RemoveAdsPurchaseHandler(
    val dialog: DialogRemoveAds,
    val kind: Int
) : Function1<List<Purchase>, Unit> {
    /**
     * Keeps the highest-ranked purchase, and currentIndex only ever rises. On a tie the earlier
     * purchase wins, because the test is strict.
     */
    override fun invoke(purchases: List<Purchase>) {
        // Kind 0 recognises only the lifetime product, at rank 4. Any other kind ranks yearly,
        // submonth and weekly as 3, 2 and 1.
        when (kind) {
            0 -> {
                for (p in purchases) {
                    val rank = if (p.products.contains("com.hand.control.lifetime")) 4 else 0
                    if (dialog.currentIndex < rank) {
                        dialog.currentIndex = rank
                        dialog.currentText = p.products[0]
                    }
                }
            }
            else -> {
                for (p in purchases) {
                    val rank = when {
                        p.products.contains("com.hand.control.yearly") -> 3
                        p.products.contains("com.hand.control.submonth") -> 2
                        p.products.contains("com.hand.control.weekly") -> 1
                        else -> 0
                    }
                    // For example, from currentIndex 0, a weekly purchase followed by a yearly one
                    // sets currentIndex to 1 and then 3, leaving the yearly purchase's text.
                    if (dialog.currentIndex < rank) {
                        dialog.currentIndex = rank
                        dialog.currentText = p.products[0]
                    }
                }
            }
        }
    }
}
