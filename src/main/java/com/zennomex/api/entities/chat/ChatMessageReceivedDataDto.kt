/*
 * Gson-mapped body of a received chat message, with one nullable field per kind of content: text,
 * image, order, FAQ, driver call, phone, receipt, link, chatbot data and sticker.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves its field null, so every field must be null-checked before
 * use.
 */
data class ChatMessageReceivedDataDto(
    @SerializedName("text") @Expose val text: String?,
    @SerializedName("image") @Expose val imageUrl: String?,
    @SerializedName("order") @Expose val order: ChatOrderDto?,
    @SerializedName("faq") @Expose val faq: ChatFaqDto?,
    @SerializedName("driver_call") @Expose val driverCall: ChatDriverCallDto?,
    @SerializedName("phone") @Expose val phoneCall: ChatPhoneCallDto?,
    @SerializedName("fiscal_receipt") @Expose val receipt: ChatReceiptDto?,
    @SerializedName("link") @Expose val link: ChatLinkDto?,
    @SerializedName("chatbot") @Expose val chatbot: ChatBotDataDto?,
    @SerializedName("sticker") @Expose val stickerUrl: String?
) {
}
