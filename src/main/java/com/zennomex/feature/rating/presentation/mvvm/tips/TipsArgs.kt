/*
 * Carries the tips screen's order data, payment details and tip options through a Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because the
 * Parcel holds no field names.
 */
package com.zennomex.feature.rating.presentation.mvvm.tips

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import tgf.core.constants.PaymentType

data class TipsArgs(
    val orderId: Long,
    val cityId: Int,
    val firstPaymentType: PaymentType,
    val firstPaymentPrice: Int,
    val relevantTips: List<OrderFinishEntity.RelevantTip>,
    val isOrderActive: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readParcelable(TipsArgs::class.java.classLoader)!!,
        parcel.readInt(),
        List(parcel.readInt()) { OrderFinishEntity.RelevantTip.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)
        parcel.writeInt(cityId)
        parcel.writeParcelable(firstPaymentType, flags)
        parcel.writeInt(firstPaymentPrice)
        parcel.writeInt(relevantTips.size)
        for (tip in relevantTips) {
            tip.writeToParcel(parcel, flags)
        }
        // The flag is stored as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (isOrderActive) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TipsArgs> {
        override fun createFromParcel(parcel: Parcel): TipsArgs {
            return TipsArgs(parcel)
        }

        override fun newArray(size: Int): Array<TipsArgs?> {
            return arrayOfNulls(size)
        }
    }
}
