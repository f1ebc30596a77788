package com.zennomex.data.repository

import app.server.ServerManager
import com.zennomex.api.entities.supporttickets.SupportTicketDto
import com.zennomex.data.network.SupportTicketsApi
import com.zennomex.domain.entity.supporttickets.SupportTicketEntity
import com.zennomex.domain.entity.supporttickets.TicketStatus
import com.zennomex.domain.entity.supporttickets.TicketType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The user's support tickets from SupportTicketsApi, at the server that ServerManager picks. */
class SupportTicketsRepository {

    private suspend fun api(): SupportTicketsApi = Retrofit.Builder()
        .baseUrl(ServerManager.getServer().buildHttpsUrl() + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(SupportTicketsApi::class.java)

    /** One page after [lastId] ("" for the first), in the tickets' display order. */
    suspend fun getTickets(lastId: String, limit: Int): List<SupportTicketEntity> {
        val api = api()
        val page = withContext(Dispatchers.IO) { api.getTickets(lastId, limit).blockingGet() }
        return page.body()?.tickets.orEmpty().mapNotNull(::toEntity).sorted()
    }

    /** A ticket without an id, or with a status or type that the app doesn't know, is left out. */
    private fun toEntity(dto: SupportTicketDto): SupportTicketEntity? {
        val status = TicketStatus.values().firstOrNull { it.name.equals(dto.status, true) } ?: return null
        val type = TicketType.values().firstOrNull { it.name.equals(dto.type, true) } ?: return null
        return SupportTicketEntity(
            ticketId = dto.ticketId ?: return null,
            status = status,
            type = type,
            name = dto.name.orEmpty(),
            unreadMessagesCount = dto.unreadMessagesCount,
            lastMessageText = dto.lastMessageText,
            lastActionMs = (dto.lastActionTs ?: 0L) * 1000, // the server's time stamp is in seconds
            imageUrl = dto.imageUrl,
            imageBackgroundColorLight = dto.imageBackgroundColorLight,
            imageBackgroundColorDark = dto.imageBackgroundColorDark
        )
    }
}
