/*
 * Holds a loyalty-program price summary and passes it between Android components through a Parcel
 * with hand-written serialization. writeToParcel and Creator.createFromParcel must keep the same
 * order: a 0/1 presence flag before each nullable nested payment entity, then both percentages,
 * then the level title. The two helpers combine the nested entities' flags.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class LoyaltyProgramPriceEntity(
    val partialPaymentByBonus: LoyaltyPartialPaymentByBonusPriceEntity?,
    val partialPaymentBySberSpasibo: LoyaltyPartialPaymentBySberSpasiboPriceEntity?,
    val cashbackPercentage: Int,
    val partialPaymentPercentage: Int,
    val levelTitle: String?
) : Parcelable {
    /**
     * True when either nested entity reports the payment applied; a null entity counts as false,
     * so with both null the result is false.
     */
    fun isPartialPaymentApplied(): Boolean =
        (partialPaymentByBonus?.isPartialPaymentApplied == true) ||
                (partialPaymentBySberSpasibo?.isPartialPaymentApplied == true)

    fun isPartialPaymentAvailable(): Boolean =
        (partialPaymentByBonus?.isAvailable == true) ||
                (partialPaymentBySberSpasibo?.isAvailable == true)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag lets the reader tell null apart from a present entity, whose own fields follow
        // directly after a 1.
        dest.writeInt(if (partialPaymentByBonus == null) 0 else 1)
        partialPaymentByBonus?.writeToParcel(dest, flags)
        dest.writeInt(if (partialPaymentBySberSpasibo == null) 0 else 1)
        partialPaymentBySberSpasibo?.writeToParcel(dest, flags)
        dest.writeInt(cashbackPercentage)
        dest.writeInt(partialPaymentPercentage)
        dest.writeString(levelTitle)
    }

    class Creator : Parcelable.Creator<LoyaltyProgramPriceEntity> {
        override fun createFromParcel(parcel: Parcel): LoyaltyProgramPriceEntity =
            LoyaltyProgramPriceEntity(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    LoyaltyPartialPaymentByBonusPriceEntity.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcelableCreator<LoyaltyPartialPaymentBySberSpasiboPriceEntity>().createFromParcel(parcel)
                },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<LoyaltyProgramPriceEntity?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramPriceEntity> = Creator()
    }
}
