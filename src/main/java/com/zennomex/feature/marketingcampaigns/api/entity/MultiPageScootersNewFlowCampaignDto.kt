package com.zennomex.feature.marketingcampaigns.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * DTO без описаний
 */
class MultiPageScootersNewFlowCampaignDto(
    @SerializedName("code_name") @Expose override val codeName: String?,

    @SerializedName("first_page_title") @Expose val firstPageTitle: String?,
    @SerializedName("second_page_title") @Expose val secondPageTitle: String?,
    @SerializedName("third_page_title") @Expose val thirdPageTitle: String?,

    @SerializedName("accept_button_title_first") @Expose val firstPageButtonTitle: String?,
    @SerializedName("accept_button_title_second") @Expose val secondPageButtonTitle: String?,
    @SerializedName("accept_button_title_third") @Expose val thirdPageButtonTitle: String?
) : MarketingCampaignDto(codeName)
