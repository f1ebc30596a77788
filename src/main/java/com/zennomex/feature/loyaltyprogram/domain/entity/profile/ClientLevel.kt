/*
 * A client's loyalty level, with its light and dark colours, cashback and partial-payment
 * percentages, an optional cashback animation and nested privileges, written to a Parcel by hand.
 * writeToParcel and the Creator walk the fields in the same fixed order, so any field added or
 * reordered must be changed in both places. The optional animation uses the same 0/1 presence-flag
 * scheme as AttachmentTextElement, and the privileges are delegated to ClientPrivileges' own
 * parcel logic.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.domain.entity.ClientLevelType

data class ClientLevel(
    val type: ClientLevelType,
    val title: String,
    val levelBackgroundColorLight: Int,
    val levelBackgroundColorDark: Int,
    val levelTextColorLight: Int,
    val levelTextColorDark: Int,
    val cashbackPercentage: Int,
    val isExactCashbackValue: Boolean,
    val cashbackPercentageAnimationInfo: PercentageAnimationInfo?,
    val partialPaymentPercentage: Int,
    val privileges: ClientPrivileges
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientLevel> = Creator()
    }

    class Creator : Parcelable.Creator<ClientLevel> {

        /**
         * The reader follows the write order: enum name, title, four colour ints, cashback, the
         * boolean as an int, flagged animation info, partial payment, then privileges. valueOf
         * throws IllegalArgumentException if the stored name matches no ClientLevelType constant.
         */
        override fun createFromParcel(parcel: Parcel): ClientLevel =
            ClientLevel(
                ClientLevelType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                PercentageAnimationInfo.CREATOR.takeIf { parcel.readInt() != 0 }
                    ?.createFromParcel(parcel),
                parcel.readInt(),
                ClientPrivileges.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<ClientLevel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Text of the first favorite cashback-for-order privilege, if its attachment is a text element.
    fun getFavoritesCashbackPercentage(): String? = privileges.items
        .firstOrNull { it.type == PrivilegesItemType.CASHBACK_FOR_ORDER && it.isFavoriteItem }
        ?.attachment?.let { (it as? AttachmentTextElement)?.title }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is stored by name, so reordering constants keeps old parcels readable, but
        // renaming a constant breaks them.
        dest.writeString(type.name)
        dest.writeString(title)
        dest.writeInt(levelBackgroundColorLight)
        dest.writeInt(levelBackgroundColorDark)
        dest.writeInt(levelTextColorLight)
        dest.writeInt(levelTextColorDark)
        dest.writeInt(cashbackPercentage)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (isExactCashbackValue) 1 else 0)
        if (cashbackPercentageAnimationInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cashbackPercentageAnimationInfo.writeToParcel(dest, flags)
        }
        dest.writeInt(partialPaymentPercentage)
        // Privileges are non-null and are written last with no flag, because the Creator always
        // reads them.
        privileges.writeToParcel(dest, flags)
    }
}
