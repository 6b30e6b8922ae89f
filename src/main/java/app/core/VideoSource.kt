package app.core

import android.content.Context
import com.example.baseproject.data.repository.VideoRepository

/**
 * Use case holding a context and a VideoRepository.
 */
class VideoSource(
    val context: Context,
    val videoRepository: VideoRepository,
) : BaseUseCase()
