/*
 * Holds balances keyed by currency id and carries them across an Android Parcel as a count
 * followed by key and value pairs.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable

class PersonalAccountBalancesEntity(
    private val map: Map<Int, Int>
) : Parcelable {

    fun getBalanceByCurrency(currencyId: Int): Int? {
        // Returns null when no balance was stored for that currency.
        return map[currencyId]
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(map.size)
        // For {1: 100, 3: 50} this writes 2, 1, 100, 3, 50, and the creator reads them back in the
        // same order.
        map.forEach {
            dest.writeInt(it.key)
            dest.writeInt(it.value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonalAccountBalancesEntity> = PersonalAccountBalancesCreator()
    }

    class PersonalAccountBalancesCreator : Parcelable.Creator<PersonalAccountBalancesEntity> {

        override fun newArray(size: Int): Array<PersonalAccountBalancesEntity?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): PersonalAccountBalancesEntity {
            val size = parcel.readInt()
            // A LinkedHashMap keeps the entries in the order they were written.
            val balances = LinkedHashMap<Int, Int>(size)
            repeat(size) {
                val key = parcel.readInt()
                val value = parcel.readInt()
                balances[key] = value
            }
            return PersonalAccountBalancesEntity(balances)
        }
    }
}
