/*
 * Gson-mapped phone-call entry for a chat message, with a title, subtitle, phone number and
 * availability flag.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatPhoneCallDto(
        @SerializedName("title") @Expose val title: String?,
        @SerializedName("subtitle") @Expose val subtitle: String?,
        @SerializedName("phone") @Expose val phone: String?,
        @SerializedName("is_available") @Expose val isAvailable: Boolean?
)
