/*
 * Holds a passenger's phone and optional name, compared on both fields and copied through a
 * Parcel. writeToParcel writes phone and then name, and CREATOR reads them back in that same
 * order.
 */
package tgf.core.options.domain.entity.passenger

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class PassengerData(val phone: String, val name: String?) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (other !is PassengerData)
            return false
        return other.phone == phone && other.name == name
    }

    /**
     * The hash starts from the phone's hash and folds in the name with multiplier 31, and a null
     * name adds 0. For example, phone "a" (hash 97) with no name gives 97 * 31 + 0 = 3007.
     */
    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PassengerData> {

            override fun createFromParcel(parcel: Parcel): PassengerData {
                return PassengerData(
                    phone = parcel.readString(),
                    name = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PassengerData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
