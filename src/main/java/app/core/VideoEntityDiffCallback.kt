/*
 * Tells RecyclerView's DiffUtil how VideoEntity items compare. Items match by id, contents compare
 * with equals, and changed counts are reported as a partial payload.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.VideoEntity

class VideoEntityDiffCallback : DiffUtil.ItemCallback<VideoEntity>() {
    override fun areItemsTheSame(oldItem: VideoEntity, newItem: VideoEntity): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: VideoEntity, newItem: VideoEntity): Boolean {
        return oldItem == newItem
    }

    override fun getChangePayload(oldItem: VideoEntity, newItem: VideoEntity): Any? {
        val payload = mutableListOf<String>()
        if (oldItem.heartCount != newItem.heartCount) payload.add("HEART")
        if (oldItem.commentCount != newItem.commentCount) payload.add("COMMENT")
        // For example, heartCount going from 3 to 4 alone yields ["HEART"]. If neither count
        // changed, the base class result is returned, which means a full rebind.
        return payload.ifEmpty { super.getChangePayload(oldItem, newItem) }
    }
}
