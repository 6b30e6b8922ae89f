package app.core

import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemCommentBinding
import com.example.baseproject.model.CommentEntity

/**
 * The comments of a video in the comment sheet: avatar, name, text and how long ago. The comment
 * whose id is [highlightId] (the one a notification points to) is shown highlighted.
 */
class CommentAdapter : BaseListAdapter<CommentEntity>(CommentDiff()) {
    var highlightId: String? = null

    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding =
        DataBindingUtil.inflate<ItemCommentBinding>(
            LayoutInflater.from(parent.context), R.layout.item_comment, parent, false
        )

    override fun bind(binding: ViewDataBinding, item: CommentEntity) {
        if (binding !is ItemCommentBinding) return
        binding.setComment(item)
        binding.executePendingBindings()
        binding.textTime.text = DateUtils.getRelativeTimeSpanString(
            item.timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
        )
        Glide.with(binding.root.context)
            .load(item.avatar)
            .circleCrop()
            .placeholder(R.drawable.ic_avatar_placeholder)
            .into(binding.imageAvatar)
        // A recycled row must not keep an earlier highlight.
        binding.root.setBackgroundColor(if (item.id == highlightId) HIGHLIGHT else Color.TRANSPARENT)
    }

    override fun bindItem(binding: ViewDataBinding, item: CommentEntity, position: Int) {}

    private class CommentDiff : DiffUtil.ItemCallback<CommentEntity>() {
        override fun areItemsTheSame(oldItem: CommentEntity, newItem: CommentEntity) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CommentEntity, newItem: CommentEntity) = oldItem == newItem
    }

    companion object {
        private val HIGHLIGHT = Color.argb(0x40, 0xFF, 0xFF, 0xFF)
    }
}
