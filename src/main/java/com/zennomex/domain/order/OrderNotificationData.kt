/*
 * Passes a notification's title, subtitle and order id through an Android Parcel. The two text
 * fields may be null, and since writeString accepts null they come back as null.
 */
package com.zennomex.domain.order

import android.os.Parcel
import android.os.Parcelable

@Suppress("DataClassTricks")
data class OrderNotificationData(
    val title: String?,
    val subTitle: String?,
    val orderId: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(subTitle)
            writeString(orderId)
        }
    }

    companion object {

        @JvmField
        val CREATOR = OrderNotificationCreator()
    }

    class OrderNotificationCreator : Parcelable.Creator<OrderNotificationData> {

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. Parcel values carry no
         * names, so a mismatch would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel) = OrderNotificationData(
            title = parcel.readString(),
            subTitle = parcel.readString(),
            orderId = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<OrderNotificationData>(size)
    }
}
