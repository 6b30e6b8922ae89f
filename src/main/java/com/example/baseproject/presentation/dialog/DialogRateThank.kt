/*
 * Shows a thank-you dialog from the dialog_rate_thank layout with the DialogModal theme, a
 * transparent window background and the fade animation, and lets the user close it by pressing
 * back or by tapping outside.
 */
package com.example.baseproject.presentation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogRateThankBinding

class DialogRateThank : DialogFragment() {

    override fun getTheme(): Int = R.style.DialogModal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the fragment itself cancelable, so the back button dismisses it.
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setWindowAnimations(R.style.FadeTransition)
        // Extends dismissal to touches outside the content, on top of the back-button cancel set
        // in onCreate.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding stays local, so the fragment keeps no view references and attaches no click
        // handlers here.
        val binding: DialogRateThankBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_rate_thank, container, false)
        return binding.root
    }


}
