/*
 * Base type the campaign DTOs extend, holding only a nullable, overridable codeName.
 */
package com.zennomex.feature.marketingcampaigns.api.entity

open class MarketingCampaignDto(open val codeName: String?)
