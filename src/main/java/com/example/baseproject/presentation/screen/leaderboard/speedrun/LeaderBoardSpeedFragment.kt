/*
 * Shows a speedrun leaderboard for the "Anime" templates read from a bundled JSON asset, and the
 * user steps through them with the prev and next buttons. For the selected template, a ranking of
 * up to 500 entries is built from the template id's hash, with times spread across fixed bands.
 * The user's play time from the shared view model is placed into that ranking when it qualifies.
 * The top three fill the podium views, the rest go to a fresh SpeedRunAdapter, and onRankChanged
 * then gets the user's rank and time text. bindTemplate runs again whenever the selection moves or
 * the play durations change.
 */
package com.example.baseproject.presentation.screen.leaderboard.speedrun

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.AvatarLoader
import app.core.AvatarPlaceholder
import app.core.LevelListener
import app.core.SpeedRunItem
import app.core.StreamUtils
import app.core.TemplateViewModel
import app.core.UserStatPrefs
import app.core.readAssetText
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.databinding.FragmentLeaderBoardSpeedBinding
import com.example.baseproject.model.Template
import com.google.gson.Gson
import com.sdk.android_xcore.common.setSingleClick
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeaderBoardSpeedFragment :
    BaseFragment<FragmentLeaderBoardSpeedBinding>(FragmentLeaderBoardSpeedBinding::inflate) {

    private val viewModel: TemplateViewModel by activityViewModels()
    private lateinit var adapter: SpeedRunAdapter
    private var selectedPosition = 0
    private var lastTemplateId: String? = null
    private var templates = listOf<Template>()
    /**
     * Holds the pending generated-avatar job for each podium ImageView, keyed by view id, so the
     * job can be cancelled before that slot is bound again.
     */
    private val avatarJobs = mutableMapOf<Int, Job>()

    /**
     * Called with the rank text and the time text each time notifyRankChanged finds a selected
     * template.
     */
    var onRankChanged: LevelListener? = null

    /** The binding while the view exists, else null. */
    private val _binding: FragmentLeaderBoardSpeedBinding?
        get() = try {
            binding
        } catch (e: IllegalStateException) {
            null
        }

    override fun FragmentLeaderBoardSpeedBinding.onViewBound() {
        // Marks the podium name views as selected, which a TextView needs before it will
        // marquee-scroll when its layout asks for that.
        binding.leaderLayout.nameTop1.isSelected = true
        binding.leaderLayout.nameTop2.isSelected = true
        binding.leaderLayout.nameTop3.isSelected = true

        // If the asset cannot be read, templates stays empty and every later bind returns at once.
        readAssetText(requireContext(), "template/template.json")?.let {
            templates = Gson().fromJson(it, Array<Template>::class.java).filter { t ->
                t.category == "Anime"
            }
        }
        // Restores the selection to the template already chosen in the shared view model; an
        // unknown id leaves position 0.
        val templateId = viewModel.templateIdLive.value
        if (templateId != null) {
            val index = templates.indexOfFirst { it.id == templateId }
            if (index != -1) selectedPosition = index
        }
        _binding?.tvFilterValue?.text = templates.getOrNull(selectedPosition)?.name ?: ""
        // This empty adapter only fills the list until bindTemplate swaps in a real one.
        adapter = SpeedRunAdapter(emptyList(), viewLifecycleOwner.lifecycleScope)
        recyclerViewSpeedRun.layoutManager =
            LinearLayoutManager(requireContext())
        recyclerViewSpeedRun.adapter = adapter
        bindTemplate()
    }

    override fun initData() {
        // Null or empty emissions are ignored, so the current ranking stays on screen until
        // durations arrive.
        viewModel.playDurationsLazy.value.observe(viewLifecycleOwner) { distributedTime ->
            if (distributedTime.isNullOrEmpty() == false) {
                bindTemplate()
            }
        }
    }

    override fun FragmentLeaderBoardSpeedBinding.initView2() {
        btnFilterPrev.setSingleClick {
            if (templates.isEmpty()) return@setSingleClick

            // Wraps backwards; with 4 templates, position 0 becomes 3.
            selectedPosition = if (selectedPosition - 1 < 0) {
                templates.size - 1
            } else {
                selectedPosition - 1
            }

            bindTemplate()
        }
        btnFilterNext.setSingleClick {
            if (templates.isEmpty()) return@setSingleClick
            // Wraps forwards; with 4 templates, position 3 becomes 0.
            selectedPosition = (selectedPosition + 1) % templates.size
            bindTemplate()
        }
    }

    fun bindTemplate() {
        // An empty template list or an out-of-range position leaves the screen unchanged.
        val currentTemplate = templates.getOrNull(selectedPosition) ?: return
        _binding?.tvFilterValue?.text = currentTemplate.name
        _binding?.apply {
            val bgName = currentTemplate.backgroundSpeed.orEmpty()
            if (bgName.isBlank()) {
                ivFilterBackground.setImageDrawable(null)
            } else {
                try {
                    // Any failure to open or decode the background clears the image instead of
                    // crashing.
                    val bytes = requireContext().assets.open("template/background_speed/$bgName").use { StreamUtils.readBytes(it) }
                    Glide.with(requireContext()).load(bytes).centerCrop().into(ivFilterBackground)
                } catch (_: Exception) {
                    ivFilterBackground.setImageDrawable(null)
                }
            }
        }
        // Logs only on a change of template, so rebinds caused by duration updates do not repeat
        // the event.
        if (lastTemplateId != currentTemplate.id) {
            lastTemplateId = currentTemplate.id
            // Lowercases the name and turns each run of characters outside a-z, 0-9 and underscore
            // into one underscore; "One Piece" becomes "lbs_one_piece_screen".
            logEventWithVersion("lbs_${currentTemplate.name.lowercase().replace(Regex("[^a-z0-9_]+"), "_")}_screen")
        }
        val playTimeMs = viewModel.playDurationsLazy.value.value?.get(currentTemplate.id)
        // The rank is not used here, because notifyRankChanged works it out again.
        val (allRankings, rank) = generateRankings(currentTemplate.id, playTimeMs)
        _binding?.apply {
            // With fewer than three entries, the podium keeps whatever it showed before.
            if (allRankings.size >= 3) {
                val top1 = allRankings[0]
                val top2 = allRankings[1]
                val top3 = allRankings[2]
                bindTopItem(top1, leaderLayout.profileTop1, leaderLayout.nameTop1, leaderLayout.levelTop1)
                bindTopItem(top2, leaderLayout.profileTop2, leaderLayout.nameTop2, leaderLayout.levelTop2)
                bindTopItem(top3, leaderLayout.profileTop3, leaderLayout.nameTop3, leaderLayout.levelTop3)
            }
        }
        val displayList = allRankings.drop(3)
        adapter = SpeedRunAdapter(displayList, viewLifecycleOwner.lifecycleScope)
        _binding?.recyclerViewSpeedRun?.adapter = adapter
        notifyRankChanged()
    }

    fun notifyRankChanged() {
        val currentTemplate = templates.getOrNull(selectedPosition) ?: return
        val playTimeMs = viewModel.playDurationsLazy.value.value?.get(currentTemplate.id)
        val rank = generateRankings(currentTemplate.id, playTimeMs).second
        // A null rank means there is no usable time or the rank is past 500. Rank 42 gives "#42",
        // and otherwise the text is "#500+".
        val rankText = if (rank != null && rank <= 500) "#$rank" else "#500+"
        val timeText = if (playTimeMs != null && playTimeMs > 0L) formatTime(playTimeMs) else "--"
        onRankChanged?.invoke(rankText, timeText)
    }

    private fun bindTopItem(
        item: SpeedRunItem,
        imageView: ImageView,
        nameView: TextView,
        timeView: TextView
    ) {
        nameView.text = item.name
        timeView.text = item.time
        // Cancels the slot's earlier avatar job, so a slow result cannot overwrite the new entry.
        avatarJobs.remove(imageView.id)?.cancel()
        // Clears any earlier Glide request on this view for the same reason.
        Glide.with(requireContext()).clear(imageView)
        if (item.avatarUrl != null) {
            Glide.with(requireContext())
                .load(item.avatarUrl)
                .centerCrop()
                .into(imageView)
        } else {
            // Builds the generated avatar off the main thread, then sets it on the main thread.
            // The job is tied to the view lifecycle.
            avatarJobs[imageView.id] = viewLifecycleOwner.lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    AvatarLoader.loadAvatar(
                        position = item.rank,
                        name = item.name,
                        context = requireContext()
                    )
                }
                imageView.setImageBitmap(bitmap)
            }
        }
    }

    private fun formatTime(durationMs: Long): String {
        // Locale.US keeps a dot as the decimal separator, which the parsing in generateRankings
        // depends on; 12340 ms gives "12.34s".
        return "%.2fs".format(Locale.US, durationMs / 1000.0)
    }

    private fun generateRankings(
        templateId: String,
        playDurationMs: Long?
    ): Pair<List<SpeedRunItem>, Int?> {
        // Seeding from the id's hash gives the same name order each time for a given template.
        val seed = templateId.hashCode().toLong()
        // If fewer than 500 names come back, fillRankRange stops early at its size check and the
        // list ends up shorter.
        val shuffledNames = AvatarLoader.loadNames(requireContext(), 500).shuffled(Random(seed))
        val list = arrayListOf<SpeedRunItem>()
        var rankIndex = 0

        // Spreads times linearly from startMs to endMs over the ranks fromRank..toRank
        fun fillRankRange(
            shuffledNames: List<String>,
            list: ArrayList<SpeedRunItem>,
            fromRank: Int,
            toRank: Int,
            startMs: Long,
            endMs: Long,
        ) {
            // rankIndex is captured from the outer function, so each band takes names after the
            // ones the previous band used.
            val size = toRank - fromRank + 1
            for (i in 0 until size) {
                if (rankIndex >= shuffledNames.size) return
                // For ranks 1..5 over 3500..7500 ms, i=2 gives 4000*2/4+3500 = 5500 ms, shown as
                // "5.50s".
                val randomTimeMs = if (size == 1) {
                    startMs
                } else {
                    (endMs - startMs) * i / (size - 1) + startMs
                }
                list.add(
                    SpeedRunItem(
                        rank = fromRank + i,
                        name = shuffledNames[rankIndex],
                        avatarUrl = null,
                        time = formatTime(randomTimeMs)
                    )
                )
                rankIndex++
            }
        }

        // The bands run from rank 1 to 500 with rising times, so the list is sorted fastest first.
        // Insertion below relies on that order.
        fillRankRange(shuffledNames, list, 1, 5, 3_500L, 7_500L)
        fillRankRange(shuffledNames, list, 6, 10, 7_510L, 12_990L)
        fillRankRange(shuffledNames, list, 11, 50, 13_000L, 34_500L)
        fillRankRange(shuffledNames, list, 51, 100, 34_510L, 50_000L)
        fillRankRange(shuffledNames, list, 101, 300, 50_010L, 105_000L)
        fillRankRange(shuffledNames, list, 301, 500, 105_010L, 180_000L)

        val userTimeMs = playDurationMs
        if (userTimeMs != null && userTimeMs > 0L) {
            // Each time is parsed back from its text, and unparsable text counts as slowest. The
            // result is the 1-based position of the first slower entry, or size+1 if none is
            // slower. For 6000 ms, entries 3.5, 4.5, 5.5 and 6.5 s give 4.
            val insertIndex = list.indexOfFirst {
                val timeMs = it.time.removeSuffix("s").toDoubleOrNull()?.times(1000)?.toLong() ?: Long.MAX_VALUE
                timeMs > userTimeMs
            }.let { if (it == -1) list.size + 1 else it + 1 }
            // The stored penalty offset pushes the user's rank down, and a result past 500 returns
            // the list unchanged with no rank.
            val offset = UserStatPrefs.rankPenaltyOffset
            val userRank = insertIndex + offset
            if (userRank > 500) {
                return Pair(list, null)
            }
            val finalList = mutableListOf<SpeedRunItem>()
            val userName = AvatarPlaceholder.name()
            // The user entry goes just before the item that held userRank. Items from there on
            // shift down by one, and one pushed to 501 is dropped.
            for (item in list) {
                if (item.rank == userRank) {
                    finalList.add(
                        SpeedRunItem(
                            rank = userRank,
                            name = userName,
                            avatarUrl = AvatarPlaceholder.avatarUrl(),
                            time = formatTime(userTimeMs)
                        )
                    )
                }
                // Entries at or after the user's rank move down by one
                val newRank = if (item.rank >= userRank) item.rank + 1 else item.rank
                if (newRank <= 500) {
                    finalList.add(
                        SpeedRunItem(
                            rank = newRank,
                            name = item.name,
                            avatarUrl = item.avatarUrl,
                            time = item.time
                        )
                    )
                }
            }
            // Caps the list at 500 entries.
            return Pair(finalList.take(500), userRank)
        }
        return Pair(list, null)
    }

}
