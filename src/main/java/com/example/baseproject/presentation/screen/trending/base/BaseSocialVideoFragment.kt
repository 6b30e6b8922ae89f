/*
 * Abstract fragment showing a vertical pager of feed videos, where every page shares one
 * activity-scoped player held by VideoFeedViewModel. When the parent tab pager shows this tab,
 * playCurrentVideoIfVisible attaches that player to the current page's view holder: a SurfaceView
 * for portrait videos, or a Surface built on a TextureView for horizontal ones. It then starts
 * playback and preloads nearby remote URLs. onPause stores the page and playback position under
 * tabIndex, so startPlayback can seek back later. A pending target from MainActivity is handled
 * first and can end in the comment sheet opening once the target plays.
 */
package com.example.baseproject.presentation.screen.trending.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentSocialVideoBinding
import com.example.baseproject.databinding.FragmentTabVideoTrendingBinding
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.MusicData
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.dialog.DialogReward
import com.example.baseproject.presentation.screen.trending.HomeTabVideoTrendingFragment
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.gson.Gson
import com.sdk.android_xcore.iaa.ADSManager
import app.core.ActionDispatcher
import app.core.BindingViewHolder
import app.core.ClickCallback
import app.core.CompletionEvent
import app.core.HotTemplatePlays
import app.core.ListCommitCallback
import app.core.MultiCallbackAdapter
import app.core.PlayerEventListener
import app.core.SurfaceTextureListener
import app.core.TemplateClickAction
import app.core.TemplateViewModel
import app.core.TextureRefreshRunnable
import app.core.VideoFeedAdapter
import app.core.TrendingPageChangeCallback
import app.core.VideoClickAction
import app.core.VideoSurfaceAttacher
import java.io.File
import java.io.OutputStream
import java.net.URL
import kotlin.jvm.internal.Ref

@UnstableApi
abstract class BaseSocialVideoFragment : BaseFragment<FragmentSocialVideoBinding>(FragmentSocialVideoBinding::inflate) {
    var videoAdapter: VideoFeedAdapter? = null
    /**
     * The listener currently attached to the shared player; it must be removed before another is
     * added, because the player outlives this view.
     */
    var playerListener: PlayerEventListener? = null
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Activity-scoped, so every fragment in the activity shares the same instance.
     */
    private val feedViewModel: TemplateViewModel by activityViewModels()
    /**
     * Compared with the parent pager's currentItem and used as the key into the per-tab maps on
     * the player view model.
     */
    abstract val tabIndex: Int
    val playerViewModel: VideoFeedViewModel by activityViewModels()

    val viewModel get() = feedViewModel
    val player get() = playerViewModel

    override fun FragmentSocialVideoBinding.initView() = Unit
    override fun initData() = Unit

    var aspectRatio: Float? = null
    var currentVideo: VideoEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because activity result launchers have to be registered before
        // the fragment is started.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            MultiCallbackAdapter(this, 9)
        )

    }
    /**
     * The player lives in the activity-scoped view model, so the listener, which holds this
     * fragment and a view holder, is detached here along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playerListener?.let {
            player.getPlayer().removeListener(it)
        }
        playerListener = null
        videoAdapter = null
    }

    /**
     * ViewPager2 keeps its RecyclerView as child 0. Returns null when the view is gone, the page
     * is not laid out, or its holder is not a BindingViewHolder.
     */
    fun getViewHolderAt(position: Int): BindingViewHolder? {
        val vp = binding?:return null
        val recyclerView = vp.pagerSocialVideo.run {
            if (childCount > 0) getChildAt(0) as? RecyclerView
            else null
        }
        return recyclerView?.findViewHolderForAdapterPosition(position) as? BindingViewHolder
    }

    override fun onPause() {
        super.onPause()
        val vp = binding?:return
        // Stores 0 while the player is idle, so the next startPlayback starts from the beginning.
        val postion = if (player.getPlayer().playbackState != Player.STATE_IDLE) {
            player.getPlayer().currentPosition
        } else {
            0L
        }
        player.heartsByVideo[tabIndex] = vp.pagerSocialVideo.currentItem
        // Read back by startPlayback as the seek position for this tab.
        player.commentCounts[tabIndex] = postion
        player.getPlayer().pause()
        val holder = getViewHolderAt(vp.pagerSocialVideo.currentItem)

        val binding = holder?.binding as? ItemTrendingDetailBinding

        // Unbinds the portrait view from the player; the unqualified player here is the view's
        // property, while the qualified one below is the fragment's view model.
        binding?.videoSurfaceView?.run {
            player = null
            if (binding.videoContainerHorizontal.isVisible) {
                this@BaseSocialVideoFragment.player.getPlayer().clearVideoSurface()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (isParentTabActive()) {
            playCurrentVideoIfVisible()
        }
    }

    /**
     * Returns silently when the fragment is not attached.
     */
    fun shareApp() {
        val context = context ?: return

        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
        }

        val packageName = context.packageName
        // The message template takes the app name first and the store URL second.
        val url =  context.getString(R.string.share_app_msg).format(context.getString(R.string.apps_name), "https://play.google.com/store/apps/details?id=" + packageName)
        send.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.apps_name))
        send.putExtra(Intent.EXTRA_TEXT, url)

        startActivity(Intent.createChooser(send, context.getString(R.string.share_using)))
    }

    /**
     * Created once per fragment instance, so it outlives view recreation and may already be
     * registered on an older pager.
     */
    val pageChangeListener = TrendingPageChangeCallback(this)



    /**
     * A new adapter is built for every view; the ClickCallback integers select which fragment
     * action each callback runs.
     */
    override fun FragmentSocialVideoBinding.onViewBound() {
        val cb = pageChangeListener
        videoAdapter = VideoFeedAdapter(
            sharedViewModel = player,
            onClickItem = ClickCallback(this@BaseSocialVideoFragment,1),
            onRequestPermission = ClickCallback(this@BaseSocialVideoFragment,0),
            onClickShare = ClickCallback(this@BaseSocialVideoFragment,2),
            shareCallback = ClickCallback(this@BaseSocialVideoFragment,2),
            onLogEvent = ClickCallback(this@BaseSocialVideoFragment,3)
        )

        binding.pagerSocialVideo.adapter = videoAdapter

        // Unregistering first keeps a recreated view from receiving the same callback twice; a
        // failure here is ignored.
        try {
            binding.pagerSocialVideo.unregisterOnPageChangeCallback(cb)
        }catch (_:Exception){

        }
        binding.pagerSocialVideo.registerOnPageChangeCallback(cb)
        
    }

    /**
     * Defers to the parent BaseFragment when there is one, so the parent handles the interstitial.
     */
    override fun showInterAd() {
        val parent = parentFragment as? BaseFragment<*>
        if (parent != null) {
            parent.showInterAd()
        } else {
            super.showInterAd()
        }
    }



    /**
     * Looks up the template by id first and then by name, using filterType. It returns when no
     * templates are loaded or none match.
     */
    fun onUseTemplateClick(videoEntity: VideoEntity) {
        logEventWithVersion((if (tabIndex == 0) "foryou" else "trending") + "_use_template_click")
        val idOrName = videoEntity.filterType
        val list = mainViewModel.templatesLiveData.value?.toList() ?: return
        val item = list.find { it.id == idOrName } ?: list.find { it.name == idOrName } ?: return
        logEventWithVersion(if (item.imageCount > 0) "template_has_image_click" else "template_no_image_click")
        // When canPlay is true, a reward dialog is shown. Otherwise the play count is raised, the
        // editor state is reset, the default music is chosen and the action goes through
        // handleActionAdsNew.
        if (HotTemplatePlays.canPlay(item)) {
            DialogReward().apply {
                onWatchAdsClick = TemplateClickAction(this@BaseSocialVideoFragment, item, 0)
                onGoPremiumClick = ActionDispatcher(this@BaseSocialVideoFragment, 3)::invoke
            }.show(childFragmentManager, "DialogReward")
        } else {
            HotTemplatePlays.incrementPlayCount(item)
            feedViewModel.musicDataEvents.value = item
            feedViewModel.downloadState.value = ""
            feedViewModel.progressLive.value = ""
            feedViewModel.fontFileName.value = null
            feedViewModel.errorLive.value = arrayListOf<Any>()
            
            val musicList = mainViewModel.homeTrendingData.value
            val defaultMusic = musicList?.find { it.id == item.defaultMusicId }
            // An empty MusicData is used when the template's defaultMusicId matches no loaded
            // music.
            feedViewModel.setMusicData(defaultMusic ?: MusicData("", "", false, "", ""))
            
            handleActionAdsNew(TemplateClickAction(this@BaseSocialVideoFragment, item, 3))
        }
    }

    fun playCurrentVideoIfVisible() {
        // A pending target that was found has already posted a scroll, so nothing plays from this
        // call.
        if (checkAndConsumePendingFocus()) return
        val isResumed = this.isResumed && isVisible && !ADSManager.instance.isFullShowing

        val parentFragment = parentFragment
        val isParentTabSelected = isParentTabActive()

        // If the parent is the trending host and not selected, a non-empty activeVideoPath is also
        // needed. For example, with no path set the player is paused even when the tab is active.
        val shouldPlay = isResumed && if (parentFragment is HomeTabVideoTrendingFragment && !parentFragment.selected) {
            !player.activeVideoPath.isNullOrEmpty() && isParentTabSelected
        } else {
            isParentTabSelected
        }

        if (!shouldPlay) {
            player.getPlayer().pause()
            return
        }

        val vp = binding?:return
        val pos = vp.pagerSocialVideo.currentItem
        val video = videoAdapter?.currentList?.getOrNull(pos) ?: return

        // Done before the holder lookup, so a missing holder still leaves no old listener
        // attached.
        playerListener?.let { player.getPlayer().removeListener(it) }
        val holder = getViewHolderAt(pos) ?: return

        val binding = holder.binding as ItemTrendingDetailBinding
        val isHorizontal = isHorizontalVideo(video)

        // Both outputs are cleared, so neither the portrait view nor an old texture keeps
        // receiving frames.
        binding.videoSurfaceView.player = null
        player.getPlayer().clearVideoSurface()

        if (isHorizontal) {
            binding.videoSurfaceView.isVisible = false
            binding.videoContainerHorizontal.isVisible = true
            val videoClickAction = VideoClickAction(this, binding, video, holder, pos)
            this.aspectRatio = null
            val textureView = binding.videoViewHorizontal
            val aspectRatioView = binding.aspectRatioFrameLayoutHorizontal
            // One flag is shared by the texture listener, the delayed attacher and
            // runOncePageSelected, which sets it so that the click action runs at most once for
            // this flag.
            val videoActionHandled = Ref.BooleanRef()

            // The player was cleared above, so the Surface an earlier listener made goes now.
            (textureView.surfaceTextureListener as? SurfaceTextureListener)?.videoSurface?.release()
            val surfaceListener = SurfaceTextureListener(this, pos, binding, videoActionHandled, videoClickAction)
            textureView.surfaceTextureListener = surfaceListener

            // If the texture already exists, the surface is attached now; the Surface is kept on
            // the listener so the next call can release it.
            if (textureView.isAvailable) {
                player.getPlayer().setVideoSurface(Surface(textureView.surfaceTexture!!).also { surfaceListener.videoSurface = it })
                prepareTextureView(binding)
                runOncePageSelected(videoActionHandled, this, pos, videoClickAction)
            } else {
                // Otherwise a VideoSurfaceAttacher is tried after 100 ms.
                textureView.postDelayed(
                    VideoSurfaceAttacher(videoActionHandled, textureView, this, binding, pos, videoClickAction),
                    100
                )
            }

            // With aspectRatio still null this gives 1 / 1.7777778 = 0.5625.
            aspectRatioView.setAspectRatio(1f / (this@BaseSocialVideoFragment.aspectRatio ?: 1.7777778f))
        } else {
            binding.videoSurfaceView.isVisible = true
            binding.videoContainerHorizontal.isVisible = false
            binding.videoSurfaceView.player = player.getPlayer()
            startPlayback(video, holder, pos)
        }

        // Collects up to four neighbours at offsets -2 to +2 that hold non-empty http(s) paths,
        // with no duplicates. At pos 0 in a list of 3 items, only indices 1 and 2 are checked.
        val urlsToPreload = arrayListOf<String>()
        listOf(-2, -1, 1, 2).forEach { offset ->
            val i = pos + offset
            if (i in 0 until (videoAdapter?.currentList?.size ?: 0)) {
                val u = (videoAdapter?.currentList?.get(i))?.serverPath
                if (!u.isNullOrEmpty() && u.startsWith("http") && !urlsToPreload.contains(u)) urlsToPreload.add(u)
            }
        }
        if (urlsToPreload.isNotEmpty()){
            player.localCache.preload(urlsToPreload)
        }



    }

    /**
     * Returns false when the view is gone, the parent is not HomeTabVideoTrendingFragment, or the
     * parent's binding is not the tab binding.
     */
    fun isParentTabActive(): Boolean {
        if (binding == null) return false
        return (parentFragment as? HomeTabVideoTrendingFragment)?.binding?.run {
            (this as? FragmentTabVideoTrendingBinding)?.pagerVideoTab?.currentItem == tabIndex
        } ?: false
    }

    fun checkAndConsumePendingFocus() : Boolean {
        val vp = binding?:return false
        // A notification opened from outside the feed names its video (and comment) on
        // MainActivity; it becomes this feed's pending focus.
        (activity as? MainActivity)?.let { host ->
            val path = host.pendingPath
            // Copies the host's pending values into the player view model, then clears them on the
            // host so they are consumed once. pendingVideoId is set only when a comment id came
            // with the path.
            if (!path.isNullOrEmpty()) {
                player.activeVideoPath = path
                player.lastServerPath = host.pendingCommentId
                player.pendingVideoId = if (host.pendingCommentId.isNullOrEmpty()) null else path
                host.pendingPath = null
                host.pendingCommentId = null
            }
        }
        val videoPath = player.activeVideoPath ?: return false

        val list = videoAdapter?.currentList ?: return false
        // Matches on either serverPath or localPath; empty paths never match.
        val pos = list.indexOfFirst {
            (!it.serverPath.isNullOrEmpty() && it.serverPath == videoPath)
                || (!it.localPath.isNullOrEmpty() && it.localPath == videoPath)
        }

        if (pos != -1) {
            val video = list[pos]
            val commentId = player.lastServerPath

            Log.d("NotiClickCheck_comment", "[checkAndConsumePendingFocus] found at index=$pos | video.id=${video.id} | pendingCommentId=$commentId")
            // Cleared only when a match is found. Otherwise the path stays set and false is
            // returned, so a later list can still match it.
            player.activeVideoPath = null

            (parentFragment as? HomeTabVideoTrendingFragment)?.let { parent ->
                if (!parent.selected) parent.selected = true
            }
            // Posted so the pager moves after the current layout pass.
            vp.pagerSocialVideo.post(CompletionEvent(vp, this, pos, 0))

            return true
        }
        return false
    }

    /**
     * Returns when the pager has moved away from position, so a late call cannot replace the video
     * on the visible page.
     */
    fun startPlayback(video: VideoEntity, holder: BindingViewHolder, position: Int) {
        val vp = binding?:return
        if (vp.pagerSocialVideo.currentItem != position) return
        val p = player.getPlayer()
        // Loops the single item.
        p.repeatMode = Player.REPEAT_MODE_ONE
        // Stopping and clearing drops the previous page's item before the new one is set.
        p.stop()
        p.clearMediaItems()
        p.setMediaItem(MediaItem.fromUri(getVideoUri(video)))
        // The saved position is stored per tab, not per video, and defaults to 0.
        p.seekTo(player.commentCounts[tabIndex] ?: 0L)
        playerListener = PlayerEventListener(this@BaseSocialVideoFragment,video,holder,p)
        p.addListener(playerListener!!)
        p.prepare()
        p.play()
        p.playWhenReady = true

        val currentCommentId = player.lastServerPath
        val expectedCommentVideoId = player.pendingVideoId
        val path = if (video.localPath.isNotBlank()) video.localPath else video.serverPath
        // A video counts as the target when no target path was recorded, or when its path
        // (localPath if it is not blank, else serverPath) equals that target.
        val isTargetVideo = expectedCommentVideoId.isNullOrEmpty() || (path == expectedCommentVideoId)

        Log.d("NotiClickCheck_comment", "[doPrepareAndPlay] pos=$position | video.id=${video.id} | videoPath=$path | commentId=$currentCommentId | targetPath=$expectedCommentVideoId | isTarget=$isTargetVideo")

        // Both ids are cleared before the sheet opens, so it opens once.
        if (!currentCommentId.isNullOrEmpty() && isTargetVideo) {
            player.lastServerPath = null
            player.pendingVideoId = null
            showCommentBottomSheet(video, currentCommentId)
        }
    }

    /**
     * A local video whose file is missing falls back to serverPath; with neither path set the
     * result is Uri.EMPTY.
     */
    fun getVideoUri(video: VideoEntity): Uri = when {
        video.isLocal && !video.localPath.isNullOrEmpty() -> {
            val file = File(video.localPath)
            if (file.exists()) file.toUri() else (video.serverPath ?: "").toUri()
        }
        !video.serverPath.isNullOrEmpty() -> (video.serverPath ?: "").toUri()
        else -> Uri.EMPTY
    }

    /**
     * For local videos this checks the name of the file's parent folder, and a missing file gives
     * false. For remote videos it checks filterType against SUPPORTED_FILTER_TYPES.
     */
    fun isHorizontalVideo(video: VideoEntity): Boolean {
        return if (video.isLocal && video.localPath.isNotEmpty()) {
            File(video.localPath).takeIf { it.exists() }?.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
        } else {
            SUPPORTED_FILTER_TYPES.contains(video.filterType)
        }
    }

    private fun showCommentBottomSheet(video: VideoEntity, highlightId: String) {
        Log.d("NotiClickCheck_comment", "[showCommentBottomSheet] video.id=${video.id} | video.localPath=${video.localPath} | highlightId=$highlightId")
        CommentBottomSheetFragment().apply {
            arguments = Bundle().apply {
                // The whole entity is passed as JSON under VIDEO, with the comment to highlight
                // under HIGHLIGHT_COMMENT_ID.
                putString("VIDEO", Gson().toJson(video))
                putString("HIGHLIGHT_COMMENT_ID", highlightId)
            }
        }.show(parentFragmentManager, "CommentBottomSheet")
    }


    /**
     * Copies the video's bytes, using URL.openStream for http(s) and the ContentResolver for other
     * schemes. This is blocking I/O, and false means no context, no stream or an exception.
     */
    fun writeVideoTo(video: VideoEntity, output: OutputStream): Boolean {
        return try {
            val videoUri = getVideoUri(video)
            val scheme = videoUri.scheme?.lowercase()
            if (scheme == "http" || scheme == "https") {
                URL(videoUri.toString()).openStream().use { it.copyTo(output) }
            } else {
                context?.contentResolver?.openInputStream(videoUri)?.use { inputStream ->
                    inputStream.copyTo(output, 8192)
                } ?: return false
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun submitVideos(list: List<VideoEntity>) {
        // Read before submitList, because the adapter's list changes once the submission is
        // committed.
        val wasEmpty = videoAdapter?.currentList?.isEmpty() == true
        videoAdapter?.submitList(list, ListCommitCallback(4, this, wasEmpty))
    }

    companion object {
        /**
         * Runs the action only if it has not run for this flag and the pager still shows pos.
         */
        fun runOncePageSelected(
            executed: Ref.BooleanRef,
            frag: BaseSocialVideoFragment,
            pos: Int,
            run: VideoClickAction
        ) {
            if (executed.element) return
            val vp = frag.binding ?: return
            if (vp.pagerSocialVideo.currentItem != pos) return
            executed.element = true
            run.invoke()
        }
        val SUPPORTED_FILTER_TYPES = setOf("sword_control", "piano_8_keys")
        /**
         * Posts a TextureRefreshRunnable, so the refresh happens after the current frame.
         */
        fun prepareTextureView(binding: ItemTrendingDetailBinding) {
            val textureView = binding.videoViewHorizontal
            textureView.post(TextureRefreshRunnable(textureView, 0))
        }
    }
}
