/*
 * Corporation record from JSON with nullable id, name and status strings, which can also be passed
 * as a Parcel.
 */
package com.zennomex.client.data.dto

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
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The three strings are written in constructor order, and createFromParcel reads them back in
     * that same order, so reordering either side swaps the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(id)
        writeString(name)
        writeString(corporationStatus)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Corporation> = object : Parcelable.Creator<Corporation> {

            override fun createFromParcel(parcel: Parcel): Corporation = with(parcel) {
                Corporation(readString(), readString(), readString())
            }

            // Returns a fixed-size array of nulls for the platform to fill.
            override fun newArray(size: Int): Array<Corporation?> = arrayOfNulls(size)
        }
    }
}
