/*
 * Pairs a payment method and available bonus count from BonusesInfo with a fixed count of bonuses
 * to use. It parcels the method by enum name, then the available and use counts, and CREATOR reads
 * them back in that order.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import payment.model.PaymentMethod

class FixedBonusesInfo(override val type: PaymentMethod,
                       override val availableCount: Int,
                       val useBonusesCount: Int) : BonusesInfo(type, availableCount) {

    override fun describeContents() = 0

    /**
     * All three fields must match; hashCode folds the same three with 31, so equal objects hash
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FixedBonusesInfo) {
            return other.type == type && other.availableCount == availableCount &&
                    other.useBonusesCount == useBonusesCount
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + availableCount
        result = 31 * result + useBonusesCount
        return result
    }

    override fun toString(): String {
        return "fixed, type:$type, cnt:$availableCount, use:$useBonusesCount"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(availableCount)
        dest.writeInt(useBonusesCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FixedBonusesInfo> = object : Parcelable.Creator<FixedBonusesInfo> {
            // Arguments evaluate left to right, so the first readInt becomes availableCount and
            // the second useBonusesCount, as written. An unknown method name makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) = FixedBonusesInfo(
                    PaymentMethod.valueOf(parcel.readString()), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<FixedBonusesInfo>(size)
        }
    }
}
