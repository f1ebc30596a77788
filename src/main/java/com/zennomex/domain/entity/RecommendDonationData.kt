/*
 * Carries donation-banner data and parcels it by hand, so writeToParcel and the private Parcel
 * constructor must handle fields in the same order. The nullable isSubscription is encoded as a
 * presence flag followed by its value.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class RecommendDonationData(
    val bannerDescription: String?,
    val donation: Int,
    val currentPercent: Int,
    var isSubscription: Boolean?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(bannerDescription)
            writeInt(donation)
            writeInt(currentPercent)
            // Null is written as a single 0; a present value as 1 and then 1 or 0, so false
            // becomes 1,0.
            isSubscription?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RecommendDonationData> {
        override fun createFromParcel(parcel: Parcel): RecommendDonationData {
            return RecommendDonationData(parcel)
        }

        override fun newArray(size: Int): Array<RecommendDonationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in write order; the first flag int decides whether a second int supplies
     * isSubscription or it stays null.
     */
    private constructor(parcel: Parcel?) : this(
        bannerDescription = parcel?.readString(),
        donation = parcel?.readInt() ?: 0,
        currentPercent = parcel?.readInt() ?: 0,
        isSubscription = if (parcel?.readInt() != 0) parcel?.readInt() != 0 else null
    )
}
