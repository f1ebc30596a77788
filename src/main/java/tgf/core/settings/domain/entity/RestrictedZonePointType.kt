/*
 * Enumerates zone point types, each with a numeric code. A value is parcelled by its name, and a
 * numeric code can be mapped back to a value.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable

public enum class RestrictedZonePointType(public val internalType: Int) : Parcelable {
    ALL_POINTS(0),
    PICK_UP(1);

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    public companion object CREATOR : Parcelable.Creator<RestrictedZonePointType> {
        override fun createFromParcel(parcel: Parcel): RestrictedZonePointType {
            // valueOf throws on a name that matches no constant.
            return RestrictedZonePointType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RestrictedZonePointType?> = arrayOfNulls(size)

        /**
         * Finds the constant whose internalType equals the code. An unknown code, such as 5, falls
         * back to ALL_POINTS.
         */
        public fun fromCode(type: Int): RestrictedZonePointType {
            return RestrictedZonePointType.values().firstOrNull {
                it.internalType == type
            } ?: ALL_POINTS
        }
    }
}
