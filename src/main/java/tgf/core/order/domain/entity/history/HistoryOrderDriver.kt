/*
 * Holds a driver's id and an int type from an order's history, and parcels them as a string
 * followed by an int.
 */
package tgf.core.order.domain.entity.history

import android.os.Parcel
import android.os.Parcelable

data class HistoryOrderDriver(val id: String, val type: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryOrderDriver> = object : Parcelable.Creator<HistoryOrderDriver> {
            // Reads back in the order that writeToParcel writes; a null id fails the !! check.
            override fun createFromParcel(source: Parcel) = HistoryOrderDriver(source.readString()!!, source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<HistoryOrderDriver>(size)
        }
    }

    // Equality is decided by every field
    override fun equals(other: Any?): Boolean = other is HistoryOrderDriver && other.id == id && other.type == type

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type)
    }
}
