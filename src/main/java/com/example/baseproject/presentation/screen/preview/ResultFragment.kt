/*
 * Shows a finished template video and the actions around it. The video loops in an ExoPlayer drawn
 * on one of two TextureViews: the vertical one as it is, or the horizontal one turned a quarter
 * and stretched to fill it. The file comes from resultViewModel.selectedMusic, whose observer
 * stores it in savedFile, records its orientation and calls playVideo. Home, back, save and
 * privacy taps run through handleActionAdsNew. Opening the view also bumps preference counters for
 * a gift offer and the rate dialog, asks once for the notification permission and lists other
 * templates. The player is built in onCreate or initView, released in onDestroyView or
 * showInterAd, and rebuilt in onResume when it is missing.
 */
package com.example.baseproject.presentation.screen.preview

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentResultBinding
import com.example.baseproject.model.Template
import com.example.baseproject.presentation.MainActivity
import com.example.baseproject.presentation.screen.trending.base.VideoFeedViewModel
import com.example.baseproject.utils.hideKeyboard
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.DialogHolder
import app.core.LoadListener
import app.core.RateDialogTracker
import app.core.SaveResultDialog
import app.core.TemplateResultAdapter
import app.core.TemplateViewModel
import app.core.VideoSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

@UnstableApi
class ResultFragment : BaseFragment<FragmentResultBinding>(FragmentResultBinding::inflate) {

    val viewModel by activityViewModels<VideoSource>()

    val trendingViewModel: VideoFeedViewModel by activityViewModels()
    /**
     * Shared with the activity: selectedMusic carries the result file, musicDataEvents the current
     * template, and boolLive forces the horizontal layout when true.
     */
    val resultViewModel: TemplateViewModel by activityViewModels()

    /**
     * True while a post is running; with isProcessing it disables btnShare in updateButtonsState,
     * and it is cleared when the view is created or destroyed.
     */
    var isSharing = false


    /**
     * Width-to-height ratio for the player frames. It stays null until something sets it; once
     * set, the vertical frame uses it as is and the horizontal frame uses its reciprocal.
     */
    var aspectRatio: Float? = null
    /**
     * Post visibility; set back to public on every view creation and flipped by clPrivate.
     */
    var isPublic = true
    var isPermissionRequested = false
    var hasShownRankDialog = false
    /**
     * Lives on the fragment instance, not the view, so the gift counter in initView rises once per
     * instance even if the view is recreated.
     */
    private var hasInitializedPrefs = false

    /**
     * The anime, default and circle types open their own template screen by id. Any other type
     * flags the shared view model as coming from the result screen, then opens the image gallery.
     */
    private fun openTemplate(template: Template) {
        when (template.type) {
            "anime",
            "default",
            "circle" -> navigateTo(getTemplateFragmentId(template.id))

            else -> {
                getViewModel().isFromResult = true
                navigateTo(R.id.imageGalleryFragment)
            }
        }
    }

    /**
     * Built in onCreate, initView or onResume when null, and set back to null after release in
     * onDestroyView and showInterAd.
     */
    var player: ExoPlayer? = null
    /**
     * Surface now given to the player; attachSurface releases the old one only after the new one
     * is set.
     */
    private var videoSurface: Surface? = null
    /**
     * Read only by updateButtonsState, where it both disables and dims btnShare.
     */
    var isProcessing = false
    /**
     * The result video: played by playVideo, copied by the download button, and restored from the
     * view model when the view is recreated.
     */
    var savedFile: File? = null

    /** The post being saved (its wait and save), cancelled by the next post. */
    var loadJob: Job? = null

    /** The binding while the view exists, else null; the screen and its helpers read it under this name. */
    val _binding: FragmentResultBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            null
        }

    override fun FragmentResultBinding.initView2() {
        val binding = this

        binding.imgHome.setSingleClick {
            handleActionAdsNew {
                val targetId = if (PreferenceHelper.getInstance()
                        .getValue("IS_REMOVE_ADS", false)
                ) {
                    R.id.homeFragment
                } else {
                    R.id.homeFragment
                }

                navigateToByPattern(R.id.homeFragment, targetId, false)
            }
        }
        // Re-enables the three action buttons, then goes back, after any ad that
        // handleActionAdsNew shows.
        binding.imgBack.setSingleClick {
            handleActionAdsNew {
                binding.apply {
                    imgBack.isEnabled = true
                    btnDownload.isEnabled = true
                    btnShare.isEnabled = true
                }
                navigateBackWithAnimation(type = TRANSLATE)
            }
        }
        // Playback pauses before the ad wrapper runs. With no savedFile nothing is copied and
        // playback stays paused. After a copy attempt, playback resumes and the save dialog
        // reports whether the copy worked.
        binding.btnDownload.setSingleClick {
            if (player?.isPlaying == true) {
                player?.pause()
            }
            handleActionAdsNew {
                val file = savedFile ?: return@handleActionAdsNew
                lifecycleScope.launch {

                    CommonUtils.copyToGalleryFixed(
                        context = requireContext(),
                        sourceFile = file

                    ) { copied ->
                        if (player?.isPlaying != true) {
                            player?.play()
                        }
                        toggleDialog(copied)
                    }
                }
            }
        }
        // The share button posts the video (its Posting overlay and the isSharing flag are the
        // post's); handleShareClick's share to another app is not reached from here.
        binding.btnShare.setSingleClick(action = ResultActionHandler(this@ResultFragment, 1))
        // Flips public and private, then refreshes the label and icon to match.
        binding.clPrivate.setSingleClick {
            handleActionAdsNew {
                isPublic = !isPublic
                updatePrivacyView()
            }
        }
        // A touch-down outside the caption box's on-screen rectangle clears its focus and hides
        // the keyboard. Returning false leaves the event unconsumed, so other views still get it.
        binding.root.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val outRect = Rect()
                binding.edtName.getGlobalVisibleRect(outRect)

                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    binding.edtName.clearFocus()
                    hideKeyboard(requireContext(), binding.root)
                }


            }
            false
        }

    }

    override fun initObserver() {
        // Runs in the fragment's lifecycleScope, not the view's, so it keeps running across view
        // recreation until the fragment is destroyed.
        lifecycleScope.launch {
            handleTabResultAppRateEvent(resultViewModel.isApiTabResultCalled)
        }
    }

    /**
     * Share coroutine started by handleShareClick; a new share cancels the previous one, and so
     * does onDestroyView.
     */
    private var job: Job? = null
    /**
     * Tears down what belongs to the view: the share job, both posting overlays, any open save
     * dialog, then the player and its Surface. The binding is used before super.onDestroyView is
     * called.
     */
    override fun onDestroyView() {
        job?.cancel()
        job = null
        isSharing = false
        binding.loadingPostOverlay.apply {
            visibility = View.GONE
            reset()
        }
        binding.loadingPostOverlayHorizontal.apply {
            visibility = View.GONE
            reset()
        }
        // Keeps the view model's file when it has one, so the recreated view replays the same
        // video.
        savedFile = resultViewModel.selectedMusic.value ?: savedFile
        try {
            DialogHolder.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DialogHolder.dialog = null

        // A recreated view does not run onCreate again, so initView is what rebuilds the player
        // released here.
        player?.release()
        player = null
        videoSurface?.release()
        videoSurface = null
        super.onDestroyView()
    }

    /**
     * btnShare is disabled while processing or sharing, but dimmed to half opacity only while
     * processing. For example, isSharing alone leaves it disabled at full opacity.
     */
    fun updateButtonsState() {
        val b = _binding ?: return
        val enabled = !isProcessing && !isSharing

        b.btnShare.apply {
            isEnabled = enabled
            isClickable = enabled
            alpha = if (isProcessing) 0.5f else 1f
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once per fragment instance with playWhenReady on; no media is set until playVideo
        // runs.
        if (player == null) {
            player = context?.let { ExoPlayer.Builder(it).build() }
            player?.playWhenReady = true
        }
    }

    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onResume() {
        // Playback resumes only while the fragment is visible and no full-screen ad is showing. If
        // showInterAd released the player, a new one is built and savedFile is loaded into it
        // again.
        if (isVisible && !ADSManager.getInstance().isFullShowing) {
            if (player == null) {
                player = context?.let { ExoPlayer.Builder(it).build() }
                player?.playWhenReady = true
                savedFile?.let { playVideo(it) }
            }
            player?.play()
        }

        super.onResume()
    }

    /**
     * Does nothing once the view is gone; otherwise sets the label and icon from isPublic.
     */
    private fun updatePrivacyView() {
        val b = _binding ?: return
        b.tvPrivate.text =
            if (isPublic) getString(R.string.everyone_can_view_post)
            else getString(R.string.only_you_can_view_post)

        b.ivPublic.setImageResource(if (isPublic) R.drawable.ic_public else R.drawable.ic_lock)
    }

    /**
     * isSharing makes a second tap during a share do nothing. The overlay animates while the share
     * runs, and the callback hides it, then stops its animation on success or resets it on
     * failure.
     */
    private fun handleShareClick() {
        handleActionAdsNew {
            if (isSharing) return@handleActionAdsNew

            binding.loadingPostOverlay.apply {
                visibility = View.VISIBLE
                isClickable = false
                start()
            }

            isSharing = true
            updateButtonsState()

            job?.cancel()

            job = lifecycleScope.launch {
                val file = savedFile ?: return@launch
                CommonUtils.shareImageInstagram(
                    requireContext(), file
                ) { success ->
                    binding.loadingPostOverlay.apply {
                        visibility = View.GONE
                        isClickable = true

                        if (success)
                            stopAnimation()
                        else reset()
                    }
                }
            }
        }
    }

    override fun FragmentResultBinding.initView() {
        val binding = this
        // Turns the template name into an analytics-safe name: lowercased, with each run of
        // characters outside a-z, 0-9 and underscore replaced by one underscore. For example,
        // "Hand Control!" gives "hand_control_", logged as "result_hand_control__screen".
        resultViewModel.musicDataEvents.value?.let { template ->
            val safeName = template.name.lowercase().replace(Regex("[^a-z0-9_]+"), "_")
            val eventName = "result_${safeName}_screen"
            logEventWithVersion(eventName)
        }

        // Per-view state is reset on every view creation, unlike the instance-level preference
        // guard below.
        isPublic = true

        isPermissionRequested = false
        isSharing = false


        // Skipped when ads are removed. Otherwise the finished-template count rises by one. From
        // the second one on, the gift condition is set unless a sale is still running; with no
        // stored end time, the default 0 counts as already ended.
        if (!hasInitializedPrefs) {
            hasInitializedPrefs = true

            val removeAds =
                PreferenceHelper.getInstance().getValue("IS_REMOVE_ADS", false)
            if (!removeAds) {
                val pref = PreferenceHelper.getInstance()

                val doneCount = pref.getValue("IAP_TEMPLATE_DONE_COUNT", 0)

                val newDoneCount = doneCount + 1

                pref.setValue("IAP_TEMPLATE_DONE_COUNT", newDoneCount)

                if (newDoneCount >= 2) {

                    val saleEndTime = pref.getValue("IAP_SALE_END_TIME", 0L)

                    val currentTime = System.currentTimeMillis()

                    if (saleEndTime <= currentTime) {
                        pref.setValue("IAP_GIFT_CONDITION_MET", true)
                    }
                }

            }
        }

        /* =========================
         * POST NOTIFICATION PERMISSION
         * ========================= */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Only Android 13 and later need this runtime permission.
            val isGranted = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            val isRequested =
                PreferenceHelper.getInstance()
                    .getValue("FAKE_NOTI_POST_NOTIF_REQUESTED_V1", false)

            // Asked at most once while the preference is kept: the flag is stored before the
            // request, so a denied or dismissed prompt is not shown again. The listener ignores
            // the outcome.
            if (!isGranted && !isRequested) {
                PreferenceHelper.getInstance()
                    .setValue("FAKE_NOTI_POST_NOTIF_REQUESTED_V1", true)

                launchPermissionRequest(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    object : LoadListener { override fun onFinish() {}; override fun onError(msg: String) {}; override fun onStart() {} })
            }
        }

        (activity as? MainActivity)?.let {
            MainActivity.showHomeAdsIfReady(it)
        }

        val removeRate = PreferenceHelper.getInstance()
            .getValue("RATE_STOP_FOREVER", false)

        // Unless the rate prompt is stopped for good, this counter rises on every view creation,
        // not once per instance.
        if (!removeRate) {
            val pref = PreferenceHelper.getInstance()
            val doneCount = pref.getValue("RATE_TEMPLATE_DONE_COUNT", 0)
            val newCount = doneCount + 1
            pref.setValue("RATE_TEMPLATE_DONE_COUNT", newCount)

            if (RateDialogTracker.shouldShow()) {
                // The dialog is launched only on the first and third counted views, and only if
                // RateDialogTracker agrees. Views 2 and 4 onward never launch it.
                if (newCount == 1 || newCount == 3) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        RateDialogLauncher(this@ResultFragment).run()
                    }
                }
            }
        }

        (activity as? MainActivity)?.let {
            MainActivity.showHomeAdsIfReady(it)
        }
        /* =========================
         * PLAYER INIT
         * ========================= */
        if (player == null) {
            // Rebuilds the player that onDestroyView released when the view comes back.
            player = context?.let { ExoPlayer.Builder(it).build() }
            player?.playWhenReady = true
        }

        /* =========================
         * FILE RESTORE
         * ========================= */
        if (resultViewModel.selectedMusic.value != null) {
            savedFile = resultViewModel.selectedMusic.value
        }

        /* =========================
         * ASPECT RATIO (FIRST SET)
         * ========================= */
        aspectRatio?.let { ratio ->
            val isHorizontalFirst = resultViewModel.boolLive.value == true
            // This return leaves initView entirely, not just this block. Example: a ratio of
            // 0.5625 becomes about 1.78 on the horizontal frame, matching the turned picture.
            val b = _binding ?: return

            if (isHorizontalFirst) {
                b.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / ratio)
                applyTextureTransform(true)
            } else {
                b.aspectRatioFrameLayout.setAspectRatio(ratio.toFloat())
            }
        }

        /* =========================
         * ORIENTATION SOURCE OF TRUTH
         * ========================= */
        val isHorizontal = when {
            // boolLive wins when true; otherwise the file's parent folder name decides, and a null
            // file means vertical.
            resultViewModel.boolLive.value == true -> true

            else -> {
                val file = resultViewModel.selectedMusic.value
                file?.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
            }
        }

        /* =========================
         * ASPECT RATIO (FINAL SYNC)
         * ========================= */
        aspectRatio?.let { ratio ->
            val b = _binding ?: return
            // Same ratio rule as above, applied again with the final orientation, which may add
            // the folder check to boolLive.
            if (isHorizontal) {
                b.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / ratio)
                applyTextureTransform(true)
            } else {
                b.aspectRatioFrameLayout.setAspectRatio(ratio.toFloat())
            }
        }

        // Captured by the texture listeners below and updated by the selectedMusic observer, so
        // each listener only transforms when its view matches the current file; starts as
        // vertical.
        var lastIsHorizontal = false

        /* =========================
         * VIDEO RENDER LISTENERS
         * ========================= */

// VERTICAL TEXTURE
        binding.videoView.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {

                // Callbacks reporting a zero width or height are ignored.
                // applyTextureTransform(false) resets the matrix to identity, clearing any earlier
                // turn.
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // Chỉ apply transform khi KHÔNG phải video ngang
                    if (lastIsHorizontal) return

                    if (width > 0 && height > 0) {
                        applyTextureTransform(false) // re-apply transform theo width/height mới
                    }
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    if (lastIsHorizontal) return

                    // CHỈ apply khi thực sự có size hợp lệ
                    if (width > 0 && height > 0) {
                        applyTextureTransform(false)
                    }
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                // Returning true lets the TextureView release its SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            }

// KHI ĐỔI LAYOUT (xoay màn / ready size)
        binding.videoViewHorizontal.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            applyTextureTransform(true) // re-apply transform sau khi size ổn định
        }

// HORIZONTAL TEXTURE
        binding.videoViewHorizontal.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {

                // Mirror of the vertical listener: acts only while the current file is horizontal,
                // and only with a non-zero size.
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    if (!lastIsHorizontal) return

                    if (width > 0 && height > 0) {
                        applyTextureTransform(true)
                    }
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    if (!lastIsHorizontal) return

                    if (width > 0 && height > 0) {
                        applyTextureTransform(true)
                    }
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            }


        // Tapping a suggestion routes it through openTemplate.
        val adapter =
            TemplateResultAdapter { template ->
                openTemplate(template)
            }

        binding.rcvTemplate.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        binding.rcvTemplate.adapter = adapter

        val currentTemplateId = resultViewModel.musicDataEvents.value?.id

        val rawTemplates = getViewModel().templatesLiveData.value?.toList() ?: emptyList()

        // The template just used is left out of the suggestions by id; a null or blank id leaves
        // the list as it is.
        val filteredTemplates =
            if (!currentTemplateId.isNullOrBlank()) {
                rawTemplates.filter { it.id != currentTemplateId }
            } else {
                rawTemplates
            }

        adapter.submitList(filteredTemplates)


        _binding?.apply {
            edtName.apply {
                // The caption is capped at 80 characters, starts with a preset text, and puts the
                // cursor at its end.
                filters = arrayOf(InputFilter.LengthFilter(80))
                setText("Try this template too 🔥 \n#handcontrol")
                setSelection(edtName.text?.length ?: 0)

                /** =========================
                 * CHAR COUNTER
                 * ========================= */
                tvCountText.text = "${text?.length ?: 0}/80"

                // Keeps the counter in step with every edit, shown as length/80.
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        tvCountText.text = "${s?.length ?: 0}/80"
                    }
                })


            }
        }

        updatePrivacyView()


        // Both overlays share the same labels and a 5000 ms progress run, start reset, and ignore
        // taps until playback or an error hides them.
        listOf(
            binding.loadingPostOverlay,
            binding.loadingPostOverlayHorizontal
        ).forEach { overlay ->
            overlay.apply {
                setText(getString(R.string.post))
                setProgressText(getString(R.string.posting))
                setProgressDuration(5000L)
                reset()
                isClickable = false
            }
        }

        // Applies the reset flags, so btnShare starts enabled.
        updateButtonsState()

        /* =========================
         * FINAL UI VISIBILITY
         * ========================= */
        val groupVertical = binding.videoGroup
        val groupHorizontal = binding.videoGroupHorizontal

        // Visibility is set before the observer below is registered, because playVideo picks its
        // TextureView from videoGroupHorizontal's visibility.
        if (isHorizontal) {
            groupHorizontal.show()
            groupVertical.hide()
        } else {
            groupHorizontal.hide()
            groupVertical.show()
        }

        // Each non-null file becomes savedFile, sets lastIsHorizontal from its folder, and is
        // played; a null value changes nothing.
        resultViewModel.selectedMusic.observe(viewLifecycleOwner) { file ->
            if (file != null) {
                savedFile = file

                val isHorizontalFile =
                    file.parentFile?.name == "HORIZONTAL_TEMPLATE_RECORD_FOLDER"
                lastIsHorizontal = isHorizontalFile

                if (isHorizontalFile) {

                    // The ratio is applied first and the transform 100 ms later, giving the frame
                    // time to lay out; applyTextureTransform also retries on its own while the
                    // view has no size.
                    aspectRatio?.let { ratio ->
                        lifecycleScope.launch {
                            binding.aspectRatioFrameLayoutHorizontal.setAspectRatio(1 / ratio)

                            delay(100)

                            applyTextureTransform(true)
                        }
                    }

                    playVideo(file)
                } else {
                    playVideo(file)
                }

            }
        }



        // Added to the player that exists now. Starting playback, reaching READY or IDLE, or
        // failing all hide both posting overlays and let them take taps again.
        player?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying) return

                binding.loadingPostOverlay.apply {
                    visibility = View.GONE

                    isClickable = true
                }
                binding.loadingPostOverlayHorizontal.apply {
                    visibility = View.GONE

                    isClickable = true
                }
            }

            override fun onPlaybackStateChanged(state: Int) {

                when (state) {

                    Player.STATE_READY -> {
                        binding.loadingPostOverlay.apply {
                            visibility = View.GONE

                            isClickable = true
                        }
                        binding.loadingPostOverlayHorizontal.apply {
                            visibility = View.GONE

                            isClickable = true
                        }
                    }

                    // Stops at the end of the media; the REPEAT_MODE_ONE set in playVideo loops
                    // the item instead of ending it.
                    Player.STATE_ENDED -> {
                        player?.pause()
                    }

                    Player.STATE_IDLE -> {
                        // final fallback
                        binding.loadingPostOverlay.apply {
                            visibility = View.GONE

                            isClickable = true
                        }
                        binding.loadingPostOverlayHorizontal.apply {
                            visibility = View.GONE

                            isClickable = true
                        }
                    }
                }
            }

            // A playback error only hides the overlays; the player is left as it is.
            override fun onPlayerError(error: PlaybackException) {
                binding.loadingPostOverlay.apply {
                    visibility = View.GONE

                    isClickable = true
                }
                binding.loadingPostOverlayHorizontal.apply {
                    visibility = View.GONE

                    isClickable = true
                }
            }
        })


        showRankUpDialogIfNeeded()
    }

    /**
     * Skipped once hasShownRankDialog is true; otherwise the launcher runs in the view's lifecycle
     * scope.
     */
    private fun showRankUpDialogIfNeeded() {
        if (hasShownRankDialog) return
        viewLifecycleOwner.lifecycleScope.launch {
            RankUpDialogLauncher(this@ResultFragment).run()
        }
    }

    /**
     * For the horizontal view, the picture is turned -90° about the centre, then stretched by w/h
     * across and h/w down. Example: in a 1000×500 view the turned picture fills a 500×1000 box;
     * scaling by 2 across and 0.5 down brings it back to 1000×500. The vertical view gets an
     * identity matrix.
     */
    fun applyTextureTransform(isHorizontal: Boolean) {
        val b = _binding ?: return

        val textureView =
            if (isHorizontal) b.videoViewHorizontal
            else b.videoView

        val w = textureView.width.toFloat()
        val h = textureView.height.toFloat()

        // Before layout the view has no size, so the call is posted again and repeats until a size
        // exists.
        if (w <= 0f || h <= 0f) {
            textureView.post { applyTextureTransform(isHorizontal) }
            return
        }

        val matrix = Matrix()

        val cx = w / 2f
        val cy = h / 2f

        if (isHorizontal) {
            matrix.postRotate(-90f, cx, cy)
            matrix.postScale(w / h, h / w, cx, cy)
        } else {
            matrix.reset()
        }

        textureView.setTransform(matrix)
    }


    /**
     * The new Surface is handed to the player before the old one is released, so the player never
     * holds a released Surface.
     */
    private fun attachSurface(target: ExoPlayer?, texture: SurfaceTexture?) {
        val previous = videoSurface
        videoSurface = Surface(texture).also { target?.setVideoSurface(it) }
        previous?.release()
    }

    /**
     * Returns without effect when the view or the player is gone. The TextureView is the
     * horizontal one only while its group is visible.
     */
    fun playVideo(file: File) {
        val b = _binding ?: return

        val textureView =
            if (b.videoGroupHorizontal.isVisible)
                b.videoViewHorizontal
            else
                b.videoView

        val currentPlayer = player
        if (currentPlayer == null) {
            return
        }

        try {
            // A missing or empty file hides the loading view and leaves the player's current media
            // alone.
            if (!file.exists() || file.length() == 0L) {

                b.loading.hide()
                return
            }

            when {
                textureView.isAvailable -> {
                    attachSurface(currentPlayer, textureView.surfaceTexture)
                }

                else -> {
                    // Replaces any listener initView set on this view, so its transform callbacks
                    // stop for it; the Surface is attached once the texture becomes available.
                    textureView.surfaceTextureListener =
                        object : TextureView.SurfaceTextureListener {
                            override fun onSurfaceTextureAvailable(
                                surface: SurfaceTexture,
                                width: Int,
                                height: Int
                            ) {
                                // Reads the player field when the callback fires, not the player
                                // captured above.
                                attachSurface(player, surface)
                            }

                            override fun onSurfaceTextureSizeChanged(
                                surface: SurfaceTexture,
                                width: Int,
                                height: Int
                            ) {}

                            // Detaches and releases the Surface before the texture goes away;
                            // returning true lets the TextureView release the SurfaceTexture.
                            override fun onSurfaceTextureDestroyed(
                                surface: SurfaceTexture
                            ): Boolean {
                                videoSurface?.let {
                                    player?.clearVideoSurface(it)
                                    it.release()
                                }
                                videoSurface = null
                                return true
                            }

                            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                        }
                }
            }

            val mediaItem = MediaItem.fromUri(file.toUri())

            // Loads, prepares and starts the file, looping the single item; any exception from
            // this block is only printed.
            currentPlayer.apply {
                setMediaItem(mediaItem)
                prepare()
                play()
                repeatMode = Player.REPEAT_MODE_ONE
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only one save dialog exists at a time: the one kept in the shared DialogHolder is dismissed,
     * with its errors printed, and cleared first.
     */
    fun toggleDialog(isSaved: Boolean) {
        try {
            DialogHolder.dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DialogHolder.dialog = null

        // A detached fragment, or a context that is not an Activity, shows no dialog.
        val currentContext = context ?: return
        val activity = currentContext as? Activity ?: return

        val dialog = SaveResultDialog(
            activity,
            isSaved,
            currentContext,
            1
        )

        // The dialog has to be shown on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.invoke()
        } else {
            activity.runOnUiThread { dialog.invoke() }
        }
    }

    /**
     * The player is released before the interstitial, and onResume rebuilds it and reloads
     * savedFile afterwards.
     */
    override fun showInterAd() {
        player?.release()
        player = null
        handleActionAdsNew { super.showInterAd() }
    }
}
