/*
 * Carries one payment option between Android components by writing its fields into a Parcel and
 * rebuilding them from one. writeToParcel and createFromParcel must handle the fields in the same
 * order. Nullable card and amount values are preceded by a flag, and booleans are stored as ints.
 * isDeletable reports whether the option can be removed, based only on its type.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.domain.entity.CardInfoEntity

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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(paymentName)
            // The enum is stored by constant name and restored with valueOf, which throws if the
            // name matches no constant.
            writeString(paymentType.name)
            writeString(corporationId)
            writeString(corporationStatus)
            // Optional values are preceded by a presence flag (1 = present, 0 = absent)
            val card = cardInfo
            if (card != null) {
                writeInt(1)
                // The card writes itself into this same parcel right after its flag, and is read
                // back through CardInfoEntity.CREATOR only when that flag is nonzero.
                card.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            writeInt(if (isDefaultPayment) 1 else 0)
            val amount = availableAmount
            if (amount != null) {
                writeInt(1)
                // For example, an amount of 500 writes 1 and then 500, while null writes only 0,
                // so the reader takes one int in that case.
                writeInt(amount)
            } else {
                writeInt(0)
            }
            writeString(errorMessage)
            writeInt(if (isEnabled) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isDeletable(): Boolean {
        // Only CREDIT_CARD counts as deletable; every other type, CORPORATION included, gives
        // false.
        return paymentType == PaymentType.CREDIT_CARD
    }

    companion object CREATOR : Parcelable.Creator<PaymentInfo> {

        override fun createFromParcel(source: Parcel): PaymentInfo {
            with(source) {
                // Named arguments are evaluated in the order written, so this list must mirror the
                // write order in writeToParcel.
                return PaymentInfo(
                    paymentName = readString(),
                    paymentType = PaymentType.valueOf(readString()),
                    corporationId = readString(),
                    corporationStatus = readString(),
                    cardInfo = if (readInt() != 0) CardInfoEntity.CREATOR.createFromParcel(this) as CardInfoEntity else null,
                    isDefaultPayment = readInt() != 0,
                    availableAmount = if (readInt() != 0) readInt() else null,
                    errorMessage = readString(),
                    isEnabled = readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)


    }


}
