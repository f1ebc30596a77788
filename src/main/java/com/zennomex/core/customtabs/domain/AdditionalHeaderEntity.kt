/*
 * Carries one key/value header pair across a Parcel, writing key then value as strings and
 * rebuilding the pair in that same order through CREATOR.
 */
package com.zennomex.core.customtabs.domain

import android.os.Parcel
import android.os.Parcelable

data class AdditionalHeaderEntity(
    val key: String,
    val value: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalHeaderEntity> {
        override fun createFromParcel(parcel: Parcel): AdditionalHeaderEntity {
            // Reads in write order, so the first string is the key; a null string here makes the
            // !! throw instead of building a header.
            return AdditionalHeaderEntity(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AdditionalHeaderEntity?> {
            return arrayOfNulls(size)
        }
    }
}
