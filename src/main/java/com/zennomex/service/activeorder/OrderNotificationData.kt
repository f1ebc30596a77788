/*
 * Holds the optional title and subtitle of the active-order notification and parcels them so they
 * can travel as intent extras.
 */
package com.zennomex.service.activeorder

import android.os.Parcel
import android.os.Parcelable

data class OrderNotificationData(val title: String?, val subTitle: String?) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written here, and read in createFromParcel, in the same order: title, then
     * subTitle. Changing one side without the other swaps them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
    }

    companion object CREATOR : Parcelable.Creator<OrderNotificationData> {
        override fun createFromParcel(parcel: Parcel): OrderNotificationData =
            OrderNotificationData(
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<OrderNotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
