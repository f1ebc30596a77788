/*
 * Retrofit GET of the app update mode, wrapped in Response so HTTP error statuses reach the caller
 * as values.
 */
package com.zennomex.feature.inappupdate.data

import com.zennomex.feature.inappupdate.data.model.AppUpdateModeResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET

interface InAppUpdateNetworkApi {

    @GET("v2/public/get_app_update_mode")
    fun getAppUpdateMode(): Single<Response<AppUpdateModeResponse>>
}
