/*
 * A level-up dialog that maps the user's points to a level bracket and animates a progress value
 * from the previous points to the current points. It also builds a generated leaderboard of up to
 * 500 named entries and inserts the user by level. It then re-ranks the whole list by position,
 * shows it in a RecyclerView, and fills a sticky row with the user's name, avatar, level and rank.
 * previousPoints, points and previousRank are public vars that the caller must set before initView
 * runs, because every value shown depends on them.
 */
package com.example.baseproject.presentation.dialog

import android.animation.ValueAnimator
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.ActionDispatcher
import app.core.AvatarLoader
import app.core.AvatarPlaceholder
import app.core.LevelItem
import app.core.LevelProgressListener
import app.core.OnOkClickedCallback
import app.core.RecyclerScrollListener
import app.core.StringUtils
import app.core.UserStatPrefs
import com.bumptech.glide.Glide
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.databinding.DialogRankingUpBinding
import com.example.baseproject.presentation.screen.leaderboard.level.LevelAdapter
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.common.setSingleClick
import com.sdk.android_xcore.common.show
import kotlin.jvm.internal.Ref

class DialogRankUp : BaseDialogFragment<DialogRankingUpBinding>(DialogRankingUpBinding::inflate) {
        private lateinit var adapter: LevelAdapter
        var previousRank: Int = 0
    var previousPoints: Int = 0
        var points: Int = 0
        var callback: OnOkClickedCallback? = null
        var isAnimating = false
        override fun DialogRankingUpBinding.bindView() {
        binding.btnOKExp.setSingleClick(
            onClick = ActionDispatcher(
                this@DialogRankUp, 10
            )
        )
    }
    override fun loadData() {
    }

    override fun DialogRankingUpBinding.initView() {
        with(binding) {
            trackEvent("level_up_screen")
            earnExp.text = "+0"

            var min = 1
            var max = 150
            var levelNext = 1

            // Each bracket gives the bar's min and max and the displayed level: 750 points gives
            // 501..1000 and LV 03, and 1600 gives after1000 599, step 1, 1501..2000 and LV 05.
            // Zero or negative points fall into the first branch with level 0.
            when{
                points <= 150 -> {
                    min = 0
                    max = 150
                    levelNext = 0
                }
                points in 151..300 -> {
                    min = 151
                    max = 300
                    levelNext = 1
                }
                points in 301..500 -> {
                    min = 301
                    max = 500
                    levelNext = 2
                }
                points in 501..1000 -> {
                    min = 501
                    max = 1000
                    levelNext = 3
                }
                else -> {
                    val after1000 = points - 1001
                    val step = after1000 / 500
                    min = 1001 + step * 500
                    max = min + 499
                    levelNext = 4 + step
                }
            }
            trackEvent("level_up_${levelNext}_screen")
                    tvLevelCurrent.text =  "LV " + String.format("%02d", levelNext)
            tvLevelNext.text = "LV " + String.format("%02d", levelNext + 1)
                    // Previous points below this bracket's min start the bar at 0; for example,
                    // previous 600 and current 750 in 501..1000 animate from 99/499 ≈ 0.198 to
                    // 249/499 ≈ 0.499.
                    val startX  = if(previousPoints >= min)
                (previousPoints - min).toFloat() /
                        (max - min).toFloat()
                    else 0f
            val endX = (points - min).toFloat() / (max - min).toFloat()
            ValueAnimator.ofFloat(startX, endX).apply {
                duration = 1500
                addUpdateListener(
                    LevelProgressListener(previousRank, binding, previousPoints, points, max)
                )
            }
                    .start()

            val context = requireContext()
            val names = AvatarLoader.loadNames(context, 500)
            val baseList = mutableListOf<LevelItem>()
            // This single counter is shared across every addRank call, so each generated entry
            // takes the next unused name, and generation stops once the names run out.
            val nameIndex = Ref.IntRef()
            // Adds generated entries for ranks startRank..endRank, exp going linearly from startXp to endXp
            fun addRank(startRank: Int, endRank: Int, startXp: Int, endXp: Int) {
                val count = endRank - startRank + 1
                for (i in 0 until count) {
                    if (nameIndex.element >= names.size) break
                    // Linear interpolation with integer division: addRank(4, 10, 113, 110) gives
                    // 113 at i=0, 113 - 9/6 = 112 at i=3 and 110 at i=6; the count == 1 check
                    // avoids dividing by zero when endRank equals startRank.
                    val xp = if (count == 1) startXp else startXp - ((startXp - endXp) * i / (endRank - startRank))
                    baseList.add(LevelItem(startRank + i, xp, names[nameIndex.element], null))
                    nameIndex.element++
                }
            }

            // These seven ranges cover ranks 1 to 500 with levels falling from 121 to 5, so at
            // most 500 generated entries.
            addRank(1, 1, 121, 121)
            addRank(2, 3, 120, 120)
            addRank(4, 10, 113, 110)
            addRank(11, 50, 109, 95)
            addRank(51, 100, 94, 80)
            addRank(101, 300, 79, 45)
            addRank(301, 500, 44, 5)

            // A snapshot is taken before clearing so the generated entries can be re-added ahead
            // of the user's entry.
            val generated = baseList.toList()
            baseList.clear()

            // Estimated rank of the user, derived from the level bracket
            val level = levelNext
            // This mirrors the addRank table to estimate the user's rank from the level; level 100
            // gives 11 + (9 * 39) / 14 = 36, and any level below 5 gives 501.
            val baseRank = when {
                level >= 121 -> 1
                level >= 120 -> 2
                level >= 110 ->
                    4 + ((113 - level.coerceIn(110, 113)) * 6) / 3
                level >= 95 ->
                    11 + ((109 - level.coerceIn(95, 109)) * 39) / 14
                level >= 80 ->
                    51 + ((94 - level.coerceIn(80, 94)) * 49) / 14
                level >= 45 ->
                    101 + ((79 - level.coerceIn(45, 79)) * 199) / 34
                level >= 5 ->
                    301 + ((44 - level.coerceIn(5, 44)) * 199) / 39
                else ->
                    501
            }
            var finalRank = UserStatPrefs.rankPenaltyOffset + baseRank
            val fullName = AvatarPlaceholder.getUserName()
            val avatar = AvatarPlaceholder.getAvatarUrl()
            baseList.addAll(generated)
            baseList.add(
                LevelItem(
                    finalRank,
                    level,
                    fullName,
                    avatar,
                )
            )
    // The sort is by level descending, and on equal levels the user's entry comes first because
    // false sorts before true. Every rank, including the user's estimated one, is then replaced by
    // its 1-based position.
    val sortedWithRank = baseList
                .sortedWith(
                    compareByDescending<LevelItem> { it.level }
                        .thenBy { it.name != fullName }
                )
                .mapIndexed { index, it ->
                    it.withRank(index + 1)
                }
            // The user's entry is found by name, and its position becomes finalRank.
            sortedWithRank.firstOrNull{it.name == fullName}?.let{ me ->
                    finalRank = me.rank
            }

            // With 500 generated entries plus the user, one entry is cut; a user at level 0 sorts
            // to position 501, drops out of the list, and still shows in the sticky row as
            // "#500+".
            val limitedList = sortedWithRank.take(500)
            adapter = LevelAdapter(   limitedList, viewLifecycleOwner.lifecycleScope )
            val linearLayoutManager = LinearLayoutManager(context)
            recyclerViewLevel.apply {
                layoutManager = linearLayoutManager
                this.adapter = this@DialogRankUp.adapter
                this.addOnScrollListener(RecyclerScrollListener(this@DialogRankUp))
            }
            val name = AvatarPlaceholder.getUserName()
            val url = AvatarPlaceholder.getAvatarUrl()

            layoutYouSticky.tvName.text = name
            layoutYouSticky.tvName.isSelected =  true
            Glide.with(this@DialogRankUp)
                .load(url)
                .centerCrop()
                .into(layoutYouSticky.ivAvatar)

            layoutYouSticky.ivThunder.hide()
            layoutYouSticky.tvLv.show()
            val rank = if (finalRank <= 500) {
                StringUtils.concat(finalRank, "#")
            } else {
                "#500+"
            }
            layoutYouSticky.tvRank.text = rank
            // The sticky row shows the level number, not the point total.
            layoutYouSticky.tvValue.text = level.toString()
        }
    }
}
