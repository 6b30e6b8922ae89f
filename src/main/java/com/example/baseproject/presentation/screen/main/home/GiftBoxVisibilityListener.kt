package com.example.baseproject.presentation.screen.main.home

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.example.baseproject.databinding.FragmentHomeBinding
import kotlinx.coroutines.launch

/**
 * Shows or hides the gift box and starts or stops its countdown; does nothing once the
 * fragment's binding is gone.
 */
class GiftBoxVisibilityListener(
    private val fragment: HomeFragment,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        // May fire after the view is gone; a null binding ends the call with no change.
        val binding: FragmentHomeBinding = fragment.binding ?: return
        if (visible) {
            binding.giftIAP.rootLayout.visibility = View.VISIBLE
            // Cancel any running countdown first, so showing twice never leaves two countdowns
            // updating the view.
            fragment.giftCountdownJob?.cancel()
            fragment.giftCountdownJob = fragment.lifecycleScope.launch {
                fragment.startGiftCountdownDisplayCoroutine()
            }
        } else {
            binding.giftIAP.rootLayout.visibility = View.GONE
            fragment.giftCountdownJob?.cancel()
        }
    }
}
