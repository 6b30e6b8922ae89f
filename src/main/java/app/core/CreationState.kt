package app.core

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The creation extras of the activity that currently owns the retained view models; null while
 * no activity does.
 */
class CreationState {
    @JvmField
    var extras: CreationExtras? = null
}
