/*
 * Handles comment and heart taps on post rows as a function object. Both branches act only for
 * public records: they log an event and look up the VideoEntity in the fragment's map, keyed by
 * the record file's absolute path. Comment taps then open a comment bottom sheet for that entity.
 * Heart taps toggle its like and refresh that row. A missing entity means nothing else happens.
 */
package app.core

import android.os.Bundle
import com.example.baseproject.model.RecordInfo
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.gson.Gson

class PostDetailActionListener(
    val fragment: PostDetailFragment,
    val type: Int // 0: Comment, otherwise: Heart
) : (RecordInfo, Int) -> Unit {
    override fun invoke(info: RecordInfo, position: Int) {
        when (type) {
            0 -> {
                if (info.isPublic) {
                    fragment.logEventWithVersion("post_detail_comment_click")
                    val entity: VideoEntity? = fragment.videoEntities[info.file.absolutePath]
                    if (entity != null) {
                        val commentFragment = CommentBottomSheetFragment()
                        commentFragment.arguments = Bundle().apply {
                            // The entity is serialized with Gson and passed under the "VIDEO"
                            // argument key.
                            putString("VIDEO", Gson().toJson(entity))
                        }
                        commentFragment.show(fragment.parentFragmentManager, "CommentBottomSheet")
                    }
                }
            }
            else -> {
                if (info.isPublic) {
                    fragment.logEventWithVersion("post_detail_heart_click")
                    val entity: VideoEntity? = fragment.videoEntities[info.file.absolutePath]
                    if (entity != null) {
                        fragment.trendingViewModel.toggleLike(entity)
                        // The "METRICS" payload lets the adapter tell this change apart from a
                        // full rebind of the row.
                        fragment.recordAdapter?.notifyItemChanged(position, "METRICS")
                    }
                }
            }
        }
    }
}
