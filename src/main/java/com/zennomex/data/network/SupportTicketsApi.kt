/*
 * Declares Retrofit endpoints for listing and creating support tickets. Each call returns an
 * RxJava Single that wraps the full Retrofit Response, so callers can read the HTTP status as well
 * as the body.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.supporttickets.CreateTicketResponse
import com.zennomex.api.entities.supporttickets.SupportTicketListDto
import com.zennomex.api.request.supporttickets.CreateTicketRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API интерфейс для работы с тикетами поддержки
 */
interface SupportTicketsApi {

    @GET("v1/support/ticket/list")
    fun getTickets(@Query("last_id") lastId: String, @Query("limit") limit: Int): Single<Response<SupportTicketListDto>>

    /**
     * Because the result is a Response, non-2xx replies arrive as a successful Single whose
     * Response reports the error, not as a stream failure.
     */
    @POST("v1/support/ticket/create")
    fun createTicket(@Body request: CreateTicketRequest): Single<Response<CreateTicketResponse>>
}
