package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable

public enum class FendeNixPointType(public val internalType: Int) : Parcelable {
    ALL_POINTS(0),
    PICK_UP(1);

    override fun describeContents(): Int = 0
    /**
     * Writes the constant name rather than internalType, so renaming a constant breaks reading
     * parcels written under the old name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    public companion object CREATOR : Parcelable.Creator<FendeNixPointType> {
        override fun createFromParcel(parcel: Parcel): FendeNixPointType {
            return FendeNixPointType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FendeNixPointType?> = arrayOfNulls(size)

        /**
         * Unknown codes map to ALL_POINTS instead of failing, e.g. a code of 5 gives ALL_POINTS.
         */
        public fun fromCode(type: Int): FendeNixPointType {
            return FendeNixPointType.values().firstOrNull {
                it.internalType == type
            } ?: ALL_POINTS
        }
    }
}
