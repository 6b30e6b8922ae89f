package com.example.baseproject.network

/**
 * Base of the remote data sources; safeApiCall (BaseDataSourceSafeApiCall1.kt) extends it.
 */
abstract class BaseDataSource
