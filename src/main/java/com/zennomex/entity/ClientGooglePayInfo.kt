/*
 * Holds an onboarding flag and an optional description, and parcels the flag as a 0/1 int followed
 * by the string.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

data class ClientGooglePayInfo(
    val isNeedShowOnboarding: Boolean,
    val onboardingDescription: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isNeedShowOnboarding) 1 else 0)
        // writeString accepts null, so no presence flag is needed here, and readString gives the
        // null back.
        dest.writeString(onboardingDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ClientGooglePayInfo> {

            override fun createFromParcel(source: Parcel): ClientGooglePayInfo {
                // The positional arguments follow the write order, with the flag first and then
                // the description.
                return ClientGooglePayInfo(source.readInt() != 0, source.readString())
            }

            override fun newArray(size: Int): Array<ClientGooglePayInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
