/*
 * Holds a code verifier, its challenge and the challenge method, and parcels them as three strings
 * written and read in declaration order.
 */
package com.zennomex.domain.entity.sberbank

import android.os.Parcel
import android.os.Parcelable

data class SberbankPkce(
    val codeVerifier: String,
    val codeChallenge: String,
    val codeChallengeMethod: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads these by position, so this order must stay codeVerifier,
     * codeChallenge, codeChallengeMethod.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.codeVerifier)
        parcel.writeString(this.codeChallenge)
        parcel.writeString(this.codeChallengeMethod)
    }

    companion object CREATOR : Parcelable.Creator<SberbankPkce> {
        override fun createFromParcel(source: Parcel): SberbankPkce = SberbankPkce(
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<SberbankPkce?> = arrayOfNulls(size)
    }
}
