/*
 * Shows a list of music tracks, plays the tapped one, and hands the chosen track to the
 * activity-scoped TemplateViewModel when Done is pressed. onViewBound copies the current selection
 * and builds the adapter. initData observes musicDataLive, whose values rebuild the list through
 * onShowMusic. Taps go through onClickSelectMusic, which resets isPlaying flags and currentMusic,
 * while onSelectMusic is the one place that starts playback through PlayerInstance. Playback
 * pauses in onPause and restarts from the beginning in onResume, unless an interstitial has been
 * shown or a full-screen ad is up.
 */
package com.example.baseproject.presentation.screen.music

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.MusicAdapter
import app.core.TemplateViewModel
import com.example.baseproject.R
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentMusicBinding
import com.example.baseproject.model.MusicData
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.utils.PlayerInstance

class MusicFragment : BaseFragment<FragmentMusicBinding>(FragmentMusicBinding::inflate) {

    val viewModel by activityViewModels<TemplateViewModel>()

    /**
     * The selection that Done submits; it is reassigned to list rows as the list is rebuilt or
     * tapped.
     */
    var currentMusic = MusicData("", "", false, "", "")
    /**
     * Set by showInterAd; from then on onResume no longer restarts playback.
     */
    var isStopped = false
    private lateinit var musicAdapter: MusicAdapter

    // ================= OVERRIDES =================

    override fun FragmentMusicBinding.onViewBound() {
        // copy() keeps later isPlaying changes on currentMusic off the view model's own object.
        currentMusic = viewModel.musicDataLive.value?.copy() ?: MusicData("", "", false, "", "")
        // A tapped row comes with its own data as its parent (the row it stands for) and position.
        musicAdapter = MusicAdapter { item ->
            val music = item as MusicData
            // indexOf uses data-class equality and returns the first equal row, or -1 if the item
            // is absent.
            onClickSelectMusic(MusicAdapter.ItemMusicData(music, music, musicAdapter.currentList.indexOf(music)))
        }
        // The list is only wired up when the fragment still has a context.
        val context = context
        if (context != null) {
            binding.rcvSound.layoutManager = LinearLayoutManager(context)
            binding.rcvSound.adapter = musicAdapter
        }
    }

    override fun FragmentMusicBinding.initView() {

        binding.btnDone.setSingleClick {
            viewModel.setMusicData(currentMusic.copy())
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun initData() {

        viewModel.musicDataLive.observe(viewLifecycleOwner, ::onShowMusic)
    }

    // ================= LOGIC =================

    private fun onShowMusic(item: MusicData?) {
        if (item == null) {
            musicAdapter.submitList(listOf())
            return
        }
        // Every provider track with its name blanked, followed by the originals, so with 3 tracks
        // rows 0–2 are blank and rows 3–5 are named.
        val listData = (MusicProvider.musicData
            .map {
                it.copy(name = getString(R.string.empty))
            } + MusicProvider.musicData)
            .mapIndexed { index, musicData ->
                if (index == 4) {
                    // Only the row at index 4 runs onSelectMusic, which may mark it playing and
                    // start it. When the observed item has no name, that row also becomes the
                    // selection.
                    onSelectMusic(musicData, item)
                    if (item.name.isEmpty()) {
                        currentMusic = musicData
                    }
                } else {
                    // A row whose name matches the observed item becomes the selection; a later
                    // match overwrites an earlier one.
                    if (musicData.name == item.name) {
                        currentMusic = musicData
                    }
                }
                musicData
            }
        musicAdapter.submitList(listData)
    }

    private fun onClickSelectMusic(itemMusicData: MusicAdapter.ItemMusicData) {

        // Logs an analytics event for the tap.
        logEventWithVersion("template_chart_sound")

        val musicData = itemMusicData.data
        // Because a tapped row is its own parent, a named row is marked playing and started here,
        // while a blank row is marked not playing.
        onSelectMusic(musicData, itemMusicData.dataParent)

        val listData = musicAdapter.currentList.mapIndexed { index, musicData ->

            if (index == itemMusicData.pos) {
                onSelectMusic(musicData, itemMusicData.dataParent)

                // The tapped row is the choice: a named track itself, a blank row its parent.
                currentMusic = if (musicData.name.isEmpty()) itemMusicData.dataParent else musicData
            } else {
                // Clears every other row so only the tapped row can show as playing.
                musicData.isPlaying = false
                // A row named like the parent becomes the selection; the tapped row's own branch
                // or a later match can overwrite it.
                if (musicData.name == itemMusicData.dataParent.name) {
                    currentMusic = musicData
                }
            }
            musicData
        }

        musicAdapter.submitList(listData)
        // The list holds the same row objects, mutated in place, so a diff may find no change;
        // this forces every row to rebind.
        musicAdapter.notifyDataSetChanged()
    }

    private fun onSelectMusic(musicData: MusicData, dataParent: MusicData) {
        musicData.apply {
            // True only for a named track whose name equals the parent's, e.g. "A" with parent
            // "A"; a blank row is always false.
            isPlaying = name.isNotEmpty() && dataParent.name == name
        }

        if (musicData.name.isEmpty() || musicData.isPlaying.not()) {
            return
        }
        // Plays the track's url; blank or non-playing rows returned above.
        PlayerInstance.play(requireContext(), musicData.url)
    }

    // ================= VIEW (override) =================

    override fun onPause() {
        // Pauses before super so nothing keeps sounding while the fragment is not in front.
        PlayerInstance.pause()
        super.onPause()
    }

    override fun onResume() {

        // Restarts the current player from position 0, but only if no interstitial was shown, the
        // fragment is visible and no full-screen ad is on screen.
        if (isStopped.not() && isVisible && ADSManager.getInstance().isFullShowing.not()) {
            PlayerInstance.player?.run {
                seekTo(0)
                play()
            }
        }

        super.onResume()
    }

    override fun showInterAd() {
        // Set before super so the onResume after the ad skips the restart.
        isStopped = true
        super.showInterAd()
    }
}
