/*
 * Handles callbacks from CustomTemplateFragment's lists, with actionType deciding how the untyped
 * data is read. Type 0 reads a FontItem, 1 a Template, 2 a list of category names, 3 a nullable
 * list of templates, and any other value a category string. Each branch casts data unchecked, so a
 * mismatch throws ClassCastException. The branches update selection state on the fragment and its
 * adapters, then notify the adapters so the lists redraw.
 */
package app.core

import android.graphics.Typeface
import com.example.baseproject.model.FontItem
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.screen.main.customtemplate.CustomTemplateFragment

class CustomTemplateCallback(
    val fragment: CustomTemplateFragment,
    val actionType: Int
) : Function1<Any?, Unit> {

    override fun invoke(data: Any?) {
        when (actionType) {
            0 -> {
                val fontItem = data as FontItem
                // The event name uses the lowercased font name, so "Serif" logs
                // custom_template_font_serif_click.
                fragment.logEventWithVersion("custom_template_font_${fontItem.name.lowercase()}_click")
                // All flags are cleared first so only the clicked font stays selected.
                fragment.fontItems.forEach { it.isSelected = false }
                fontItem.isSelected = true
                // A failed asset load is only printed; the font is still marked selected even
                // though the text keeps its old typeface.
                try {
                    val typeface = Typeface.createFromAsset(
                        fragment.requireContext().assets,
                        "font/${fontItem.fontPath}"
                    )
                    val binding = fragment.binding
                    binding.tvMainText.typeface = typeface
                    binding.tvSubText.typeface = typeface
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            1 -> {
                val template = data as Template
                fragment.selectTemplate(template, isOnClick = true)
            }

            2 -> {
                // The "All" entry is dropped before the list reaches the adapter.
                val newItems = (data as List<String>).filter { it != "All" }
                val adapter = fragment.categoryAdapter
                adapter.listPurpose = newItems
                adapter.notifyDataSetChanged()
                fragment.selectedCategory?.let { cat ->
                    val index = adapter.listPurpose.indexOf(cat)
                    // If the current category is absent from the new list, the adapter's selection
                    // is left untouched.
                    if (index != -1) {
                        // The old position is kept so both the previous and the new row can be
                        // redrawn; -1 means nothing was selected.
                        val previousSelectedPosition = adapter.selectedPosition
                        adapter.selectedPosition = index
                        // Notify item changes
                        if (previousSelectedPosition != -1) adapter.notifyItemChanged(previousSelectedPosition)
                        adapter.notifyItemChanged(adapter.selectedPosition)
                    }
                }
            }

            3 -> {
                val newTemplates = data as List<Template>?
                val selectedCategory = fragment.selectedCategory

                // With no category chosen, the full list is shown, and null data shows an empty
                // list. Otherwise filterTemplates re-applies the category, and newTemplates is not
                // used here.
                if (selectedCategory.isNullOrEmpty()) {
                    fragment.templateAdapter.templates = newTemplates ?: emptyList()
                    fragment.templateAdapter.notifyDataSetChanged()
                } else {
                    fragment.filterTemplates(selectedCategory)
                }

                // The selection is re-highlighted after the list is replaced; a template without
                // an id is skipped.
                fragment.selectedTemplate?.let { template ->
                    template.id?.let { id ->
                        fragment.templateAdapter.selectTemplate(id)
                    }
                }
            }

            else -> {
                val category = data as String
                // Spaces become underscores, so "Birthday Party" logs
                // custom_template_purpose_birthday_party_click.
                fragment.logEventWithVersion("custom_template_purpose_${category.lowercase().replace(" ", "_")}_click")
                fragment.selectedCategory = category
                // The template is cleared before updateNextButton runs, so that call sees no
                // template selected.
                fragment.selectedTemplate = null
                fragment.updateNextButton()
                fragment.filterTemplates(category)
            }
        }
    }
}
