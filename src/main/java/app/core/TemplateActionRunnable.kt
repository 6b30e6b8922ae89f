/*
 * Runs one action chosen at construction by mode. Mode 0 opens an action list dialog with the
 * given actions, and every other mode passes the same list to one callback on the fragment's
 * surface renderer. As a Runnable, it can be posted to a thread or handler and run later against
 * the fragment it captured.
 */
package app.core

import android.os.Bundle

import com.example.baseproject.presentation.dialog.ActionListDialog
import com.example.baseproject.presentation.template_record.base.BaseTemplateRecordFragment

import java.util.ArrayList

/** Either shows the action list dialog ([mode] 0) or forwards [actions] to the fragment's renderer. */
class TemplateActionRunnable(
    val fragment: BaseTemplateRecordFragment,
    val actions: List<Any?>,
    val mode: Int,
) : Runnable {

    /**
     * This constructor defaults mode to 0, the dialog path.
     */
    constructor(actions: List<Any?>, fragment: BaseTemplateRecordFragment) : this(fragment, actions, 0)

    override fun run() {
        when (mode) {
            0 -> {
                val dialog = ActionListDialog()
                val bundle = Bundle()
                // The actions are copied into an ArrayList because putSerializable needs a
                // Serializable value and the List interface is not one. Later changes to the
                // original list do not reach the dialog.
                bundle.putSerializable("arg_action_list", ArrayList(actions))
                bundle.putBoolean("arg_require_gl_ready", false)
                bundle.putString("arg_request_key", "ActionListDialog_Record")
                dialog.arguments = bundle
                // parentFragmentManager throws IllegalStateException if the fragment is not
                // attached when this runs.
                dialog.show(fragment.parentFragmentManager, "ActionListDialog")
            }
            1 -> {
                // If the renderer is null, the landmarks are dropped with no effect.
                fragment.surfaceRenderer?.onPoseLandmarks(actions)
            }
            2 -> {
                fragment.surfaceRenderer?.onHandedness(actions)
            }
            3 -> {
                fragment.surfaceRenderer?.onFaces(actions)
            }
            4 -> {
                fragment.surfaceRenderer?.onHandLandmarks(actions)
            }
            else -> {
                // Any mode other than 0 to 4 is routed here.
                fragment.surfaceRenderer?.onLandmarks(actions)
            }
        }
    }
}
