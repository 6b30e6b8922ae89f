/*
 * Exposes the generated binding's inflate as a function value, the form BaseFragment takes to
 * inflate FragmentFullViewItem's layout.
 */
package com.example.baseproject.presentation.screen.record

import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.FragmentFullviewItemBinding

internal object FragmentFullViewItemInflater{
    internal val BINDING_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFullviewItemBinding =
        FragmentFullviewItemBinding::inflate
}
