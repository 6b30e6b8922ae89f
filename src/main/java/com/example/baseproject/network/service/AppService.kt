/*
 * Declares a Retrofit endpoint: a suspending GET that passes mobile_app_code as a query parameter
 * and returns ApiResponseData holding PrankSoundItem objects.
 */
package com.example.baseproject.network.service

import com.example.baseproject.model.PrankSoundItem
import com.example.baseproject.network.ApiResponseData
import retrofit2.http.GET
import retrofit2.http.Query

interface AppService {

    @GET("api/prank/category/get-data")
    suspend fun getPrankSound(@Query("mobile_app_code") mobileAppCode: String): ApiResponseData<List<PrankSoundItem>>

}
