/*
 * Carries an icon and a text for one single-choice dialog item through a Parcel. Each can be given
 * directly or as a resource id, and all four are nullable. writeToParcel and createFromParcel must
 * keep the same field order.
 */
package com.zennomex.core.ui.dialog.singlechoice

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.designsystem.util.drawable.TintAttrIcon

/**
 * Represents item for a single choice dialog
 *
 * @property tintIcon Icon
 * @property resIcon Icon resource
 * @property text Text
 * @property resText Text resource
 */
class SingleChoiceItem(
    val tintIcon: TintAttrIcon?,
    val resIcon: Int?,
    val text: String?,
    val resText: Int?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleChoiceItem> = object :
            Parcelable.Creator<SingleChoiceItem> {
            public override fun createFromParcel(parcel: Parcel): SingleChoiceItem {
                // Kotlin evaluates arguments left to right, so these reads follow the write order.
                // Each nullable Int reads its flag first and reads the value only when the flag is
                // non-zero.
                return SingleChoiceItem(
                    parcel.readParcelable(SingleChoiceItem::class.java.getClassLoader()),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            public override fun newArray(size: Int): Array<SingleChoiceItem?> {
                return arrayOfNulls<SingleChoiceItem>(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(tintIcon, flags)
        // A null Int is written as a single 0, and a present one as 1 followed by the value;
        // resIcon = 42 writes 1 then 42.
        if (resIcon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(resIcon)
        }
        dest.writeString(text)
        if (resText == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(resText)
        }
    }
}
