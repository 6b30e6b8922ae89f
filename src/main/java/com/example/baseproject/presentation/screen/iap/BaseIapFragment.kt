/*
 * Base fragment that clears the ad manager's canShowResume flag when the fragment starts and sets
 * it back to true when its view is destroyed.
 */
package com.example.baseproject.presentation.screen.iap

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.example.baseproject.base.BaseFragment
import com.sdk.android_xcore.iaa.ADSManager

abstract class BaseIapFragment<BD : ViewBinding>(bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BD) :
    BaseFragment<BD>(bindingInflater) {

    /**
     * Declared final, so subclasses cannot skip clearing the flag.
     */
    final override fun onStart() {
        super.onStart()
        ADSManager.getInstance().canShowResume = false
    }

    override fun onDestroyView() {
        ADSManager.getInstance().canShowResume = true
        super.onDestroyView()
    }
}
