/*
 * Wraps a list of discounts and writes it to a parcel as a count followed by each discount's
 * fields, written inline.
 */
package com.zennomex.feature.scooters.domain.entity.discounts

import android.os.Parcel
import android.os.Parcelable

data class ScooterDiscounts(
    val discounts: List<ScooterDiscount>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(discounts.size)
        discounts.forEach { it.writeToParcel(parcel, 0) }
    }

    class ScooterDiscountsCreator : Parcelable.Creator<ScooterDiscounts> {

        override fun createFromParcel(parcel: Parcel) = ScooterDiscounts(
            discounts = (0 until parcel.readInt()).map {
                ScooterDiscount.CREATOR.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<ScooterDiscounts?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ScooterDiscountsCreator()
    }
}
