/*
 * Moves a title and an optional subtitle through a Parcel. writeToParcel writes the title and then
 * the subtitle, and the creator reads them in that same order. The title is read with !!, so a
 * null in its slot throws, while the subtitle may come back null.
 */
package com.zennomex.feature.payments.entity

import android.os.Parcel
import android.os.Parcelable

data class PaymentDescription(
    val title: String,
    val subtitle: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(subtitle)
    }

    class PaymentDescriptionCreator : Parcelable.Creator<PaymentDescription> {
        override fun createFromParcel(parcel: Parcel): PaymentDescription = with(parcel) {
            PaymentDescription(
                title = readString()!!,
                subtitle = readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentDescription?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentDescription> = PaymentDescriptionCreator()
    }
}
