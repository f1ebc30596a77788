/*
 * Makes a destination address parcelable by writing its fields in one fixed order and reading them
 * back in the same order in CREATOR. Each nullable Int is written as a presence flag (1 or 0),
 * followed by the value only when present. The enum is written by its name, and the strings and
 * LatLng are written directly. The parcel carries no field tags, so any change to a write must be
 * matched by the same change to the reads.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.AddressTypeMenu
import tgf.core.common.map.LatLng

data class DestinationAddressEntity(
    val latLng: LatLng,
    val landmark: String?,
    val addressSource: Int?,
    val addressTypeMenu: AddressTypeMenu,
    val addressId: Int?,
    val addressText: String?,
    val terminalId: Int?,
    val comment: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeParcelable(latLng, flags)
            it.writeString(landmark)
            // For addressSource = 7 the parcel gets 1 then 7, and for null it gets only 0, so the
            // reader knows whether a second int follows.
            if (addressSource != null) {
                it.writeInt(1)
                it.writeInt(addressSource)
            } else {
                it.writeInt(0)
            }
            // createFromParcel restores this name with valueOf, which throws if the string is not
            // a constant of AddressTypeMenu.
            it.writeString(addressTypeMenu.name)
            if (addressId != null) {
                it.writeInt(1)
                it.writeInt(addressId)
            } else {
                it.writeInt(0)
            }
            it.writeString(addressText)
            if (terminalId != null) {
                it.writeInt(1)
                it.writeInt(terminalId)
            } else {
                it.writeInt(0)
            }
            it.writeString(comment)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DestinationAddressEntity> {
        override fun createFromParcel(parcel: Parcel): DestinationAddressEntity {
            // The !! holds because writeToParcel always writes the non-null latLng first.
            val latLng = parcel.readParcelable<LatLng>(DestinationAddressEntity::class.java.classLoader)!!
            val landmark = parcel.readString()
            val addressSource = if (parcel.readInt() != 0) parcel.readInt() else null
            val addressTypeMenu = AddressTypeMenu.valueOf(parcel.readString()!!)
            val addressId = if (parcel.readInt() != 0) parcel.readInt() else null
            val addressText = parcel.readString()
            val terminalId = if (parcel.readInt() != 0) parcel.readInt() else null
            val comment = parcel.readString()
            return DestinationAddressEntity(latLng, landmark, addressSource, addressTypeMenu, addressId, addressText, terminalId, comment)
        }

        override fun newArray(size: Int): Array<DestinationAddressEntity?> {
            return arrayOfNulls(size)
        }
    }
}
