/*
 * Holds five authorization settings as strings and lets Android pass them between components
 * through a Parcel, writing and reading the fields in one fixed order.
 */
package com.zennomex.domain.entity.sberbank

import android.os.Parcel
import android.os.Parcelable

data class SberbankAuthConfigs(
    val state: String,
    val nonce: String,
    val clientId: String,
    val redirectUri: String,
    val scope: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The order here must match createFromParcel: state, nonce, clientId, redirectUri, scope. All
     * five are strings, so swapping two would mix up their values without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.state)
        parcel.writeString(this.nonce)
        parcel.writeString(this.clientId)
        parcel.writeString(this.redirectUri)
        parcel.writeString(this.scope)
    }

    companion object CREATOR : Parcelable.Creator<SberbankAuthConfigs> {
        override fun createFromParcel(source: Parcel): SberbankAuthConfigs = SberbankAuthConfigs(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<SberbankAuthConfigs?> = arrayOfNulls(size)
    }
}
