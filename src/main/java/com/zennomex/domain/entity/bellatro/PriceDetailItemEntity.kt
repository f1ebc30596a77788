/*
 * Carries three strings, two required and an optional subtext, as an Android Parcelable data
 * class, so it can travel in a Bundle or Intent and be rebuilt by CREATOR.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class PriceDetailItemEntity(val text: String, val value: String, val subtext: String?) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes text, value, then subtext. createFromParcel reads them back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let { parcel ->
            with(parcel) {
                writeString(text)
                writeString(value)
                writeString(subtext)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceDetailItemEntity> {
            // text and value are read with !!, so a parcel holding null for either of the first
            // two strings throws a NullPointerException, while subtext may come back as null.
            override fun createFromParcel(source: Parcel): PriceDetailItemEntity =
                    source.let { parcel ->
                        PriceDetailItemEntity(parcel.readString()!!, parcel.readString()!!, parcel.readString())
                    }

            override fun newArray(size: Int): Array<PriceDetailItemEntity?> = arrayOfNulls(size)
        }
    }
}
