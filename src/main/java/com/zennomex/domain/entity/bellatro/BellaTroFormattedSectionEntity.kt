package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

open class BellaTroFormattedSectionEntity(open val type: Type) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum constant name is written, not the lowercase value, so valueOf in the creator
        // reads it back.
        parcel.writeString(type.name)
    }

    override fun describeContents() = 0

    enum class Type(private val value: String) {
        SINGLE("single"),
        DETAILED("detailed");

        companion object {
            /**
             * Matches the lowercase value, not the constant name; unknown or null input gives
             * null.
             */
            fun deserialize(serialized: String?) = values().find { it.value == serialized }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BellaTroFormattedSectionEntity?> =
            object : Parcelable.Creator<BellaTroFormattedSectionEntity?> {
                override fun createFromParcel(parcel: Parcel): BellaTroFormattedSectionEntity {
                    // A null or unknown name makes valueOf throw rather than return null.
                    return BellaTroFormattedSectionEntity(Type.valueOf(parcel.readString().orEmpty()))
                }

                override fun newArray(size: Int): Array<BellaTroFormattedSectionEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
