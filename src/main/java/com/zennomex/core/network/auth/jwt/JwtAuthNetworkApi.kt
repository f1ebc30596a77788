/*
 * Retrofit API for the auth POST. Wrapping the result in Response makes HTTP error statuses arrive
 * as emitted values instead of Single errors.
 */
package com.zennomex.core.network.auth.jwt

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface JwtAuthNetworkApi {

    @POST("v2/public/auth")
    fun auth(
        @Body request: JwtAuthRequest
    ): Single<Response<JwtAuthResponse>>
}
