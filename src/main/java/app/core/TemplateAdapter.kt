/*
 * Shows a list of templates as style cards in a RecyclerView and tracks one selected position.
 * selectTemplate moves the selection by template id and asks for both the old and new rows to
 * rebind; onBindViewHolder then draws each row green when its position equals selectedPosition and
 * grey otherwise.
 */
package app.core

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemStyleCardBinding
import com.example.baseproject.model.Template

class TemplateAdapter(listTemplate: List<Template>, val onClick: CustomTemplateCallback) : RecyclerView.Adapter<StyleCardViewHolder>() {
    var templates: List<Template> = listTemplate
    /**
     * NO_POSITION (-1) means nothing is selected.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * Set selection based on template ID
     * @param templateId The ID of the template to select
     */
    fun selectTemplate(templateId: String?) {
        if (templateId == null) return

        // Find position of template with matching ID
        val position = templates.indexOfFirst { it.id == templateId }
        // indexOfFirst returns -1 when no id matches, the same value as NO_POSITION, so an unknown
        // id leaves the selection unchanged.
        if (position == RecyclerView.NO_POSITION) return

        val previousPosition = selectedPosition
        selectedPosition = position
        
        // Rebinding the old row clears its highlight; for example, moving from 2 to 5 refreshes
        // rows 2 and 5.
        if (previousPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleCardViewHolder {
        val binding = ItemStyleCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StyleCardViewHolder(this, binding)
    }

    override fun onBindViewHolder(holder: StyleCardViewHolder, position: Int) {
        val template = templates.get(position)
        val binding = holder.binding
        binding.textView.text = template.name

        val isSelected = position == selectedPosition
        val textColor = if (isSelected) "#34D399" else "#D0CEC8"
        val bgResId = if (isSelected) R.drawable.bg_green_stroke_dark_green_fill_16_1 else R.drawable.bg_grey_stroke_black_grey_fill_16_1

        binding.textView.setTextColor(Color.parseColor(textColor))
        binding.root.setBackgroundResource(bgResId)
    }

    override fun getItemCount(): Int {
        return templates.size
    }

}
