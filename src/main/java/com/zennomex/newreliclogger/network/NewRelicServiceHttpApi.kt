/*
 * Declares a Retrofit call that POSTs a RecordEventRequest as the body to record_custom_event.
 */
package com.zennomex.newreliclogger.network

import retrofit2.http.Body
import retrofit2.http.POST

internal interface NewRelicServiceHttpApi {
    @POST("record_custom_event")
    fun recordCustomEvent(@Body request: RecordEventRequest): io.reactivex.b
}
