package app.core

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models that work over a repository (the feed's player view model, the
 * result screen's video source).
 */
abstract class BaseUseCase : ViewModel()
