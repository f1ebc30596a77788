/*
 * Holds the price-side partial payment state of a loyalty program, such as whether bonuses are
 * used, the percentage text and the number of bonuses spent, and flattens it into a Parcel.
 * Writing and reading walk the fields in one fixed order with no names stored, so both sides have
 * to change together.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Overridden properties are also passed to LoyaltyPartialPaymentPriceEntity's constructor, so the
 * subclass and the parent hold the same values.
 */
data class LoyaltyPartialPaymentBasePriceEntity(
    override val isAvailable: Boolean,
    override val isEditable: Boolean,
    override val isUseBonus: Boolean,
    override val percentage: String,
    override val usedBonusesCount: Int,
    override val title: String,
    override val subtitle: String?,
    override val isShouldUsePaymentsModificators: Boolean,
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>
) : Parcelable, LoyaltyPartialPaymentPriceEntity(
    isAvailable = isAvailable,
    isEditable = isEditable,
    isUseBonus = isUseBonus,
    percentage = percentage,
    usedBonusesCount = usedBonusesCount,
    title = title,
    subtitle = subtitle,
    isShouldUsePaymentsModificators = isShouldUsePaymentsModificators,
    paymentsModificators = paymentsModificators
) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as 1 or 0, and the reader maps any non-zero int back to true.
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeInt(if (isEditable) 1 else 0)
        dest.writeInt(if (isUseBonus) 1 else 0)
        // percentage is a string sitting between two ints, so the reader reads a string and then
        // an int at these same positions.
        dest.writeString(percentage)
        dest.writeInt(usedBonusesCount)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(if (isShouldUsePaymentsModificators) 1 else 0)
        // The count goes before the entries; an empty list writes just 0, and the reader then
        // builds no modificators.
        dest.writeInt(paymentsModificators.size)
        for (value in paymentsModificators) {
            value.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyPartialPaymentBasePriceEntity> {
        override fun createFromParcel(parcel: Parcel): LoyaltyPartialPaymentBasePriceEntity {
            // The order matches writeToParcel. percentage and title are asserted non-null, and
            // only subtitle may be null.
            return LoyaltyPartialPaymentBasePriceEntity(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                List(parcel.readInt()) { parcelableCreator<LoyaltyProgramPaymentModificatorEntity>().createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<LoyaltyPartialPaymentBasePriceEntity?> {
            return arrayOfNulls(size)
        }
    }
}
