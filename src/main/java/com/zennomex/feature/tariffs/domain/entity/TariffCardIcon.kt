/*
 * An icon on a tariff card: an optional predefined type plus light and dark colour hex strings,
 * made Parcelable by hand.
 */
package com.zennomex.feature.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffCardIcon(val iconType: TariffCardIconType?, val iconHex: String?, val iconHexDark: String?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0/1 flag goes first so a null type can be restored. A null type writes 0 and then the
        // two strings; STAR writes 1, then its name, then the strings.
        if (iconType != null) {
            dest.writeInt(1)
            iconType.writeToParcel(dest, flags)
        } else dest.writeInt(0)

        dest.writeString(iconHex)
        dest.writeString(iconHexDark)
    }

    companion object CREATOR : Parcelable.Creator<TariffCardIcon> {
        override fun createFromParcel(parcel: Parcel): TariffCardIcon {
            // Any nonzero flag counts as present, which matches the 1 written above.
            val iconType = if (parcel.readInt() == 0) null else TariffCardIconType.CREATOR.createFromParcel(parcel)
            val iconHex = parcel.readString()
            val iconHexDark = parcel.readString()

            return TariffCardIcon(iconType, iconHex, iconHexDark)
        }

        override fun newArray(size: Int): Array<TariffCardIcon?> {
            return arrayOfNulls(size)
        }
    }
}
