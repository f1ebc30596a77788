package com.zennomex.api.entities.marketingcampaigns

/**
 * Type of marketing campaign
 */
enum class MarketingCampaignType(val codeName: String) {
    /**
     * The codeName must equal the server's code_name string for the campaign to be matched.
     */
    DISCOUNT_OUT_CITY_CAMPAIGN("2020_ride_countryside")
}
