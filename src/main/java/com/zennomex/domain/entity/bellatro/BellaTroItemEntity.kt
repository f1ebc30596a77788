package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

data class BellaTroItemEntity(val text: String, val value: String, val subtext: String?) : Parcelable {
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
        val CREATOR = object : Parcelable.Creator<BellaTroItemEntity> {
            override fun createFromParcel(source: Parcel): BellaTroItemEntity =
                    source.let { parcel ->
                        BellaTroItemEntity(parcel.readString()!!, parcel.readString()!!, parcel.readString())
                    }

            override fun newArray(size: Int): Array<BellaTroItemEntity?> = arrayOfNulls(size)
        }
    }
}
