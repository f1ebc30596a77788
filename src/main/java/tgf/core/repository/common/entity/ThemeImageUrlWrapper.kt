/*
 * Carries a light image and an optional dark one across a Parcel, using ImageUrlWrapper's own
 * parcel format for each. The light fields are written first, then an int marker, then the dark
 * fields only when the marker is 1, and the creator must read them back in exactly this order.
 */
package tgf.core.repository.common.entity

import android.os.Parcel
import android.os.Parcelable

class ThemeImageUrlWrapper(val light: ImageUrlWrapper, val dark: ImageUrlWrapper?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return light.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        light.writeToParcel(dest, flags)
        // The marker lets the reader tell whether a second wrapper follows, so a null dark takes
        // up only one int.
        if (dark == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dark.writeToParcel(dest, flags)
        }
    }

    class ThemeImageUrlWrapperCreator : Parcelable.Creator<ThemeImageUrlWrapper> {
        override fun createFromParcel(source: Parcel): ThemeImageUrlWrapper {
            val light = ImageUrlWrapper.CREATOR.createFromParcel(source)
            // Any marker other than 0 is read as "dark present".
            val dark = if (source.readInt() == 0) null
            else ImageUrlWrapper.CREATOR.createFromParcel(source)
            return ThemeImageUrlWrapper(light, dark)
        }

        override fun newArray(size: Int): Array<ThemeImageUrlWrapper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeImageUrlWrapper> = ThemeImageUrlWrapperCreator()
    }
}
