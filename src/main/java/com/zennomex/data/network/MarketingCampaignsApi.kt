/*
 * Fetches active marketing campaign features as a raw Response body that the caller must parse and
 * close.
 */
package com.zennomex.data.network

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET

interface MarketingCampaignsApi {

    @GET("v2/public/active_marketing_campaigns_features")
    fun getActiveMarketingCampaigns(): Single<Response<ResponseBody>>
}
