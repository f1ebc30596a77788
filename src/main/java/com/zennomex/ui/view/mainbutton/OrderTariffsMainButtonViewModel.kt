/*
 * A data model for OrderTariffsMainButton that can be saved to and restored from a Parcel.
 * writeToParcel and ViewModelCreator.createFromParcel must handle the same fields in the same
 * order, because a Parcel carries no field names.
 */
package com.zennomex.ui.view.mainbutton

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.zennomex.logger.InactiveMainButtonReason

data class OrderTariffsMainButtonViewModel(
    val title: String?,
    val subtitle: String?,
    val isEnabled: Boolean,
    val isLoading: Boolean,
    val isGooglePayIconVisible: Boolean,
    val isSberPayIconVisible: Boolean,
    val isScheduleOrderButtonVisible: Boolean,
    val backgroundDrawable: Int,
    @DrawableRes
    val scheduleOrderButtonDividerDrawable: Int,
    val inactiveMainButtonReason: InactiveMainButtonReason?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(subtitle)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // non-zero value as true.
            writeInt(if (isEnabled) 1 else 0)
            writeInt(if (isLoading) 1 else 0)
            writeInt(if (isGooglePayIconVisible) 1 else 0)
            writeInt(if (isSberPayIconVisible) 1 else 0)
            writeInt(if (isScheduleOrderButtonVisible) 1 else 0)
            writeInt(backgroundDrawable)
            writeInt(scheduleOrderButtonDividerDrawable)
            // A nullable enum is written as a presence flag followed by its name; null writes only
            // 0, and the reader then skips the string read.
            inactiveMainButtonReason?.let {
                writeInt(1)
                writeString(it.name)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderTariffsMainButtonViewModel> = ViewModelCreator()
    }

    class ViewModelCreator : Parcelable.Creator<OrderTariffsMainButtonViewModel> {

        override fun createFromParcel(source: Parcel) = OrderTariffsMainButtonViewModel(
            title = source.readString(),
            subtitle = source.readString(),
            isEnabled = source.readInt() != 0,
            isLoading = source.readInt() != 0,
            isGooglePayIconVisible = source.readInt() != 0,
            isSberPayIconVisible = source.readInt() != 0,
            isScheduleOrderButtonVisible = source.readInt() != 0,
            backgroundDrawable = source.readInt(),
            scheduleOrderButtonDividerDrawable = source.readInt(),
            inactiveMainButtonReason = if (source.readInt() != 0) {
                // The stored name is turned back into the enum constant; valueOf throws if the
                // name matches no constant.
                InactiveMainButtonReason.valueOf(source.readString())
            } else {
                null
            }
        )

        override fun newArray(size: Int): Array<OrderTariffsMainButtonViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
