/*
 * Adapts FragmentResultBinding.inflate into a three-argument function object, so code that expects
 * an inflater function value can take it; all three arguments pass straight through.
 */
package com.example.baseproject.presentation.screen.preview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.FragmentResultBinding

/** ViewBinding inflater for [FragmentResultBinding]. */
internal object FragmentResultInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentResultBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FragmentResultBinding {
        return FragmentResultBinding.inflate(p1, p2, p3)
    }
}
