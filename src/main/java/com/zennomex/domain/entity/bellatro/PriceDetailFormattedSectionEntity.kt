/*
 * Base for price-detail sections, tagged with a Type. Parcelled on its own it writes the constant
 * name, and its CREATOR restores it with Type.valueOf; subclasses replace both sides and write no
 * type name.
 */
package com.zennomex.domain.entity.bellatro

import android.os.Parcel
import android.os.Parcelable

open class PriceDetailFormattedSectionEntity(open val type: Type) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
    }

    override fun describeContents() = 0

    enum class Type(private val value: String) {
        SINGLE("single"),
        DETAILED("detailed");

        companion object {
            /**
             * Matches on the lowercase value, such as "single", not on the constant name; any
             * other string, or null, gives null.
             */
            fun deserialize(serialized: String?) = values().find { it.value == serialized }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceDetailFormattedSectionEntity?> =
            object : Parcelable.Creator<PriceDetailFormattedSectionEntity?> {
                override fun createFromParcel(parcel: Parcel): PriceDetailFormattedSectionEntity {
                    return PriceDetailFormattedSectionEntity(Type.valueOf(parcel.readString().orEmpty()))
                }

                override fun newArray(size: Int): Array<PriceDetailFormattedSectionEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
