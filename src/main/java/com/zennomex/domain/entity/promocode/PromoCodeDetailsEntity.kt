/*
 * Holds the display texts of one promo code's details and converts them to and from an Android
 * Parcel. The nine nullable strings are written in order. The conditions list follows as a
 * presence flag, a count and then each element. createFromParcel mirrors that layout step by step,
 * so any change to the field order must be made on both sides.
 */
package com.zennomex.domain.entity.promocode

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.promocard.DetailsConditionsEntity

data class PromoCodeDetailsEntity(
    val tag: String?,
    val discount: String?,
    val shortDescription: String?,
    val endDateText: String?,
    val ridesCount: String?,
    val headerImageUrl: String?,
    val actionText: String?,
    val actionUrl: String?,
    val longDescription: String?,
    val conditions: List<DetailsConditionsEntity>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeString(discount)
        parcel.writeString(shortDescription)
        parcel.writeString(endDateText)
        parcel.writeString(ridesCount)
        parcel.writeString(headerImageUrl)
        parcel.writeString(actionText)
        parcel.writeString(actionUrl)
        parcel.writeString(longDescription)
        // Layout example: two conditions write 1, 2 and then two encoded elements, while null
        // writes only 0. An empty list writes 1, 0 and reads back as an empty list, not null.
        if (conditions != null) {
            parcel.writeInt(1)
            parcel.writeInt(conditions.size)
            conditions.forEach {
                // Each element is written with flags 0 by its own writeToParcel. That data must
                // match what DetailsConditionsEntity.CREATOR reads.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PromoCodeDetailsEntity> {
        override fun createFromParcel(parcel: Parcel): PromoCodeDetailsEntity {
            return PromoCodeDetailsEntity(
                tag = parcel.readString(),
                discount = parcel.readString(),
                shortDescription = parcel.readString(),
                endDateText = parcel.readString(),
                ridesCount = parcel.readString(),
                headerImageUrl = parcel.readString(),
                actionText = parcel.readString(),
                actionUrl = parcel.readString(),
                longDescription = parcel.readString(),
                conditions = if (parcel.readInt() != 0) mutableListOf<DetailsConditionsEntity>().apply {
                    repeat(parcel.readInt()) {
                        add(DetailsConditionsEntity.CREATOR.createFromParcel(parcel))
                    }
                } else null
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<PromoCodeDetailsEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoCodeDetailsEntity> = Creator()
    }
}
