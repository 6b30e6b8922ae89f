package com.example.baseproject.network

import com.example.baseproject.network.service.AppService

/**
 * The remote data source whose calls go through appService (getDataPrankSound).
 */
class APIDataSource(val appService: AppService) : BaseDataSource()
