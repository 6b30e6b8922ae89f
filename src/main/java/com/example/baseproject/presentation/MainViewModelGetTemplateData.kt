/*
 * Starts template collection in viewModelScope on the IO dispatcher; the call returns before any
 * templates arrive.
 */
package com.example.baseproject.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MainViewModel.getTemplateData() {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            getTemplateDataInner()
        }
    }
}
