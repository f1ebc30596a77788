/*
 * Wraps one promotion condition as three nullable strings and makes it Parcelable, so it can
 * travel in a Parcel on its own or inline inside PromoCardV2DetailsEntity, which calls
 * writeToParcel and CREATOR directly for each condition.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

/**
 * Информация об условии акции
 *
 * @param field условие
 * @param value значение условия
 * @param type тип условия
 */
data class DetailsConditionsEntity(
    val field: String?,
    val value: String?,
    val type: String?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field)
        parcel.writeString(value)
        parcel.writeString(type)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DetailsConditionsEntity> =
            object : Parcelable.Creator<DetailsConditionsEntity> {
                // Reads field, value and type in the same order writeToParcel wrote them, and a
                // string written as null comes back as null.
                override fun createFromParcel(parcel: Parcel): DetailsConditionsEntity {
                    return DetailsConditionsEntity(
                        field = parcel.readString(),
                        value = parcel.readString(),
                        type = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<DetailsConditionsEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
