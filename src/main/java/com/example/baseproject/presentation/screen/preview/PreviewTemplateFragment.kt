/*
 * Previews the template held in the activity-scoped TemplateViewModel. It plays the template video
 * muted and looping in a fragment-owned ExoPlayer, or falls back to a thumbnail image when there
 * is no video. The player is built in onCreate, rebuilt in onViewBound after onDestroyView has
 * released and nulled it, and paused and resumed with the fragment lifecycle alongside
 * PlayerInstance. The music label is recomputed from a preference flag and the view model's
 * current music whenever the shared music list changes.
 */
package com.example.baseproject.presentation.screen.preview

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.data.local.VideoCacheManager
import com.example.baseproject.databinding.FragmentPreviewTemplateBinding
import com.example.baseproject.model.MusicData
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PlayerInstance
import com.sdk.android_xcore.utils.PreferenceHelper
import app.core.PlayerListener
import app.core.TemplateViewModel
import app.core.loadTemplateImage
import app.core.logError
import app.core.playMusic

class PreviewTemplateFragment : BaseFragment<FragmentPreviewTemplateBinding>(FragmentPreviewTemplateBinding::inflate) {
    /**
     * Activity-scoped, so the selected template and music are kept across the trips to the music
     * and camera screens.
     */
    val viewModel: TemplateViewModel by activityViewModels()
    var player: ExoPlayer? = null
    /**
     * Reset to false in onViewBound; while it is false, each onResume calls
     * PlayerInstance.startPlay.
     */
    var startPlayed = false

    override fun FragmentPreviewTemplateBinding.initView() {
        btnBack.setSingleClick { findNavController().popBackStack() }
        llMusic.setSingleClick {
            findNavController().navigate(
                R.id.action_previewTemplateFragment_to_selectMusicFragment
            )
        }
        btnRecord.setSingleClick {
            findNavController().navigate(
                R.id.action_previewTemplateFragment_to_cameraFragment
            )
        }
    }

    override fun initData() {
        // The emitted list is ignored; only the label is redrawn, and only while a binding exists.
        sharedViewModel.musicData.observe(viewLifecycleOwner) { _ ->
            _binding?.let { updateMusicName(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Building here gives the player an existing instance before any view is bound; initPlayer
        // does nothing when one is already set.
        initPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!viewModel.isFirstLaunch) PlayerInstance.stop()
        player?.stop()
        // The view is detached before release, and player is nulled afterwards, so a recreated
        // view gets a fresh player from initPlayer instead of a released one.
        _binding?.playerView?.setPlayer(null)
        player?.release()
        player = null
    }
    override fun onPause() {
        super.onPause()
        player?.pause()
        PlayerInstance.pause()
    }

    override fun onResume() {
        super.onResume()
        // Returns early when the fragment is hidden or a full-screen ad is showing, so neither the
        // video nor the music restarts behind the ad.
        if (!isVisible || ADSManager.getInstance().isFullShowing()) return
        player?.play()
        if (!startPlayed) PlayerInstance.startPlay()
    }

    override fun FragmentPreviewTemplateBinding.onViewBound() {
        val templateData = viewModel.musicDataEvents.value
        // With no template, only an interstitial is requested and no media is set up.
        if (templateData == null) {
            showInterAd()
            return
        }
        startPlayed = false
        initPlayer()
        // Blank strings count as absent, so a blank video falls through to the thumbnail branch,
        // and a blank thumb falls through to the branch that only hides loading.
        val video = templateData.video?.takeIf { it.isNotBlank() }
        val thumb = templateData.thumb.takeIf { it.isNotBlank() }
        tvTemplateName.text = templateData.name

        tvMusic.isSelected = true
        updateMusicName(this)
        val textMusic = viewModel.musicDataEvents.value?.defaultMusicId?.takeIf { it.isNotBlank() }
        // If a music entry in the shared list has the template's default id, it becomes the
        // current music and starts from position 0; if none matches, the current music is left
        // unchanged.
        if (textMusic != null) {
            sharedViewModel.musicData.value?.firstOrNull { it.id == textMusic }?.let { musicData ->
                viewModel.setMusicData(musicData)
                context?.let { ctx ->
                    ctx.playMusic(musicData)
                    PlayerInstance.seekToTime(0)
                    PlayerInstance.startPlay()
                }
                _binding?.let { updateMusicName(it) }
            }
        }
        when {
            !video.isNullOrEmpty() -> {
                (_binding?.ivThumbFallback).hide()
                (_binding?.playerView).show()
                _binding?.playerView?.player = player
                (_binding?.loading).show()

                player?.addListener(PlayerListener(this@PreviewTemplateFragment))

                // Use the cached copy of the video when one is returned, otherwise the remote URL
                val downloaded = context?.let { ctx ->
                    VideoCacheManager.getOrDownloadVideo(
                        context = ctx,
                        urlString = video,
                        customId = "template_video_${templateData.id}",
                        lifecycleScope = lifecycleScope
                    )
                }
                // The cached result is used when getOrDownloadVideo returns one, otherwise the
                // remote URL string is played; the cache id for template 7 would be
                // "template_video_7".
                val playUri = downloaded ?: video
                val mediaItem = MediaItem.fromUri(Uri.parse(playUri))
                player?.setMediaItem(mediaItem)
                player?.prepare()
            }

            !thumb.isNullOrEmpty() -> {
                (_binding?.playerView).hide()
                (_binding?.ivThumbFallback).show()
                (_binding?.loading).show()

                context?.let { ctx ->
                    val isHttp = thumb.startsWith("http", ignoreCase = true)
                    if (isHttp) {
                        val placeholderPath = templateData.thumbAssetPlaceholderPath

                        loadTemplateImage(
                            context = ctx,
                            thumb = thumb,
                            placeholderPath = placeholderPath,
                            thumbView = binding.ivThumbFallback,
                            callback = { (_binding?.loading).hide() }
                        )
                    } else {
                        val uri = Uri.parse("android.resource://${ctx.packageName}/raw/$thumb")
                        _binding?.apply {
                            Glide.with(ctx)
                                .load(uri)
                                .into(ivThumbFallback)
                        }
                        (_binding?.loading).hide()
                    }
                }
            }

            else -> {
                (_binding?.loading).hide()
            }
        }
    }
    /**
     * Leaves player null when the fragment has no context; volume 0 mutes the video, and
     * playWhenReady lets it start as soon as prepare finishes.
     */
    fun initPlayer() {
        if (player == null) {
            player = context?.let {
                ExoPlayer.Builder(it).build().apply {
                    repeatMode = Player.REPEAT_MODE_ONE
                    playWhenReady = true
                    volume = 0f
                }
            }
        }
    }
    fun updateMusicName(binding: FragmentPreviewTemplateBinding) {
        // Stays true when preferences are null or reading them throws, so the fixed default song
        // is used in those cases.
        var isUseDefaultSong = true
        try {
            PreferenceHelper.getInstance().preferences?.let { preferences ->
                isUseDefaultSong = preferences.getBoolean("USE_SONG_DEFAULT", true)
            }
        } catch (e: Exception) {
            logError(e, "Error: ", "PreferenceHelper")
        }
        val musicData = if (isUseDefaultSong) {
            MusicData(
                id = "happy_flowers_default",
                assetPath = "https://media.example/upload/project/AndroidCapybara/happy_flowers_default.mp3",
            )
        } else {
            // Falls back to a MusicData with every field empty when no music is selected.
            viewModel.currentMusic.value ?: MusicData(
                id = "",
                thumb = "",
                isPremium = false,
                name = "",
                assetPath = ""
            ).copy()
        }
        // A 20-character name shows its first 16 characters plus "...", and a null or empty name
        // shows the music string resource.
        binding.tvMusic.text = musicData.name?.takeIf { it.isNotEmpty() }?.let { name ->
            if (name.length > 16) "${name.take(16)}..." else name
        } ?: getString(R.string.music)
    }
}
