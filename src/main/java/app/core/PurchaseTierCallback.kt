/*
 * Ranks purchases into tiers (lifetime 4, yearly 3, submonth 2, weekly 1, anything else 0) and
 * keeps the best on the fragment by raising fragment.index and recording that purchase's first
 * product id in fragment.source.
 */
package app.core

import com.android.billingclient.api.Purchase
import com.example.baseproject.presentation.screen.iap.IAPFirstOpenFragment

/**
 * Records the highest purchased tier on the fragment: mode 0 checks the lifetime product,
 * any other mode checks the subscription products.
 */
class PurchaseTierCallback(val fragment: IAPFirstOpenFragment, val mode:Int) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {
        when(mode){
            0 ->{
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        val tier = if (purchase.products.contains("com.hand.control.lifetime")) 4 else 0
                        // Only a strictly higher tier replaces the stored one, so index never
                        // drops and on ties the earlier purchase wins; e.g. with index 2, a weekly
                        // purchase (1) changes nothing.
                        if (fragment.index < tier) {
                            fragment.index = tier
                            // source takes products[0], which may differ from the matched product
                            // when a purchase lists several.
                            fragment.source = purchase.products[0]
                        }
                    }
                }
            }
            else ->{
                if (purchases.isNotEmpty()) {
                    for (purchase in purchases) {
                        // Checks run from highest to lowest, so a purchase listing both yearly and
                        // weekly counts as 3.
                        val tier = if (purchase.products.contains("com.hand.control.yearly")) 3
                        else if (purchase.products.contains("com.hand.control.submonth")) 2
                        else if (purchase.products.contains("com.hand.control.weekly")) 1
                        else 0
                        if (fragment.index < tier) {
                            fragment.index = tier
                            fragment.source = purchase.products[0]
                        }
                    }
                }
            }
        }
    }
}
