/*
 * Holds the texts of a gift campaign and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the five strings in declaration order, and the private constructor reads
 * them back in that same order, so the two must change together.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class GiftCampaign(
    override val codeName: String,
    val title: String,
    val description: String,
    val onboardingButtonOk: String,
    val onboardingButtonAbout: String
) : MarketingCampaign(codeName) {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<GiftCampaign> {
        override fun createFromParcel(parcel: Parcel) = GiftCampaign(parcel)
        override fun newArray(size: Int): Array<GiftCampaign?> = arrayOfNulls(size)
    }

    private constructor(parcel: Parcel) : this(
        codeName = parcel.readString(),
        title = parcel.readString(),
        description = parcel.readString(),
        onboardingButtonOk = parcel.readString(),
        onboardingButtonAbout = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codeName)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(onboardingButtonOk)
        dest.writeString(onboardingButtonAbout)
    }

    override fun describeContents() = 0
}
