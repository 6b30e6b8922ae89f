/*
 * Binds MusicData rows in a single-selection list. The row at selectedPosition gets the selected
 * background, a green gradient title and visible mask and song images, and every other row is
 * reset to the grey look. A tap stores the new position, rebinds both the new and the previously
 * selected rows so that one row stays highlighted, and then passes the item to onClickItem.
 * bindItem loads the GIF into the mask image only with the context saved by createBinding.
 */
package app.core

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide

import com.example.baseproject.R
import com.example.baseproject.databinding.ItemMusicBinding
import com.example.baseproject.model.MusicData
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show

class MusicAdapter(private val onClickItem: (item: Any) -> Unit) :
    BaseListAdapter<MusicData>(MusicDiffCallback()) {

    /**
     * Null until the first tap; after that it holds the position of the last tapped row.
     */
    var selectedPosition: Int? = null
    // Saved when a binding is created; used to build the animation resource URI.
    private var context: Context? = null

    override fun bindItem(binding: ViewDataBinding, item: MusicData, position: Int) {
        val itemTrending = item as MusicData

        if (binding is ItemMusicBinding) {
            binding.songName.isSelected = true
            val context = context
            val maskImage = binding.maskImage

            // context stays null until createBinding has run; until then the animation is not
            // loaded.
            if(context!=null){
                val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.anim_music}")
                Glide.with(context).asGif().load(uri).into(maskImage)
            }

            val songContainer = binding.songsCl
            val songImage = binding.songImage
            val playImage = binding.playImage
            val songName = binding.songName
            val strokeBg = binding.bgStroke

            // Both branches set every view property they touch, because a recycled holder still
            // shows whatever state its previous row left behind.
            if (selectedPosition == null || selectedPosition != position) {
                maskImage.hide()
                songImage.hide()
                songContainer.setBackgroundResource(R.drawable.bg_grey_white_stroke_grey_fill_16_2)
                playImage.setImageResource(R.drawable.ic_music_default)
                strokeBg.visibility = View.INVISIBLE
                songName.gradStart= Color.parseColor("#CFC8C8")
                songName.gradEnd= Color.parseColor("#CFC8C8")
                songName.invalidate()
            } else {
                maskImage.show()
                songImage.show()
                songContainer.setBackgroundResource(R.drawable.bg_music_selected)
                playImage.setImageResource(R.drawable.ic_music_default)
                strokeBg.show()
                songName.gradStart= Color.parseColor("#1BD95C")
                songName.gradEnd= Color.parseColor("#1A948F")
                songName.invalidate()
            }

            // An empty name marks the no-music row. It is labelled None, and its mask and song
            // images are hidden even when it is selected, because this check runs after the
            // selection styling.
            if(itemTrending.name.isEmpty()){
                songName.text = "None"
                maskImage.hide()
                songImage.hide()
                playImage.setImageResource(R.drawable.ic_no_sound)
            }else{
                songName.text = itemTrending.name
            }

            // The listener is attached again on each bind, so it captures this bind's position.
            // Both rows are refreshed before onClickItem runs.
            songContainer.setSingleClick {
                val previousSelectedPosition = selectedPosition
                selectedPosition = position
                notifyItemChanged(position)
                // Example: moving from row 2 to row 5 rebinds row 5 and then row 2, and tapping
                // row 5 again rebinds it twice.
                previousSelectedPosition?.let { notifyItemChanged(it) }
                itemTrending.let { onClickItem(it) }
            }
        }
    }

    /**
     * Left empty; bindItem does all the binding.
     */
    override fun bind(binding: ViewDataBinding, item: MusicData) {}

    override fun createBinding(parent: ViewGroup, viewType: Int?): ViewDataBinding {
        // Kept for bindItem, which needs it to build the animation resource URI.
        context = parent.context
        return DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_music,
            parent,
            false
        )

    }

    /** A tapped row of the music screen: its data, the track it stands for, its position. */
    data class ItemMusicData(val data: MusicData, val dataParent: MusicData, val pos: Int)
}
