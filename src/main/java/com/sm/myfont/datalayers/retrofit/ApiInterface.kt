/*
 * Retrofit endpoint that fetches ad data for the given app key as an AdDataResponse call.
 */
package com.sm.myfont.datalayers.retrofit

import com.common.module.model.AdDataResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiInterface {

    @GET("/app/getAds")
    fun getServerAdsUsingAppKey(@Query("appKey") appKey: String,): Call<AdDataResponse>

}
