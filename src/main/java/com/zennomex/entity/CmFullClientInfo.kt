/*
 * Holds the full client profile as one immutable value and lets Android pass it between components
 * as a Parcelable. writeToParcel writes every field in constructor order, and
 * CmFullClientInfoCreator reads them back in exactly that sequence, so both sides must change
 * together. Booleans travel as 1 or 0 ints, lists as a count followed by their items, nullable
 * nested objects as a 1 or 0 presence flag followed by the object, and enums by constant name.
 * EMPTY gives a profile with no token, no user id and every flag off.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.CanOrderMoreOption
import com.zennomex.api.entities.ClientDefaultOptions
import com.zennomex.api.entities.Corporation
import com.zennomex.api.entities.PaymentType

/**
 * Полные данные о клиенте.
 */
data class CmFullClientInfo(
    val authToken: String?,
    val phoneNumber: String?,
    val userId: String?,
    val bonus: String?,
    val minBonusSum: Int,
    val canUseBonus: Boolean,
    val hasCards: Boolean,
    val name: String?,
    val email: String?,
    val smsNotificationEnabled: Boolean,
    val referral: String?,
    val corporations: List<Corporation>,
    val photoLink: String?,
    val sale: String?,
    /* поддерживает ли клиент заказ без наличных */
    val canUseNoCash: Boolean,
    val lastAppVersion: String?,
    val defaultOptions: ClientDefaultOptions?,
    /* код приглашения */
    val invitationCode: String?,
    val clientGooglePayInfo: ClientGooglePayInfo?,
    val isGeoStreamingEnabled: Boolean,
    val isNeedShowFollowMe: Boolean,
    val isNeedShowDonation: Boolean,
    val availablePaymentTypes: List<PaymentType>,
    val isComboClient: Boolean,
    val isSberprimeClient: Boolean,
    val capabilities: ClientCapabilities?,
    /* количество непрочитанных сообщений */
    val unreadMessagesCount: Int,
    val canOrderMoreOption: CanOrderMoreOption,
    val canOrderMoreText: String?,
    val maxOrdersFromApp: Int,
    val maxOrdersFromAppText: String?,
    val isMarketingByEmailEnabled: Boolean,
    val isMarketingBySmsEnabled: Boolean,
    val isMarketingByPushEnabled: Boolean,
    val isNeedShowMailHint: Boolean,
    val hasHomeAddress: Boolean,
    val isDiscountHomeActive: Boolean
) : Parcelable {

    /**
     * True only when both the token and the user id are present; either one null, as in EMPTY,
     * means not authorized.
     */
    val isAuthorized: Boolean
        get() = authToken != null && userId != null

    override fun describeContents() = 0
    /**
     * Parcel has no field names, so the sequence of writes here is the format; adding, removing or
     * reordering a write without the same change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(authToken)
        out.writeString(phoneNumber)
        out.writeString(userId)
        out.writeString(bonus)
        out.writeInt(minBonusSum)
        // Booleans are stored as 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (canUseBonus) 1 else 0)
        out.writeInt(if (hasCards) 1 else 0)
        out.writeString(name)
        out.writeString(email)

        out.writeInt(if (smsNotificationEnabled) 1 else 0)
        out.writeString(referral)
        // The size is written first so the reader knows how many Corporation entries follow; an
        // empty list writes just 0.
        out.writeInt(corporations.size)
        for (corporation in corporations) {
            corporation.writeToParcel(out, 0)
        }
        out.writeString(photoLink)
        out.writeString(sale)
        out.writeInt(if (canUseNoCash) 1 else 0)
        out.writeString(lastAppVersion)
        // A 1 or 0 flag marks whether the object follows, since a null nested object cannot be
        // written directly; the reader checks the same flag before calling the matching CREATOR.
        defaultOptions?.let {
            out.writeInt(1)
            it.writeToParcel(out, 0)
        } ?: out.writeInt(0)
        out.writeString(invitationCode)
        clientGooglePayInfo?.let {
            out.writeInt(1)
            it.writeToParcel(out, 0)
        } ?: out.writeInt(0)
        out.writeInt(if (isGeoStreamingEnabled) 1 else 0)
        out.writeInt(if (isNeedShowFollowMe) 1 else 0)
        out.writeInt(if (isNeedShowDonation) 1 else 0)
        out.writeInt(availablePaymentTypes.size)
        for (paymentType in availablePaymentTypes) {
            // Enum constants are stored by name, so renaming a PaymentType constant breaks reading
            // parcels that were written with the old name.
            out.writeString(paymentType.name)
        }
        out.writeInt(if (isComboClient) 1 else 0)
        out.writeInt(if (isSberprimeClient) 1 else 0)
        capabilities?.let {
            out.writeInt(1)
            it.writeToParcel(out, 0)
        } ?: out.writeInt(0)
        out.writeInt(unreadMessagesCount)
        // This is stored by name and read back with valueOf, so the name must still match a
        // CanOrderMoreOption constant at read time.
        out.writeString(canOrderMoreOption.name)
        out.writeString(canOrderMoreText)
        out.writeInt(maxOrdersFromApp)
        out.writeString(maxOrdersFromAppText)
        out.writeInt(if (isMarketingByEmailEnabled) 1 else 0)
        out.writeInt(if (isMarketingBySmsEnabled) 1 else 0)
        out.writeInt(if (isMarketingByPushEnabled) 1 else 0)
        out.writeInt(if (isNeedShowMailHint) 1 else 0)
        out.writeInt(if (hasHomeAddress) 1 else 0)
        out.writeInt(if (isDiscountHomeActive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CmFullClientInfo> = CmFullClientInfoCreator()

        /**
         * Arguments are positional and match the constructor order; canOrderMoreOption is the only
         * non-nullable object field, so it gets SHOW_BUTTON rather than null.
         */
        @JvmField
        val EMPTY = CmFullClientInfo(
            null, null, null, null, 0, false, false, null, null, false, null, emptyList(), null,
            null, false, null, null, null, null, false, false, false,
            emptyList(), false, false, null, 0,
            CanOrderMoreOption.SHOW_BUTTON, null,
            0, null,
            false, false, false, false, false, false
        )
    }

    internal class CmFullClientInfoCreator : Parcelable.Creator<CmFullClientInfo> {
        override fun createFromParcel(source: Parcel): CmFullClientInfo {
            with(source) {
                return CmFullClientInfo(
                    readString(), readString(), readString(), readString(),
                    readInt(), readInt() != 0, readInt() != 0, readString(),
                    readString(), readInt() != 0, readString(),
                    mutableListOf<Corporation>().apply {
                        // Reads the count that writeToParcel wrote before the items; with a count
                        // of 0, repeat runs no times and the list stays empty.
                        val corporationsCount = readInt()
                        repeat(corporationsCount) {
                            // Inside apply, this is the list, so this@with is needed to pass the
                            // Parcel to the nested creator.
                            add(Corporation.CREATOR.createFromParcel(this@with))
                        }
                    },
                    readString(), readString(), readInt() != 0, readString(),
                    // defaultOptions
                    if (readInt() != 0) {
                        // Reached only when the presence flag was non-zero, so the parcel position
                        // is at the start of the nested object.
                        ClientDefaultOptions.CREATOR.createFromParcel(this)
                    } else {
                        null
                    },
                    // invitationCode
                    readString(),
                    // clientGooglePayInfo
                    if (readInt() != 0) {
                        ClientGooglePayInfo.CREATOR.createFromParcel(this)
                    } else {
                        null
                    },
                    readInt() != 0, // isGeoStreamingEnabled
                    readInt() != 0, // isNeedShowFollowMe
                    readInt() != 0, // isNeedShowDonation
                    mutableListOf<PaymentType>().apply {
                        val paymentTypesCount = readInt()
                        repeat(paymentTypesCount) {
                            // valueOf throws IllegalArgumentException when the stored name matches
                            // no PaymentType constant, which aborts the whole read.
                            add(PaymentType.valueOf(readString()))
                        }
                    },
                    readInt() != 0, // isComboClient
                    readInt() != 0, // isSberprimeClient
                    // capabilities
                    if (readInt() != 0) {
                        ClientCapabilities.CREATOR.createFromParcel(this)
                    } else {
                        null
                    },
                    readInt(),
                    CanOrderMoreOption.valueOf(readString()),
                    readString(),
                    readInt(),
                    readString(),
                    readInt() != 0, // isMarketingByEmailEnabled
                    readInt() != 0, // isMarketingBySmsEnabled
                    readInt() != 0, // isMarketingByPushEnabled
                    readInt() != 0, // isNeedShowMailHint
                    readInt() != 0, // hasHomeAddress
                    readInt() != 0 // isDiscountHomeActive
                )
            }
        }

        /**
         * Required by Parcelable.Creator for array unparceling; it returns size null slots.
         */
        override fun newArray(size: Int) = arrayOfNulls<CmFullClientInfo?>(size)
    }
}
