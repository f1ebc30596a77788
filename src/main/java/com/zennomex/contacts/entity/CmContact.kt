/*
 * Holds a parcelable contact made of a required phone and an optional name, and compares contacts
 * by both fields. It is written to a Parcel as two strings, and CREATOR reads them back in the
 * same order to rebuild it.
 */
package com.zennomex.contacts.entity

import android.os.Parcel
import android.os.Parcelable

class CmContact(val phone: String,
                val name: String?) : Contact(phone, name) {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CmContact) return false
        if (phone != o.phone) return false
        return if (name != o.name) false else true
    }

    override fun hashCode(): Int {
        var result = phone.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CmContact(phone=$phone, name=$name)"
    }

    /**
     * The write order must match createFromParcel, phone first and then name. A null name is
     * written as a null string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CmContact> = object : Parcelable.Creator<CmContact> {
            override fun createFromParcel(`in`: Parcel): CmContact {
                // The phone must not be null, so a null first string throws here. The second read
                // may be null.
                return CmContact(`in`.readString()!!, `in`.readString())
            }

            override fun newArray(size: Int): Array<CmContact?> {
                return arrayOfNulls(size)
            }
        }
    }
}
