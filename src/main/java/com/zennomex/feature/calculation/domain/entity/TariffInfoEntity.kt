/*
 * Carries tariff display data, every field nullable, across an Android Parcel, including a list of
 * extended details. writeToParcel writes the five strings, then a presence marker for details, and
 * when the list is present its count followed by each detail written by that detail's own
 * writeToParcel. createFromParcel reads the same sequence back, building each detail through
 * ExtendedTariffDetailEntity.CREATOR, so both sides must change together.
 */
package com.zennomex.feature.calculation.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffInfoEntity(
        val name: String?,
        val price: String?,
        val carModels: String?,
        val carCapacity: String?,
        val link: String?,
        val details: List<ExtendedTariffDetailEntity>?
) : Parcelable {

    class Creator : Parcelable.Creator<TariffInfoEntity> {

        override fun createFromParcel(parcel: Parcel): TariffInfoEntity =
                TariffInfoEntity(
                        name = parcel.readString(),
                        price = parcel.readString(),
                        carModels = parcel.readString(),
                        carCapacity = parcel.readString(),
                        link = parcel.readString(),
                        details = if (parcel.readInt() != 0) {
                            // The count both presizes the list and serves as a countdown; for
                            // example, a count of 3 reads three details and stops when x reaches
                            // 0.
                            var x = parcel.readInt()
                            ArrayList<ExtendedTariffDetailEntity>(x)
                                    .apply {
                                        while (x != 0) {
                                            this += ExtendedTariffDetailEntity.CREATOR
                                                    .createFromParcel(parcel)
                                            --x
                                        }
                                    }
                        } else {
                            // Marker 0 restores null, so a null list stays distinct from an empty
                            // one, which is written as marker 1 with count 0.
                            null
                        }
                )

        override fun newArray(size: Int): Array<out TariffInfoEntity?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TariffInfoEntity> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(price)
        dest.writeString(carModels)
        dest.writeString(carCapacity)
        dest.writeString(link)

        if (details != null) {
            dest.writeInt(1)
            dest.writeInt(details.size)
            for (it in details) {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }
}
