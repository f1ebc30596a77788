/*
 * Wraps an ordered list of promo cards of mixed subtypes for Parcel transport. The size goes first
 * and each card is written with writeParcelable, which also records its class, so createFromParcel
 * can rebuild the matching subtype using this class's class loader.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

/**
 * Список рекламных карточек.
 */
data class PromoCardsEntity(
    val cards: List<PromoCardRequiredEntity>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cards.size)
        cards.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoCardsEntity> {
            // Entries are added unchecked, as they come out of the parcel
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) =
                PromoCardsEntity(
                    cards = mutableListOf<PromoCardRequiredEntity?>().apply {
                        // Loops exactly as many times as the stored count, so an empty list writes
                        // 0 and reads back empty.
                        repeat(parcel.readInt()) { _ ->
                            add(parcel.readParcelable<PromoCardRequiredEntity>(PromoCardsEntity::class.java.classLoader))
                        }
                    } as List<PromoCardRequiredEntity>)

            override fun newArray(size: Int): Array<PromoCardsEntity?> = arrayOfNulls(size)
        }
    }
}
