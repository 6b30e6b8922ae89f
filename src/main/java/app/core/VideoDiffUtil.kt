package app.core

import androidx.recyclerview.widget.DiffUtil
import com.example.baseproject.model.VideoEntity

/**
 * Feed videos are the same item when their ids match. A change of only the heart or comment
 * count is handed to the adapter as the payload "HEART" / "COMMENT", so just those counts are
 * rebound.
 */
class VideoDiffUtil : DiffUtil.ItemCallback<VideoEntity>() {
    override fun areItemsTheSame(oldItem: VideoEntity, newItem: VideoEntity): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: VideoEntity, newItem: VideoEntity): Boolean =
        oldItem == newItem

    override fun getChangePayload(oldItem: VideoEntity, newItem: VideoEntity): Any? {
        val payloads = mutableListOf<String>()
        if (oldItem.heartCount != newItem.heartCount) payloads.add("HEART")
        if (oldItem.commentCount != newItem.commentCount) payloads.add("COMMENT")
        // Any other change rebinds the whole page.
        val rest = newItem.copy(heartCount = oldItem.heartCount, commentCount = oldItem.commentCount)
        return if (payloads.isNotEmpty() && rest == oldItem) payloads else null
    }
}
