/*
 * Lists service specs as a Parcelable enum that is written as its constant name, so reordering the
 * constants does not change parcelled data.
 */
package tgf.core.constants

import android.os.Parcel
import android.os.Parcelable

enum class TGFServiceSpec : Parcelable {
    LULU, AVTOFLOT, ZENNOMEX, WILDBERRIES;

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TGFServiceSpec> = object : Parcelable.Creator<TGFServiceSpec> {
            // A null string or a name matching no constant throws here.
            override fun createFromParcel(source: Parcel): TGFServiceSpec = source.readString()!!.let(::valueOf)
            override fun newArray(size: Int): Array<TGFServiceSpec?> = Array(size, { null })
        }
    }
}
