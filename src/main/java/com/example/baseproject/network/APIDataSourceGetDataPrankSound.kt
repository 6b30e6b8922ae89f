/*
 * Fetches prank sounds by app code; exceptions become Result.Failure.
 */
package com.example.baseproject.network

suspend fun APIDataSource.getDataPrankSound(mobileAppCode: String) = safeApiCall {
    appService.getPrankSound(mobileAppCode)
}
