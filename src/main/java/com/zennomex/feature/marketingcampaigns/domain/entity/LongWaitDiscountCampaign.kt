/*
 * Holds the texts and rules link of a long-wait discount campaign and makes it Parcelable so it
 * can travel in intents or bundles. The six strings are written and read by position, so
 * writeToParcel and the private constructor must keep the same field order. Adding a field to only
 * one of them would shift every later value.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class LongWaitDiscountCampaign(
    override val codeName: String,
    val title: String,
    val description: String,
    val rulesUrl: String,
    val onboardingButtonOk: String,
    val onboardingButtonAbout: String
) : MarketingCampaign(codeName) {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<LongWaitDiscountCampaign> {
        override fun createFromParcel(parcel: Parcel): LongWaitDiscountCampaign =
            LongWaitDiscountCampaign(parcel)

        override fun newArray(size: Int): Array<LongWaitDiscountCampaign?> = arrayOfNulls(size)
    }

    private constructor(parcel: Parcel) : this(
        codeName = parcel.readString(),
        title = parcel.readString(),
        description = parcel.readString(),
        rulesUrl = parcel.readString(),
        onboardingButtonOk = parcel.readString(),
        onboardingButtonAbout = parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codeName)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(rulesUrl)
        dest.writeString(onboardingButtonOk)
        dest.writeString(onboardingButtonAbout)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    override fun describeContents() = 0
}
