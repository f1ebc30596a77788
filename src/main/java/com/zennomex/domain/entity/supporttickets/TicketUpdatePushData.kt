/*
 * Parses the flat string map of a ticket-update push message into typed, nullable fields.
 * fromPushData looks up each field by its own key, and any key missing from the map leaves that
 * field null. Only the counter and timestamp are converted to numbers. Status and type stay raw
 * strings and are not mapped to TicketStatus or TicketType.
 */
package com.zennomex.domain.entity.supporttickets

data class TicketUpdatePushData(
    val ticketId: String?,
    val status: String?,
    val name: String?,
    val notificationTitle: String?,
    val previewText: String?,
    val unreadMessagesCount: Int?,
    val imageUrl: String?,
    val imageBackgroundColorLight: String?,
    val imageBackgroundColorDark: String?,
    val lastActionTs: Long?,
    val type: String?
) {

    companion object {
        /**
         * These are the map keys expected in the push payload. Several differ from the property
         * they fill, such as title for notificationTitle and the tint keys for the image
         * background colours.
         */
        private const val KEY_TICKET_ID = "ticket_id"
        private const val KEY_STATUS = "status"
        private const val KEY_NAME = "name"
        private const val KEY_TITLE = "title"
        private const val KEY_PREVIEW_TEXT = "preview_text"
        private const val KEY_UNREAD_MESSAGES_COUNT = "unread_messages_counter"
        private const val KEY_IMAGE_URL = "image_url"
        private const val KEY_TINT_LIGHT_COLOR_HEX = "tint_light_color_hex"
        private const val KEY_TINT_DARK_COLOR_HEX = "tint_dark_color_hex"
        private const val KEY_LAST_ACTION_TS = "last_action_ts"
        private const val KEY_TICKET_TYPE = "ticket_type"

        /**
         * An unparsable or empty number string becomes null instead of throwing. For example, "12"
         * gives 12, while "abc" gives null.
         */
        fun fromPushData(data: Map<String, String>) = TicketUpdatePushData(
            ticketId = data[KEY_TICKET_ID],
            status = data[KEY_STATUS],
            name = data[KEY_NAME],
            notificationTitle = data[KEY_TITLE],
            previewText = data[KEY_PREVIEW_TEXT],
            imageUrl = data[KEY_IMAGE_URL],
            imageBackgroundColorLight = data[KEY_TINT_LIGHT_COLOR_HEX],
            imageBackgroundColorDark = data[KEY_TINT_DARK_COLOR_HEX],
            unreadMessagesCount = data[KEY_UNREAD_MESSAGES_COUNT]?.toIntOrNull(),
            lastActionTs = data[KEY_LAST_ACTION_TS]?.toLongOrNull(),
            type = data[KEY_TICKET_TYPE]
        )
    }
}
