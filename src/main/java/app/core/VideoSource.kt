package app.core

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.example.baseproject.data.repository.VideoRepository
import com.example.baseproject.presentation.screen.preview.SaveVideoToLibraryTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Use case holding a context and a VideoRepository.
 */
class VideoSource(
    val context: Context,
    val videoRepository: VideoRepository,
) : BaseUseCase() {

    /** A post's upload progress and count, reset once a post is done (ActionLambda2's kind 4). */
    var uploadProgress = 0
    var uploadCount = 0

    /**
     * Adds a posted video to the library (the videos table) in the background: its row has the
     * given id, path, title, image count, caption, template id (as filter type) and privacy.
     */
    fun saveVideoToLibrary(
        videoId: String,
        filePath: String,
        title: String,
        imageCount: Int,
        caption: String,
        templateId: String,
        isPublic: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            SaveVideoToLibraryTask(filePath, videoId, title, imageCount, caption, templateId, isPublic, this@VideoSource).run()
        }
    }
}
