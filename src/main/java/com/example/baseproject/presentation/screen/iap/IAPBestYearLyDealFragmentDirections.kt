/*
 * Wraps one navigation action as NavDirections. The companion factory returns a private data class
 * with a fixed action id, and its arguments Bundle is built anew on each read, holding sourceName
 * under that same key.
 */
package com.example.baseproject.presentation.screen.iap

import android.os.Bundle
import androidx.navigation.NavDirections
import com.example.baseproject.R

/** The yearly-deal paywall's navigation action to the main paywall, with its sourceName argument. */
class IAPBestYearLyDealFragmentDirections private constructor() {

    private data class ActionIapBestYearLyDealFragmentToIapFragment(val sourceName: String) : NavDirections {
        override val actionId: Int = R.id.action_iapBestYearLyDealFragment_to_iapFragment

        override val arguments: Bundle
            get() = Bundle().apply { putString("sourceName", sourceName) }
    }

    companion object {
        fun actionIapBestYearLyDealFragmentToIapFragment(sourceName: String): NavDirections =
            ActionIapBestYearLyDealFragmentToIapFragment(sourceName)
    }
}
