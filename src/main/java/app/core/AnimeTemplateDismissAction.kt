/*
 * Dismisses the given AnimeTemplateDialog with state loss allowed, choosing a follow-up by kind.
 */
package app.core

import com.example.baseproject.presentation.dialog.AnimeTemplateDialog

class AnimeTemplateDismissAction(
    private val dialog: AnimeTemplateDialog,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                dialog.dismissAllowingStateLoss()
                return Unit
            }
            1 -> {
                dialog.dismissAllowingStateLoss()
                return Unit
            }
            else -> {
                dialog.dismissAllowingStateLoss()
                // Kinds other than 0 and 1 also hand the dialog's template to its listener,
                // returning Unit, or null when no listener is set.
                val listener = dialog.listener
                if (listener != null) {
                    val template = dialog.template
                    listener.invoke(template)
                    return Unit
                }
                return null
            }
        }
    }
}
