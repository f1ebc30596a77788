/*
 * Holds an optional rounding-recommendation banner and optional donation details, so both can
 * travel together through a Parcel. Each part is written as an int presence flag. When the flag is
 * 1, that part's own fields follow, and the constructor reads them back in the same order.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *  Сущность-информация о округлении и отсылка к пожертвованиям
 */
data class DonationData(
    var recommendDonationData: RecommendDonationData? = null,
    var donationDetails: DonationDetails? = null
) : Parcelable {

    /**
     * Reads the two flag-guarded sections in the order writeToParcel writes them. A zero flag
     * yields null and reads nothing more, so reordering these reads would misalign every later
     * field.
     */
    constructor(parcel: Parcel) : this(
        recommendDonationData = if (parcel.readInt() != 0) RecommendDonationData.CREATOR.createFromParcel(parcel) else null,
        donationDetails = if (parcel.readInt() != 0) DonationDetails.CREATOR.createFromParcel(parcel) else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val recommend = recommendDonationData
        if (recommend != null) {
            parcel.writeInt(1)
            recommend.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val details = donationDetails
        if (details != null) {
            parcel.writeInt(1)
            details.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<DonationData> =
            object : Parcelable.Creator<DonationData> {
                override fun createFromParcel(parcel: Parcel): DonationData =
                    DonationData(parcel)

                override fun newArray(size: Int): Array<DonationData?> =
                    arrayOfNulls(size)
            }
    }
}
