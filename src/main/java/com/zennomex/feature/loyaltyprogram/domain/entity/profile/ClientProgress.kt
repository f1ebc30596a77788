/*
 * Writes a list of segments and two optional messages into an Android Parcel, and reads them back
 * in the same order. This lets a progress value travel in a Bundle or across processes.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class ClientProgress(
    val segments: List<Segment>,
    val fullMessage: String?,
    val shortMessage: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count prefix tells createFromParcel how many segments to read. An empty list writes
        // 0 and reads back as an empty list.
        dest.writeInt(segments.count())
        segments.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(fullMessage)
        dest.writeString(shortMessage)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientProgress> =
            object : Parcelable.Creator<ClientProgress> {
                override fun createFromParcel(parcel: Parcel): ClientProgress {
                    val count = parcel.readInt()
                    val segments = mutableListOf<Segment>()
                    repeat(count) {
                        // Each Segment is rebuilt through kotlinx.parcelize's creator lookup, in
                        // the same order forEach wrote them.
                        segments += parcelableCreator<Segment>().createFromParcel(parcel)
                    }
                    return ClientProgress(
                        segments = segments,
                        fullMessage = parcel.readString(),
                        shortMessage = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<ClientProgress?> = arrayOfNulls(size)
            }
    }
}
