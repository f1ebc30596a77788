/*
 * Lists supported countries as a Parcelable enum that travels as its constant name alone and is
 * rebuilt by that name through valueOf.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class TGFCountry : Parcelable {
    RU, KZ, UZ, TH, BY, TJ, KG, TR, NG, AO, AZ, CY, AM;

    /**
     * Lowercases the constant name, so KZ gives "kz".
     */
    val lowerCaseName get() = name.lowercase()

    /** The ISO code, e.g. "KZ". */
    val countryCode get() = name

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TGFCountry> = object : Parcelable.Creator<TGFCountry> {
            override fun createFromParcel(source: Parcel): TGFCountry {
                // Throws if the parcel holds null or a name that matches no constant.
                return valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<TGFCountry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
