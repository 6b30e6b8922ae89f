/*
 * Reads home_trending_data.json from assets, parses it with Gson as a TrendingData array, and
 * posts the converted entities to feedLiveData.
 */
package com.example.baseproject.presentation

import android.content.Context
import app.core.readAssetText
import com.example.baseproject.model.TrendingData
import com.example.baseproject.model.toEntity
import com.google.gson.Gson

internal fun MainViewModel.getDataHomeTrendingInner(context: Context) {
        val jsonData = readAssetText(context, "home_trending_data.json")
        // A null asset text skips parsing, leaving feedLiveData unchanged.
        jsonData?.let {
            val gson = Gson()
            val homeTrendingDataList: List<TrendingData> =
                gson.fromJson(it, Array<TrendingData>::class.java).asList().toList()
            // postValue, because this runs on the IO dispatcher.
            feedLiveData.postValue(homeTrendingDataList.map { homeTrendingData ->
                homeTrendingData.toEntity(false)
            })
        }
}
