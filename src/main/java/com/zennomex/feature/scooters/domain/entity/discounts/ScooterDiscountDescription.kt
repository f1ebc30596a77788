/*
 * Pairs a short and a long description text and writes them to a parcel as two non-null strings,
 * with the short one first.
 */
package com.zennomex.feature.scooters.domain.entity.discounts

import android.os.Parcel
import android.os.Parcelable

data class ScooterDiscountDescription(
    val shortDescription: String,
    val longDescription: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortDescription)
        parcel.writeString(longDescription)
    }

    class ScooterDiscountDescriptionCreator : Parcelable.Creator<ScooterDiscountDescription> {

        /**
         * ScooterDiscount's creator also calls this in the middle of its own parcel, so it must
         * consume exactly the two strings that writeToParcel writes. A null string fails at !!.
         */
        override fun createFromParcel(parcel: Parcel) = ScooterDiscountDescription(
            shortDescription = parcel.readString()!!,
            longDescription = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ScooterDiscountDescription?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ScooterDiscountDescriptionCreator()
    }
}
