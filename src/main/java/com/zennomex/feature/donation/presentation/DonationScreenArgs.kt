/*
 * Parcelable arguments for the donation screen: the navigation chain that opened it, an optional
 * order id and optional preloaded details.
 */
package com.zennomex.feature.donation.presentation

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.feature.donation.data.entity.DonationDetails

data class DonationScreenArgs(
        val navigationChain: NavigationChain,
        val orderId: String? = null,
        val donationDetails: DonationDetails? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: chain name, then order id, then a 1/0 presence
     * flag, with the details written only after a 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(navigationChain.name)
        parcel.writeString(orderId)
        donationDetails?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DonationScreenArgs> {
            override fun createFromParcel(parcel: Parcel): DonationScreenArgs {
                // The chain is rebuilt with valueOf, so the name written must match a
                // NavigationChain constant or reading throws.
                return DonationScreenArgs(
                        NavigationChain.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        if (parcel.readInt() != 0) DonationDetails.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<DonationScreenArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
