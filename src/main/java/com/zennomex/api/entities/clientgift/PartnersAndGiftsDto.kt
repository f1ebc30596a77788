/*
 * Gson data holder pairing the partner list with the gift list, plus a rules URL and a
 * description, where any of the four may be null.
 */
package com.zennomex.api.entities.clientgift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PartnersAndGiftsDto(
    @Expose
    @SerializedName("partners")
    val partners: List<PartnerDto>?,
    @Expose
    @SerializedName("gifts")
    val gifts: List<ClientGiftDto>?,
    @Expose
    @SerializedName("rules_url")
    val rulesUrl: String?,
    @Expose
    @SerializedName("description")
    val description: String?
)
