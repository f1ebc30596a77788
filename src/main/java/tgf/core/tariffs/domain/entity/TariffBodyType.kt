/*
 * Lists tariff body types with numeric codes; fromId maps a code to a constant, while parcelling
 * goes by constant name.
 */
package tgf.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

enum class TariffBodyType(private val code: Int) : Parcelable {
    UNKNOWN(-1),
    AWNING(0),
    HARD(1),
    OPENED(2);

    companion object {

        /**
         * Scans every constant; a code with no match, such as 7, yields UNKNOWN.
         */
        fun fromId(id: Int): TariffBodyType {
            for (value in values()) {
                if (value.code == id)
                    return value
            }
            return UNKNOWN
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TariffBodyType> = object : Parcelable.Creator<TariffBodyType> {
            override fun createFromParcel(parcel: Parcel): TariffBodyType {
                // Reads the name written by writeToParcel.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(i: Int): Array<TariffBodyType?> {
                return arrayOfNulls(i)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
