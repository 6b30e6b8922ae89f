/*
 * Lets the user edit the caption and privacy of a saved recording while its video loops in a
 * preview, and offers other templates to apply to it. onViewBound reads the record from the shared
 * TemplateViewModel, fills the form, and attaches one ExoPlayer to whichever of two TextureViews
 * (portrait or rotated horizontal) gets its surface. The choice between them comes from the video
 * file's parent folder name. Saving waits 3 seconds, writes through RecordInfoStore off the main
 * thread, updates the video DAO row and pushes the new record back to the view model. isProcessing
 * and isDisabled drive the save button, and the player is released in onDestroyView or before an
 * interstitial.
 */
package com.example.baseproject.presentation.screen.post

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.FragmentEditPostBinding
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.utils.hideKeyboard
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.common.showToast
import com.sdk.android_xcore.iaa.ADSManager
import app.core.DialogHelper
import app.core.DialogHolder
import app.core.EditPostClickAction
import app.core.RecordInfoStore
import app.core.TemplateResultAdapter
import app.core.TemplateViewModel
import app.core.withAttachedContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

@UnstableApi
class EditPostFragment : BaseFragment<FragmentEditPostBinding>(FragmentEditPostBinding::inflate) {
    /**
     * Record being edited; taken from valueLive in onViewBound and replaced after a successful
     * save. While it is null, onViewBound sets nothing up and the save button does nothing.
     */
    var recordInfo: RecordInfo? = null
    /**
     * Pending save coroutine; nulled once the storage write returns and cancelled in
     * onDestroyView.
     */
    var job: Job? = null
    private val recordViewModel by activityViewModels<TemplateViewModel>()
    private val trendingViewModel by activityViewModels<VideoFeedViewModel>()
    /**
     * Single player shared by both preview surfaces; null after release, and playback calls
     * through it are then skipped.
     */
    var player: ExoPlayer? = null
    /**
     * Only read here: when null, onViewBound leaves both frames' aspect ratios as they are.
     */
    var aspectRatio:Float? = null
    /**
     * True from the start of a save until it fails or the view is torn down; it blocks repeated
     * saves and disables the button.
     */
    var isProcessing = false
    /**
     * Privacy chosen on screen, seeded from the record and flipped by the privacy row; it is
     * stored only when the user saves.
     */
    var isPublic = false

    /**
     * Only read here; greys the save button to half opacity and disables it.
     */
    var isDisabled = false
    /**
     * Surface wrapping the portrait TextureView's texture, kept so it can be detached from the
     * player and released when that texture goes away.
     */
    private var videoSurface: Surface? = null
    private var videoSurfaceHorizontal: Surface? = null

    override fun initData() {
    }

    /**
     * Builds the player before any view exists. onViewBound repeats the null check because
     * onDestroyView releases the player, while a fragment restored from the back stack gets a new
     * view without running onCreate again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (player == null) {
            player = context?.let { ctx -> ExoPlayer.Builder(ctx).build() }?.apply {
                playWhenReady = true

            }
        }
    }


    /**
     * Wires the screen's clicks. Save with an empty caption only shows a toast. Otherwise it hides
     * the keyboard and saves against the record's file, which does nothing while recordInfo is
     * null.
     */
    override fun FragmentEditPostBinding.initView2() {
        imgBack.setSingleClick { finishBack() }
        imgHome.setSingleClick { finishHome() }
        clPrivate.setSingleClick {
            // Only local state and the label change here; the record keeps its old privacy until
            // saved.
            isPublic = !isPublic
            updatePrivacyLabel(isPublic)
        }
        ivMore.setSingleClick(action = EditPostClickAction(this@EditPostFragment, 2))
        btnSave.setSingleClick {
            val caption = binding.edtName.text.toString()
            if (caption.isNotEmpty()) {
               binding.root.hideKeyboard()
                recordInfo?.let { handleSaveClick(it.file, caption) }
            } else {
                requireContext().showToast(getString(R.string.input_empty_time))
            }
        }

    }
    /** Whether the screen's view is up (it is null before onCreateView and after onDestroyView). */
    private fun isViewAlive(): Boolean = view != null

    /**
     * Used by the back icon and by the success dialog's back action.
     */
    fun finishBack() {
        if (!isViewAlive()) return
        lifecycleScope.launch {
            // The app's interstitial gate runs first and the screen is left once it is done. The
            // view is checked again there because it may be gone by then.
            handleActionAds {
                if (isViewAlive())
                    parentFragmentManager.popBackStack()
            }
        }

    }
    /**
     * Both the plain field and the LiveData are set to the template tab before navigating, so the
     * home screen sees the tab whichever one it reads.
     */
    fun finishHome() {
        if (!isViewAlive()) return
        lifecycleScope.launch {
            // Back to home (through the app's interstitial gate), whose tabs then show the
            // template tab.
            mainViewModel.selectedTab = 1
            mainViewModel.selectedTabLiveData.value = 1
            navigateToByPattern(R.id.homeFragment, R.id.homeFragment, false)
        }

    }

    /**
     * Turns the horizontal preview's content a quarter turn and stretches it back to fill the
     * view. It depends on the view's current size, so the layout listener in onViewBound reruns
     * it.
     */
    fun adjustVideoTransform() {
        val vw = binding.videoViewHorizontal
        val vWidth = vw.width.toFloat()
        val vHeight = vw.height.toFloat()

        // Before layout the view is 0×0; returning here avoids dividing by zero, and the layout
        // listener applies the transform later.
        if (vWidth <= 0 || vHeight <= 0) return

        val matrix = Matrix()
        val cx = vWidth / 2f
        val cy = vHeight / 2f

        // Bước 1: Xoay 90 độ ngược chiều kim đồng hồ (-90 độ)
        // Chiều rộng và chiều cao sau khi xoay sẽ hoán đổi nhau
        matrix.postRotate(-90f, cx, cy)

        // Bước 2: Scale TextureView
        val scaleX = vWidth / vHeight
        // Example for a 400×300 view: once rotated, the content spans 300 wide and 400 high.
        // scaleX 400/300≈1.33 restores 400 wide and scaleY 300/400=0.75 restores 300 high, both
        // scaled about the centre.
        val scaleY = vHeight / vWidth

        matrix.postScale(scaleX, scaleY, cx, cy)

        vw.setTransform(matrix)
        vw.invalidate()
    }


    /**
     * All setup runs inside recordInfo's let, so without a record the form, template list and
     * preview stay unset.
     */
    override fun FragmentEditPostBinding.onViewBound() {
        recordInfo  = recordViewModel.valueLive.value

        recordInfo?.let {
            //Set du lieu sang View
            recordViewModel.selectedMusic.value = it.file
            isPublic = it.isPublic
            val maxLength = 80
            // Caption is capped at 80 characters, and the counter below it shows the typed length
            // against that cap.
            binding.edtName.filters = arrayOf(InputFilter.LengthFilter(maxLength))

            binding.edtName.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Counter text is length over cap, e.g. a 12-character caption shows "12/80".
                override fun afterTextChanged(s: Editable?) {
                    val length = s?.length ?: 0
                    binding.tvCountText.text = "$length/$maxLength"
                }
            })

            recordInfo?.let {
                val caption = it.caption
                if (it.templateName.isBlank()) it.name
                binding.edtName.setText(caption)
                binding.tvCountText.text = "${caption.length}/$maxLength"
                updatePrivacyLabel(it.isPublic)
                binding.tvPrivate.text = if (isPublic) {
                    getString(R.string.everyone_can_view_post)
                } else {
                    getString(R.string.only_you_can_view_post)
                }
            }
            // Khởi tạo adapter và gán vào RecyclerView
            val templateResultAdapter = TemplateResultAdapter {
                recordInfo?.let { info ->
                    // Cập nhật filter cho info (và preserve aspect ratio nếu cần)
                    val updatedInfo = info.copy(
                        filterType = it.id
                    )
                    recordViewModel.valueLive.value = updatedInfo  // Update info trong ViewModel
                    // The template's screen; back from it returns to this screen.
                    navigateTo(getTemplateFragmentId(it.id))
                }

            }
            val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            rcvTemplate.layoutManager = linearLayoutManager
            rcvTemplate.adapter = templateResultAdapter
            val filterType = recordInfo?.filterType
            val listTemplate = viewModel.templatesLiveData.value?.toList().orEmpty()
            // The record's current template is left out of the list; with filterType "b" the list
            // a, b, c shows a, c. A null template list gives an empty adapter.
            val listFiltered = if (!filterType.isNullOrBlank()) {
                listTemplate.filter { it.id != filterType }
            }else listTemplate
            templateResultAdapter.submitList(listFiltered)

            // Init player nếu chưa
            if (player == null) {
                player = context?.let { ctx -> ExoPlayer.Builder(ctx).build() }?.apply {
                    playWhenReady = true

                }
            }
            val file = it.file
            val parentDir = file.parentFile
            // Orientation comes only from the parent folder name; a file with no parent counts as
            // portrait.
            val isHorizontal = parentDir?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"

            // The horizontal frame takes the inverse ratio because its content is rotated a
            // quarter turn; e.g. ratio 1.78 becomes about 0.56.
            aspectRatio?.let { ratio ->
                if (isHorizontal) {
                    binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1f / ratio)
                    adjustVideoTransform()
                }else binding.aspectRatioFrameLayout.setAspectRatio(ratio)
            }

            if (isHorizontal) {
                binding.videoGroupHorizontal.show()
                binding.videoGroup.hide()
            } else {
                binding.videoGroupHorizontal.hide()
                binding.videoGroup.show()
            }

            // Each texture listener hands its surface to the shared player as soon as the texture
            // exists and starts playback 300 ms later.
            binding.videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                    videoSurface = Surface(st).also { player?.setVideoSurface(it) }
                    delayedPlayPreview2(file)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                // The Surface is detached from the player before it is released. Returning true
                // lets the TextureView release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    videoSurface?.let {
                        player?.clearVideoSurface(it)
                        it.release()
                    }
                    videoSurface = null
                    return true
                }
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

            // Reapplies the transform on every layout pass, since the call made in onViewBound may
            // return early at zero size.
            binding.videoViewHorizontal.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                adjustVideoTransform()
            }

            binding.videoViewHorizontal.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                    videoSurfaceHorizontal = Surface(st).also { player?.setVideoSurface(it) }
                    delayedPlayPreview4(file)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    videoSurfaceHorizontal?.let {
                        player?.clearVideoSurface(it)
                        it.release()
                    }
                    videoSurfaceHorizontal = null
                    return true
                }
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

            // The spinner shows while idle or buffering and hides when ready or on error. The
            // ended state is not handled, which leaves the spinner as it was; looping playback
            // normally never reaches it.
            player?.let {
                it.addListener(object : Player.Listener {

                    // ================= STATE =================

                    override fun onPlaybackStateChanged(state: Int) {
                        when (state) {

                            Player.STATE_IDLE -> {
                                binding.loading.show()
                            }

                            Player.STATE_BUFFERING -> {
                                binding.loading.show()
                            }

                            Player.STATE_READY -> {
                                binding.loading.hide()
                            }
                        }
                    }


                    // ================= PLAY / PAUSE =================

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // Spinner changes from play/pause are applied only while the fragment is
                        // visible.
                        if (isVisible) {
                            if (isPlaying)
                                binding.loading.hide()
                            else
                                binding.loading.show()
                        }

                    }

                    // ================= ERROR =================

                    override fun onPlayerError(error: PlaybackException) {
                        binding.loading.hide()
                    }

                })
            }

            // Both save overlays get the same text and a 3000 ms progress run, matching the
            // 3-second wait in handleSaveClick. They are made non-clickable so saving starts only
            // from btnSave.
            val group = listOf(binding.loadingPostOverlay, binding.loadingPostOverlayHorizontal)
            group.forEach {
                it.setText(getString(R.string.txt_save))
                it.setProgressText(getString(R.string.saving))
                it.setProgressDuration(3000L)
                it.reset()
                it.setClickable(false)
            }
            updateSaveButton()
        }

    }

    /**
     * Update privacy label (text + icon)
     */
    fun updatePrivacyLabel(isPublic: Boolean) {
        binding.tvPrivate.text = if (isPublic) {
            getString(R.string.everyone_can_view_post)
        } else {
            getString(R.string.only_you_can_view_post)
        }

        binding.ivPublic.setImageResource(
            if (isPublic) R.drawable.ic_public else R.drawable.ic_lock
        )
    }

    /**
     * The button is enabled only when neither flag is set. Its opacity follows isDisabled alone,
     * so during a save it stays fully opaque but cannot be tapped.
     */
    fun updateSaveButton() {
        val enabled = !isDisabled && !isProcessing

        binding.btnSave.apply {
            isEnabled = enabled
            isClickable = enabled
            alpha = if (isDisabled) 0.5f else 1f
        }
    }

    /**
     * Ignores taps while a save is running. After a 3-second wait it writes caption and privacy to
     * storage on the IO dispatcher. On success it re-reads the record, updates the matching DAO
     * row and shows the success dialog; on failure it re-enables the button and shows an error
     * dialog.
     */
    private fun handleSaveClick(file: File, caption: String) {
        if (isProcessing) return
        // isProcessing is set for every save, whichever of privacy or caption differs from the
        // stored record, so the button stays disabled while the save runs.
        if (isPublic != recordInfo?.isPublic && recordInfo?.caption == caption) {
            isProcessing = true
            updateSaveButton()
        } else if (isPublic == recordInfo?.isPublic && recordInfo?.caption != caption) {
            isProcessing = true
            updateSaveButton()
        } else {
            isProcessing = true
            updateSaveButton()
        }
        job = lifecycleScope.launch {
            delay(3000)
            // If the screen was left during the wait, nothing is written.
            if (!isViewAlive()) return@launch
            val success = withContext(Dispatchers.IO) {
                RecordInfoStore.setCaption(file, caption = caption, isPublic = isPublic)
            }
            job = null
            if (!isViewAlive()) return@launch
            // Only the overlay of the orientation currently shown is hidden and reset.
            val currentButton = if (binding.videoGroupHorizontal.visibility == View.VISIBLE) {
                binding.loadingPostOverlayHorizontal
            } else {
                binding.loadingPostOverlay
            }
            currentButton.visibility = View.GONE
            currentButton.reset()
            if (success) {
                val newRecordInfo = withContext(Dispatchers.IO) {
                    RecordInfoStore.readRecordInfo(file)
                }
                withContext(Dispatchers.IO) {
                    val videoDao =  trendingViewModel.videoRepository.videoDao
                    videoDao.UPDATE_RECORD(
                        newCaption = newRecordInfo.caption,
                        newPublic = newRecordInfo.isPublic,
                        newId = newRecordInfo.id.ifBlank { file.absolutePath.hashCode().toString() },
                        newFilePath = file.absolutePath
                    )
                }

                // isProcessing stays true after success, so the button remains disabled while the
                // success dialog is up; its back action leaves the screen.
                recordInfo = newRecordInfo  // Update recordInfo
                recordViewModel.valueLive.value = newRecordInfo
                context?.let { ctx ->
                    DialogHelper.showDialog(
                        context = ctx,
                        isIndeterminateProgress = true,
                        onBackClick = { finishBack() },
                        msg = getString(R.string.edited_successfully)
                    )
                }
            } else {
                // On failure the button becomes usable again so the user can retry.
                isProcessing = false
                updateSaveButton()
                // show error
                context?.let { ctx ->
                    DialogHelper.showDialog(
                        context = ctx,
                        isIndeterminateProgress = false,
                        msg = getString(R.string.edited_failed)
                    )
                }
            }
        }
    }

    /**
     * A missing or zero-length file only hides the spinner and plays nothing. Any exception shows
     * a toast and leaves the screen. The media item loops through REPEAT_MODE_ONE.
     */
    private fun playVideo(file: File) {
        try {
            if (file.exists() && file.length() > 0) {

                val uri = Uri.fromFile(file)
                val mediaItem = MediaItem.fromUri(uri)
                player?.apply {
                    setMediaItem(mediaItem)
                    prepare()
                    play()
                    setRepeatMode(Player.REPEAT_MODE_ONE)

                }
            } else binding.loading.hide()
        } catch (e: Exception) {
            e.printStackTrace()
            withAttachedContext {
                context?.showToast("Video bị lỗi, vui lòng kiểm tra lại")
                finishBack()
            }

        }
    }

    /**
     * Playback starts 300 ms after the portrait surface appears; delayedPlayPreview4 does the same
     * for the horizontal one.
     */
    private fun delayedPlayPreview2(file: File) {
        lifecycleScope.launch {
            delay(300)
             binding.loading.hide()
             playVideo(file)
        }
    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    private fun delayedPlayPreview4(file: File) {
        lifecycleScope.launch {
            delay(300)
            binding.loading.hide()
            playVideo(file)
        }
    }

    /**
     * Playback resumes only when the fragment is visible and no full-screen ad is on screen.
     */
    override fun onResume() {
        if (isVisible && !ADSManager.getInstance().isFullShowing)
            player?.play()
        super.onResume()

    }

    /**
     * Cancelling the job stops a save still in its 3-second wait before anything is written. The
     * overlays are reset and the shared dialog is dismissed so none of them outlives this view.
     * The player is released and nulled, and the next onViewBound builds a new one.
     */
    override fun onDestroyView() {
        job?.cancel()
        job = null
        isProcessing = false

        binding.loadingPostOverlay.apply {
            visibility = View.GONE
            reset()
        }
        binding.loadingPostOverlayHorizontal.apply {
            visibility = View.GONE
            reset()
        }
        try {
            DialogHolder.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DialogHolder.dialog = null
        player?.release()
        player = null
        super.onDestroyView()
    }

    /**
     * Frees the player before the interstitial; play and pause calls then do nothing until a new
     * player is built.
     */
    override fun showInterAd() {
        player?.release()
        player = null
        super.showInterAd()
    }
}
