/*
 * Lists the known campaign kinds, each bound to a fixed non-null codeName string. The ten strings
 * are all distinct, so a lookup by codeName finds at most one constant.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

enum class MarketingCampaignType(val codeName: String) {
    DISCOUNT_OUT_CITY_CAMPAIGN("2020_ride_countryside"),
    DISCOUNT_LONG_WAIT_CAMPAIGN("2020_long_wait_discount"),
    SCOOTERS_CAMPAIGN("scooters"),
    MULTI_PAGE_SCOOTERS_CAMPAIGN("multi_page_scooters"),
    MULTI_PAGE_SCOOTERS_NEW_FLOW_CAMPAIGN("multi_page_scooters_new_flow"),
    MULTI_PAGE_SCOOTERS_INSTRUCTION_CAMPAIGN("multi_page_scooters_instruction"),
    MULTI_PAGE_CARSHARING_CAMPAIGN("multi_page_carsharing"),
    GIFT("2020_gifts"),
    TAXI_FOR_FRIEND("taxi_for_friend"),
    BOOST_LOYALTY_LEVEL_CAMPAIGN("loyalty_level_boost_march_2021")
}
