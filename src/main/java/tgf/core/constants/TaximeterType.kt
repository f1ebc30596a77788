/*
 * Lists taximeter kinds as a Parcelable enum that writes its constant name and rebuilds the
 * constant with valueOf on read.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class TaximeterType : Parcelable {
    NONE, BY_A, SIMPLE;

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaximeterType> = object : Parcelable.Creator<TaximeterType> {
            // A null string or a name matching no constant throws here.
            override fun createFromParcel(source: Parcel): TaximeterType = source.readString()!!.let(::valueOf)
            override fun newArray(size: Int): Array<TaximeterType?> = Array(size, { null })
        }
    }
}
