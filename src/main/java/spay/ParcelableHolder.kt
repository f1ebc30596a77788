/*
 * Holds an optional function object, cast to m_2, inside a Parcelable. Writing to a parcel stores
 * nothing, and instances are recreated through the ParcelableHolderCreator exposed as CREATOR; the
 * no-argument constructor leaves continuation null.
 */
package spay

import android.os.Parcel
import android.os.Parcelable
import functions.UnaryFunction
import kotlin.coroutines.jvm.internal.m_2
import parcelable.ParcelableHolderCreator

class ParcelableHolder : Parcelable {

    constructor() {
        continuation = null
    }

    constructor(block: UnaryFunction<*, *>) {
        this.continuation = block as m_2
    }

    @JvmField
    val continuation: m_2?

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableHolder> = ParcelableHolderCreator()
    }
}
