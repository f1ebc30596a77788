/*
 * Holds one saved card's details and lets it travel between Android components as a Parcelable.
 * writeToParcel writes the seven strings and then the two enum names in one fixed order, and
 * CREATOR reads them back in that same order, so any change to fields or order must be made on
 * both sides together.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class CardInfoEntity(
    var id: String? = null,
    var pan: String? = null,
    val cardholder: String? = null,
    val expiration: String? = null,
    val bank: String? = null,
    val color: String? = null,
    val name: String? = null,
    val type: CardType = CardType.UNKNOWN,
    val bindType: BindType = BindType.UNKNOWN
) : Parcelable {

    enum class CardType {
        VISA,
        MASTER_CARD,
        MAESTRO,
        MIR,
        SBER_PAY,
        UNKNOWN
    }

    enum class BindType {
        SBER_PAY,
        CREDIT_CARD,
        UNKNOWN
    }

    /**
     * Set once when the object is built and never written to the parcel; the reading side
     * recomputes it from the restored bindType.
     */
    val isSberPay = bindType == BindType.SBER_PAY

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pan)
        parcel.writeString(cardholder)
        parcel.writeString(expiration)
        parcel.writeString(bank)
        parcel.writeString(color)
        parcel.writeString(name)
        parcel.writeString(type.name)
        parcel.writeString(bindType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardInfoEntity> {
        override fun createFromParcel(parcel: Parcel): CardInfoEntity {
            // Enums come back through valueOf, which throws if the stored name is not a constant
            // of the current enum, and the preceding !! throws if the string read is null.
            return CardInfoEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                CardType.valueOf(parcel.readString()!!),
                BindType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CardInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
