/*
 * Displays a notification list in which day-header rows and notification rows are mixed in one
 * RecyclerView. getItemViewType takes the view type from the item's class, and createBinding
 * inflates the matching layout. bindItem then picks its branch from the binding's class. Because
 * all three use the same header-or-not split, a header binding only ever receives a HeaderItem and
 * a row binding a ContentItem, which is why the casts in bindItem hold.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemNotificationHeaderBinding
import com.example.baseproject.databinding.ItemNotificationRowBinding
import com.example.baseproject.presentation.screen.notification.NotificationClickHandler

/**
 * RecyclerView adapter for the notification screen.
 * Supports two view types: Header (day separator) and Content (notification item).
 */
class NotificationAdapter(
    val onClickItem: NotificationClickHandler
) : BaseListAdapter<ListItem>(ListItemDiffCallback()) {

    /**
     * viewType is nullable, and any value other than VIEW_TYPE_HEADER, null included, inflates the
     * row layout.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        return if (viewType == VIEW_TYPE_HEADER) {
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_notification_header,
                parent,
                false
            )
        } else {
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_notification_row,
                parent,
                false
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only HeaderItem maps to the header type; every other ListItem subtype is treated as a
        // content row.
        return if (getItem(position) is HeaderItem) VIEW_TYPE_HEADER else VIEW_TYPE_CONTENT
    }

    override fun bindItem(binding: ViewDataBinding, item: ListItem, position: Int) {
        when {
            // The branch is chosen by binding class, not item class, so it relies on createBinding
            // having inflated the layout that matches this position's view type.
            binding is ItemNotificationHeaderBinding -> {
                binding.headerText.text = (item as HeaderItem).title

                val headerTextColor = when {
                    // The match ignores case, so "today" or "YESTERDAY" gets white text while any
                    // other title, such as "Monday", gets gray.
                    item.title.equals("Today", ignoreCase = true) ||
                        item.title.equals("Yesterday", ignoreCase = true) ->
                        ContextCompat.getColor(binding.root.context, R.color.white)
                    else -> ContextCompat.getColor(binding.root.context, R.color.gray8E8E93)
                }
                binding.headerText.setTextColor(headerTextColor)
            }

            binding is ItemNotificationRowBinding -> {
                val notification = (item as ContentItem).notification
                val context = binding.root.context
                val isRead = notification.isRead

                // Background, text colour and thumbnail alpha are set in both the read and unread
                // cases so that a recycled row never keeps the previous item's look.
                binding.root.setBackgroundResource(
                    if (isRead) R.color.transparent else R.drawable.bg_noti_unread
                )
                val textColor = if (isRead) {
                    ContextCompat.getColor(context, R.color.gray8E8E93)
                } else {
                    ContextCompat.getColor(context, R.color.white)
                }

                binding.message.setTextColor(textColor)
                binding.message.text = notification.message

                val alpha = if (isRead) 0.6f else 1f
                binding.thumbPreview.alpha = alpha

                val thumbFilePath = notification.thumbFilePath
                // A path that is empty or only whitespace shows the fallback drawable instead of
                // calling Glide.
                if (thumbFilePath.isNotBlank()) {
                    Glide.with(context)
                        .load(thumbFilePath)
                        .centerCrop()
                        .into(binding.thumbPreview)
                } else {
                    binding.thumbPreview.setImageResource(R.drawable.ic_noti_red)
                }

                Glide.with(context)
                    .load(notification.avatarAssetPath)
                    .circleCrop()
                    .into(binding.avatar)

                // A new listener is set on every bind so that the click carries this position's
                // notification and not one from a recycled row.
                binding.root.setOnClickListener(NotificationRowClickListener(this@NotificationAdapter, notification, 1))
            }
        }
    }

    /**
     * Binding is done entirely in bindItem; this override does nothing.
     */
    override fun bind(binding: ViewDataBinding, item: ListItem) {
    }

    companion object {
        /**
         * Returned by getItemViewType and compared in createBinding; the two values only need to
         * differ.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CONTENT = 1
    }
}
