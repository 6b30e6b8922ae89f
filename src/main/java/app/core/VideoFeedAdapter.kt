/*
 * Backs a vertical video feed shown in a ViewPager2 and picks one of three view types per item: 2
 * when entity.type is 2, 1 for template videos (the horizontal container shown instead of the
 * surface view), and 0 otherwise. bindItem resets a recycled page, fills its text, avatar and
 * first-frame thumbnail, and wires its buttons to the constructor callbacks and sharedViewModel.
 * onBindViewHolder with "HEART" or "COMMENT" payloads refreshes only those counters.
 * updatePlayback and updatePauseIcon then sync the pause icon and player surface with the current
 * page.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.baseproject.R
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import java.io.File

/**
 * Adapter for the trending detail pager items.
 */
class VideoFeedAdapter(
    val sharedViewModel: VideoFeedViewModel,
    private val onClickItem: ClickCallback,
    private val onRequestPermission: ClickCallback,
    onClickShare: ClickCallback,
    private val shareCallback: ClickCallback?,
    val onLogEvent: ClickCallback,
) : BaseListAdapter<VideoEntity>(VideoDiffUtil()) {
    companion object {
        /**
         * Abbreviates counts to one decimal: 2_500_000 gives "2.5M", 15_600 gives "15.6K", 1_234
         * gives "1.2K", and 999 stays "999"; String.format uses the default locale, so the
         * separator may be a comma.
         */
        fun formatCount(count: Int): String {
            return when {
                count >= 1_000_000 -> String.format("%.1fM", count / 1_000_000.0)
                count >= 10_000 -> String.format("%.1fK", count / 1_000.0)
                count >= 1_000 -> String.format("%.1fK", count / 1_000.0)
                else -> count.toString()
            }
        }

        fun isTemplateVideo(entity: VideoEntity): Boolean {
            // For a local entity with a path, only the file's location decides, and filterType is
            // not checked; a missing file yields false.
            if (entity.isLocal && entity.localPath.isNotEmpty()) {
                val file = File(entity.localPath)
                // True only when the file exists directly inside a folder with exactly this name.
                return file.exists() && file.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
            }
            // Remote entities, or local ones with an empty path, count as templates only for these
            // two filter types.
            return entity.filterType in setOf("sword_control", "piano_8_keys")
        }

        fun updatePauseIcon(binding: ItemTrendingDetailBinding, playing: Boolean) {
            if (playing) {
                with(binding.icPause) {
                    // Fades out and grows the icon to 1.5x over 300 ms, then sets it GONE when the
                    // animation ends.
                    animate().alpha(0f).scaleX(1.5f).scaleY(1.5f).setDuration(300)
                        .withEndAction { visibility = GONE }.start()
                }
            } else {
                with(binding.icPause) {
                    // Cancelling first stops a running fade-out, whose end action then does not
                    // run and so cannot hide the icon again.
                    animate().cancel()
                    visibility = VISIBLE
                    // Alpha and scale are reset because a finished or cancelled fade-out leaves
                    // them at 0 and 1.5.
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 1f
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val entity = getItem(position)
        return when {
            // Type 2 is checked before the template test, so such items never get view type 1.
            entity.type == 2 -> entity.type
            isTemplateVideo(entity) -> 1 // Template view
            else -> 0 // Normal view
        }
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // An empty payload list means a full rebind, which is delegated to the base class.
        if (payloads.isNotEmpty()) {
            // If the holder is not an item binding, the partial update is dropped and nothing is
            // redrawn.
            val binding = holder.binding as? ItemTrendingDetailBinding ?: return
            val entity = getItem(position)
            payloads.forEach { payload ->
                val payloads = payload as? List<*> ?: listOf(payload)
                payloads.contains("HEART").let { isHeart ->
                    if (isHeart) {
                        binding.tvHeart.text = formatCount(entity.heartCount)
                        // The tint is recomputed from sharedViewModel along with the count, so a
                        // "HEART" update restores both together.
                        val isLiked = sharedViewModel.isLiked(entity)
                        if (isLiked) {
                            binding.ivHeart.setColorFilter(Color.RED)
                        } else {
                            binding.ivHeart.clearColorFilter()
                        }
                    }
                }
                payloads.contains("COMMENT").let { isComment ->
                    if (isComment) {
                        binding.tvComment.text = formatCount(entity.commentCount)
                    }
                }
            }
        } else super.onBindViewHolder(holder, position, payloads)
    }

    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        return DataBindingUtil.inflate<ItemTrendingDetailBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_trending_detail,
            parent,
            false
        ).apply {
            // Only view type 1 switches to the horizontal container; types 0 and 2 keep the
            // surface view.
            if(viewType==1){
                videoSurfaceView.visibility=GONE
                videoContainerHorizontal.visibility=VISIBLE
            }else {
                videoSurfaceView.visibility= VISIBLE
                videoContainerHorizontal.visibility=GONE
            }
        }
    }

    override fun bind(
        binding: ViewDataBinding,
        item: VideoEntity,
    ) {

    }

    override fun bindItem(
        binding: ViewDataBinding,
        item: VideoEntity,
        position: Int,
    ) {
        val entity = item
        when (binding) {

            is ItemTrendingDetailBinding -> with(binding) {
                // Because holders are recycled, every bind first resets state that an earlier item
                // or playback may have left.
                with(root.context) {
                    // Reset view visibility
                    icPause.hide()
                    thumb.show()
                    animLoading.hide()
                    // Reset marquee state
                    tvMusic.isSelected = true
                    // Marquee text scrolls only while the TextView is selected, so both labels are
                    // selected again here.
                    tvName.isSelected = true
                    
                    // Reset thumbnail opacity
                    thumb.alpha = 1f
                    
                    // Detach the player from this item
                    videoSurfaceView.player = null
                    // This repeats the createBinding choice, since a holder inflated for one type
                    // can receive an item needing the other layout.
                    val isTemplate = isTemplateVideo(entity)
                    if (isTemplate) {
                        videoSurfaceView.visibility = GONE
                        videoContainerHorizontal.visibility = VISIBLE
                    } else {
                        videoSurfaceView.visibility = VISIBLE
                        videoContainerHorizontal.visibility = GONE
                    }
                    
                    // Type 2 items stop after the view reset, so no text, images or click handlers
                    // are set for them.
                    if(entity.type==2) return@with
                    // Here either flag counts as local, while the thumbnail code below checks
                    // entity.isLocal alone.
                    val isLocal = entity.isLocal || entity.localPath.isNotEmpty()

                    tvName.text = entity.title
                    tvContent.text = entity.caption ?: getString(R.string.no_trending_video)

                    // Set image count
                    tvImageCount.text = "${entity.imageCount} ${getString(R.string.images)}"
                    
                    // Set heart count
                    tvHeart.text = formatCount(entity.heartCount)

                    // Set comment count
                    tvComment.text = formatCount(entity.commentCount)
                    //fake avatar
                    Glide.with(this).load(
                        if (isLocal) {
                            // Remote items get one of 15 bundled avatars chosen by position:
                            // position 17 gives 17 % 15 + 1 = 3, so avt_cmt_3.webp.
                            AvatarPlaceholder.getAvatarResource()
                        } else {
                            "file:///android_asset/avatar_noti/avt_cmt_${position % 15 + 1}.webp"
                        }
                    )
                        .circleCrop()
                        .into(ivAvatar)
                    // Load thumbnail from the first video frame
                    val frameOptions = RequestOptions().frame(0)
                    // frame(0) asks Glide for the video frame at time zero, so a video source
                    // yields its first frame as the thumbnail.
                    Glide.with(this)
                        .`as`(Drawable::class.java)
                        .load(
                            if (!entity.isLocal) entity.image else {
                                // For local items, localPath is looked up as the name of a raw
                                // resource in this package.
                                val resId = resources.getIdentifier(
                                    entity.localPath,
                                    "raw",
                                    packageName
                                )
                                // getIdentifier returns 0 when no resource matches, and then a
                                // null model is loaded.
                                if (resId != 0) Uri.parse("android.resource://$packageName/$resId") else null
                            }
                        )
                        .apply(frameOptions)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumb)

                    // Player and overlay taps share one handler
                    val onPlayerClick = {
                        if (icPause.visibility == VISIBLE) {
                            icPause.hide()
                        }
                    }
                    // Both the surface view and the horizontal container get the same handler, so
                    // one works whichever layout is visible.
                    videoSurfaceView.setOnClickListener { onPlayerClick() }
                    videoContainerHorizontal.setOnClickListener { onPlayerClick() }

                    // Check initial liked state from shared ViewModel
                    val isLiked = sharedViewModel.isLiked(entity)
                    if (isLiked) {
                        ivHeart.setColorFilter(Color.RED)
                    } else {
                        ivHeart.clearColorFilter()
                    }

                    // Toggle like
                    llHeart.setSingleClick {
                        // Only the toggle happens here; the new heart state appears when a "HEART"
                        // payload update or full rebind reaches this item.
                        sharedViewModel.toggleLike(entity)
                    }

                    // Show comments
                    llComment.setSingleClick {
                        onLogEvent(LOG_TREDING_DETAIL_CLICK_SHOWCOMMENT)
                        onClickItem(entity)
                    }

                    // Repost share functionality
                    llRepost.setSingleClick {
                        onLogEvent(LOG_TREDING_DETAIL_CLICK_REPOST)
                        // Repost and more both invoke shareCallback and differ only in the event
                        // logged; a null callback means nothing is shared.
                        shareCallback?.invoke(entity)
                    }

                    // More share functionality
                    llMore.setSingleClick {
                        onLogEvent(LOG_TREDING_DETAIL_CLICK_SHARE)
                        shareCallback?.invoke(entity)
                    }

                    // Click for template
                    useTemplate.setSingleClick {
                        onLogEvent(LOG_TREDING_DETAIL_CLICK_JOIN)
                        // The template button sends the entity to onRequestPermission, not
                        // onClickItem.
                        onRequestPermission(entity)
                    }


                }
            }
        }
    }

    /**
     * Shows or hides the pause icon from the shared player's state, and detaches the player from
     * pages that are not current.
     */
    fun updatePlayback(
        binding: ItemTrendingDetailBinding,
        position: Int,
        forcePlaying: Boolean,
    ) {
        try {
            val player = sharedViewModel.getPlayer()
            // The item root sits in ViewPager2's internal RecyclerView, so two parent steps reach
            // the pager; a detached item gets null and takes the off-page branch.
            val recyclerView = binding.root.parent as? androidx.recyclerview.widget.RecyclerView
            val viewPager = recyclerView?.parent as? ViewPager2
            if (viewPager != null && position == viewPager.currentItem) {
                binding.icPause.visibility =
                    when {
                        // forcePlaying hides the icon even when the player has not reported
                        // playing yet.
                        player.isPlaying || forcePlaying -> GONE
                        else -> VISIBLE
                    }
            } else {
                binding.icPause.visibility =  VISIBLE
                // Pages that are not current drop the shared player so that only the current page
                // shows video.
                binding.videoSurfaceView.player = null

                val pf = binding.videoContainerHorizontal
                // For the template layout, the player's video surface is cleared as well, since
                // that layout does not use videoSurfaceView.
                if (pf.visibility == VISIBLE) {
                    player.clearVideoSurface()
                }
            }
        } catch (_: Exception) {
        }
    }
}
