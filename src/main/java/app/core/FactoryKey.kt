package app.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Creation-extras key under which a caller may hand a creation callback to the view model factory.
 */
class FactoryKey : CreationExtras.Key<(Any?) -> ViewModel>
