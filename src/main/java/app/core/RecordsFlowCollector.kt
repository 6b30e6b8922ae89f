package app.core

import com.example.baseproject.model.CommentEntity
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.model.toVideoEntity
import com.example.baseproject.presentation.screen.post.PostDetailFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the library (videos and comments) for the post detail (kind 0): each record gets its
 * library row (a posted record's row has the record's path), or a row made from the record, and
 * the pager rows show that row's hearts, its comment count and whether the user liked it.
 */
class RecordsFlowCollector(val fragment: PostDetailFragment, val kind: Int) :
    FlowCollector<Pair<List<VideoEntity>, List<CommentEntity>>> {

    override suspend fun emit(value: Pair<List<VideoEntity>, List<CommentEntity>>) {
        val (videos, comments) = value
        val byPath = videos.associateBy { it.localPath }
        val entities = fragment.records.associateBy({ it.file.absolutePath }) { record ->
            byPath[record.file.absolutePath] ?: record.toVideoEntity()
        }
        fragment.videoEntities = entities
        val adapter = fragment.recordAdapter ?: return
        adapter.statsByPath = entities.mapValues { (_, video) ->
            Triple(video.heartCount, comments.count { it.videoId == video.id }, fragment.trendingViewModel.isLiked(video))
        }
        // "METRICS" rebinds only the counts and the heart of each row.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "METRICS")
    }
}
