/*
 * Lists recorded items plus a create-custom entry, told apart by a sentinel id that selects view
 * type 0 and its own layout. Binding checks the concrete binding class: the create entry runs the
 * create callback on a single click, while a record item opens through the item callback, loads
 * its file thumbnail with Glide, shows a lock unless public and shows a scaled, abbreviated heart
 * count.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemCreateCustomItemBinding
import com.example.baseproject.databinding.ItemRecordedBinding
import com.example.baseproject.model.RecordInfo
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import java.util.Locale

class RecordListAdapter(
    onCreateItemClick: ProfileClickAction,
    onItemClick: CallbackDispatcher,
    onSelectItem: MultiFunction
) : BaseListAdapter<RecordInfo>(RecordDiffCallback()) {

    val createItemClickListener = onCreateItemClick
    val itemClickListener = onItemClick

    override fun getItemViewType(position: Int): Int = if (getItem(position).id == "CREATE_CUSTOM_ITEM") 0 else 1

    /**
     * A null view type falls through to the recorded-item layout.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        return if (viewType == 0) {
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.item_create_custom_item, parent, false)!!
        } else {
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.item_recorded, parent, false)!!
        }
    }

    override fun bind(binding: ViewDataBinding, item: RecordInfo) {
        if (binding is ItemCreateCustomItemBinding) {
            binding.root.setSingleClick {
                createItemClickListener.invoke()
            }
        } else if (binding is ItemRecordedBinding) {
            binding.root.setSingleClick { itemClickListener(item) }
            Glide.with(binding.root.context).load(item.file.path).into(binding.thumb)

            if (item.isPublic) binding.lock.hide() else binding.lock.show()

            // Hearts are heartCount times 105; for example 12 gives 1260, shown as 1.3K, 10000
            // gives 1050000, shown as 1.1M, and 9 gives 945, shown as is.
            val hearts = item.heartCount * 105
            val formattedCount = when {
                // Locale.US keeps a dot as the decimal separator whatever the device locale.
                hearts >= 1_000_000 -> String.format(Locale.US, "%.1fM", hearts / 1_000_000f)
                hearts >= 1_000 -> String.format(Locale.US, "%.1fK", hearts / 1_000f)
                else -> hearts.toString()
            }
            binding.viewCount.text = formattedCount
        }
    }

    override fun bindItem(binding: ViewDataBinding, item: RecordInfo, position: Int) {
    }
}
