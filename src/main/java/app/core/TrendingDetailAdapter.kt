/*
 * Binds RecordInfo rows of a trending feed to ItemTrendingDetailBinding views. Each row has a
 * video area, either a surface view or, for files in the horizontal-template folder, a horizontal
 * container, plus text fields, heart and comment counts, an avatar and click targets. Counts and
 * liked state come from statsByPath, keyed by absolute file path, with the item's own fields as
 * fallback. A bind with payloads refreshes only counts and heart color, and any other bind goes to
 * the base adapter. Player and preview state are cleared on bind, detach and recycle, so a reused
 * row starts without the previous item's video.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.RecordInfo
import com.sdk.android_xcore.common.setSingleClick

/**
 * The template, more and video tap listeners are required. The heart and comment listeners may be
 * null, in which case tapping those areas does nothing.
 */
class TrendingDetailAdapter(
    private val context: Context,
    private val onUseTemplateClick: RecordItemListener,
    private val onMoreClick: RecordItemListener,
    private val onVideoTap: RecordItemListener,
    private val onHeartClickListener: PostDetailActionListener?,
    private val onCommentClickListener: PostDetailActionListener?
) : BaseListAdapter<RecordInfo>(RecordDiffCallback()) {

    /** Key = absolutePath của file, Value = (heartCount, commentCount, isLiked) */
    var statsByPath: Map<String, Triple<Int, Int, Boolean>> = emptyMap()


    companion object {
        // Compared only with the name of the file's parent directory, not the full path.
        private const val TRENDING_FOLDER = "HORIZONTAL_TEMPLATE_RECORD_FOLDER"

        // Above each threshold one decimal is shown: 1,500 gives "1.5K" and 2,345,678 gives
        // "2.3M", while 999 stays "999". String.format uses the default locale, so the decimal
        // separator can vary.
        private fun formatCount(count: Int): String {
            return when {
                count >= 1_000_000 -> String.format("%.1fM", count / 1_000_000.0)
                count >= 1_000 -> String.format("%.1fK", count / 1_000.0)
                else -> count.toString()
            }
        }

        // A file that no longer exists counts as non-horizontal. Because getItemViewType calls
        // this, the file system is checked each time the view type is requested.
        private fun isHorizontalTemplate(info: RecordInfo): Boolean {
            return info.file.exists() && info.file.parentFile?.name == TRENDING_FOLDER
        }
    }

    /**
     * A full bind resets what a previous item may have left on this reused view, then fills every
     * field and sets every click listener again.
     */
    override fun bindItem(binding: ViewDataBinding, item: RecordInfo, position: Int) {
        if (binding !is ItemTrendingDetailBinding) return

        // Reset transform để tránh dính scale/rotation sau recycle
        val playerView = binding.videoSurfaceView
        playerView.rotation = 0f
        playerView.scaleX = 1f
        playerView.scaleY = 1f
        binding.videoViewHorizontal.setTransform(android.graphics.Matrix())

        val isHTemplate = isHorizontalTemplate(item)
        // Makes the same choice as createBinding did for the view type, using the same check on
        // this item.
        if (isHTemplate) {
            binding.videoSurfaceView.visibility = View.GONE
            binding.videoContainerHorizontal.visibility = View.VISIBLE
        }else{
            binding.videoSurfaceView.visibility = View.VISIBLE
            binding.videoContainerHorizontal.visibility = View.GONE
        }

        // --- Info fields ---
        val displayName = when {
            // Blank names fall through: templateName first, then name, then a name derived from
            // the file.
            item.templateName.isNotBlank() -> item.templateName
            item.name.isNotBlank() -> item.name
            else -> FileUtils.getDisplayName(item.file)
        }
        binding.tvName.text = displayName

        // The count and the localized images string are joined with one space.
        val imagesText = "${item.imageCount} ${context.getString(R.string.images)}"
        binding.tvImageCount.text = imagesText

        binding.tvContent.text = item.caption

        // A blank music name shows the generic music string instead.
        val musicName = item.music.ifBlank { context.getString(R.string.music) }
        binding.tvMusic.text = musicName

        // --- Lấy stats từ statsByPath cache ---
        val stats = statsByPath[item.file.absolutePath]
        // Both branches show the same counts, and only the alpha differs, dimming non-public items
        // to 0.5. With no cached stats, the heart count falls back to item.heartCount and the
        // comment count falls back to 0.
        if (item.isPublic) {
            binding.tvHeart.text = formatCount(stats?.first ?: item.heartCount)
            binding.tvComment.text = formatCount(stats?.second ?: 0)
            binding.llHeart.alpha = 1.0f
            binding.llComment.alpha = 1.0f
        } else {
            binding.tvHeart.text = formatCount(stats?.first ?: item.heartCount)
            binding.tvComment.text = formatCount(stats?.second ?: 0)
            binding.llHeart.alpha = 0.5f
            binding.llComment.alpha = 0.5f
        }

        // --- Màu tim dựa vào stats.isLiked ---
        val isLiked = stats?.third == true
        // The heart turns red only for public items whose cached stats say liked. With no stats
        // entry it stays uncolored.
        if (item.isPublic && isLiked) {
            binding.ivHeart.setColorFilter(0xFFFF0000.toInt())
        } else {
            binding.ivHeart.clearColorFilter()
        }


        // --- Avatar ---
        Glide.with(context)
            .load(AvatarPlaceholder.getRandomAvatar())
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.ic_avatar_placeholder)
            .into(binding.ivAvatar)

        // --- Ensure use_template is visible ---
        binding.useTemplate.visibility = View.VISIBLE

        // --- Click listeners ---
        binding.useTemplate.setSingleClick {
            // Each listener captures the item from this bind, so a tap reports the item currently
            // shown in the row.
            onUseTemplateClick.onItemCallbackAction(item)
        }

        binding.llMore.setSingleClick {
            onMoreClick.onItemCallbackAction(item)
        }

        // Click vào like: gọi PostDetailActionListener với position
        binding.llHeart.setSingleClick {
            // Passes the position captured when this row was bound.
            onHeartClickListener?.invoke(item, position)
        }

        // Click vào comment
        binding.llComment.setSingleClick {
            onCommentClickListener?.invoke(item, position)
        }

        // --- Click video ---
        val onVideoClick = View.OnClickListener {
            // Reports the item this row was bound to.
            onVideoTap.onItemCallbackAction(item)
        }
        // The video area, horizontal views, thumbnail and pause icon share one listener, so a tap
        // anywhere on the video reports the same item. setOnClickListener replaces any listener
        // from an earlier bind.
        playerView.setOnClickListener(onVideoClick)
        binding.videoContainerHorizontal.setOnClickListener(onVideoClick)
        binding.videoViewHorizontal.setOnClickListener(onVideoClick)
        binding.thumb.setOnClickListener(onVideoClick)
        binding.icPause.setOnClickListener(onVideoClick)

        // --- Reset video UI to initial state ---
        playerView.player = null
        // This is the same preview state onViewRecycled sets: loading hidden, thumbnail fully
        // shown, and pause icon hidden at normal scale.
        binding.animLoading.visibility = View.GONE
        binding.thumb.visibility = View.VISIBLE
        binding.thumb.alpha = 1f
        binding.icPause.visibility = View.GONE
        binding.icPause.alpha = 0f
        binding.icPause.scaleX = 1f
        binding.icPause.scaleY = 1f

        // --- Load video thumbnail ---
        Glide.with(context)
            .load(item.file.path)
            .centerCrop()
            .into(binding.thumb)
    }

    /**
     * The view is inflated without attaching it to parent, as a RecyclerView item view must be.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        val binding = DataBindingUtil.inflate<ItemTrendingDetailBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_trending_detail,
            parent,
            false
        )
        // viewType == 1 = horizontal template
        if (viewType == 1) {
            binding.videoSurfaceView.visibility = View.GONE
            binding.videoContainerHorizontal.visibility = View.VISIBLE
        } else {
            binding.videoSurfaceView.visibility = View.VISIBLE
            binding.videoContainerHorizontal.visibility = View.GONE
        }
        return binding
    }

    /**
     * Returns 1 for files in the horizontal-template folder and 0 otherwise, so RecyclerView keeps
     * the two kinds of rows in separate pools.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (isHorizontalTemplate(item)) 1 else 0
    }

    /**
     * Left empty; this class fills rows in bindItem.
     */
    override fun bind(binding: ViewDataBinding, item: RecordInfo) {
        // No-op
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With payloads, only counts and heart color are refreshed, and video state is left alone.
        // Alpha is not reapplied, and the heart color follows stats.third with the same isPublic
        // check bindItem makes.
        if (payloads.isNotEmpty()) {
            // Partial update — chỉ cập nhật likes/comments/heart color, bỏ qua video state
            val binding = holder.binding as? ItemTrendingDetailBinding ?: return
            // Lấy stats trực tiếp từ statsByPath để đảm bảo data luôn mới nhất
            val item = getItem(position)
            // With no cached stats for this path the method returns early, and the row keeps what
            // the last full bind showed.
            val stats = statsByPath[item.file.absolutePath] ?: return

            // There is no item.heartCount fallback here, because stats is non-null at this point.
            binding.tvHeart.text = formatCount(stats.first)
            binding.tvComment.text = formatCount(stats.second)

            val isLiked = stats.third
            if (item.isPublic && isLiked) {
                binding.ivHeart.setColorFilter(0xFFFF0000.toInt())
            } else {
                binding.ivHeart.clearColorFilter()
            }
        } else {
            // Empty payloads mean a full rebind through the base adapter.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    // Dừng ExoPlayer video khi item bị scroll ra khỏi màn hình
    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        // Only the surface view's player is detached here. Setting it to null does not release the
        // player object.
        super.onViewDetachedFromWindow(holder)
        (holder.binding as? ItemTrendingDetailBinding)
            ?.videoSurfaceView
            ?.player = null
    }

    override fun onViewRecycled(holder: BindingViewHolder) {
        val binding = holder.binding as? ItemTrendingDetailBinding
        // A holder with any other binding type goes straight to super without a reset.
        if (binding != null) {
            // ExoPlayer: detach player
            binding.videoSurfaceView.player = null
            // TextureView: clear transform
            binding.videoViewHorizontal.setTransform(android.graphics.Matrix())
            // Preview state (reset để tránh dính khi recycle)
            binding.animLoading.visibility = View.GONE
            // The thumbnail is shown again so the row has a preview before any player is attached.
            binding.thumb.visibility = View.VISIBLE
            binding.thumb.alpha = 1f
            binding.icPause.visibility = View.GONE
            binding.icPause.alpha = 0f
            binding.icPause.scaleX = 1f
            binding.icPause.scaleY = 1f
        }
        super.onViewRecycled(holder)
    }
}
