package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.example.baseproject.databinding.ItemIntroPagerBinding
import com.example.baseproject.model.IntroPager
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.show
import com.sdk.android_xcore.iaa.ADSManager
import com.sdk.android_xcore.iaa.Placement

/**
 * The intro's pages: each plays its preview video (its thumbnail shows until the video is ready,
 * a still when it cannot play); a page without a title is the full-page intro ad. Only the page
 * shown plays. clickListener is the intro's "next".
 */
class IntroPagerAdapter(
    val activity: FragmentActivity,
    val clickListener: () -> Unit
) : RecyclerView.Adapter<IntroPagerViewHolder>() {

    var items: List<IntroPager> = emptyList()

    private val boundHolders = HashMap<Int, IntroPagerViewHolder>()
    private var shownPage = 0

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroPagerViewHolder =
        IntroPagerViewHolder(ItemIntroPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: IntroPagerViewHolder, position: Int) {
        val page = items[position]
        val binding = holder.binding
        holder.releasePlayer()
        boundHolders.entries.removeAll { it.value === holder }
        boundHolders[position] = holder
        binding.adView.setOnClickListener { clickListener() }
        if (page.name == 0) {
            // The ad page: the native ad takes the page once it shows.
            binding.introLayout.hide()
            ADSManager.getInstance().showSpaceAdsCircle(
                activity,
                binding.nativeAdLayout,
                Placement.ADS_NT_FULL_INTRO.txt,
                CallbackDispatcher(binding, this, 14)
            )
            return
        }
        binding.nativeAdLayout.hide()
        binding.introLayout.show()
        binding.gifImage.hide()
        binding.fullVideoView.show()
        if (page.imageTextIntro != 0) binding.ivThumbIntro.setImageResource(page.imageTextIntro)
        binding.ivThumbIntro.show()
        val url = page.videoUrl
        if (url.isNullOrEmpty()) return
        val player = ExoPlayer.Builder(activity).build()
        player.setMediaItem(MediaItem.fromUri(url))
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = 0f
        player.addListener(IntroPagerPlayerListener(binding, this, activity, page, player))
        player.playWhenReady = position == shownPage
        player.prepare()
        binding.fullVideoView.player = player
        holder.player = player
    }

    override fun onViewRecycled(holder: IntroPagerViewHolder) {
        holder.releasePlayer()
        boundHolders.entries.removeAll { it.value === holder }
    }

    /** Plays the page shown, pauses the others. */
    fun playPage(position: Int) {
        shownPage = position
        boundHolders.forEach { (page, holder) -> holder.player?.playWhenReady = page == position }
    }

    /** A page whose video cannot play shows its still (ads, when it has one) instead. */
    fun showFallbackAd(ads: Int, gifView: ImageView, videoView: PlayerView, player: ExoPlayer) {
        player.stop()
        videoView.hide()
        if (ads != 0) gifView.setImageResource(ads)
        gifView.show()
    }

    /** Stops every page's video (the intro is going away). */
    fun releaseAll() {
        boundHolders.values.forEach { it.releasePlayer() }
        boundHolders.clear()
    }
}
