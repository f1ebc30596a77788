/*
 * Describes one support ticket as Gson maps it from JSON, with every field nullable so an absent
 * key is left as null.
 */
package com.zennomex.api.entities.supporttickets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Several property names differ from their JSON keys: preview_text fills lastMessageText,
 * unread_messages_counter fills unreadMessagesCount, and the two tint color hex keys fill the
 * light and dark image background colors.
 */
data class SupportTicketDto(
    @SerializedName("ticket_id")
    @Expose
    val ticketId: String?,

    @SerializedName("status")
    @Expose
    val status: String?,

    @SerializedName("type")
    @Expose
    val type: String?,

    @SerializedName("name")
    @Expose
    val name: String?,

    @SerializedName("unread_messages_counter")
    @Expose
    val unreadMessagesCount: Int?,

    @SerializedName("preview_text")
    @Expose
    val lastMessageText: String?,

    @SerializedName("last_action_ts")
    @Expose
    val lastActionTs: Long?,

    @SerializedName("image_url")
    @Expose
    val imageUrl: String?,

    @SerializedName("tint_light_color_hex")
    @Expose
    val imageBackgroundColorLight: String?,

    @SerializedName("tint_dark_color_hex")
    @Expose
    val imageBackgroundColorDark: String?
)
