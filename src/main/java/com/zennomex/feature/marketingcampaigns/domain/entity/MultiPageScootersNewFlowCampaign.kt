/*
 * Carries a code name plus a title and a button label for each of three pages, and makes them
 * Parcelable. writeToParcel writes seven strings in a fixed order. The nested Creator, exposed as
 * CREATOR, reads them back in that same order to rebuild an equal instance.
 */
package com.zennomex.feature.marketingcampaigns.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class MultiPageScootersNewFlowCampaign(
    override val codeName: String,
    val firstPageTitle: String,
    val secondPageTitle: String,
    val thirdPageTitle: String,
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
        parcel.writeString(firstPageButtonTitle)
        parcel.writeString(secondPageButtonTitle)
        parcel.writeString(thirdPageButtonTitle)
    }

    class Creator : Parcelable.Creator<MultiPageScootersNewFlowCampaign> {
        /**
         * Parcel values are positional with no field names, so these reads must match
         * writeToParcel exactly. Swapping two reads would silently swap page texts.
         */
        override fun createFromParcel(`in`: Parcel): MultiPageScootersNewFlowCampaign =
            MultiPageScootersNewFlowCampaign(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString()
            )

        override fun newArray(size: Int): Array<MultiPageScootersNewFlowCampaign?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiPageScootersNewFlowCampaign> = Creator()
    }
}
