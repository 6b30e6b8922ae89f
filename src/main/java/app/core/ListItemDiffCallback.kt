package app.core

import androidx.recyclerview.widget.DiffUtil

/**
 * Handles the differences between two list items for DiffUtil.
 */
class ListItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    /**
     * Headers match by title and content items by notification id. A header never matches a content item.
     */
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        // For headers, compare titles
        return when {
            oldItem is HeaderItem && newItem is HeaderItem -> oldItem.title == newItem.title
            // For content items, compare notification IDs
            oldItem is ContentItem && newItem is ContentItem -> oldItem.notification.id == newItem.notification.id
            else -> false
        }
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        // DiffUtil asks this only after areItemsTheSame is true. Full equality then decides
        // whether the row is rebound.
        return oldItem == newItem
    }
}
