/*
 * Carries the payments screen's single flag between Android components as a Parcelable, encoding
 * the Boolean as an Int.
 */
package com.zennomex.presentation.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentsScreenArgs(val fromGooglePayOnboarding: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is written as 1 or 0, and createFromParcel treats any nonzero Int as true. If
        // fields are added, the write and read order must stay matched.
        parcel.writeInt(if (fromGooglePayOnboarding) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentsScreenArgs> = PaymentsScreenArgsCreator()
    }

    class PaymentsScreenArgsCreator : Parcelable.Creator<PaymentsScreenArgs> {
        override fun newArray(size: Int): Array<PaymentsScreenArgs?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): PaymentsScreenArgs {
            return PaymentsScreenArgs(parcel.readInt() != 0)
        }
    }
}
