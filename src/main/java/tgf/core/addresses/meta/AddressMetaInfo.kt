/*
 * Carries an optional address kind, a destination position and three boolean flags as a Parcelable
 * value. writeToParcel emits a presence int for the kind, the kind itself if present, then the
 * position and each flag as an int 1 or 0. Creator reads the same fields in exactly that order, so
 * the two must change together. Equality, hashing and toString cover all five fields.
 */
package tgf.core.addresses.meta

import android.os.Parcel
import android.os.Parcelable
import tgf.core.addresses.entity.AddressKind

class AddressMetaInfo(
    val addressKind: AddressKind?,
    val destinationPosition: Int,
    val fromDeliverySuggest: Boolean = false,
    val fromDeliveryTariff: Boolean = false,
    val selectSeveralAddresses: Boolean = false
) : Parcelable {

    /**
     * Gives a null kind, position -1 and all flags false.
     */
    constructor() : this(null, -1)

    constructor(addressKind: AddressKind?) : this(addressKind, -1)


    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The 0 or 1 presence marker tells the reader whether a kind's string follows.
        if (addressKind == null) writeInt(0) else {
            writeInt(1)
            addressKind.writeToParcel(dest, flags)
        }
        writeInt(destinationPosition)
        writeInt(if (fromDeliverySuggest) 1 else 0)
        writeInt(if (fromDeliveryTariff) 1 else 0)
        writeInt(if (selectSeveralAddresses) 1 else 0)
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is AddressMetaInfo -> false
        this.addressKind != other.addressKind -> false
        this.destinationPosition != other.destinationPosition -> false
        this.fromDeliverySuggest != other.fromDeliverySuggest -> false
        this.fromDeliveryTariff != other.fromDeliveryTariff -> false
        this.selectSeveralAddresses != other.selectSeveralAddresses -> false
        else -> true
    }

    override fun hashCode(): Int {
        // A null kind goes through Kotlin's nullable hashCode, which gives 0.
        var result = addressKind.hashCode()
        result = result * 31 + destinationPosition.hashCode()
        result = result * 31 + fromDeliverySuggest.hashCode()
        result = result * 31 + fromDeliveryTariff.hashCode()
        result = result * 31 + selectSeveralAddresses.hashCode()
        return result
    }

    override fun toString() =
        "AddressMetaInfo(addressKind=$addressKind, destinationPosition=$destinationPosition," +
            " fromDeliverySuggest=$fromDeliverySuggest, fromDeliveryTariff=$fromDeliveryTariff," +
            " selectSeveralAddresses=$selectSeveralAddresses)"

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddressMetaInfo> = Creator()
    }

    class Creator : Parcelable.Creator<AddressMetaInfo> {
        /**
         * Arguments are evaluated left to right, matching the write order; a parcel holding 1,
         * PICK_UP_ADDRESS, 3, 1, 0, 0 yields kind PICK_UP_ADDRESS, position 3, fromDeliverySuggest
         * true and the other flags false.
         */
        override fun createFromParcel(parcel: Parcel) =
            AddressMetaInfo(
                if (parcel.readInt() != 0) AddressKind.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<AddressMetaInfo?> = arrayOfNulls(size)
    }
}
