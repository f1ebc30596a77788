/*
 * Parcels a list of headers as a count followed by each header's own fields, leaving the per-entry
 * layout to AdditionalHeaderEntity and its CREATOR.
 */
package com.zennomex.core.customtabs.domain

import android.os.Parcel
import android.os.Parcelable

data class AdditionalHeadersEntity(val headers: List<AdditionalHeaderEntity>) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(headers.size)
        headers.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionalHeadersEntity> {
        override fun createFromParcel(parcel: Parcel): AdditionalHeadersEntity {
            // Reads the count, then calls the single-header creator that many times in sequence; a
            // count of 0 gives an empty list.
            return AdditionalHeadersEntity(
                List(parcel.readInt()) { AdditionalHeaderEntity.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<AdditionalHeadersEntity?> {
            return arrayOfNulls(size)
        }
    }
}
