/*
 * Declares one Retrofit POST that sends search-driver analytics and completes without reading a
 * response body.
 */
package com.zennomex.data.searchcar

import com.zennomex.data.searchcar.model.SearchDriverInfoRequest
import io.reactivex.Completable
import retrofit2.http.Body
import retrofit2.http.POST

interface SearchCarApi {

    @POST("v2/search_driver_info")
    fun sendSearchDriverInfoAnalytics(@Body request: SearchDriverInfoRequest): Completable
}
