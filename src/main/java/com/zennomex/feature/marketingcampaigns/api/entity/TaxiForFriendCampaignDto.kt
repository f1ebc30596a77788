/*
 * Holds the JSON payload of a three-page campaign, where each page carries its own title,
 * description and accept-button label read by Gson from snake_case keys.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Its keys match MultiPageScootersInstructionCampaignDto one for one; every value is nullable, so
 * a missing key leaves that field null.
 */
class TaxiForFriendCampaignDto(
    @SerializedName("code_name") @Expose override val codeName: String?,

    @SerializedName("first_page_title") @Expose val firstPageTitle: String?,
    @SerializedName("second_page_title") @Expose val secondPageTitle: String?,
    @SerializedName("third_page_title") @Expose val thirdPageTitle: String?,

    @SerializedName("first_page_description") @Expose val firstPageDescription: String?,
    @SerializedName("second_page_description") @Expose val secondPageDescription: String?,
    @SerializedName("third_page_description") @Expose val thirdPageDescription: String?,

    @SerializedName("accept_button_title_first") @Expose val firstPageButtonTitle: String?,
    @SerializedName("accept_button_title_second") @Expose val secondPageButtonTitle: String?,
    @SerializedName("accept_button_title_third") @Expose val thirdPageButtonTitle: String?
) : MarketingCampaignDto(codeName)
