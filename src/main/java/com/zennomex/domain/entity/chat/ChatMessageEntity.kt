/*
 * Models one chat message: sender type and author, timestamp, a payload from the sealed Data
 * family, and a delivery Status. Each message built without an explicit id gets its own random
 * UUID string.
 */
package com.zennomex.domain.entity.chat

import java.util.Date
import java.util.UUID

/**
 * status is the only var, so delivery state can be updated on the same instance; because it is a
 * data class property, changing it also changes equals and hashCode.
 */
data class ChatMessageEntity(
        val id: String = UUID.randomUUID().toString(),
        val type: Type,
        val dateTime: Date,
        val messageData: Data,
        var status: Status,
        val author: ChatMessageAuthor
) {

    enum class Type {
        CLIENT, DRIVER, SUPPORT, SYSTEM, SYSTEM_CLOSE, CLIENT_COMMENT, CHATBOT
    }

    /**
     * Sealed, so a when over payload kinds can be exhaustive; the subclasses are plain classes, so
     * payloads compare by reference and so does messageData in message equality.
     */
    sealed class Data {

        class Text(

                val text: String
        ) : Data()

        class Image(

                val imageUrl: String
        ) : Data()

        /**
         * endDate, dropOffName and cost may be null.
         */
        class Order(

                val id: String,
                val startDate: Date,
                val endDate: Date?,
                val pickUpName: String,
                val waypointsNames: List<String>,
                val dropOffName: String?,
                val cost: Int?
        ) : Data()

        class Faq(

                val title: String,
                val subtitle: String?
        ) : Data()

        class DriverCall(

                val title: String,
                val subtitle: String?,
                val orderId: String,
                val isAvailable: Boolean
        ) : Data()

        class PhoneCall(

                val title: String,
                val subtitle: String?,
                val phone: String,
                val isAvailable: Boolean
        ) : Data()

        class Receipt(

                val title: String,
                val subtitle: String?,
                val urlHtml: String,
                val urlPdf: String,
                val amount: Int
        ) : Data()

        class Link(

                val title: String,
                val subtitle: String?,
                val linkUrl: String
        ) : Data()

        class ChatBot(

                val questionId: Int,
                val answersTree: List<ChatbotAnswerTreeNode>
        ) : Data()

        class Sticker(

                val stickerUrl: String
        ) : Data()
    }

    enum class Status {
        SENDING, SENT, NOT_SENT
    }
}
