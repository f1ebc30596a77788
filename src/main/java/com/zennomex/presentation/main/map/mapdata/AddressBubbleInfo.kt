/*
 * Holds a nullable title and subtitle for an address bubble and parcels them as two strings, title
 * first and subtitle second.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import strings.StringUtils

data class AddressBubbleInfo(
    val title: String?,
    val subtitle: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressBubbleInfo> = AddressBubbleInfoCreator()
    }

    /**
     * Computed on each access. A subtitle that is null, or blank by StringUtils.isBlank, counts as
     * absent, and hasTitle applies the same test to title.
     */
    val hasSubtitle: Boolean get() = !(subtitle == null || StringUtils.isBlank(subtitle))
    val hasTitle: Boolean get() = !(title == null || StringUtils.isBlank(title))
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(title)
            writeString(subtitle)
        }
    }

    class AddressBubbleInfoCreator : Parcelable.Creator<AddressBubbleInfo> {
        /**
         * Reads the two strings in the order writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel): AddressBubbleInfo = source.run { AddressBubbleInfo(readString(), readString()) }
        override fun newArray(size: Int): Array<out AddressBubbleInfo?> = arrayOfNulls(size)
    }
}
