/*
 * Describes bonuses given as a percent of the amount with a minimum primary price, on top of the
 * method and available count held by BonusesInfo. It parcels the payment method by enum name, then
 * the three numbers, and CREATOR reads them in the same order, so the two must change together.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import payment.model.PaymentMethod

data class DynamicBonusesInfo(override val type: PaymentMethod,
                              override val availableCount: Int,
                              val percentOfAmount: Float,
                              val minPrimaryPrice: Int) : BonusesInfo(type, availableCount) {
    override fun describeContents() = 0

    /**
     * All four fields must match; hashCode folds the same four with the multiplier 31, so equal
     * objects always hash equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is DynamicBonusesInfo) {
            return other.type == type && other.availableCount == availableCount &&
                    other.percentOfAmount == percentOfAmount && other.minPrimaryPrice == minPrimaryPrice
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + availableCount
        result = 31 * result + percentOfAmount.hashCode()
        result = 31 * result + minPrimaryPrice
        return result
    }

    override fun toString(): String {
        return "fixed, type:$type, cnt:$availableCount, proc:$percentOfAmount, minPrice:$minPrimaryPrice"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(availableCount)
        dest.writeFloat(percentOfAmount)
        dest.writeInt(minPrimaryPrice)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicBonusesInfo> = object : Parcelable.Creator<DynamicBonusesInfo> {
            // Arguments evaluate left to right, matching the write order. PaymentMethod.valueOf
            // throws IllegalArgumentException when the stored name matches no constant.
            override fun createFromParcel(parcel: Parcel) = DynamicBonusesInfo(
                    PaymentMethod.valueOf(parcel.readString()),
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<DynamicBonusesInfo>(size)
        }
    }
}
