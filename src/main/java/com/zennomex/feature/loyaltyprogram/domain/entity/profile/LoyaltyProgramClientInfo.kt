/*
 * Flattens a client's id, balance, level text, optional cashback percent and level type into a
 * Parcel, field by field. Its CREATOR reads them back in exactly that order.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.domain.entity.ClientLevelType

data class LoyaltyProgramClientInfo(
    val clientId: String,
    val balance: Int,
    val level: String?,
    val cashbackPercent: Int?,
    val levelType: ClientLevelType,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeInt(balance)
        dest.writeString(level)
        // Presence flag followed by the value when present
        if (cashbackPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cashbackPercent)
        }
        // The enum is written as its name. On reading, valueOf resolves the name and throws if no
        // ClientLevelType constant matches it.
        dest.writeString(levelType.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramClientInfo> =
            object : Parcelable.Creator<LoyaltyProgramClientInfo> {
                override fun createFromParcel(parcel: Parcel) = LoyaltyProgramClientInfo(
                    clientId = parcel.readString()!!,
                    balance = parcel.readInt(),
                    level = parcel.readString(),
                    cashbackPercent = if (parcel.readInt() == 0) null else parcel.readInt(),
                    levelType = ClientLevelType.valueOf(parcel.readString()!!),
                )

                override fun newArray(size: Int): Array<LoyaltyProgramClientInfo?> =
                    arrayOfNulls(size)
            }
    }

}
