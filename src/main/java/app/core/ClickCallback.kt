package app.core

import android.os.Bundle
import com.example.baseproject.model.VideoEntity
import com.example.baseproject.presentation.screen.trending.base.BaseSocialVideoFragment
import com.example.baseproject.presentation.screen.trending.comment.CommentBottomSheetFragment
import com.google.gson.Gson

/**
 * A click of a feed page handed to its fragment; [kind] picks the action: 0 use the video's
 * template, 1 open its comments, 2 share the app, 3 log the event named by the argument.
 */
class ClickCallback(val fragment: BaseSocialVideoFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> fragment.onUseTemplateClick(arg as VideoEntity)
            1 -> {
                val video = arg as VideoEntity
                // Type 2 pages have no comments.
                if (video.type == 2) return
                CommentBottomSheetFragment().apply {
                    arguments = Bundle().apply { putString("VIDEO", Gson().toJson(video)) }
                }.show(fragment.parentFragmentManager, "CommentBottomSheet")
            }
            2 -> fragment.shareApp()
            else -> fragment.logEventWithVersion(arg as String)
        }
    }
}
