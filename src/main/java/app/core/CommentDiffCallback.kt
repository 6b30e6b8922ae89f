/*
 * Tells DiffUtil that comments with equal ids are the same item, and that an item's content is
 * unchanged only when the two entities are equal by ==.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

import com.example.baseproject.model.CommentEntity

class CommentDiffCallback : DiffUtil.ItemCallback<CommentEntity>() {
    override fun areItemsTheSame(oldItem: CommentEntity, newItem: CommentEntity): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CommentEntity, newItem: CommentEntity): Boolean {
        return oldItem == newItem
    }
}
