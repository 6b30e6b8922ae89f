package app.core

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The language screen's state shared with its openers: fromSettings is set when the settings
 * screen opens it, so applying a language goes back there instead of on to the intro.
 */
class LanguageViewModel : ViewModel() {
    val fromSettings = MutableLiveData<Boolean>(false)
}
