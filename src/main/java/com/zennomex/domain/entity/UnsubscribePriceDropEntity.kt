/*
 * Parcels a single success flag, encoding the boolean as an int because writeToParcel and the
 * creator use only int reads and writes.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class UnsubscribePriceDropEntity(
    val success: Boolean
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnsubscribePriceDropEntity> {
            override fun createFromParcel(parcel: Parcel): UnsubscribePriceDropEntity {
                // Any nonzero int reads as true, so the 1 written below becomes true and 0 becomes
                // false.
                return UnsubscribePriceDropEntity(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<UnsubscribePriceDropEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
    }

}
