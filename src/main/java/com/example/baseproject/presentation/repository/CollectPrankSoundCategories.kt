/*
 * This extension on a collector of prank sound category responses throws NullPointerException on
 * every call and emits nothing.
 */
package com.example.baseproject.presentation.repository

import com.example.baseproject.model.PrankSoundCategories
import com.example.baseproject.network.ApiResponseData
import com.example.baseproject.network.Resource
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<ApiResponseData<List<PrankSoundCategories>>>>.collectPrankSoundCategories() {
    throw NullPointerException()
}
