package app.core

import androidx.activity.result.ActivityResultCallback
import com.example.baseproject.presentation.screen.post.PostDetailFragment

/**
 * The post detail's storage permission result (kind 1): once every permission asked for is
 * granted, the video on screen is saved to the gallery.
 */
class PermissionResultCallback(val fragment: PostDetailFragment, val kind: Int) :
    ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.isEmpty() || !result.values.all { it }) return
        val record = fragment.records.getOrNull(fragment.currentPosition) ?: return
        val context = fragment.context ?: return
        fragment.startSaveVideo(context, record.file)
    }
}
