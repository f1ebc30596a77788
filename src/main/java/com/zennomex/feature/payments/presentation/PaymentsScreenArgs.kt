/*
 * Screen arguments with one boolean flag, fromGooglePayOnboarding, passed through a Parcel. The
 * flag is written as an int, 1 for true and 0 for false, and any nonzero int reads back as true.
 */
package com.zennomex.feature.payments.presentation

import android.os.Parcel
import android.os.Parcelable

data class PaymentsScreenArgs(
    val fromGooglePayOnboarding: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(if (fromGooglePayOnboarding) 1 else 0)
    }

    class PaymentsScreenArgsCreator : Parcelable.Creator<PaymentsScreenArgs> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            PaymentsScreenArgs(
                fromGooglePayOnboarding = readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PaymentsScreenArgs?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentsScreenArgs> = PaymentsScreenArgsCreator()
    }
}
