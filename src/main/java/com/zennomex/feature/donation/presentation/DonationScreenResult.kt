/*
 * Parcelable result that the presenter hands to the router when the screen exits on the
 * order-finished chain; it carries the possibly null donation details.
 */
package com.zennomex.feature.donation.presentation

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.feature.donation.data.entity.DonationDetails

data class DonationScreenResult(
        val donationDetails: DonationDetails?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Same presence-flag scheme as the screen args: a lone 0 for null, otherwise 1 followed by the
     * details, read back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        donationDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DonationScreenResult> {
            override fun createFromParcel(parcel: Parcel): DonationScreenResult {
                return DonationScreenResult(
                        if (parcel.readInt() != 0) DonationDetails.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<DonationScreenResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
