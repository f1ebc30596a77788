/*
 * Parcelable argument holder with three slots: an enum written by name, an optional order id, and
 * optional donation details guarded by a presence marker. The creator reads the same three slots
 * in the same order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.DonationDetails
import com.zennomex.presentation.donation.DonationType

data class DonationScreenArgs(
    val navigationChain: DonationType,
    val orderId: String? = null,
    val donationDetails: DonationDetails? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DonationScreenArgs> = DonationScreenArgsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(navigationChain.name)
        // writeString accepts null, so orderId needs no separate marker, and readString returns
        // null for it on the other side.
        parcel.writeString(orderId)
        // A 1 or 0 marker comes before the details so the reader knows whether a nested object
        // follows; for null, only the 0 is written.
        if (donationDetails != null) {
            parcel.writeInt(1)
            donationDetails.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class DonationScreenArgsCreator : Parcelable.Creator<DonationScreenArgs> {
        override fun createFromParcel(parcel: Parcel) = DonationScreenArgs(
            navigationChain = DonationType.valueOf(parcel.readString()!!),
            orderId = parcel.readString(),
            donationDetails = if (parcel.readInt() != 0) {
                DonationDetails.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
        )

        override fun newArray(size: Int): Array<DonationScreenArgs?> =
            arrayOfNulls(size)
    }
}
