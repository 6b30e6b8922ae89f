package com.example.baseproject.network

import kotlin.coroutines.cancellation.CancellationException

/**
 * Exceptions from apiCall become a Failure; cancellation and Errors are not caught and still
 * propagate.
 */
suspend fun <T> BaseDataSource.safeApiCall(apiCall: suspend () -> T): Result<T> {
    return try {
        Result.Success(apiCall.invoke())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Failure(
            e.hashCode(),
            false,
            e.toString(),
            e
        )
    }
}
