/*
 * Base type for campaigns, each identified by an overridable code name.
 */
package com.zennomex.domain.entity.marketingcampaigns

open class MarketingCampaign(
    open val codeName: String
)
