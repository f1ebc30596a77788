/*
 * Retrofit POST endpoints, each sending a request object as the body.
 */
package com.zennomex.feature.about.data

import com.zennomex.feature.about.data.model.AboutAppInfoRequest
import com.zennomex.feature.about.data.model.AboutRequest
import com.zennomex.feature.about.data.model.AboutResponse
import com.zennomex.feature.about.data.model.AppInfoResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AboutNetworkApi {

    /**
     * Wrapped in Response, so non-2xx replies arrive as values to check; getAppInfo emits only the
     * body and errors on them instead.
     */
    @POST("v2/about_app")
    fun getAbout(@Body request: AboutRequest): Single<Response<AboutResponse>>

    @POST("getapplicationinfo")
    fun getAppInfo(@Body request: AboutAppInfoRequest): Single<AppInfoResponse>
}
