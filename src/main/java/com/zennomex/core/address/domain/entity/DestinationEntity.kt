/*
 * Parcels a destination as an optional id, its address, an optional geo object and a completion
 * flag, and the reader takes them back in that same order. The address is embedded through its own
 * writer and creator rather than as a nested Parcelable.
 */
package com.zennomex.core.address.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DestinationEntity(
    val destinationId: Int?,
    val address: DestinationAddressEntity,
    val geoObject: GeoObject?,
    var isCompleted: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        destinationId?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // No class-name header is written here, which is why createFromParcel calls
        // DestinationAddressEntity.CREATOR directly instead of readParcelable.
        address.writeToParcel(dest, 0)
        dest.writeParcelable(geoObject, flags)
        // The flag is stored as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(if (isCompleted) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DestinationEntity> {
        override fun createFromParcel(parcel: Parcel): DestinationEntity {
            // The id is stored as a presence flag followed by the value
            return DestinationEntity(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                DestinationAddressEntity.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(DestinationEntity::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DestinationEntity?> {
            return arrayOfNulls(size)
        }
    }
}
