/*
 * Packs a destination address into an Android Parcel and rebuilds it from one, so it can be passed
 * wherever a Parcelable is accepted. writeToParcel and CREATOR.createFromParcel must walk the
 * fields in the same order, because a Parcel stores no field names.
 */
package com.zennomex.core.address.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import com.zennomex.core.address.api.entity.AddressTypeMenu

data class DestinationAddressEntity(
    val latLng: LatLng,
    val landmark: String?,
    val addressSource: Int?,
    val addressTypeMenu: AddressTypeMenu,
    val addressText: String?,
    val terminalId: Int?,
    val comment: String?
) : Parcelable {

    /**
     * Fields are written in constructor order, and changing one side without the other shifts
     * every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(latLng, flags)
        dest.writeString(landmark)
        // For example, null writes a single 0, while 5 writes 1 then 5, so the reader consumes one
        // or two ints.
        addressSource.let {
            if (it != null) {
                dest.writeInt(1)
                dest.writeInt(it)
            } else {
                dest.writeInt(0)
            }
        }
        // The enum is written by name and restored with valueOf, so renaming a constant breaks
        // reading parcels written before the rename.
        dest.writeString(addressTypeMenu.name)
        dest.writeString(addressText)
        terminalId?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(comment)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DestinationAddressEntity> {
        override fun createFromParcel(parcel: Parcel): DestinationAddressEntity {
            // Nullable ints are stored as a presence flag followed by the value
            return DestinationAddressEntity(
                parcel.readParcelable(DestinationAddressEntity::class.java.classLoader),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                AddressTypeMenu.valueOf(parcel.readString()!!),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DestinationAddressEntity?> {
            return arrayOfNulls(size)
        }
    }
}
