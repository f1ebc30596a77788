/*
 * Carries an error's code, message and title, any of which may be null, and parcels them as three
 * strings written and read in the same order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class ErrorEntity(val code: String?, val message: String?, val title: String?)
    : Parcelable {
    /**
     * Reads code, message and title in the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(source.readString(),
            source.readString(),
            source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(message)
        writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorEntity> = object : Parcelable.Creator<ErrorEntity> {
            override fun createFromParcel(source: Parcel): ErrorEntity = ErrorEntity(source)
            override fun newArray(size: Int): Array<ErrorEntity?> = arrayOfNulls(size)
        }
    }
}
