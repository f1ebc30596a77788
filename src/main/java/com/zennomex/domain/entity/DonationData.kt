/*
 * Parcels two optional donation parts, each written as a presence flag (1 or 0) followed, when
 * present, by that object's own writeToParcel output. createFromParcel reads each flag and calls
 * the matching CREATOR only for a nonzero flag. A parcel holding 0 then 0 therefore rebuilds
 * DonationData with both fields null.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DonationData(
    var recommendDonationData: RecommendDonationData? = null,
    var donationDetails: DonationDetails? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The field is a var, so it is checked here and read again with ?. below. The flag and
            // the body must stay paired, or the reader loses its place in the stream.
            if (recommendDonationData != null) {
                parcel.writeInt(1)
                recommendDonationData?.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            if (donationDetails != null) {
                parcel.writeInt(1)
                donationDetails?.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<DonationData?> {
        override fun createFromParcel(parcel: Parcel): DonationData {
            var recommendDonationData: RecommendDonationData? = null
            var donationDetails: DonationDetails? = null
            if (parcel.readInt() != 0) {
                recommendDonationData = RecommendDonationData.CREATOR.createFromParcel(
                    parcel
                )
            }
            if (parcel.readInt() != 0) {
                donationDetails = DonationDetails.CREATOR.createFromParcel(
                    parcel
                )
            }
            return DonationData(recommendDonationData, donationDetails)
        }

        override fun newArray(size: Int): Array<DonationData?> {
            return arrayOfNulls(size)
        }
    }
}
