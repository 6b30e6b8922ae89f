package com.example.baseproject.network

/**
 * Exceptions from apiCall become a Failure; Errors are not caught and still propagate.
 */
suspend fun <T> BaseDataSource.safeApiCall(apiCall: suspend () -> T): Result<T> {
    return try {
        Result.Success(apiCall.invoke())
    } catch (e: Exception) {
        Result.Failure(
            e.hashCode(),
            false,
            e.toString(),
            e
        )
    }
}
