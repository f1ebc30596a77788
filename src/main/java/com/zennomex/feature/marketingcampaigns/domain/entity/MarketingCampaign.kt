/*
 * Common Parcelable base for campaign types, each identified by its codeName.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcelable

abstract class MarketingCampaign(
    open val codeName: String
) : Parcelable
