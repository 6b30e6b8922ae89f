/*
 * Generic response envelope: code, message and status around a typed data payload.
 */
package com.example.baseproject.network

import androidx.annotation.Keep

@Keep
data class ApiResponseData<T>(
    var code : Int,
    var message : String,
    var status : Int,
    var data : T,
)
