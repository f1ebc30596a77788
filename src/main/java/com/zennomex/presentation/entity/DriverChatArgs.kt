/*
 * Packs a city id, an order id and a driver id into a Parcel as an int, a long and a string, and
 * the creator reads them back in that exact order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class DriverChatArgs(
    val cityId: Int,
    val orderId: Long,
    val driverId: String,
) : Parcelable {

    class DriverChatArgsCreator : Creator<DriverChatArgs> {
        override fun createFromParcel(parcel: Parcel): DriverChatArgs {
            // Reads must follow the order of writeToParcel, because a Parcel stores no field
            // names. A null driverId string throws at the !!.
            return DriverChatArgs(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DriverChatArgs?> = arrayOfNulls(size)
    }

    // driverId is left out of the hash
    override fun hashCode(): Int = cityId * 31 + orderId.hashCode()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Data-class equals still compares driverId, so two args that differ only in driverId share a
     * hash but are not equal.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cityId)
        dest.writeLong(orderId)
        dest.writeString(driverId)
    }

    companion object {
        @JvmField
        val CREATOR = DriverChatArgsCreator()
    }
}
