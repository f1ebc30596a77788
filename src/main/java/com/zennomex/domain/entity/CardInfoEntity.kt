/*
 * Holds a payment card's details and makes them Parcelable by hand so they can be passed between
 * Android components. writeToParcel and createFromParcel handle the fields one by one and must
 * keep the same order. The card type travels as its enum constant name.
 */
package com.zennomex.domain.entity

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
    val type: CardType = CardType.UNKNOWN
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pan)
        parcel.writeString(cardholder)
        parcel.writeString(expiration)
        parcel.writeString(bank)
        parcel.writeString(color)
        parcel.writeString(name)
        // Written by name so createFromParcel can rebuild it with valueOf, which throws if the
        // string matches no constant.
        parcel.writeString(type.name)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    enum class CardType {
        VISA, MASTER_CARD, MAESTRO, MIR, UNKNOWN
    }

    companion object CREATOR : Parcelable.Creator<CardInfoEntity> {

        override fun createFromParcel(parcel: Parcel): CardInfoEntity =
            CardInfoEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                CardType.valueOf(parcel.readString()!!)
            )

        override fun newArray(size: Int): Array<CardInfoEntity?> =
            arrayOfNulls(size)
    }
}
