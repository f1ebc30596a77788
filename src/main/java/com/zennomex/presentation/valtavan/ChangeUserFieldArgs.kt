/*
 * Carries the edited user field and its current value between screens. It is flattened into a
 * Parcel as the enum constant's name, followed by the nullable value.
 */
package com.zennomex.presentation.valtavan

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.ModifiableField

data class ChangeUserFieldArgs(
    val modifiableField: ModifiableField,
    val value: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(modifiableField.name)
        dest.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ArgsCreator : Parcelable.Creator<ChangeUserFieldArgs> {
        /**
         * Reads the fields in the same order writeToParcel wrote them. valueOf throws if the
         * stored name matches no ModifiableField constant.
         */
        override fun createFromParcel(source: Parcel): ChangeUserFieldArgs = ChangeUserFieldArgs(
            modifiableField = ModifiableField.valueOf(source.readString()!!),
            value = source.readString()
        )

        override fun newArray(size: Int): Array<ChangeUserFieldArgs?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ArgsCreator()
    }
}
