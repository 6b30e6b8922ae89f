/*
 * Launches getCustomTemplateDataInner in viewModelScope on the IO dispatcher; returns at once, and
 * collection stops when the scope is cancelled.
 */
package com.example.baseproject.presentation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MainViewModel.getCustomTemplateData() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                getCustomTemplateDataInner()
            }
        }
    }
