/*
 * A zero-argument function whose switchIndex, fixed at construction, decides whether it builds one
 * of the fragment's list adapters or runs a gallery action on the fragment and returns Unit.
 * Callers must cast the Any? result to whatever their index produces. Each adapter gets a callback
 * to the same fragment with its own index.
 */
package app.core

import com.example.baseproject.presentation.screen.main.customtemplate.CustomTemplateFragment

class CustomTemplateFunction(
    private val fragment: CustomTemplateFragment,
    private val switchIndex: Int
) : () -> Any? {

    override fun invoke(): Any? = when (switchIndex) {
        0 -> {
            // The "All" entry is no purpose of its own and is never passed on.
            val selectedPurposes = fragment.getTemplateViewModel().getCategories()
                .orEmpty()
                .filter { it != "All" }
            PurposeAdapter(
                selectedPurposes,
                CustomTemplateCallback(fragment, 4)
            )
        }

        1 -> {
            fragment.logEventWithVersion("custom_template_upload_photo_click")
            fragment.openImageGallery()
            Unit
        }

        2 -> TemplateAdapter(
            emptyList(),
            CustomTemplateCallback(fragment, 1)
        )

        3 -> FontListAdapter(
            fragment.fontItems,
            CustomTemplateCallback(fragment, 0)
        )

        4 -> ActionLabelAdapter(emptyList(), fragment.actionLabels)

        else -> {
            fragment.openImageGallery()
            Unit
        }
    }
}
