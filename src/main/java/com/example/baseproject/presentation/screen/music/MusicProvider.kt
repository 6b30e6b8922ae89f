package com.example.baseproject.presentation.screen.music

import app.core.AppContextHolder
import app.core.readAssetText
import com.example.baseproject.model.MusicData
import com.google.gson.Gson

/** The music picker's tracks: the entries of the asset music_data.json, read once. */
object MusicProvider {
    val musicData: List<MusicData> by lazy {
        readAssetText(AppContextHolder.context, "music_data.json")
            ?.let { Gson().fromJson(it, Array<MusicData>::class.java).toList() }
            .orEmpty()
    }
}
