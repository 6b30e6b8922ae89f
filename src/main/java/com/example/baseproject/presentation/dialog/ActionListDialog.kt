/*
 * A dialog that shows a two-column grid of template actions passed in through its arguments, with
 * an OK button. onCreate reads the arguments, onCreateView inflates the layout and sets up the
 * window, onStart sizes it, and onViewCreated binds the list and wires OK. When asked to, it keeps
 * OK disabled until the activity-scoped view model reports the flag as true.
 */
package com.example.baseproject.presentation.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.example.baseproject.databinding.DialogActionBinding
import com.example.baseproject.model.TemplateAction
import com.sdk.android_xcore.common.setSingleClick
import app.core.ActionAdapter
import app.core.ActionLambda
import app.core.TemplateViewModel

class ActionListDialog : DialogFragment() {

    /**
     * Holds the layout only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView, so use it as null-safe elsewhere.
     */
    var binding: DialogActionBinding? = null
    var actionList: List<TemplateAction> = emptyList()
    var requireGlReady: Boolean = false

    var requestKey: String = "ActionListDialog_Record"

    /**
     * Scoped to the host activity, so this dialog observes the same instance as the screens around
     * it.
     */
    val viewModel: TemplateViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            actionList =
                args.getSerializable("arg_action_list") as? List<TemplateAction> ?: emptyList()
            requireGlReady = args.getBoolean("arg_require_gl_ready", false)
            requestKey = args.getString("arg_request_key", "ActionListDialog_Record")
                ?: "ActionListDialog_Record"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = DialogActionBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            // A window feature can only be requested before the window gets its content, so this
            // stays ahead of the view being attached.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.setCanceledOnTouchOutside(true)
        setCancelable(false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The width is 90% of the screen, so 1080 px gives 972 px, and -2 is WRAP_CONTENT for the
        // height.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {

            val adapter = ActionAdapter(actionList)
            rcvActions.apply {
                layoutManager = GridLayoutManager(context, 2)
                rcvActions.itemAnimator = null
                this.adapter = adapter
                requestLayout()
            }

            // OK starts dimmed and disabled, and only a true emission enables it. A later false
            // does not disable it again, and the observer stops with the view's lifecycle.
            if (requireGlReady) {
                btnOk.isEnabled = false
                btnOk.alpha = 0.5f
                viewModel.premiumFlag.observe(viewLifecycleOwner) { isReady ->
                    if (isReady) {
                        btnOk.isEnabled = true
                        btnOk.alpha = 1f
                    }
                }
            }

            // OK logs its event, tells the caller under requestKey when the dialog waited for the
            // renderer, and closes.
            btnOk.setSingleClick(onClick = ActionLambda(this@ActionListDialog, this, 0))
        }
    }
}
