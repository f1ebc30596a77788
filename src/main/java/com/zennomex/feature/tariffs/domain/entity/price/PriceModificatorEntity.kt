/*
 * Carries one price modifier and writes it to a Parcel, reading it back through CREATOR in the
 * same field order.
 */
package com.zennomex.feature.tariffs.domain.entity.price

import android.os.Parcel
import android.os.Parcelable

/**
 * Модификатор цены
 */
data class PriceModificatorEntity(
    val type: PriceModificatorType,
    val title: String,
    val subtitle: String,
    val infoUrl: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PriceModificatorEntity> {
        /**
         * Reads fields in writeToParcel's order; valueOf throws if the stored name matches no
         * constant, and only infoUrl may be null.
         */
        override fun createFromParcel(parcel: Parcel) = PriceModificatorEntity(
            type = PriceModificatorType.valueOf(parcel.readString()!!),
            title = parcel.readString()!!,
            subtitle = parcel.readString()!!,
            infoUrl = parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PriceModificatorEntity>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Stores the enum by name, not ordinal.
        writeString(type.name)
        writeString(title)
        writeString(subtitle)
        writeString(infoUrl)
    }
}
