/*
 * Holds an intro page's binding and the ExoPlayer for it. releasePlayer releases the player and
 * detaches it from fullVideoView.
 */
package app.core

import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemIntroPagerBinding

class IntroPagerViewHolder(
    val binding: ItemIntroPagerBinding
) : RecyclerView.ViewHolder(binding.root) {

    var player: ExoPlayer? = null

    fun releasePlayer() {
        player?.release()
        player = null
        binding.fullVideoView.player = null
    }
}
