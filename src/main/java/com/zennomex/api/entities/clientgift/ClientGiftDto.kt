/*
 * Gson data holder for one client gift: partner id, title and description, promocode, image URL,
 * deeplink and sharing text, plus start and end times as Long values.
 */
package com.zennomex.api.entities.clientgift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The start time is read from the JSON key "updated", not from a start-date key, and every field
 * is nullable.
 */
data class ClientGiftDto(
    @Expose
    @SerializedName("id")
    val id: String?,

    @Expose
    @SerializedName("partner_id")
    val partnerId: String?,

    @Expose
    @SerializedName("title")
    val title: String?,

    @Expose
    @SerializedName("description")
    val description: String?,

    @Expose
    @SerializedName("promocode")
    val promocode: String?,

    @Expose
    @SerializedName("updated")
    val startDateUnixTimestamp: Long?,

    @Expose
    @SerializedName("end_date")
    val endDateUnixTimestamp: Long?,

    @Expose
    @SerializedName("image_url")
    val imageUrl: String?,

    @Expose
    @SerializedName("deeplink")
    val deeplink: String?,

    @Expose
    @SerializedName("sharing_text")
    val sharingText: String?
)
