/*
 * Immutable data class of an amount, a minimum amount, a rate and a load timestamp that travels
 * through an Android Parcel, written and read back field by field in one fixed order.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class SberSpasiboEntity(val amount: Int,
                             val minAmount: Int,
                             val changeRate: Double,
                             val loadTimestamp: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(amount)
        dest.writeInt(minAmount)
        dest.writeDouble(changeRate)
        dest.writeLong(loadTimestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SberSpasiboEntity> = SberSpasiboCreator()
    }

    class SberSpasiboCreator : Parcelable.Creator<SberSpasiboEntity> {
        override fun createFromParcel(parcel: Parcel): SberSpasiboEntity {
            // Kotlin evaluates named arguments in the order they are written, so reordering these
            // lines would change which parcel value each field receives.
            return SberSpasiboEntity(
                amount = parcel.readInt(),
                minAmount = parcel.readInt(),
                changeRate = parcel.readDouble(),
                loadTimestamp = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<SberSpasiboEntity?> {
            return arrayOfNulls(size)
        }
    }
}
