/*
 * Returns immediately; the trending asset is read and parsed on the IO dispatcher inside
 * viewModelScope, and the result arrives through feedLiveData.
 */
package com.example.baseproject.presentation

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MainViewModel.getDataHomeTrending(context: Context) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            getDataHomeTrendingInner(context)
        }
    }
}
