/*
 * Carries a string id, which defaults to a fresh random UUID, and writes it to and reads it from a
 * Parcel so it can be passed between Android components.
 */
package com.zennomex.domain.entity.searchaddress

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * Equality and hash depend only on id, and each default-constructed instance gets its own random
 * id.
 */
data class SearchAddressSourceInfo(val id: String = UUID.randomUUID().toString()) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchAddressSourceInfo> {

            override fun createFromParcel(source: Parcel): SearchAddressSourceInfo {
                return SearchAddressSourceInfo(source.readString())
            }

            override fun newArray(size: Int): Array<SearchAddressSourceInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
