/*
 * Gson-mapped fiscal receipt in a chat message, with HTML and PDF links, a subtitle and an integer
 * amount.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "name" fills title.
 */
data class ChatReceiptDto(
        @SerializedName("name") @Expose val title: String?,
        @SerializedName("subtitle") @Expose val subtitle: String?,
        @SerializedName("url_html") @Expose val urlHtml: String?,
        @SerializedName("url_pdf") @Expose val urlPdf: String?,
        @SerializedName("amount") @Expose val amount: Int?
)
