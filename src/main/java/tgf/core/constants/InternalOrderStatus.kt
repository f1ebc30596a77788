/*
 * Enumerates order states by integer code, counting ACCEPTED and EXECUTING as active, and parcels
 * each constant by its name. findByCode returns null for an unknown code, and fromCodeOrDefault
 * turns that null into ACCEPTED.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class InternalOrderStatus(val status: Int) : Parcelable {
    ACCEPTED(0), EXECUTING(1), COMPLETED(2), CANCELED(3);

    fun isActive(): Boolean {
        return this == ACCEPTED || this == EXECUTING
    }

    companion object {
        fun findByCode(status: Int): InternalOrderStatus? {
            return enumValues<InternalOrderStatus>().find{it.status == status}
        }
        fun fromCodeOrDefault(status: Int): InternalOrderStatus {
            return findByCode(status) ?: ACCEPTED
        }
        @JvmField
        val CREATOR: Parcelable.Creator<InternalOrderStatus> = object : Parcelable.Creator<InternalOrderStatus> {
            override fun createFromParcel(parcel: Parcel): InternalOrderStatus =
                InternalOrderStatus.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<InternalOrderStatus?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }
}
