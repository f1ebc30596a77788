/*
 * Payment methods a client can choose, each parcelled by its constant name.
 */
package com.zennomex.client.data.dto

import android.os.Parcel
import android.os.Parcelable

enum class PaymentType : Parcelable {
    CASH, BONUS, CREDIT_CARD, CORPORATION, GOOGLE_PAY, APPLE_PAY, NONE, SBER_PAY, UNKNOWN;

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentType> = object : Parcelable.Creator<PaymentType> {

            // Reads back the name written by writeToParcel and maps it with valueOf, which throws
            // for a name that matches no constant, so renaming a constant breaks parcels holding
            // the old name.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<PaymentType?> = arrayOfNulls(size)
        }
    }
}
