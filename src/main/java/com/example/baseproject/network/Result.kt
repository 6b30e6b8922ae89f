package com.example.baseproject.network

/**
 * Outcome of safeApiCall: the call's value, or the code, flag, message and exception of its failure.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(
        val code: Int,
        val isNetworkError: Boolean,
        val message: String,
        val exception: Exception
    ) : Result<Nothing>()
}
