/*
 * Wraps the hold sum as Parcelable arguments, written to and read back from the parcel as a single
 * int.
 */
package com.zennomex.presentation.main.mainfragment.holdonboarding

import android.os.Parcel
import android.os.Parcelable

data class HoldOnboardingArgs(val holdSum: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(holdSum)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HoldOnboardingArgs> =
                object : Parcelable.Creator<HoldOnboardingArgs> {
                    // Reads back the one int that writeToParcel writes; both methods must keep the
                    // same field order if fields are added.
                    override fun createFromParcel(source: Parcel) =
                            HoldOnboardingArgs(source.readInt())

                    override fun newArray(size: Int): Array<HoldOnboardingArgs?> =
                            arrayOfNulls(size)
                }
    }
}
