/*
 * Retrofit endpoints for the support-ticket chat that post a message and list a ticket's messages
 * by its ID.
 */
package com.zennomex.data.network

import com.zennomex.api.entities.chat.ChatSendMessageResponse
import com.zennomex.api.entities.chat.SupportChatDto
import com.zennomex.api.request.chat.ChatSendMessageRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatApi {

    @POST("v1/support/ticket/message/send")
    fun sendMessage(@Body request: ChatSendMessageRequest): Single<ChatSendMessageResponse>

    /**
     * Wrapped in Response, so a non-2xx status arrives as a value, not as an error as it does for
     * sendMessage.
     */
    @GET("v1/support/ticket/message/list")
    fun getMessages(@Query("ticket_id") id: String): Single<Response<SupportChatDto>>
}
