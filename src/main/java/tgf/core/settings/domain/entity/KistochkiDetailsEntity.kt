/*
 * Bundles a location with address, phone and schedule strings for parcelling. The LatLng is nested
 * as its own Parcelable, written first and read first.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

public class KistochkiDetailsEntity(
    private val loc: LatLng,
    private val address: String,
    private val phone: String,
    private val schedule: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(loc, flags)
        writeString(address)
        writeString(phone)
        writeString(schedule)
    }

    public companion object CREATOR : Parcelable.Creator<KistochkiDetailsEntity> {
        override fun createFromParcel(parcel: Parcel): KistochkiDetailsEntity = with(parcel) {
            // The LatLng is read with this class's class loader. Every field is asserted non-null,
            // so missing data throws.
            KistochkiDetailsEntity(
                loc = readParcelable<LatLng>(KistochkiDetailsEntity::class.java.classLoader)!!,
                address = readString()!!,
                phone = readString()!!,
                schedule = readString()!!
            )
        }

        override fun newArray(size: Int): Array<out KistochkiDetailsEntity?> = arrayOfNulls(size)
    }
}
