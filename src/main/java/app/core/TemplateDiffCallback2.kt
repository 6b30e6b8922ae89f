/*
 * Lets DiffUtil treat two Templates as the same entry when their ids match, and as unchanged when
 * they are equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.Template

class TemplateDiffCallback2 : DiffUtil.ItemCallback<Template>() {
    override fun areItemsTheSame(oldItem: Template, newItem: Template) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Template, newItem: Template) = oldItem == newItem
}
