/*
 * Carries one boolean screen argument across a Parcel by hand, writing it as the int 1 or 0 and
 * reading it back from that int.
 */
package com.zennomex.payments.presentation

import android.os.Parcel
import android.os.Parcelable

data class PaymentsScreenArgs(val fromGooglePayOnboarding: Boolean) : Parcelable {
    companion object {
        @JvmField
        @Suppress("Unused")
        val CREATOR = object : Parcelable.Creator<PaymentsScreenArgs> {
            override fun createFromParcel(source: Parcel): PaymentsScreenArgs {
                // Any nonzero int reads as true, which matches the 1/0 written by writeToParcel.
                return PaymentsScreenArgs(source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PaymentsScreenArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (fromGooglePayOnboarding) 1 else 0)
    }
}
