/*
 * Holds a drawable resource id plus two optional tint values and carries them across a Parcel,
 * handing drawable creation to loadTintAttrDrawable on a Context. writeToParcel and CREATOR must
 * agree on one layout: the resource id, then for each tint a presence flag followed by the value
 * only when the flag is 1.
 */
package com.zennomex.designsystem.util.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import shadow.loadTintAttrDrawable

data class TintAttrIcon(val drawableRes: Int,
                        val firstLayerTint: Int? = null,
                        val secondLayerTint: Int? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TintAttrIcon> {
            override fun createFromParcel(parcel: Parcel) = TintAttrIcon(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int): Array<TintAttrIcon?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(drawableRes)

        if (firstLayerTint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firstLayerTint)
        }

        if (secondLayerTint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(secondLayerTint)
        }
    }

    fun createDrawable(context: Context): Drawable? = context.loadTintAttrDrawable(this)
}
