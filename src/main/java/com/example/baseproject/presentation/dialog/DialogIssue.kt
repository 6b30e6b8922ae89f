/*
 * A multi-select dialog in which the user ticks one or more issues before continuing. onCreateView
 * creates the binding. onViewCreated then gives the seven issue rows, the "other" row and the next
 * button each a DialogIssueAction carrying this dialog and an index from 0 to 8. selectIssue
 * toggles an index in selected and swaps its icon. updateNextButton enables the next button only
 * while at least one index is selected.
 */
package com.example.baseproject.presentation.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.core.DialogIssueAction
import com.example.baseproject.R
import com.example.baseproject.databinding.DialogIssueBinding
import com.sdk.android_xcore.common.setSingleClick

/** The next button, which the binding holds no field for. */
private val DialogIssueBinding.btnNext: View get() = root.findViewById(R.id.btnNext)

class DialogIssue : DialogFragment() {

    lateinit var binding: DialogIssueBinding
    // The set ignores duplicate indices, and the linked set iterates in the order issues were
    // picked. A newly created instance starts empty.
    val selected = linkedSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog can be dismissed with Back.
        setCancelable(true)
    }

    override fun getTheme(): Int = R.style.DialogModal

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setWindowAnimations(R.style.FadeTransition)
        // Tapping outside the content also dismisses the dialog.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is set only here, so selectIssue and updateNextButton must not run before
        // onCreateView.
        binding = DataBindingUtil.inflate(inflater,R.layout.dialog_issue,container, false )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.llIssue1.setSingleClick( onClick = DialogIssueAction(this,0))
        binding.llIssue2.setSingleClick( onClick = DialogIssueAction(this,1))
        binding.llIssue3.setSingleClick( onClick = DialogIssueAction(this,2))
        binding.llIssue4.setSingleClick( onClick = DialogIssueAction(this,3))
        binding.llIssue5.setSingleClick( onClick = DialogIssueAction(this,4))
        binding.llIssue6.setSingleClick( onClick = DialogIssueAction(this,5))
        binding.llIssue7.setSingleClick( onClick = DialogIssueAction(this,6))
        binding.llOther.setSingleClick(onClick = DialogIssueAction(this,7))
        binding.btnNext.setSingleClick(onClick = DialogIssueAction(this,8))
        // Sets the starting state: with nothing selected, the button starts disabled at half
        // opacity.
        updateNextButton()

    }

    // For example, picking index 2 adds it and shows the selected icon. Picking 2 again removes
    // it, and if that empties the set the next button is disabled again.
    fun  selectIssue(view: ImageView, index: Int) {
        if (selected.contains(index)) {
            selected.remove(index)
            view.setImageResource(R.drawable.rto_unselect)
        } else {
            selected.add(index)
            view.setImageResource(R.drawable.rto_select)
        }
        updateNextButton()
    }

    fun  updateNextButton() {
        val enabled = selected.isNotEmpty()
        binding.btnNext.isEnabled = enabled
        // Half opacity marks the disabled state.
        binding.btnNext.alpha = if (enabled) 1f else 0.5f
    }



}
