/*
 * A full-screen bottom-sheet dialog that lets the user pick a music track. On init it snapshots
 * the track held in the shared TemplateViewModel, and each track tapped in the list is played at
 * once as a preview. Tracks arrive from MainViewModel.homeTrendingData, which loadData observes
 * and hands to MusicSelectionHandler. Closing the dialog while confirmed is false replays the
 * snapshotted track from the start, so only a confirmed pick replaces what was playing.
 */
package com.example.baseproject.presentation.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ActionLambda
import app.core.DelegatingRunnable
import app.core.MusicAdapter
import app.core.MusicSelectionHandler
import app.core.NoOpClickListener
import app.core.TemplateViewModel
import app.core.playMusic2
import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogSelectMusicBinding
import com.example.baseproject.model.MusicData
import com.example.baseproject.presentation.MainViewModel
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.utils.PlayerInstance

class DialogSelectMusic : BaseDialogFragment<DialogSelectMusicBinding>(
    DialogSelectMusicBinding::inflate
) {
    /**
     * Both view models are scoped to the activity, so the track chosen here is visible to the
     * screens that opened the dialog.
     */
    val soundViewModel: TemplateViewModel by activityViewModels()
    private val musicViewModel: MainViewModel by activityViewModels()

    lateinit var adapter: MusicAdapter

    /**
     * onDismiss reads this flag, and while it is false the original track is restored.
     */
    var confirmed = false
    /**
     * This is the snapshot taken in initView and replayed on an unconfirmed dismiss. It holds an
     * empty MusicData until then.
     */
    private var originalMusic: MusicData = MusicData("", "", false, "", "")
    var currentMusic: MusicData = MusicData("", "", false, "", "")

    /**
     * These are recorded on ACTION_DOWN of the icTab handle.
     */
    private var touchStartY = 0f
    private var touchStartX = 0f
    var lastPosition = 0

    override fun DialogSelectMusicBinding.bindView() {
        // Tapping outside the sheet closes the dialog without confirming, which sends onDismiss
        // down the restore path.
        dimView.setSingleClick { dismissAllowingStateLoss() }
        // The listener makes the sheet clickable, so taps on it are consumed and don't fall
        // through to dimView and close the dialog.
        sheetContainer.setOnClickListener(NoOpClickListener())
    }

    override fun loadData() {
        // The tracks (music_data.json) fill the list once loaded.
        musicViewModel.homeTrendingData.observe(this, MusicSelectionHandler(this, 1)::invoke)
    }

    override fun DialogSelectMusicBinding.initView() {
        // With no value in musicDataLive, both snapshots start as an empty MusicData.
        val data = soundViewModel.musicDataLive.value ?: MusicData("", "", false, "", "")
        // Separate copies keep originalMusic apart from currentMusic, which is reassigned on every
        // tap.
        originalMusic = data.copy()
        currentMusic = data.copy()

        adapter = MusicAdapter { music ->
            val index = adapter.currentList.indexOf(music)
            // indexOf is -1 when the tapped item is no longer in the adapter's current list, and
            // then the tap is ignored.
            if (index < 0) return@MusicAdapter

            adapter.selectedPosition = index

            currentMusic = (music as MusicData).copy()
            // The tapped track starts playing right away as a preview, before any confirmation.
            requireContext().playMusic2(currentMusic)
        }

        rcvSound.layoutManager = LinearLayoutManager(requireContext())
        rcvSound.adapter = adapter

        // Once laid out, the sheet's height is where the confirm slides it to (lastPosition).
        sheetContainer.post(DelegatingRunnable(this@DialogSelectMusic, this, 23))

        // Returning true consumes every event on icTab, so it keeps receiving the rest of the
        // gesture after ACTION_DOWN. The handle's release confirms the pick (ActionLambda 8).
        icTab.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.y
                    touchStartX = event.x
                }
                MotionEvent.ACTION_UP -> ActionLambda(this@DialogSelectMusic, this, 8)()
            }
            true
        }
    }

    override fun getTheme(): Int =
        R.style.DialogSlideUpTheme


    /**
     * On an unconfirmed close, originalMusic is loaded again, rewound to 0 and started, undoing
     * any preview.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) {
            context.playMusic2(originalMusic)
            PlayerInstance.seekToTime(0L)
            PlayerInstance.startPlay()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window fills the screen with a transparent background, so dimView and the
        // bottom-aligned sheet in the layout give the dialog its look.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
        }
        binding.sheetContainer.post {
        }
    }


}
