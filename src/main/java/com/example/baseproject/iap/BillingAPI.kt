/*
 * Declares two Retrofit POST calls, acknowledge and cancel, for a subscription purchase, addressed
 * through the path by package name, subscription id and purchase token. Each call returns an
 * unexecuted Call for the caller to execute or enqueue.
 */
package com.example.baseproject.iap

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

interface BillingAPI {
    @POST("applications/{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:acknowledge")
    fun acknowledgePurchase(
        @Path("packageName") packageName: String,
        @Path("subscriptionId") productId: String,
        @Path("token") token: String
    ): Call<Void>

    @POST("applications/{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:cancel")
    fun cancelSubscription(
        @Path("packageName") packageName: String,
        @Path("subscriptionId") productId: String,
        @Path("token") token: String
    ): Call<Any>
}
