package com.zennomex.presentation.valtavan

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.ModifiableField

data class ValtaVanArgs(
    val modifiableField: ModifiableField,
    val value: String?
) : Parcelable {

    /**
     * Fields are written by enum name then value; createFromParcel must read them in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(modifiableField.name)
        dest.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ArgsCreator : Parcelable.Creator<ValtaVanArgs> {
        override fun createFromParcel(source: Parcel): ValtaVanArgs = ValtaVanArgs(
            modifiableField = ModifiableField.valueOf(source.readString()!!),
            value = source.readString()
        )

        override fun newArray(size: Int): Array<ValtaVanArgs?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ArgsCreator()
    }
}
