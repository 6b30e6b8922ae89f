/*
 * Lets a list differ treat two templates with the same id as the same item and redraw it only when
 * Template equality reports changed contents.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.Template

class TemplateDiffCallback : DiffUtil.ItemCallback<Template>() {
    override fun areItemsTheSame(oldItem: Template, newItem: Template): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Template, newItem: Template): Boolean {
        return oldItem == newItem
    }
}
