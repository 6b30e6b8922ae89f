/*
 * Implements a single-argument function whose behaviour is fixed at construction by an integer
 * opcode, with `target` as the captured receiver and the call argument as the per-call input. Each
 * branch casts `target` and the argument to the types that branch expects, so a mismatched opcode
 * and target pair fails with a ClassCastException on the first call. Branches that act on UI,
 * renderers, an encoder or a DAO return Unit. Opcodes 4, 7 and 20 return a Boolean computed from
 * the argument and the target. No state is kept between calls besides the two constructor values.
 */
package app.core

import android.graphics.Bitmap

import androidx.collection.ArrayMap
import androidx.navigation.fragment.findNavController

import com.example.baseproject.R
import com.example.baseproject.base.BaseDialogFragment
import com.example.baseproject.common.IAPHelper.PremiumPlan
import com.example.baseproject.databinding.FragmentLeaderBoardLevelBinding
import com.example.baseproject.databinding.FragmentTemplateBinding
import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.Template
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.leaderboard.level.LeaderBoardLevelFragment
import com.example.baseproject.presentation.screen.leaderboard.speedrun.LeaderBoardSpeedFragment
import com.example.baseproject.presentation.screen.trending.tab_video.ForYouVideoFragment
import com.example.baseproject.presentation.screen.trending.tab_video.TrendingVideoFragment
import com.example.baseproject.presentation.template_record.template.NarutoFaceVFXTemplateFragment
import com.example.baseproject.presentation.template_record.template.NarutoShadowCloneTemplateFragment
import com.example.baseproject.presentation.template_record.template.NarutoSmokeExplosionTemplateFragment
import com.example.baseproject.presentation.template_record.template.PrayingVFXTemplateFragment
import com.sdk.android_xcore.common.hide
import com.sdk.android_xcore.utils.Logs

import java.time.LocalDate


/** Runs one of several merged single-argument callbacks, selected by [opcode], against [target]. */
@Suppress("UNCHECKED_CAST")
class LambdaDispatcher(val target: Any, val opcode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The opcode never changes after construction, so every call on one instance runs the same
        // branch.
        return when (opcode) {
            0 -> {
                val fragment = target as BaseDialogFragment<*>
                // Pops the dialog's navigation back stack one level, using the NavController found
                // from the dialog fragment.
                fragment.findNavController().navigateUp()
                Unit as Any
            }
            1 -> {
                val template = p1 as Template
                val adapter = target as CategoryPagerAdapter
                // Hands the clicked template to the adapter's own itemClick callback, so whoever
                // set that callback handles the click.
                adapter.itemClick.invoke(template)
                Unit as Any
            }
            4 -> {
                val localDate = p1 as LocalDate
                // `true xor x` is `!x`, so the result is true when the argument is on or before
                // the target date. An equal date makes isAfter false and the result true, while a
                // date one day later gives false.
                true.xor(localDate.isAfter(target as LocalDate)) as Any
            }
            5 -> {
                val list = p1 as List<*>
                // Keeps only videos whose isPublic flag is set. Each element is cast to
                // VideoEntity, so a list holding any other type throws here.
                val publicVideos = list.filter { (it as VideoEntity).isPublic } as List<VideoEntity>
                val forYouFragment = target as ForYouVideoFragment
                forYouFragment.submitVideos(publicVideos)
                Unit as Any
            }
            7 -> {
                // Returns true when the progress timestamp is strictly earlier than the renderer's
                // stroke start time, and false when they are equal.
                val progressState = p1 as ProgressState
                (progressState.timestamp < (target as HandTrailRenderer).strokeStartTime) as Any
            }
            8 -> {
                val leaderBoardLevelFragment = target as LeaderBoardLevelFragment
                // The first item of the pair is the sorted list. The second is the user's row,
                // read as a Number and narrowed to Int.
                val pair = leaderBoardLevelFragment.buildRankings()
                val sortedList = pair.first
                val userRow = (pair.second as Number).toInt()
                // When the binding is null, the top-three and list binding is skipped, but
                // showRank below still runs.
                val binding = leaderBoardLevelFragment.binding as FragmentLeaderBoardLevelBinding?
                if (binding != null) {
                    leaderBoardLevelFragment.bindTopThree(binding, sortedList)
                    leaderBoardLevelFragment.bindRankList(binding, sortedList)
                }
                leaderBoardLevelFragment.showRank(userRow)
                Unit as Any
            }
            9 -> {
                val map = p1 as Map<*, *>
                val fragment = target as LeaderBoardSpeedFragment
                fragment.bindTemplate()
                Unit as Any
            }
            13 -> {
                val bitmap = p1 as Bitmap
                val fragment = target as NarutoFaceVFXTemplateFragment
                val renderer = fragment.activeRenderer
                // The bitmap is stored only when the active renderer is this template's renderer
                // type. With any other renderer, or none, the bitmap is dropped without error.
                val faceVFXRenderer = if (renderer is NarutoFaceVFXRenderer) renderer else null
                faceVFXRenderer?.let { it.pendingBitmap = bitmap }
                Unit as Any
            }
            14 -> {
                val bitmap = p1 as Bitmap
                val fragment = target as NarutoShadowCloneTemplateFragment
                val renderer = fragment.activeRenderer
                // The same type guard applies here, so a bitmap that arrives while another
                // renderer is active is ignored.
                val effectRenderer = if (renderer is HandEffectRenderer) renderer else null
                effectRenderer?.let { it.pendingBitmap = bitmap }
                Unit as Any
            }
            15 -> {
                val bitmap = p1 as Bitmap
                val fragment = target as NarutoSmokeExplosionTemplateFragment
                val renderer = fragment.activeRenderer
                // If the active renderer is not a SmokeRenderer, the bitmap is discarded.
                val smokeRenderer = if (renderer is SmokeRenderer) renderer else null
                smokeRenderer?.let { it.pendingBitmap = bitmap }
                Unit as Any
            }
            20 -> {
                val recordInfo = p1 as RecordInfo
                // Equality is decided by comparing the two file path strings, not by comparing the
                // RecordInfo objects or file identity.
                recordInfo.file.path == (target as RecordInfo).file.path as Any
            }
            21 -> {
                val bitmap = p1 as Bitmap
                val fragment = target as PrayingVFXTemplateFragment
                val renderer = fragment.activeRenderer
                // Only a PrayingRenderer receives the pending bitmap; any other renderer leaves it
                // unset.
                val prayingRenderer = if (renderer is PrayingRenderer) renderer else null
                prayingRenderer?.let { it.pendingBitmap = bitmap }
                Unit as Any
            }
            24 -> {
                Logs.d("SPLASH + loadAdsSplash done")
                (target as ActionLambda).invoke()
                Unit as Any
            }
            25 -> {
                val plan = p1 as PremiumPlan
                val binding = target as FragmentTemplateBinding
                // Lifetime, yearly and yearly-sale plans hide the premium icon. Every other plan
                // value shows it.
                if (plan == PremiumPlan.LIFETIME ||
                    plan == PremiumPlan.YEARLY ||
                    plan == PremiumPlan.YEARLY_SALE
                ) {
                    // Visibility is written into both the start and end constraint sets because
                    // MotionLayout reapplies constraint-set visibility during transitions.
                    // Changing only the view could be undone by a transition. A null constraint
                    // set is skipped.
                    binding.rootMotionLayout.getConstraintSet(R.id.start)?.let {
                        it.setVisibility(binding.ivPremium.id, android.view.View.GONE)
                    }
                    binding.rootMotionLayout.getConstraintSet(R.id.end)?.let {
                        it.setVisibility(binding.ivPremium.id, android.view.View.GONE)
                    }
                    binding.ivPremium.hide()
                } else {
                    // Mirrors the hide path, making the icon visible in both constraint sets as
                    // well as on the view itself.
                    binding.rootMotionLayout.getConstraintSet(R.id.start)?.let {
                        it.setVisibility(binding.ivPremium.id, android.view.View.VISIBLE)
                    }
                    binding.rootMotionLayout.getConstraintSet(R.id.end)?.let {
                        it.setVisibility(binding.ivPremium.id, android.view.View.VISIBLE)
                    }
                    binding.ivPremium.visibility = android.view.View.VISIBLE
                }
                Unit as Any
            }
            26 -> {
                val i = p1 as Int
                val encoder = target as TextureMovieEncoder
                // Locks on the encoder so that storing the track index and the muxer start check
                // happen together with respect to other code holding the same lock.
                synchronized(encoder) {
                    encoder.audioTrackIndex = i
                    android.util.Log.d("TextureMovieEncoder", "Audio track detected from callback: $i")
                    // Runs after the index is stored so that the check sees the newly detected
                    // audio track.
                    encoder.checkAndStartMuxer()
                }
                Unit as Any
            }
            27 -> {
                val list = p1 as List<*>?
                if (!(list == null || list.isEmpty() as Boolean)) {
                    val fragment = target as TrendingVideoFragment
                    val adapter = fragment.videoAdapter
                    // If the fragment has no adapter yet, the list is dropped.
                    adapter?.submitList(list as List<VideoEntity>)
                }
                Unit as Any
            }
            else -> {
                // Every opcode not listed above lands here and is treated as the relation fetch.
                val map = p1 as ArrayMap<String, ArrayList<CommentEntity>>
                (target as VideoDao).fillComments(map)
                Unit as Any
            }
        }
    }
}
