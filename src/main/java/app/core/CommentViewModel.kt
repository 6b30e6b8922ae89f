package app.core

import androidx.lifecycle.ViewModel
import com.example.baseproject.data.repository.VideoRepository

/**
 * The comment sheet's view model: the repository its comments are read from and added to.
 */
class CommentViewModel(val repository: VideoRepository) : ViewModel()
