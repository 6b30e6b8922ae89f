/*
 * Acts as a one-argument function that receives billing results. When it finds a known lifetime
 * product or a known subscription within its limit, it stores IS_REMOVE_ADS as true, calls
 * ADSManager.setPurchase and passes true to the callback. mode decides how the argument is read.
 * Products that do not qualify cause no call at all, so the callback may never run, and false is
 * never passed.
 */
package app.core

import android.util.Log
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper

class PurchaseCallback(val callback: BooleanCallback, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            // Mode 0 receives the purchased in-app product ids
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val purchasedInAppPIDs = p1 as ArrayList<String>
                Log.d("giá offer", "init billing lifr time")
                // Only the lifetime id counts here; a list without it does nothing beyond the log
                // line.
                if (purchasedInAppPIDs.contains("com.hand.control.lifetime")) {
                    PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                    ADSManager.getInstance().setPurchase()
                    callback.invoke(true)
                }
            }

            // Any other mode receives (product id, days) pairs of purchased subscriptions
            else -> {
                @Suppress("UNCHECKED_CAST")
                val skuList = p1 as ArrayList<Pair<String, Long>>
                Log.d("giá offer", "init billing sub size ${skuList.size}")

                // Each qualifying pair repeats the whole grant, so two valid subscriptions call
                // ADSManager and the callback twice.
                skuList.forEach { pair ->
                    Log.d("giá offer", "init billing info $pair - ${pair.first}")

                    // Unknown product ids match no branch and are skipped silently.
                    when (pair.first) {
                        "com.hand.control.weekly" -> {
                            // The bound is inclusive: 7 days grants, 8 only logs. Only the weekly
                            // branch also records has_bought_weekly_before.
                            if (pair.second <= 7) {
                                Log.d("giá offer", "<= 7")
                                PreferenceHelper.getInstance().setValue("has_bought_weekly_before", true)
                                PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                                ADSManager.getInstance().setPurchase()
                                callback.invoke(true)
                            }else{
                                Log.d("giá offer", " > 7")
                            }
                        }

                        "com.hand.control.submonth" -> {
                            // Monthly accepts up to 30 days, so 30 grants and 31 is ignored
                            // without a log line.
                            if (pair.second <= 30) {
                                PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                                ADSManager.getInstance().setPurchase()
                                callback.invoke(true)
                            }
                        }

                        "com.hand.control.yearly" -> {
                            // Yearly accepts up to 365 days, so 365 grants and 366 is ignored.
                            if (pair.second <= 365) {
                                PreferenceHelper.getInstance().setValue("IS_REMOVE_ADS", true)
                                ADSManager.getInstance().setPurchase()
                                callback.invoke(true)
                            }
                        }
                    }
                }
            }
        }
    }
}
