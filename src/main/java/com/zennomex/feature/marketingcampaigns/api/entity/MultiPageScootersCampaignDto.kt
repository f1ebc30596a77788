/*
 * Three-page scooter campaign payload that pairs each page's title with its accept-button label.
 * The first two pages use the same JSON keys as MultiPageCarsharingCampaignDto.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a page whose keys are absent from the JSON yields a null title and
 * label.
 */
class MultiPageScootersCampaignDto(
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
    @SerializedName("third_page_title")
    val thirdPageTitle: String?,
    @Expose
    @SerializedName("accept_button_title_first")
    val firstPageButtonTitle: String?,
    @Expose
    @SerializedName("accept_button_title_second")
    val secondPageButtonTitle: String?,
    @Expose
    @SerializedName("accept_button_title_third")
    val thirdPageButtonTitle: String?
) : MarketingCampaignDto(codeName)
