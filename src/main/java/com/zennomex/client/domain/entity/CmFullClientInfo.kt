/*
 * Holds one client's full profile and session state and makes it Parcelable by hand, so it can be
 * passed inside an Android Parcel. writeToParcel and CREATOR.createFromParcel must stay in step:
 * they share the same field order and the same encoding. Booleans go as 1/0 ints, nullable nested
 * objects get a presence flag first, lists get their size first, and enums are written by name.
 * bonusesCount and isClientAuthorized read the stored fields, and EMPTY_USER supplies a value with
 * no credentials and every option off.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.CanOrderMoreOption
import com.zennomex.client.data.dto.ClientDefaultOptions
import com.zennomex.client.data.dto.Corporation
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyProgramClientEntity

/**
 * Constructor parameter order is part of the parcel format, because createFromParcel passes
 * arguments by position. A new field must go in the same position in writeToParcel,
 * createFromParcel and EMPTY_USER.
 */
data class CmFullClientInfo(
    val authToken: String?,
    val phoneNumber: String?,
    val userId: String?,
    val bonus: String?,
    val minBonusSum: Int,
    val canUseBonus: Boolean,
    val loyaltyProgram: LoyaltyProgramClientEntity?,
    val hasCards: Boolean,
    val name: String?,
    val email: String?,
    val smsNotificationEnabled: Boolean,
    val referral: String?,
    val corporations: List<Corporation>,
    val photoLink: String?,
    val sale: String?,
    val canUseNoCash: Boolean,
    val lastAppVersion: String?,
    val defaultOptions: ClientDefaultOptions?,
    val invitationCode: String?,
    val clientGooglePayInfo: ClientGooglePayInfo?,
    val isGeoStreamingEnabled: Boolean,
    val isNeedShowFollowMe: Boolean,
    val isNeedShowDonation: Boolean,
    val availablePaymentTypes: List<PaymentType>,
    val isComboClient: Boolean,
    val isSberprimeClient: Boolean,
    val capabilities: ClientCapabilities?,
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
    val isDiscountHomeActive: Boolean,
    val isUserLicenceAccepted: Boolean,
    val isScooterTermsOfUseAccepted: Boolean,
    val isNewClient: Boolean
) : Parcelable {

    // Loyalty partial payment amount takes precedence; otherwise the plain bonus if usable and positive.
    val bonusesCount: Int?
        get() {
            // If the loyalty program offers partial payment and it is available, its amount is
            // returned even when canUseBonus is false.
            val partialPayment = loyaltyProgram?.partialPaymentByBonus
            // A null or non-numeric bonus string gives null here, which rules out the second
            // branch. For example, "abc" gives null, so the result is null unless partial payment
            // applies.
            val bonusesCount = bonus?.toIntOrNull()
            return when {
                partialPayment != null && partialPayment.isAvailable -> partialPayment.amount
                // Example: with bonus "150", canUseBonus true and no loyalty program, the result
                // is 150. With bonus "0" or canUseBonus false, it falls through to null.
                canUseBonus && bonusesCount != null && bonusesCount > 0 -> bonusesCount
                else -> null
            }
        }

    fun isClientAuthorized(): Boolean {
        // Both the token and the user id must be present. EMPTY_USER fails this check because both
        // are null there.
        return authToken != null && userId != null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authToken)
        parcel.writeString(phoneNumber)
        parcel.writeString(userId)
        parcel.writeString(bonus)
        parcel.writeInt(minBonusSum)
        // Booleans are stored as int 1 or 0, and the reader turns them back with != 0.
        parcel.writeInt(if (canUseBonus) 1 else 0)
        // writeParcelable records the concrete class, so the reader passes a class loader to
        // rebuild it. A null loyalty program round-trips as null.
        parcel.writeParcelable(loyaltyProgram, flags)
        parcel.writeInt(if (hasCards) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeInt(if (smsNotificationEnabled) 1 else 0)
        parcel.writeString(referral)
        // The count is written before the elements, and the reader loops exactly that many times
        // through Corporation.CREATOR. A mismatch would shift every later field.
        parcel.writeInt(corporations.size)
        corporations.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(photoLink)
        parcel.writeString(sale)
        parcel.writeInt(if (canUseNoCash) 1 else 0)
        parcel.writeString(lastAppVersion)
        // A nested writeToParcel cannot express null, so a 1/0 presence int comes first. The
        // reader calls the CREATOR only when the flag is non-zero. The same pattern is used for
        // clientGooglePayInfo and capabilities.
        defaultOptions?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(invitationCode)
        clientGooglePayInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isGeoStreamingEnabled) 1 else 0)
        parcel.writeInt(if (isNeedShowFollowMe) 1 else 0)
        parcel.writeInt(if (isNeedShowDonation) 1 else 0)
        // Payment types are written as their enum names after a size prefix. The reader rebuilds
        // each one with PaymentType.valueOf, which throws if a name has no matching constant.
        parcel.writeInt(availablePaymentTypes.size)
        availablePaymentTypes.forEach {
            parcel.writeString(it.name)
        }
        parcel.writeInt(if (isComboClient) 1 else 0)
        parcel.writeInt(if (isSberprimeClient) 1 else 0)
        capabilities?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(unreadMessagesCount)
        // This field is non-null, so no presence flag is written. Its name is read back with !!
        // and CanOrderMoreOption.valueOf.
        parcel.writeString(canOrderMoreOption.name)
        parcel.writeString(canOrderMoreText)
        parcel.writeInt(maxOrdersFromApp)
        parcel.writeString(maxOrdersFromAppText)
        parcel.writeInt(if (isMarketingByEmailEnabled) 1 else 0)
        parcel.writeInt(if (isMarketingBySmsEnabled) 1 else 0)
        parcel.writeInt(if (isMarketingByPushEnabled) 1 else 0)
        parcel.writeInt(if (isNeedShowMailHint) 1 else 0)
        parcel.writeInt(if (hasHomeAddress) 1 else 0)
        parcel.writeInt(if (isDiscountHomeActive) 1 else 0)
        parcel.writeInt(if (isUserLicenceAccepted) 1 else 0)
        parcel.writeInt(if (isScooterTermsOfUseAccepted) 1 else 0)
        // This must remain the last value written, because createFromParcel reads it as its final
        // argument.
        parcel.writeInt(if (isNewClient) 1 else 0)
    }

    /**
     * Returns 0, meaning none of the written contents are file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CmFullClientInfo> =
            object : Parcelable.Creator<CmFullClientInfo> {
                override fun createFromParcel(parcel: Parcel): CmFullClientInfo {
                    // Reads are evaluated left to right in argument order, and that order mirrors
                    // writeToParcel exactly. Reordering any argument desynchronizes everything
                    // after it.
                    return CmFullClientInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readParcelable(CmFullClientInfo::class.java.classLoader),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        mutableListOf<Corporation>().apply {
                            // The size int is read first, then that many Corporation records are
                            // consumed. A size of zero gives an empty list.
                            repeat(parcel.readInt()) {
                                add(Corporation.CREATOR.createFromParcel(parcel))
                            }
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        if (parcel.readInt() != 0) ClientDefaultOptions.CREATOR.createFromParcel(
                            parcel
                        ) else null,
                        parcel.readString(),
                        if (parcel.readInt() != 0) ClientGooglePayInfo.CREATOR.createFromParcel(
                            parcel
                        ) else null,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        mutableListOf<PaymentType>().apply {
                            repeat(parcel.readInt()) {
                                // The !! cannot fail on data from writeToParcel, because each
                                // element there was written as a non-null enum name.
                                add(PaymentType.valueOf(parcel.readString()!!))
                            }
                        },
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        if (parcel.readInt() != 0) ClientCapabilities.CREATOR.createFromParcel(parcel) else null,
                        parcel.readInt(),
                        CanOrderMoreOption.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                // Used by the framework when unparcelling arrays, and the slots start as null.
                override fun newArray(size: Int): Array<CmFullClientInfo?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Value with no credentials and every option off: isClientAuthorized returns false, and
         * bonusesCount is null because there is no loyalty program and canUseBonus is false.
         * canOrderMoreOption is set to SHOW_BUTTON because the field is non-null.
         */
        @JvmField
        val EMPTY_USER = CmFullClientInfo(
            authToken = null,
            phoneNumber = null,
            userId = null,
            bonus = null,
            minBonusSum = 0,
            canUseBonus = false,
            loyaltyProgram = null,
            hasCards = false,
            name = null,
            email = null,
            smsNotificationEnabled = false,
            referral = null,
            corporations = listOf(),
            photoLink = null,
            sale = null,
            canUseNoCash = false,
            lastAppVersion = null,
            defaultOptions = null,
            invitationCode = null,
            clientGooglePayInfo = null,
            isGeoStreamingEnabled = false,
            isNeedShowFollowMe = false,
            isNeedShowDonation = false,
            availablePaymentTypes = emptyList(),
            isComboClient = false,
            isSberprimeClient = false,
            capabilities = null,
            unreadMessagesCount = 0,
            canOrderMoreOption = CanOrderMoreOption.SHOW_BUTTON,
            canOrderMoreText = null,
            maxOrdersFromApp = 0,
            maxOrdersFromAppText = null,
            isMarketingByEmailEnabled = false,
            isMarketingBySmsEnabled = false,
            isMarketingByPushEnabled = false,
            isNeedShowMailHint = false,
            hasHomeAddress = false,
            isDiscountHomeActive = false,
            isUserLicenceAccepted = false,
            isScooterTermsOfUseAccepted = false,
            isNewClient = false
        )
    }
}
