/*
 * Inflates FragmentGuideHandActionBinding through a function object, so it can be passed wherever
 * an inflate function is expected.
 */
package com.example.baseproject.presentation.screen.tutorial

import android.view.LayoutInflater
import android.view.ViewGroup
import com.example.baseproject.databinding.FragmentGuideHandActionBinding

/**
 * Arguments pass unchanged to the binding's inflate.
 */
object GuideHandActionBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentGuideHandActionBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attach: Boolean
    ): FragmentGuideHandActionBinding = FragmentGuideHandActionBinding.inflate(inflater, parent, attach)

}
