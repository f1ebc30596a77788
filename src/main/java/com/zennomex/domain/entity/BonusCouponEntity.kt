package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds a bonus coupon's sum, title and message, and parcels them as an Int followed by two
 * strings in a fixed order.
 */
data class BonusCouponEntity(
        val sum: Int,
        val title: String,
        val message: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sum)
        parcel.writeString(title)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<BonusCouponEntity> {
        /**
         * Reads the values back in write order; the !! calls throw if a parcel holds null for
         * title or message.
         */
        override fun createFromParcel(parcel: Parcel): BonusCouponEntity {
            return BonusCouponEntity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BonusCouponEntity?> {
            return arrayOfNulls(size)
        }
    }
}
