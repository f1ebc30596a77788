/*
 * Holds an address kind, a destination position and a delivery-suggest flag as one immutable value
 * that can travel through an Android Parcel. Equality and hashing use all three fields.
 * writeToParcel writes them in exactly the order MetaInfoCreator reads them, so the two must
 * always change together.
 */
package com.zennomex.core.address.domain.meta

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.core.address.domain.entity.AddressKind

class AddressMetaInfo(
    val addressKind: AddressKind,
    val destinationPosition: Int,
    val fromDeliverySuggest: Boolean = false
) : Parcelable {

    /**
     * When no position is given, the position is -1 and the flag stays false.
     */
    constructor(addressKind: AddressKind) : this(addressKind, -1)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AddressMetaInfo) return false

        if (addressKind != other.addressKind) return false
        if (destinationPosition != other.destinationPosition) return false
        if (fromDeliverySuggest != other.fromDeliverySuggest) return false

        return true
    }

    override fun hashCode(): Int {
        var result = addressKind.hashCode()
        result = 31 * result + destinationPosition
        // The flag adds 1 or 0, the same encoding used when it is written to the parcel.
        result = 31 * result + if (fromDeliverySuggest) 1 else 0
        return result
    }

    override fun toString(): String {
        return "AddressMetaInfo(addressKind=$addressKind, destinationPosition=$destinationPosition, " +
            "fromDeliverySuggest=$fromDeliverySuggest)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The kind is stored by its enum name and read back with enumValueOf, so the name in the
        // parcel must still match an AddressKind constant.
        parcel.writeString(addressKind.name)
        parcel.writeInt(destinationPosition)
        parcel.writeInt(if (fromDeliverySuggest) 1 else 0)
    }

    class MetaInfoCreator : Parcelable.Creator<AddressMetaInfo> {

        override fun createFromParcel(parcel: Parcel): AddressMetaInfo = AddressMetaInfo(
            enumValueOf(parcel.readString()),
            parcel.readInt(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<AddressMetaInfo?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddressMetaInfo> = MetaInfoCreator()
    }
}
