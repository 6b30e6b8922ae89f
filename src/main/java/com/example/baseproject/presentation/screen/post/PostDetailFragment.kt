/*
 * Shows recorded mp4 files as a vertical, one-item-per-page list and plays the item in view
 * through the single shared player from PlayerInstance. initView builds the adapter and filters
 * the records, then starts playback at the index from countLive after a short delay, and may open
 * the comment sheet. playItem sends records from the horizontal folder to a TextureView that waits
 * for its surface, and other records to a PlayerView moved with switchTargetView. currentPosition
 * lets late retries and surface callbacks see whether their item is still current. Saving copies a
 * file into DCIM/Camera, with loading and result dialogs around the copy, and the lifecycle hooks
 * pause, resume, detach and stop the shared player.
 */
package com.example.baseproject.presentation.screen.post

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.ActivityRunnable
import app.core.BindingViewHolder
import app.core.CallbackAdapter
import app.core.SaveLoadingDialog
import app.core.PagerSnapScrollListener
import app.core.PlayerStateListener
import app.core.PostDetailActionListener
import app.core.PostVideoSurfaceListener
import app.core.RecordItemListener
import app.core.RecordsFlowCollector
import app.core.SaveResultDialog
import app.core.SurfaceReadyRunnable
import app.core.TemplateViewModel
import app.core.TextureRefreshRunnable
import app.core.TrendingDetailAdapter
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentPostDetailBinding
import com.example.baseproject.databinding.ItemTrendingDetailBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.Template
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.model.toVideoEntity
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PlayerInstance
import java.io.File
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostDetailFragment : BaseFragment<FragmentPostDetailBinding>(FragmentPostDetailBinding::inflate) {
    /**
     * Created in initView; null before then.
     */
    var recordAdapter: TrendingDetailAdapter? = null
    /**
     * The PlayerView that holds the shared player for vertical records; null while a horizontal
     * record renders into a TextureView, or after release.
     */
    private var playerView: PlayerView? = null
    /**
     * True while the shared player renders into a horizontal item's texture; playItem clears that
     * surface when it switches back to a PlayerView.
     */
    private var isHorizontalPlaying = false
    /**
     * Reset to null before each horizontal play, so the frame in playItem falls back to 16:9.
     */
    private var aspectRatio: Float?=null
    var template: Template? = null
    val recordViewModel: TemplateViewModel by activityViewModels()
    val trendingViewModel: VideoFeedViewModel by activityViewModels()
    /**
     * -1 means nothing is playing; playItem sets it before any surface wait, and
     * playWhenSurfaceReady ignores callbacks for any other position.
     */
    var currentPosition = -1
    /**
     * The list submitted to the adapter, so its indices match adapter positions, which playItem
     * and setItemLoading rely on.
     */
    var records: List<RecordInfo> = emptyList()
    /**
     * Keyed by absolute file path and rebuilt at the end of initView; the comment sheet looks up
     * its record here and converts the record itself if the key is absent.
     */
    var videoEntities: Map<String, VideoEntity> = emptyMap()

    /** The binding while the view exists, else null; the screen's helpers read it under this name. */
    val _binding: FragmentPostDetailBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            null
        }

    /**
     * One instance for the fragment's life, so removeListener in initView and onDestroyView
     * detaches the same object that was added.
     */
    private val playerListener = PlayerStateListener(this)

    /**
     * Registered as a field initializer, during construction, because the Activity Result API
     * requires registration before the fragment is created.
     */
    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        CallbackAdapter(this, 1)
    )

    override fun FragmentPostDetailBinding.initView2() {
        btnBack.setSingleClick { findNavController().popBackStack() }

    }

    override fun initObserver() {
        // Tied to the view lifecycle, so collection stops with the view; combine emits only after
        // both flows have a value, and then pairs the latest of each.
        viewLifecycleOwner.lifecycleScope.launch {
            combine(
                trendingViewModel.remoteVideos,
                trendingViewModel.localVideos
            ) { server, local ->
                server to local
            }.collect(RecordsFlowCollector(this@PostDetailFragment, 0))
        }

    }

    override fun onDestroyView() {
        // The loading dialog's window may already be gone, so dismiss can throw; the static
        // reference is cleared either way, so the dialog is not held after the view.
        try {
            SaveLoadingDialog.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SaveLoadingDialog.dialog = null
        // The listener is removed and the view detached before stop, so the shared player does not
        // call back into, or render to, a destroyed view.
        PlayerInstance.getPlayer()?.removeListener(playerListener)

        playerView?.player = null
        playerView = null
        PlayerInstance.stop()
        super.onDestroyView()
    }

    /**
     * Hides the spinner and shows the thumbnail at the item that was playing, then stops the
     * player; resetting currentPosition to -1 turns any pending surface callback into a no-op.
     */
    fun releasePlayer() {
        try {
            val pos = currentPosition
            if (pos != -1) {
                playerView?.let {
                    it.player = null
                    playerView = null
                }
                isHorizontalPlaying = false
                PlayerInstance.getPlayer()?.clearVideoSurface()
                setItemLoading(pos, false, true)
            }
            PlayerInstance.stop()
            currentPosition = -1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        PlayerInstance.getPlayer()?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Playback resumes only when the fragment is visible and no full-screen ad is showing, so
        // an ad is not played over.
        if (isVisible && !ADSManager.getInstance().isFullShowing) {
            PlayerInstance.getPlayer()?.play()
        }
        super.onResume()
    }

    /**
     * Returns silently for an index outside records or an item not currently laid out, such as one
     * scrolled away; a null overlay leaves the thumbnail untouched, and true also restores its
     * alpha to 1.
     */
    fun setItemLoading(pos: Int, loading: Boolean, overlay: Boolean?) {
        if (pos !in records.indices) return
        val currentBinding = binding ?: return

        val vh =
            currentBinding.rcvTrendingDetail.findViewHolderForAdapterPosition(pos) ?: return

        val anim: View? =vh.itemView.findViewById(R.id.anim_loading)
        val thumb: View? =  vh.itemView.findViewById(R.id.thumb)

        anim?.visibility = if (loading) View.VISIBLE else View.GONE

        overlay?.let {
            thumb?.visibility = if (it) View.VISIBLE else View.GONE
            if (it) thumb?.alpha = 1f
        }
    }

    override fun FragmentPostDetailBinding.initView() {
        val context = context
        if (context != null) {
            // Removing before adding keeps playerListener registered exactly once, even when the
            // view is created again over the same shared player.
            PlayerInstance.ensure(context)
            PlayerInstance.getPlayer()?.removeListener(playerListener)
            PlayerInstance.getPlayer()?.addListener(playerListener)

            recordAdapter = TrendingDetailAdapter(
                context,
                RecordItemListener(this@PostDetailFragment, 0),
                RecordItemListener(this@PostDetailFragment, 1),
                RecordItemListener(this@PostDetailFragment, 2),
                PostDetailActionListener(this@PostDetailFragment, 1),
                PostDetailActionListener(this@PostDetailFragment, 0)
            )
            rcvTrendingDetail.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rcvTrendingDetail.adapter = recordAdapter

            // A one-time snapshot of itemsLive; later changes to it do not reach this list.
            records = recordViewModel.itemsLive.value ?: emptyList()

            // Keeps only files that exist and end in mp4, case-insensitively; from a.mp4, b.MOV
            // and a deleted c.mp4, only a.mp4 is left.
            records = records.filter { record ->
                record.file.exists() && record.file.extension.equals("mp4", ignoreCase = true)
            }
            // With nothing left, the selected file becomes a one-item list; if none is selected
            // the screen stays empty and nothing plays.
            if (records.isEmpty()) {
                val selected = recordViewModel.selectedMusic.value

                records = if (selected != null) {
                    listOf(
                        RecordInfo(selected, false)
                    )
                } else {
                    emptyList()
                }
            }

            recordAdapter?.submitList(records)

            // The snap helper makes each fling stop on one whole item; the scroll listener is
            // given the helper and the fragment.
            val helper = PagerSnapHelper()
            helper.attachToRecyclerView(rcvTrendingDetail)
            rcvTrendingDetail.addOnScrollListener(
                PagerSnapScrollListener(helper, this@PostDetailFragment)
            )

            // Clamps the stored index into range: countLive 5 with 3 records gives 2, a negative
            // value gives 0, and an empty list gives coerceIn(0, 0), which is 0.
            val startPos =
                (recordViewModel.countLive.value ?: 0).coerceIn(0, records.lastIndex.coerceAtLeast(0))

            if (records.isNotEmpty()) {
                rcvTrendingDetail.scrollToPosition(startPos)
                viewLifecycleOwner.lifecycleScope.launch {
                    // The 150 ms gives the list time to lay out after scrollToPosition; playItem
                    // still retries if the item is not laid out yet.
                    delay(150)
                    playItem(startPos, 0)
                    // A sheet due while the screen is stopped waits until it is started again,
                    // when its fragment manager takes transactions.
                    if (trendingViewModel.lastServerPath != null) viewLifecycleOwner.withStarted {
                        val selectedRecord = records[startPos]
                        val video = videoEntities[selectedRecord.file.absolutePath] ?: selectedRecord.toVideoEntity()
                        val commentSheet = CommentBottomSheetFragment()

                        commentSheet.arguments = Bundle().apply {
                            // The video goes to the sheet as JSON through Gson, next to the
                            // comment id that the sheet receives under HIGHLIGHT_COMMENT_ID.
                            putString("VIDEO", Gson().toJson(video))
                            putString("HIGHLIGHT_COMMENT_ID", trendingViewModel.lastServerPath)
                        }

                        commentSheet.show(parentFragmentManager, "CommentBottomSheet")

                        // Cleared after showing, so the sheet opens once and not again when the
                        // view is created again.
                        trendingViewModel.lastServerPath = null
                    }
                }
            }
        }
        // Built after the context check, so the map is rebuilt from records even when context is
        // null.
        videoEntities =
            records.associateBy(
                keySelector = { it.file.absolutePath },
                valueTransform = {
                    it.toVideoEntity()
                }
            )
    }


    /**
     * retry counts the attempts made while the item's view holder is missing.
     */
    fun playItem(position: Int, retry: Int) {
        if (position !in records.indices) return
        val currentBinding = binding ?: return
        // Set before the view holder check, so the retries and surface callbacks below compare
        // against this position.
        currentPosition = position

        val rv = currentBinding.rcvTrendingDetail

        val vh = rv.findViewHolderForAdapterPosition(position) as? BindingViewHolder
        if (vh == null) {
            // Item not laid out yet: retry shortly
            if (retry < 10)
                // Attempts 0 to 9 each reschedule after 50 ms, so the call gives up after ten
                // retries, about 500 ms.
                rv.postDelayed({ playItem(position, retry + 1) }, 50)
            return
        }

        val record = records[position]

        recordViewModel.selectedMusic.value = record.file

        // Shows the spinner and the thumbnail over the item while playback starts.
        setItemLoading(position, true,true)

        val ctxLocal = context ?: return
        PlayerInstance.ensure(ctxLocal)

        val player = PlayerInstance.getPlayer() ?: return

        if (isHorizontalRecord(record)) {
            // Any PlayerView is detached and the old surface cleared first, so the shared player
            // has no output until the texture surface is set.
            aspectRatio = null
            playerView?.player = null
            playerView = null

            player.clearVideoSurface()
            isHorizontalPlaying = true

            val binding = vh.binding as ItemTrendingDetailBinding
            binding.videoSurfaceView.visibility = View.GONE
            binding.videoContainerHorizontal.visibility = View.VISIBLE

            val player = PlayerInstance.getPlayer()?:return
            binding.videoSurfaceView.player = null
            val textureView = binding.videoViewHorizontal
            val frame = binding.aspectRatioFrameLayoutHorizontal

            // aspectRatio was just set to null, so the ratio is 16/9 here and the frame gets 1 /
            // ratio, which is 0.5625.
            val ratio = aspectRatio ?: (16f / 9f)   // horizontal video => W>H
            frame.setAspectRatio(1f / ratio)

            // One flag shared by the listener and the runnable, so that of the two only the first
            // call reaches playWhenSurfaceReady and starts playback.
            val ready = Ref.BooleanRef()


            textureView.surfaceTextureListener = PostVideoSurfaceListener(
                this,
                position,
                player,
                binding,
                ready,
                ctxLocal,
                record
            )
            // An available texture takes the surface now, through the listener, which releases
            // it with the texture. Otherwise the runnable checks again after 100 ms, while the
            // listener covers the texture arriving.
            if (textureView.isAvailable) {
                // isAvailable is true here, so surfaceTexture is not null.
                textureView.surfaceTextureListener?.onSurfaceTextureAvailable(
                    textureView.surfaceTexture!!, textureView.width, textureView.height
                )
            } else {

                textureView.postDelayed(
                    SurfaceReadyRunnable(
                        this,
                        position,
                        textureView,
                        player,
                        binding,
                        ready,
                        ctxLocal,
                        record
                    ), 100
                )
            }
        } else {
            // rotate horizontal => original video
            if (isHorizontalPlaying) {
                // Releases the surface that the texture path set, before the player goes back into
                // a PlayerView.
                player.clearVideoSurface()
                isHorizontalPlaying = false
            }

            val binding = vh.binding as ItemTrendingDetailBinding
            val pv = binding.videoSurfaceView   // PlayerView
            binding.videoContainerHorizontal.visibility = View.GONE
            pv.visibility = View.VISIBLE

            // switchTargetView moves the player from the old view to the new one in one step; when
            // the view is unchanged the player is only attached again.
            if (playerView !== pv) {
                PlayerView.switchTargetView(player, playerView, pv)
                playerView = pv
            } else {
                pv.player = player
            }
            // The record plays from its file URI.
            PlayerInstance.play(ctxLocal, Uri.fromFile(record.file).toString(), true, true)
        }
    }


    companion object {
        /**
         * Starts playback once for a horizontal item: an earlier call or a change of current item
         * since the wait began makes it return without playing.
         */
        fun playWhenSurfaceReady(
            ready: Ref.BooleanRef,
            fragment: PostDetailFragment,
            position: Int,
            context: Context,
            record: RecordInfo,
        ) {
            if (ready.element) return
            if (fragment.currentPosition != position) return
            ready.element = true
            val uri = Uri.fromFile(record.file).toString()
            PlayerInstance.play(
                context,
                uri,
                true,
                true
            )
        }


        /**
         * Posts a refresh of the horizontal texture view to run after the current layout pass.
         */
        fun postTextureLayout(binding: ItemTrendingDetailBinding) {
            val textureView = binding.videoViewHorizontal
            textureView.post(TextureRefreshRunnable(textureView, 1))
        }

        /**
         * Decided only by the name of the file's parent folder; a missing file or one with no
         * parent counts as not horizontal.
         */
        fun isHorizontalRecord(record: RecordInfo): Boolean {
            if (!record.file.exists()) return false
            val parentName = record.file.parentFile?.name ?: return false
            return parentName == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
        }
    }

    fun startSaveVideo(context: Context, savedFile: File) {
        // Uses the fragment's lifecycleScope, not the view's, so the save goes on while the
        // fragment lives even if its view is destroyed.
        lifecycleScope.launch {
            val loadingActivity = context as? Activity
            if (loadingActivity != null) {
                val showLoading = ActivityRunnable(loadingActivity, 1)
                // On the main thread the dialog is shown at once; from any other thread it is
                // posted to the UI thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showLoading.invoke()
                } else {
                    loadingActivity.runOnUiThread { showLoading.invoke() }
                }
            }
            // saveVideo suspends on the IO dispatcher, and the loading dialog is dismissed
            // afterwards whatever the result.
            val isSuccess = saveVideo(savedFile)
            try {
                SaveLoadingDialog.dialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            SaveLoadingDialog.dialog = null
            // The context is read again because the fragment may have detached during the copy; if
            // it did, no result dialog is shown.
            val resultContext = this@PostDetailFragment.context
            if (resultContext != null) {
                val resultActivity = resultContext as? Activity
                if (resultActivity != null) {
                    val showResult = SaveResultDialog(resultActivity, isSuccess, resultContext, 1)
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        showResult.invoke()
                    } else {
                        resultActivity.runOnUiThread { showResult.invoke() }
                    }
                }
            }
        }
    }

    private suspend fun saveVideo(original: File): Boolean = withContext(Dispatchers.IO) {
        // API 29 and up write through MediaStore, where RELATIVE_PATH selects DCIM/Camera; older
        // versions write the file directly.
        if (Build.VERSION.SDK_INT >= 29) {
            val context = context ?: return@withContext false
            var uri: Uri? = null
            try {
                // The name is the current time in milliseconds with an .mp4 extension.
                val name = System.currentTimeMillis().toString() + ".mp4"
                val values = ContentValues().apply {
                    put(MediaStore.Video.Media.DISPLAY_NAME, name)
                    put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
                }
                val resolver = context.contentResolver
                // A failed insert returns false before any copy.
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return@withContext false
                resolver.openOutputStream(uri)?.use { out1 ->
                    FileInputStream(original).use { it.copyTo(out1) }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the inserted row is deleted, so no empty entry is left in the
                // gallery.
                uri?.let { context.contentResolver.delete(it, null, null) }
                false
            }
        } else {
            try {
                val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                val dir = File(dcim, "Camera")
                if (!dir.exists() && !dir.mkdirs()) return@withContext false
                val filename = System.currentTimeMillis().toString() + ".mp4"
                val out = File(dir, filename)
                // File.copyTo does not overwrite by default, so an existing file of the same name
                // throws and the save returns false.
                original.copyTo(out)
                // Scanning makes the new file show up in the gallery on these older versions.
                MediaScannerConnection.scanFile(context, arrayOf(out.absolutePath), null, null)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    override fun showInterAd() {
        // The view, the player and the activity's surface are all released before the ad is shown.
        playerView?.player = null
        playerView = null
        PlayerInstance.stop()
        if (activity is MainActivity) {
            (activity as? MainActivity)?.releasePlayerSurface()
        }
        super.showInterAd()
    }
}
