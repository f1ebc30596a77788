/*
 * Passes an order id and its cancellation reasons to the reasons screen as a Parcelable.
 * writeToParcel writes the id, then the list size, then each reason. The private Parcel
 * constructor reads these back in exactly that order, so the two must change together.
 */
package com.zennomex.presentation.ordercanceled.reasons

import android.os.Parcel
import android.os.Parcelable
import tgf.core.order.domain.entity.CancellationReasonEntity

/**
 * Аргументы для фичи CancelOrderReasons
 *
 * @property orderId Идентификатор поездки
 * @property reasons Причины для отмены заказа
 */
class CancelOrderReasonsArgs(val orderId: Long, val reasons: List<CancellationReasonEntity>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CancelOrderReasonsArgs> {
            override fun createFromParcel(source: Parcel): CancelOrderReasonsArgs = CancelOrderReasonsArgs(source)
            override fun newArray(size: Int): Array<CancelOrderReasonsArgs?> = arrayOfNulls(size)
        }
    }

    private constructor(source: Parcel) : this(
        source.readLong(),
        mutableListOf<CancellationReasonEntity>().apply {
            // The size written first sets how many reasons are read back; a zero size gives an
            // empty list.
            repeat(source.readInt()) {
                add(source.readParcelable(CancelOrderReasonsArgs::class.java.classLoader))
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeLong(orderId)
        writeInt(reasons.size)
        reasons.forEach { writeParcelable(it, flags) }
    }
}
