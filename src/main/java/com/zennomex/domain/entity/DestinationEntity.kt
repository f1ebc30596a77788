/*
 * Parcels a destination by delegating to nested types: the optional id comes first, then the
 * address, then a presence flag and the optional GeoObject, then isCompleted as 1 or 0.
 * createFromParcel consumes these in the same order and calls each nested CREATOR, so each nested
 * type reads exactly its own part of the stream.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DestinationEntity(
    val destinationId: Int?,
    val address: DestinationAddressEntity,
    val geoObject: GeoObject?,
    var isCompleted: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            if (this.destinationId != null) {
                it.writeInt(1)
                it.writeInt(this.destinationId)
            } else {
                it.writeInt(0)
            }
            // The address is written inline rather than through writeParcelable, so no class name
            // comes before it, and the reader must call DestinationAddressEntity.CREATOR directly.
            this.address.writeToParcel(it, 0)
            if (geoObject != null) {
                it.writeInt(1)
                this.geoObject.writeToParcel(it, 0)
            } else {
                it.writeInt(0)
            }
            it.writeInt(if (isCompleted) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DestinationEntity> {
        override fun createFromParcel(parcel: Parcel): DestinationEntity {
            val destinationId = if (parcel.readInt() != 0) parcel.readInt() else null
            val address = DestinationAddressEntity.CREATOR.createFromParcel(parcel)
            val geoObject = if (parcel.readInt() != 0) GeoObject.CREATOR.createFromParcel(parcel) else null
            val isCompleted = parcel.readInt() != 0
            return DestinationEntity(destinationId, address, geoObject, isCompleted)
        }

        override fun newArray(size: Int): Array<DestinationEntity?> {
            return arrayOfNulls(size)
        }
    }
}
