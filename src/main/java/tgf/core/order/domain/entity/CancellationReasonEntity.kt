/*
 * Describes one cancellation reason by its id, text, icon and an options word, and carries it
 * through a Parcel. The write and read sides handle the four fields in the same order: id, text,
 * icon, opt.
 */
package tgf.core.order.domain.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.android.extensions.hasBit

@SuppressLint("ParcelCreator")
class CancellationReasonEntity(
    val id: Int,
    val text: String,
    val icon: String,
    val opt: Long
) : Parcelable {

    /**
     * Asks hasBit whether bit 1 of opt is set. It is computed on each access, so it always follows
     * opt.
     */
    val hasFlag get() = opt hasBit 1

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(text)
        dest.writeString(icon)
        dest.writeLong(opt)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CancellationReasonEntity> {

            // Reads in the same order writeToParcel writes: an Int, two Strings, then a Long.
            override fun createFromParcel(parcel: Parcel) = CancellationReasonEntity(
                id = parcel.readInt(),
                text = parcel.readString(),
                icon = parcel.readString(),
                opt = parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<CancellationReasonEntity>(size)
        }
    }
}
