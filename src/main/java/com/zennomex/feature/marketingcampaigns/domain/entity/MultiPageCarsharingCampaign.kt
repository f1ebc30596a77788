/*
 * Carries the page titles and button labels of a two-page carsharing campaign and makes them
 * Parcelable.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class MultiPageCarsharingCampaign(
    override val codeName: String,
    val firstPageTitle: String,
    val secondPageTitle: String,
    val firstPageButtonTitle: String,
    val secondPageButtonTitle: String
) : MarketingCampaign(codeName) {

    companion object {
        /**
         * Android uses the static CREATOR to rebuild this type from a Parcel.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<MultiPageCarsharingCampaign> {
        override fun createFromParcel(parcel: Parcel): MultiPageCarsharingCampaign {
            // These arguments are positional, so their order must match writeToParcel: codeName,
            // first and second page title, then first and second button title.
            return MultiPageCarsharingCampaign(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MultiPageCarsharingCampaign?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codeName)
        dest.writeString(firstPageTitle)
        dest.writeString(secondPageTitle)
        dest.writeString(firstPageButtonTitle)
        dest.writeString(secondPageButtonTitle)
    }

    override fun describeContents() = 0
}
