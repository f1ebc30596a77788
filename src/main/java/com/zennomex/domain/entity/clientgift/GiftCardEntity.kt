/*
 * Pairs a partner with one gift and parcels them together. The partner's fields are written inline
 * with no type marker. The gift goes through writeParcelable, so its concrete subclass is recorded
 * and restored.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

/**
 * Карточка с подарком тип который определён в подарке
 */
data class GiftCardEntity(
    val partner: PartnerEntity,
    val gift: ClientGiftEntity
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftCardEntity> {

            override fun createFromParcel(source: Parcel): GiftCardEntity =
                GiftCardEntity(
                    partner = PartnerEntity.CREATOR.createFromParcel(source),
                    gift = source.readParcelable(GiftCardEntity::class.java.classLoader)!!
                )

            override fun newArray(size: Int): Array<GiftCardEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        partner.writeToParcel(parcel, 0)
        parcel.writeParcelable(gift, flags)
    }
}
