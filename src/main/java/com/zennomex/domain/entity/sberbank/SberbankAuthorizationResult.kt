/*
 * Carries a code and a state string and makes them parcelable; the CREATOR hands the Parcel to a
 * private constructor that reads both fields back.
 */
package com.zennomex.domain.entity.sberbank

import android.os.Parcel
import android.os.Parcelable

data class SberbankAuthorizationResult(
    val code: String,
    val state: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(state)
    }

    companion object CREATOR : Parcelable.Creator<SberbankAuthorizationResult> {
        override fun createFromParcel(parcel: Parcel): SberbankAuthorizationResult {
            return SberbankAuthorizationResult(parcel)
        }

        override fun newArray(size: Int): Array<SberbankAuthorizationResult?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads code before state, the order writeToParcel uses; changing only one of the two orders
     * would swap the values.
     */
    private constructor(parcel: Parcel) : this(
            code = parcel.readString(),
            state = parcel.readString()
    )
}
