/*
 * Base type for campaign DTOs, which subclasses extend and whose codeName they override.
 */
package com.zennomex.api.entities.marketingcampaigns

open class MarketingCampaignDto(
    open val codeName: String?
)
