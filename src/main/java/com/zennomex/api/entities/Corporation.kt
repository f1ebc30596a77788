/*
 * Carries a corporation's id, name and status from JSON and flattens them into a Parcel so Android
 * can pass the object between components.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Corporation(
    @SerializedName("id")
    @Expose
    val id: String?,
    @SerializedName("name")
    @Expose
    val name: String?,
    @SerializedName("corporation_status")
    @Expose
    val corporationStatus: String?
): Parcelable {
    override fun describeContents() = 0

    /**
     * Parcel values are positional, so this id, name, status order must match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(corporationStatus)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Corporation> = object: Parcelable.Creator<Corporation> {
            override fun createFromParcel(source: Parcel): Corporation = Corporation(
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<Corporation?> = arrayOfNulls(size)
        }
    }
}
