/*
 * Describes a family account entry: the parent's phone and name, per-currency balances in a
 * SparseIntArray and an active flag. It parcels these as two strings, a pair count, the key and
 * value pairs, then the flag, and its creator reads them back in that same order.
 */
package tgf.core.payment.domain.entity.family

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray

data class FamilyScoreEntity(
    val parentPhoneNumber: String,
    val parentName: String,
    private val balance: SparseIntArray,
    val isActive: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    fun getBalanceByCurrency(currencyId: Int): Int {
        // Currencies with no stored balance yield 0 rather than null.
        return balance[currencyId, 0]
    }

    override fun equals(other: Any?): Boolean {
        val another = other as? FamilyScoreEntity ?: return false
        return another.parentPhoneNumber == parentPhoneNumber && another.parentName == parentName &&
            another.balance == balance && another.isActive == isActive
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentPhoneNumber)
        dest.writeString(parentName)
        val len = balance.size()
        dest.writeInt(len)
        // SparseIntArray keeps its keys sorted, so balances {2: 50, 1: 30} are written as 2, 1,
        // 30, 2, 50.
        repeat (len) { i ->
            dest.writeInt(balance.keyAt(i))
            dest.writeInt(balance.valueAt(i))
        }
        dest.writeInt(if (isActive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyScoreEntity> = FamilyScoreCreator()
    }

    class FamilyScoreCreator : Parcelable.Creator<FamilyScoreEntity> {
        override fun createFromParcel(parcel: Parcel): FamilyScoreEntity {
            val parentPhoneNumber = parcel.readString()!!
            val parentName = parcel.readString()!!
            val len = parcel.readInt()
            // The written count sets the array's initial capacity before the pairs are put.
            val map = SparseIntArray(len)
            repeat (len) {
                map.put(parcel.readInt(), parcel.readInt())
            }
            return FamilyScoreEntity(
                parentPhoneNumber = parentPhoneNumber,
                parentName = parentName,
                balance = map,
                isActive = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FamilyScoreEntity?> {
            return arrayOfNulls(size)
        }
    }
}
