/*
 * Holds a currency's id, icon, ISO names and code, country code and price precision, and moves
 * them through a Parcel in a fixed field order.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable

public class CurrencyEntity(
    public val id: Int,
    public val icon: String,
    private val isoName: String,
    public val isoCode: String,
    private val name: String,
    private val countryIsoCode: String,
    public val pricePrecision: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(icon)
        writeString(isoName)
        writeString(isoCode)
        writeString(name)
        writeString(countryIsoCode)
        writeInt(pricePrecision)
    }

    public companion object CREATOR : Parcelable.Creator<CurrencyEntity> {
        override fun createFromParcel(parcel: Parcel): CurrencyEntity = with(parcel) {
            // The positional arguments depend on the constructor order matching writeToParcel (id,
            // icon, isoName, isoCode, name, countryIsoCode, pricePrecision). Every string is
            // asserted non-null, so a null string in the parcel throws.
            CurrencyEntity(readInt(), readString()!!, readString()!!, readString()!!,
                readString()!!, readString()!!, readInt())
        }

        override fun newArray(size: Int): Array<out CurrencyEntity?> = arrayOfNulls(size)
    }
}
