/*
 * Holds a campaign's title, description, OK-button text and URL. It round-trips them, with the
 * code name, through a Parcel as five strings written and read in one fixed order.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * This is not a data class, so equals and hashCode go by identity, unlike the other two campaign
 * classes here.
 */
class ScootersCampaign(
    override val codeName: String,
    val title: String,
    val description: String,
    val onboardingButtonOk: String,
    val urentAppUrl: String
) : MarketingCampaign(codeName) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeName)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(onboardingButtonOk)
        parcel.writeString(urentAppUrl)
    }

    class Creator : Parcelable.Creator<ScootersCampaign> {
        /**
         * Reads map positionally to codeName, title, description, onboardingButtonOk and
         * urentAppUrl.
         */
        override fun createFromParcel(`in`: Parcel): ScootersCampaign = ScootersCampaign(
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString(),
            `in`.readString()
        )

        override fun newArray(size: Int): Array<ScootersCampaign?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScootersCampaign> = Creator()
    }
}
