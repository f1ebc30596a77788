/*
 * Holds the client-side partial payment settings of a loyalty program and flattens them into a
 * Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed order, because
 * the Parcel stores no field names. Booleans travel as ints, and the modificator list travels as a
 * count plus entries.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Each property overrides the parent's, and the same values go to
 * LoyaltyPartialPaymentClientEntity's constructor, so both views hold identical data.
 */
data class LoyaltyPartialPaymentBaseClientEntity(
    override val isAvailable: Boolean,
    override val isEditable: Boolean,
    override val isUseByDefault: Boolean,
    override val amount: Int,
    override val title: String,
    override val subtitle: String?,
    override val percentageTitle: String,
    override val isShouldUsePaymentsModificators: Boolean,
    override val paymentsModificators: List<LoyaltyProgramPaymentModificatorEntity>
) : Parcelable, LoyaltyPartialPaymentClientEntity(
    isAvailable = isAvailable,
    isEditable = isEditable,
    isUseByDefault = isUseByDefault,
    amount = amount,
    title = title,
    subtitle = subtitle,
    percentageTitle = percentageTitle,
    isShouldUsePaymentsModificators = isShouldUsePaymentsModificators,
    paymentsModificators = paymentsModificators
) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeInt(if (isEditable) 1 else 0)
        dest.writeInt(if (isUseByDefault) 1 else 0)
        dest.writeInt(amount)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(percentageTitle)
        dest.writeInt(if (isShouldUsePaymentsModificators) 1 else 0)
        // The size goes first so the reader knows how many entries follow; with two modificators
        // this writes 2, then both entries' fields in list order.
        dest.writeInt(paymentsModificators.size)
        for (value in paymentsModificators) {
            value.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyPartialPaymentBaseClientEntity> {
        override fun createFromParcel(parcel: Parcel): LoyaltyPartialPaymentBaseClientEntity {
            // Argument order mirrors writeToParcel. title and percentageTitle are asserted
            // non-null, while subtitle may come back null. Each modificator is rebuilt through the
            // creator that parcelableCreator finds for its type.
            return LoyaltyPartialPaymentBaseClientEntity(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                List(parcel.readInt()) { parcelableCreator<LoyaltyProgramPaymentModificatorEntity>().createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<LoyaltyPartialPaymentBaseClientEntity?> {
            return arrayOfNulls(size)
        }
    }
}
