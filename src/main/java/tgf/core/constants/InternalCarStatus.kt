/*
 * Enumerates car states keyed by integer codes and carries them through Android parcels by
 * constant name. fromCode maps an integer to its constant, and the parcel pair writes the name and
 * reads it back with valueOf.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class InternalCarStatus(val status: Int) : Parcelable {
    DEFAULT(-1),
    NOT_ARRIVED(3),
    ARRIVED(4),
    CLIENT_NOTIFIED(21),
    AT_UNLOADING(7),
    CLIENT_IN_CAR(22);

    companion object {
        fun fromCode(status: Int): InternalCarStatus {
            // This is a linear search over all constants, and an unknown code such as 5 yields
            // DEFAULT rather than null.
            return enumValues<InternalCarStatus>().find{it.status == status} ?: DEFAULT
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InternalCarStatus> = object : Parcelable.Creator<InternalCarStatus> {
            override fun createFromParcel(parcel: Parcel): InternalCarStatus =
                InternalCarStatus.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<InternalCarStatus?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
