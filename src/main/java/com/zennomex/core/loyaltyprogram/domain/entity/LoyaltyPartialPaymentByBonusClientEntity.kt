/*
 * Holds the client-side settings for paying part of an order with bonuses and lets Android move
 * them between components as a Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so the two methods must change
 * together. The modificator list is stored as a count followed by each entry's own parcel data.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class LoyaltyPartialPaymentByBonusClientEntity(
    override val isAvailable: Boolean,
    override val isEditable: Boolean,
    override val isUseByDefault: Boolean,
    override val amount: Int,
    override val title: String,
    override val subtitle: String?,
    override val percentageTitle: String,
    override val isShouldUsePaymentsModificators: Boolean,
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>
) : LoyaltyPartialPaymentClientEntity(
    isAvailable,
    isEditable,
    isUseByDefault,
    amount,
    title,
    subtitle,
    percentageTitle,
    isShouldUsePaymentsModificators,
    paymentsModificators
), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as the int 1 or 0, and reading treats any non-zero int as true.
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeInt(if (isEditable) 1 else 0)
        dest.writeInt(if (isUseByDefault) 1 else 0)
        dest.writeInt(amount)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(percentageTitle)
        dest.writeInt(if (isShouldUsePaymentsModificators) 1 else 0)
        // The count goes first so the reader knows how many entries follow: with two modificators,
        // the parcel holds 2 and then both entries' fields back to back.
        dest.writeInt(paymentsModificators.size)
        paymentsModificators.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<LoyaltyPartialPaymentByBonusClientEntity> {
        override fun createFromParcel(source: Parcel): LoyaltyPartialPaymentByBonusClientEntity {
            val isAvailable = source.readInt() != 0
            val isEditable = source.readInt() != 0
            val isUseByDefault = source.readInt() != 0
            val amount = source.readInt()
            // readString can return null; title and percentageTitle are forced with !! below, so a
            // null there throws, while subtitle stays nullable.
            val title = source.readString()
            val subtitle = source.readString()
            val percentageTitle = source.readString()
            val isShouldUsePaymentsModificators = source.readInt() != 0

            // The count is read once to build the range, and each step then uses the element
            // type's parcelize CREATOR to consume one entry.
            val paymentsModificators = (0 until source.readInt()).map {
                parcelableCreator<LoyaltyProgramPaymentModificatorEntity>().createFromParcel(source)
            }

            return LoyaltyPartialPaymentByBonusClientEntity(
                isAvailable,
                isEditable,
                isUseByDefault,
                amount,
                title!!,
                subtitle,
                percentageTitle!!,
                isShouldUsePaymentsModificators,
                paymentsModificators
            )
        }

        override fun newArray(size: Int): Array<LoyaltyPartialPaymentByBonusClientEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyPartialPaymentByBonusClientEntity> = Creator()
    }
}
