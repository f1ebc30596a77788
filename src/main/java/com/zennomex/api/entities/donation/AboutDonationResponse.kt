/*
 * Maps the donation info response, nesting an AdvantagesDto, a list of FoundationDto entries,
 * legal info and the offered DonationValueDto choices. Of its fields, only donations is declared
 * non-null.
 */
package com.zennomex.api.entities.donation

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AboutDonationResponse(
    @Expose
    @SerializedName("description")
    val description: String?,

    @Expose
    @SerializedName("advantages")
    val advantages: AdvantagesDto?,

    @Expose
    @SerializedName("foundations")
    val foundations: List<FoundationDto?>?,

    @Expose
    @SerializedName("legal_information")
    val legalInfo: LegalInfoDto?,

    @Expose
    @SerializedName("donations")
    val donations: List<DonationValueDto>,

    @Expose
    @SerializedName("is_subscription")
    val isSubscription: Boolean?
)
