/*
 * Enumerates three address roles and makes them Parcelable by writing the constant's name and
 * reading it back through valueOf. fromName offers a lookup that returns null for an unknown name
 * instead of throwing.
 */
package tgf.core.addresses.entity

import android.os.Parcel
import android.os.Parcelable

enum class AddressKind : Parcelable {
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESS,
    DESTINATION_ADDRESS;

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AddressKind> = AddressKindCreator()

        fun fromName(name: String): AddressKind? = values().find { it.name == name }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    class AddressKindCreator : Parcelable.Creator<AddressKind> {
        /**
         * valueOf throws on a name that matches no constant, and !! throws if the parcel holds a
         * null string.
         */
        override fun createFromParcel(parcel: Parcel): AddressKind = AddressKind.valueOf(parcel.readString()!!)
        override fun newArray(size: Int): Array<AddressKind?> = arrayOfNulls(size)
    }
}
