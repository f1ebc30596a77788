/*
 * Wraps nullable donation details for passing back through a Parcel. A leading int marker lets the
 * reader tell an absent value from a present one.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.DonationDetails

data class DonationScreenResult(val donationDetails: DonationDetails?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DonationScreenResult> = DonationScreenResultCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (donationDetails != null) {
            parcel.writeInt(1)
            donationDetails.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class DonationScreenResultCreator : Parcelable.Creator<DonationScreenResult> {
        override fun createFromParcel(parcel: Parcel) = DonationScreenResult(
            donationDetails = if (parcel.readInt() != 0) {
                DonationDetails.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
        )

        override fun newArray(size: Int): Array<DonationScreenResult?> = arrayOfNulls(size)
    }
}
