/*
 * Pairs an optional id with a label and carries them across a Parcel, writing the id and then the
 * label and reading them back in that order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class FeedbackItem(val id: String?, val label: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackItem> {
            override fun createFromParcel(source: Parcel): FeedbackItem =
                FeedbackItem(source.readString(), source.readString()!!)

            override fun newArray(size: Int): Array<FeedbackItem?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(label)
    }
}
