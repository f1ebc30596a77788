package com.zennomex.presentation.ordercanceled.reasons.view

import android.os.Parcel
import android.os.Parcelable

/**
 * View-сущность причины отмены заказа
 *
 * @property cancelReasonId Идентификатор причины отмены
 * @property text Текст причины
 * @property isAnotherReason Признак того, что это дургая причина
 */
data class CancelOrderReasonItem(val cancelReasonId: Int, val text: String, val isAnotherReason: Boolean) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CancelOrderReasonItem> {
            override fun createFromParcel(source: Parcel): CancelOrderReasonItem = CancelOrderReasonItem(source)
            override fun newArray(size: Int): Array<CancelOrderReasonItem?> = arrayOfNulls(size)
        }
    }

    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() ?: "",
        source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(cancelReasonId)
        writeString(text)
        // The flag is stored as 1 or 0. The reader treats any non-zero value as true.
        writeInt(if (isAnotherReason) 1 else 0)
    }
}
