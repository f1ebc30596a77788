/*
 * Carries a code name and a three-page flow where each page has a title, a description and a
 * button label, and makes them Parcelable. writeToParcel writes the ten strings grouped by kind:
 * the code name, then all titles, then all descriptions, then all buttons. The nested Creator,
 * exposed as the static CREATOR, must read them in that same order.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TaxiForFriendCampaign(
    override val codeName: String,
    val firstPageTitle: String,
    val secondPageTitle: String,
    val thirdPageTitle: String,
    val firstPageDescription: String,
    val secondPageDescription: String,
    val thirdPageDescription: String,
    val firstPageButtonTitle: String,
    val secondPageButtonTitle: String,
    val thirdPageButtonTitle: String
) : MarketingCampaign(codeName) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(codeName)
        parcel.writeString(firstPageTitle)
        parcel.writeString(secondPageTitle)
        parcel.writeString(thirdPageTitle)
        parcel.writeString(firstPageDescription)
        parcel.writeString(secondPageDescription)
        parcel.writeString(thirdPageDescription)
        parcel.writeString(firstPageButtonTitle)
        parcel.writeString(secondPageButtonTitle)
        parcel.writeString(thirdPageButtonTitle)
    }

    class Creator : Parcelable.Creator<TaxiForFriendCampaign> {
        /**
         * The ten reads fill the constructor parameters in declaration order, which matches the
         * write order. Adding a field means inserting it at the same position in both places.
         */
        override fun createFromParcel(`in`: Parcel): TaxiForFriendCampaign =
            TaxiForFriendCampaign(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )

        override fun newArray(size: Int): Array<TaxiForFriendCampaign?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaxiForFriendCampaign> = Creator()
    }
}
