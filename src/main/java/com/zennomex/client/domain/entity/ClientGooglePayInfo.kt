/*
 * Carries whether to show an onboarding step, plus its optional text. It parcels them as a 1/0 int
 * followed by a nullable string, and createFromParcel reads them back by position in that same
 * order.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ClientGooglePayInfo(
        val isNeedShowOnboarding: Boolean,
        val onboardingDescription: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ClientGooglePayInfo> {
        override fun createFromParcel(parcel: Parcel) = ClientGooglePayInfo(
                parcel.readInt() != 0,
                parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ClientGooglePayInfo>(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (isNeedShowOnboarding) 1 else 0)
            writeString(onboardingDescription)
        }
    }

    override fun describeContents() = 0
}
