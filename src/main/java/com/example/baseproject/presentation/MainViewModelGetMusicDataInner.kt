/*
 * Parses music_data.json from assets into a MusicData list with Gson and posts it to
 * homeTrendingData; a null asset text posts nothing.
 */
package com.example.baseproject.presentation

import android.content.Context
import app.core.readAssetText
import com.example.baseproject.model.MusicData
import com.google.gson.Gson

internal fun MainViewModel.getMusicDataInner(context: Context) {
    val jsonData = readAssetText(context, "music_data.json")
    jsonData?.let {
        val gson = Gson()
        val musicDataList: List<MusicData> =
            gson.fromJson(it, Array<MusicData>::class.java).asList()
        homeTrendingData.postValue(musicDataList)
    }
}
