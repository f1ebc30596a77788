/*
 * Posts a push confirmation to the server; the Response wrapper lets callers read the HTTP status
 * instead of getting an error.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.ConfirmPushDto
import com.zennomex.api.request.ConfirmPushRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface MobilePushApi {
    @POST("confirm_push")
    fun confirmPush(@Body request: ConfirmPushRequest): Single<Response<ConfirmPushDto>>
}
