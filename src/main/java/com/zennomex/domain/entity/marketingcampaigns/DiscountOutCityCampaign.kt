/*
 * Describes a marketing campaign with display texts, a rules URL and two onboarding button labels,
 * and makes it Parcelable. The six strings are written in constructor order and read back by
 * position in the same order, so reordering either side silently swaps fields.
 */
package com.zennomex.domain.entity.marketingcampaigns

import android.os.Parcel
import android.os.Parcelable

data class DiscountOutCityCampaign(
    override val codeName: String,
    val title: String,
    val description: String,
    val rulesUrl: String,
    val onboardingButtonOk: String,
    val onboardingButtonAbout: String
) : MarketingCampaign(codeName), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscountOutCityCampaign> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeName)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(rulesUrl)
        parcel.writeString(onboardingButtonOk)
        parcel.writeString(onboardingButtonAbout)
    }

    class Creator : Parcelable.Creator<DiscountOutCityCampaign> {
        /**
         * Every field is non-null, so each read throws a NullPointerException if a null string was
         * written.
         */
        override fun createFromParcel(parcel: Parcel) = DiscountOutCityCampaign(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<DiscountOutCityCampaign?> = arrayOfNulls(size)
    }
}
