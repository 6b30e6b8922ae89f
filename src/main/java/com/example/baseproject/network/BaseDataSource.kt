package com.example.baseproject.network

/**
 * Base of the remote data sources; safeApiCall (BaseDataSourceSafeApiCall.kt) extends it.
 */
abstract class BaseDataSource
