/*
 * Describes one discount by its type, name, display flag and description, and writes it to a
 * parcel. The description's fields are written inline rather than as a separate Parcelable, so
 * ScooterDiscountDescription's creator must read them at the same point.
 */
package com.zennomex.feature.scooters.domain.entity.discounts

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.modules.scooters.data.network.model.discount.ScooterDiscountType

data class ScooterDiscount(
    val type: ScooterDiscountType,
    val name: String,
    val needShow: Boolean,
    val description: ScooterDiscountDescription
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by its constant name, and valueOf on the reading side throws
        // IllegalArgumentException if that name has no matching constant.
        parcel.writeString(type.name)
        parcel.writeString(name)
        // The boolean is stored as the int 1 or 0, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(if (needShow) 1 else 0)
        // Writes the two description strings straight into this parcel with no class header, so
        // createFromParcel must call the description creator directly at this point.
        description.writeToParcel(parcel, 0)
    }

    class ScooterDiscountCreator : Parcelable.Creator<ScooterDiscount> {

        override fun createFromParcel(parcel: Parcel) = ScooterDiscount(
            type = ScooterDiscountType.valueOf(parcel.readString()!!),
            name = parcel.readString()!!,
            needShow = parcel.readInt() != 0,
            description = ScooterDiscountDescription.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<ScooterDiscount?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ScooterDiscountCreator()
    }
}
