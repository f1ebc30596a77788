/*
 * Carries the price-side view of a bonus partial payment: its flags, the percentage text, how many
 * bonuses are used, the titles and the payment modificators. It implements Parcelable by hand.
 * Fields go into the Parcel in declaration order, with booleans as 0 or 1 ints, and come back out
 * in that same order in Creator. Any field added or moved must be changed in both writeToParcel
 * and createFromParcel.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class LoyaltyPartialPaymentByBonusPriceEntity(
    override val isAvailable: Boolean,
    override val isEditable: Boolean,
    override val isUseBonus: Boolean,
    override val percentage: String,
    override val usedBonusesCount: Int,
    override val title: String,
    override val subtitle: String?,
    override val isShouldUsePaymentsModificators: Boolean,
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>
) : LoyaltyPartialPaymentPriceEntity(
    isAvailable,
    isEditable,
    isUseBonus,
    percentage,
    usedBonusesCount,
    title,
    subtitle,
    isShouldUsePaymentsModificators,
    paymentsModificators
), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeInt(if (isEditable) 1 else 0)
        dest.writeInt(if (isUseBonus) 1 else 0)
        // Unlike the client entity, percentage is a String here and sits between the flags and
        // usedBonusesCount.
        dest.writeString(percentage)
        dest.writeInt(usedBonusesCount)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(if (isShouldUsePaymentsModificators) 1 else 0)
        // The list is written as its size followed by each modificator writing itself with the
        // same flags.
        dest.writeInt(paymentsModificators.size)
        paymentsModificators.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<LoyaltyPartialPaymentByBonusPriceEntity> {
        override fun createFromParcel(source: Parcel): LoyaltyPartialPaymentByBonusPriceEntity {
            // Each read mirrors one write in writeToParcel, so reordering either side shifts every
            // later value.
            val isAvailabble = source.readInt() != 0
            val isEditable = source.readInt() != 0
            val isUseBonus = source.readInt() != 0
            val percentage = source.readString()
            val usedBonusesCount = source.readInt()
            val title = source.readString()
            val subtitle = source.readString()
            val isShouldUsePaymentsModificators = source.readInt() != 0

            val paymentsModificators = (0 until source.readInt()).map {
                parcelableCreator<LoyaltyProgramPaymentModificatorEntity>().createFromParcel(source)
            }

            // percentage and title are forced non-null, so a null string read from the parcel
            // fails here.
            return LoyaltyPartialPaymentByBonusPriceEntity(
                isAvailabble,
                isEditable,
                isUseBonus,
                percentage!!,
                usedBonusesCount,
                title!!,
                subtitle,
                isShouldUsePaymentsModificators,
                paymentsModificators
            )
        }

        override fun newArray(size: Int): Array<LoyaltyPartialPaymentByBonusPriceEntity?> {
            // The array starts filled with nulls, as the Creator contract expects.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyPartialPaymentByBonusPriceEntity> = Creator()
    }
}
