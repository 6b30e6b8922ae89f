/*
 * Builds and shows a level leaderboard. Names from AvatarLoader are spread over fixed rank bands,
 * with a level interpolated for each rank. The user's own entry is then added, and all entries are
 * re-sorted by level and renumbered. onViewBound calls buildRankings first, binds the top three
 * entries to the podium views and the rest to a RecyclerView through LevelAdapter, then reports
 * the user's rank and level to rankListener.
 */
package com.example.baseproject.presentation.screen.leaderboard.level

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseFragment
import com.example.baseproject.base.viewModel
import com.example.baseproject.databinding.FragmentLeaderBoardLevelBinding
import app.core.AvatarLoader
import app.core.AvatarPlaceholder
import app.core.LevelItem
import app.core.LevelListener
import app.core.UserStatPrefs
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeaderBoardLevelFragment: BaseFragment<FragmentLeaderBoardLevelBinding>(FragmentLeaderBoardLevelBinding::inflate) {

    override fun initData() {
        viewModel.sizeBucket.observe(viewLifecycleOwner) { }
    }

    companion object {
        /**
         * Appends one entry per rank from fromRank to toRank, taking names in order from the
         * shared levelIndex, which is advanced so that the next band continues where this one
         * stopped. When names run out the band is cut short, and every later band adds nothing.
         * Levels fall linearly from startLevel to endLevel using integer division: for ranks 4..10
         * with levels 113..110 the range is 6, so i=3 gives 113 - 9/6 = 112 and i=6 gives 110.
         */
        fun addRankRange(
            levelIndex: Ref.IntRef,
            levelList: List<String>,
            rankingList: ArrayList<LevelItem>,
            fromRank: Int,
            toRank: Int,
            startLevel: Int,
            endLevel: Int
        ) {
            val range = toRank - fromRank
            val count = range + 1
            for (i in 0 until count) {
                if (levelIndex.element >= levelList.size) break

                // A one-rank band has a range of zero, so it takes startLevel instead of dividing.
                val level = if (count == 1) {
                    startLevel
                } else {
                    startLevel - (startLevel - endLevel) * i / range
                }

                rankingList.add(
                    LevelItem(
                        rank = fromRank + i,
                        level = level,
                        name = levelList[levelIndex.element],
                        avatarUrl = null
                    )
                )
                levelIndex.element++
            }
        }
    }

    override fun FragmentLeaderBoardLevelBinding.initView2() {
    }

    lateinit var adapter: LevelAdapter

    override fun FragmentLeaderBoardLevelBinding.onViewBound() {
        // A TextView's marquee scrolling runs only while the view is selected, so the three podium
        // names are selected here.
        this@LeaderBoardLevelFragment.binding.leaderLayout.tvNameTop1.isSelected = true
        this@LeaderBoardLevelFragment.binding.leaderLayout.tvNameTop2.isSelected = true
        this@LeaderBoardLevelFragment.binding.leaderLayout.tvNameTop3.isSelected = true

        // buildRankings must run first, because the podium, the list and showRank all use its
        // sorted result.
        val (result, currentUserRank) = buildRankings()
        bindTopThree(this, result)
        bindRankList(this, result)

        showRank(currentUserRank)
    }

    var rankListener: LevelListener? = null

    fun bindTopItem(
        item: LevelItem,
        avatarView: ImageView,
        nameView: TextView,
        levelView: TextView,
    ) {
        nameView.text = item.name
        levelView.text = item.level.toString()

        if (item.avatarUrl != null) {
            Glide.with(requireContext())
                .load(item.avatarUrl)
                .centerCrop()
                .into(avatarView)
        } else {
            // With no URL, the bitmap is built by AvatarLoader on the IO dispatcher and set back
            // on the view lifecycle scope, so the work is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    AvatarLoader.loadAvatar(
                        item.rank,
                        item.name,
                        requireContext()
                    )
                }
                avatarView.setImageBitmap(bitmap)
            }
        }
    }

    fun bindTopThree(
        binding: FragmentLeaderBoardLevelBinding,
        topThree: List<LevelItem>
    ) {
        // With fewer than three entries, none of the podium views are bound.
        if (topThree.size < 3) return

        val first = topThree[0]
        val second = topThree[1]

        val third = topThree[2]

        bindTopItem(
            item = first,
            avatarView = binding.leaderLayout.ivProfileTop1,
            nameView = binding.leaderLayout.tvNameTop1,
            levelView = binding.leaderLayout.tvLvTop1
        )

        bindTopItem(
            item = second,
            avatarView = binding.leaderLayout.ivProfileTop2,
            nameView = binding.leaderLayout.tvNameTop2,
            levelView = binding.leaderLayout.tvLvTop2
        )

        bindTopItem(
            item = third,
            avatarView = binding.leaderLayout.ivProfileTop3,
            nameView = binding.leaderLayout.tvNameTop3,
            levelView = binding.leaderLayout.tvLvTop3
        )
    }

    fun bindRankList(
        binding: FragmentLeaderBoardLevelBinding,
        fullList: List<LevelItem>
    ) {
        // The first three entries are already shown on the podium, so the list starts at the
        // fourth.
        val rankList = fullList
            .drop(3)
        adapter = LevelAdapter(rankList, viewLifecycleOwner.lifecycleScope)
        binding.recyclerViewLevel.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewLevel.adapter = adapter
    }

    fun buildRankings(): Pair<List<LevelItem>, Int> {
        val levelList = AvatarLoader.loadNames(requireContext(), 500)

        val result = ArrayList<LevelItem>()
        val levelIndex = Ref.IntRef()

        // Seven bands cover ranks 1 to 500 with falling level ranges, and because they share
        // levelIndex each name is used at most once.
        addRankRange(levelIndex, levelList, result, 1, 1, 121, 121)
        addRankRange(levelIndex, levelList, result, 2, 3, 120, 120)
        addRankRange(levelIndex, levelList, result, 4, 10, 113, 110)
        addRankRange(levelIndex, levelList, result, 11, 50, 109, 95)
        addRankRange(levelIndex, levelList, result, 51, 100, 94, 80)
        addRankRange(levelIndex, levelList, result, 101, 300, 79, 45)
        addRankRange(levelIndex, levelList, result, 301, 500, 44, 5)

        val botRankings = result.toList()
        result.clear()

        val userLevel = viewModel.computeSizeBucket()

        // Estimate the user's rank by interpolating within the same rank/level bands as the generated entries
        val rawRank = when {
            userLevel >= 121 -> 1
            userLevel >= 120 -> 2
            userLevel >= 110 -> 4 + (113 - userLevel.coerceIn(110, 113)) * 6 / 3
            // Each branch maps the level back into its band's rank span: for level 100 this is 11
            // + 9*39/14 = 11 + 25 = 36. Levels below 5 fall past the last band, at 501.
            userLevel >= 95 -> 11 + (109 - userLevel.coerceIn(95, 109)) * 39 / 14
            userLevel >= 80 -> 51 + (94 - userLevel.coerceIn(80, 94)) * 49 / 14
            userLevel >= 45 -> 101 + (79 - userLevel.coerceIn(45, 79)) * 199 / 34
            userLevel >= 5 -> 301 + (44 - userLevel.coerceIn(5, 44)) * 199 / 39
            else -> 501
        }
        val penaltyOffset = UserStatPrefs.rankPenaltyOffset
        // rawRank plus the stored offset is only a provisional rank, because the sorted position
        // below replaces it.
        val userRank = rawRank + penaltyOffset
        val userName = AvatarPlaceholder.name()
        val userAvatarUrl = AvatarPlaceholder.avatarUrl()

        result.addAll(botRankings)
        result.add(
            LevelItem(
                rank = userRank,
                level = userLevel,
                name = userName,
                avatarUrl = userAvatarUrl
            )
        )

        // Every band rank and userRank is replaced by sorted position. On a level tie, an entry
        // whose name equals userName sorts first.
        val finalList = result
            .sortedWith(compareByDescending<LevelItem> { it.level }.thenByDescending { it.name == userName })
            .mapIndexed { index, item ->
                item.copy(rank = index + 1)
            }

        // The user is found by name, so a generated entry with the same name that sorts earlier
        // would be matched instead.
        val currentUserRank = finalList.firstOrNull { it.name == userName }?.rank ?: userRank

        // Only 500 rows are returned, but currentUserRank is taken before the cut and can be 501.
        return Pair(finalList.take(500), currentUserRank)
    }

    fun showRank(currentUserRank: Int) {
        val userLevel = viewModel.computeSizeBucket()
        // Ranks past 500 are shown as "#500+", which matches the 500-row cap.
        val rankValue =
            if (currentUserRank <= 500) "#${currentUserRank}" else "#500+"

        rankListener?.invoke(rankValue, "$userLevel")
    }
}
