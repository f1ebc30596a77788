/*
 * Holds one payment method's display and state data and makes it Parcelable so it can be passed
 * between Android components. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands each parcel to that constructor. Nullable card info
 * and amount are each preceded by a 1/0 presence flag, and the payment type is sent as its enum
 * name.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.PaymentType

data class PaymentInfo(
    var paymentName: String,
    var paymentType: PaymentType,
    var corporationId: String? = null,
    var corporationStatus: String? = null,
    var cardInfo: CardInfoEntity? = null,
    var isDefaultPayment: Boolean = false,
    var availableAmount: Int? = null,
    var errorMessage: String? = null,
    val isEnabled: Boolean = true
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        PaymentType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            CardInfoEntity.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            parcel.readInt()
        } else {
            null
        },
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentName)
        parcel.writeString(paymentType.name)
        parcel.writeString(corporationId)
        parcel.writeString(corporationStatus)
        val cardInfo = this.cardInfo
        if (cardInfo != null) {
            parcel.writeInt(1)
            // The card's fields are written inline into the same parcel, so the next read after
            // them is the default-payment flag.
            cardInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isDefaultPayment) 1 else 0)
        // For example, an amount of 500 writes 1 then 500, while null writes only 0.
        if (availableAmount != null) {
            parcel.writeInt(1)
            parcel.writeInt(availableAmount!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(errorMessage)
        parcel.writeInt(if (isEnabled) 1 else 0)
    }

    /**
     * Only CREDIT_CARD and SBER_PAY are deletable; every other type returns false.
     */
    fun isDeletable(): Boolean {
        return paymentType == PaymentType.CREDIT_CARD || paymentType == PaymentType.SBER_PAY
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo {
            return PaymentInfo(parcel)
        }

        override fun newArray(size: Int): Array<PaymentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
