/*
 * Holds one string id, by default a fresh random UUID string, and passes it through an Android
 * Parcel as a single string so it survives parcel transfer.
 */
package com.zennomex.feature.address.picker.api.domain.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class SearchAddressSourceInfo(val id: String = UUID.randomUUID().toString()) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchAddressSourceInfo> =
            object : Parcelable.Creator<SearchAddressSourceInfo> {
                // Reads back the one string that writeToParcel wrote; the !! throws if that string
                // was null.
                override fun createFromParcel(source: Parcel): SearchAddressSourceInfo =
                    SearchAddressSourceInfo(source.readString()!!)

                override fun newArray(size: Int): Array<SearchAddressSourceInfo?> =
                    arrayOfNulls(size)
            }
    }
}
