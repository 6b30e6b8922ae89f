package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemStyleCardBinding
import com.sdk.android_xcore.common.setSingleClick

class StyleCardViewHolder(
    val adapter: TemplateAdapter,
    val binding: ItemStyleCardBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // A tap highlights the card's template and hands it to the adapter's click.
        binding.root.setSingleClick {
            val position = bindingAdapterPosition
            val item = adapter.templates.getOrNull(position) ?: return@setSingleClick
            adapter.selectTemplate(item.id)
            adapter.onClick.invoke(item)
        }
    }
}
