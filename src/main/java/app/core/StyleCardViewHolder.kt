package app.core

import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemStyleCardBinding
import com.sdk.android_xcore.common.setSingleClick

class StyleCardViewHolder(
    val adapter: TemplateAdapter,
    val binding: ItemStyleCardBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setSingleClick {
            val position = bindingAdapterPosition
            val item = adapter.currentList.getOrNull(position) ?: return@setSingleClick
            if (item is StyleCardItem) {
                adapter.onFilterSelected?.invoke(item.copy())
            }
        }
    }
}
