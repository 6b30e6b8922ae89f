package app.core

import androidx.lifecycle.ViewModel

/**
 * Retained across configuration changes: keeps the activity's retained component and its
 * creation state.
 */
class ViewModelImpl(
    @JvmField val component: Repository,
    @JvmField val creationState: CreationState
) : ViewModel()
