/*
 * Two-page carsharing campaign payload: a title and an accept-button label per page, each read
 * from its snake_case JSON key and nullable.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so instances compare by identity.
 */
class MultiPageCarsharingCampaignDto(
    @Expose
    @SerializedName("code_name")
    override val codeName: String?,
    @Expose
    @SerializedName("first_page_title")
    val firstPageTitle: String?,
    @Expose
    @SerializedName("second_page_title")
    val secondPageTitle: String?,
    @Expose
    @SerializedName("accept_button_title_first")
    val firstPageButtonTitle: String?,
    @Expose
    @SerializedName("accept_button_title_second")
    val secondPageButtonTitle: String?
) : MarketingCampaignDto(codeName)
