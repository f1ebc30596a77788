/*
 * Pairs an AddressKind with a destination position and parcels the enum by its constant name and
 * the position as an int.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.address.domain.entity.AddressKind

data class AddressMetaInfo(val addressKind: AddressKind, val destinationPosition: Int) : Parcelable {

    /**
     * The secondary constructor uses -1 as the position when no position is given.
     */
    constructor(addressKind: AddressKind) : this(addressKind, -1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is written by name, so reading it back needs valueOf to find that exact
        // constant, and it throws IllegalArgumentException otherwise.
        dest.writeString(addressKind.name)
        dest.writeInt(destinationPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AddressMetaInfo> {

            override fun createFromParcel(source: Parcel): AddressMetaInfo {
                // Reads in the same order writeToParcel wrote, the name first and then the
                // position.
                return AddressMetaInfo(addressKind = AddressKind.valueOf(source.readString()),
                    destinationPosition = source.readInt())
            }

            override fun newArray(size: Int): Array<AddressMetaInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
