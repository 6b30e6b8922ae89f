package com.example.baseproject.presentation.screen.main.home

import androidx.lifecycle.lifecycleScope
import com.example.baseproject.databinding.FragmentHomeBinding
import kotlinx.coroutines.launch

/**
 * Runs the view pager setup of [HomeFragment] in the scope of its view lifecycle.
 */
class HandleViewPagerTask(
    private val fragment: HomeFragment,
    private val binding: FragmentHomeBinding,
) : Runnable {
    override fun run() {
        // Tied to the view lifecycle, so the setup is cancelled when the fragment's view is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.handleViewPagerCoroutine(binding)
        }
    }
}
